package com.dravaria.dmand.pet

/**
 * Outcome of a data-source call: the data on success, or the exception that stopped it.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T?) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
