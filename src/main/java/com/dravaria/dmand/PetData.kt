/*
 * Immutable pair of name and pic strings, compared by value.
 */
package com.dravaria.dmand

data class PetData(
    val name: String,
    val pic: String
)
