/*
 * Immutable value holding dst and src text, a lineCount, pasteImg, rect and a list of points;
 * every field is required.
 */
package com.dravaria.dmand

import android.graphics.Point

data class Content(
    val dst: String,
    val lineCount: Int,
    val pasteImg: String,
    val points: List<Point>,
    val rect: String,
    val src: String
)
