package com.dravaria.dmand

// Model dữ liệu cho phản hồi dịch thuật
data class TranslationResponse(

    val  content : List<Content>,
    val from : String,
    val pasteImg : String,
    val sumDst : String,
    val sumSrc : String,
    val to : String
)
