/*
 * Serializable pair of an integer type and a text, defaulting to 0 and a fixed text.
 */
package com.dravaria.dmand

import java.io.Serializable

class TypedPayload(var type: Int = 0, var data: String = "不重复") : Serializable
