package com.dravaria.dmand

/**
 * Same fields as TomorrowBean, but summary through health rate today's fortune.
 */
data class TodayBean(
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
        //今日运势
        val summary: Int,
        //今日财运
        val money: Int,
        //今日工作运
        val career: Int,
        //今日爱情运
        val love: Int,
        //今日健康运
        val health: Int
)
