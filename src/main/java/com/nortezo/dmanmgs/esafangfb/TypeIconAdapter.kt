/*
 * Shows WatermarkStyle entries in item_icon rows by icon only, choosing a mipmap for each type
 * from 1 to 15; unlike TemplateIconAdapter it never sets the name text.
 */
package com.nortezo.dmanmgs.esafangfb

import com.cq.camera.huajuan.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dravaria.dmand.WatermarkStyle

class TypeIconAdapter : BaseQuickAdapter<WatermarkStyle, BaseViewHolder>(R.layout.item_icon) {


    /**
     * Types are matched one by one, and the icon numbers do not follow the type order: type 2 gets
     * ic_template_15 while type 4 gets ic_template_13.
     */
    override fun convert(holder: BaseViewHolder, item: WatermarkStyle) {
        if (item.type == 1) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_01)
        } else if (item.type == 2) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_15)
        } else if (item.type == 3) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_17)
        } else if (item.type == 4) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_13)
        } else if (item.type == 5) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_18)
        } else if (item.type == 6) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_20)
        } else if (item.type == 7) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_22)
        } else if (item.type == 8) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_14)
        } else if (item.type == 9) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_23)
        } else if (item.type == 10) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_shuiyin)
        } else if (item.type == 11) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_02)
        } else if (item.type == 12) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_03)
        } else if (item.type == 13) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_04)
        } else if (item.type == 14) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_05)
        } else if (item.type == 15) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_06)
        }
    }


}
