/*
 * Holds a server reply's code, message and nullable payload.
 */
package com.network.response

import app.netapi.core.client.ApiException

data class ApiResponse<T>(val code: Int, val message: String, var data: T?) {

    /**
     * Only code 200 returns data, which may still be null; any other code throws ApiException.
     */
    fun apiData(): T? {
        when (code) {
            200 -> return data
            else -> throw ApiException(code, message)
        }
    }

    override fun toString(): String = "ApiResponse(code=$code, message=$message, data=$data)"
}
