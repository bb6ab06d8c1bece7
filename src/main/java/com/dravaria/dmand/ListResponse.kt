/*
 * Unlike ItemResponse, result here is non-null and has no default, so all three arguments are
 * required.
 */
package com.dravaria.dmand

data class ListResponse(
        val msg: String,
        var result: ResultListBean,
        val status: Int
)
