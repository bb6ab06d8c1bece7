/*
 * Pairs mutable content and lable strings; data class equality compares both fields.
 */
package com.dravaria.dmand

data class TextLabel(
    var content: String,
    var lable: String
)
