/*
 * Mutable, Serializable trio of ints that defaults to type 2, data 0 and customType 0.
 */
package com.dravaria.dmand

import java.io.Serializable

class TypedIntValue (var type: Int = 2, var data:Int = 0, var customType:Int = 0): Serializable
