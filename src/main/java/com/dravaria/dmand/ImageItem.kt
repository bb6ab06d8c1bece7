/*
 * Pairs an optional image resource id with a view type that defaults to 1.
 */
package com.dravaria.dmand

data class ImageItem(
    var imageRes: Int? = null,
    var viewType: Int = 1
)
