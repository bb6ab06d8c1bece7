/*
 * Holds one page of SmileBean results; the page counts stay strings, and the list may be null
 * until set.
 */
package com.dravaria.dmand

data class ResultListBean(
        val total: String,
        val pagenum: String,
        val pagesize: String,
        var list: List<SmileBean>? = null
)
