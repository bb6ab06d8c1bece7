/*
 * Response wrapper in which msg and status are required, while result may be null and defaults to
 * null.
 */
package com.dravaria.dmand

data class ItemResponse(
        val msg: String,
        var result: ResultBean? = null,
        val status: Int
)
