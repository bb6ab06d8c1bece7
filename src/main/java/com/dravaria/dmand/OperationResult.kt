/*
 * Immutable result holding a message, a status code and a nullable Result.
 */
package com.dravaria.dmand

data class OperationResult(
    val msg: String,
    val result: Result?,
    val status: Int
)
