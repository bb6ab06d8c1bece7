package com.dravaria.dmand

// Data model for weekly information: summary plus job, love, money, career and health texts
data class WeekBean(

    val date : String,
    val summary : String,
    val job : String,
    val love : String,
    val money : String,
    val career : String,
    val health : String

)
