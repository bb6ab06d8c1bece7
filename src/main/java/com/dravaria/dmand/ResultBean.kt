/*
 * Fixed astroid and astroname, plus five nullable period beans that default to null and can be
 * reassigned.
 */
package com.dravaria.dmand

data class ResultBean (
    val astroid:Int,
    val astroname:String,
    var today:TodayBean?=null,
    var tomorrow:TomorrowBean?=null,
    var week:WeekBean?=null,
    var month:MonthBean?=null,
    var year:YearBean?=null
)
