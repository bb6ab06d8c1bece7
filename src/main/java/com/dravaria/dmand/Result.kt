/*
 * One page of PetData items, plus the page, pagesize and total counts.
 */
package com.dravaria.dmand

data class Result(
    val list: List<PetData>,
    val page: Int,
    val pagesize: Int,
    val total: Int
)
