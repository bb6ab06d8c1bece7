/*
 * Data class pairing a name with an Int image, compared by both fields.
 */
package com.dravaria.dmand

data class NamedImage(
    var name: String,
    var img: Int
)
