/*
 * Shows WatermarkStyle entries in item_icon rows, giving types 4, 6 and 7 each a fixed icon and a
 * Chinese label.
 */
package com.nortezo.dmanmgs.esafangfb

import com.cq.camera.huajuan.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dravaria.dmand.WatermarkStyle

class TemplateIconAdapter : BaseQuickAdapter<WatermarkStyle, BaseViewHolder>(R.layout.item_icon) {


    /**
     * Only these three types are handled; for any other type neither view is set, so the row keeps
     * whatever it already shows.
     */
    override fun convert(holder: BaseViewHolder, item: WatermarkStyle) {
        if (item.type == 4) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_16)
            holder.setText(R.id.name, "会议记录")
        } else if (item.type == 7) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_19)
            holder.setText(R.id.name, "专属日历")
        } else if (item.type == 6) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_template_21)
            holder.setText(R.id.name, "时间水印")
        }
    }
}
