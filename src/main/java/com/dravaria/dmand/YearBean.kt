package com.dravaria.dmand

// Data model for yearly information: summary plus job, love, money, career and health texts
data class YearBean(

    val date : String,
    val summary : String,
    val job : String,
    val love : String,
    val money : String,
    val career : String,
    val health : String
)
