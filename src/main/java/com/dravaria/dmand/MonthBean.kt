/*
 * Immutable value of seven strings, with equality and copy from being a data class.
 */
package com.dravaria.dmand

data class MonthBean(
    val date: String,
    val summary: String,
    val job: String,
    val love: String,
    val money: String,
    val career: String,
    val health: String
)
