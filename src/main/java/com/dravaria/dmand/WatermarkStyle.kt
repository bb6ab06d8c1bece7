/*
 * Selectable multi-type list entry whose item type always reads the mutable type field.
 */
package com.dravaria.dmand

import com.chad.library.adapter.base.entity.MultiItemEntity

class WatermarkStyle (var type :Int,var select: Boolean,var title: String) : MultiItemEntity{
    var left :Int= -1
    var top:Int=-1

    override val itemType get() = type
}
