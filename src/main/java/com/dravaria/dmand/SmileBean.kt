/*
 * Carries one item of a result page; every field, including the creation time, is a plain string.
 */
package com.dravaria.dmand

data class SmileBean(
        //笑话内容
        val content: String,
        //创建时间
        val addtime: String,
        //图片路径
        val url: String
)
