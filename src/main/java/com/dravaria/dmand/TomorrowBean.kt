package com.dravaria.dmand

/**
 * Mirrors TodayBean field for field; the integer ratings describe tomorrow instead.
 */
data class TomorrowBean(
        //日期
        val date: String,
        //简介
        val presummary: String,
        //星座
        val star: String,
        //幸运色
        val color: String,
        //幸运数字
        val number: Int,
        //明日运势
        val summary: Int,
        //明日财运
        val money: Int,
        //明日工作运
        val career: Int,
        //明日爱情运
        val love: Int,
        //明日健康运
        val health: Int
)
