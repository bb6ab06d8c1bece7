/*
 * Binds OptionItem values into item_color_card rows: the card takes the item's color, and
 * R.id.image is shown or hidden by the item's visible flag.
 */
package com.nortezo.dmanmgs.esafangfb

import com.cq.camera.huajuan.R
import android.graphics.Color
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.dialog.crop.OptionItem

class ColorCardAdapter : BaseQuickAdapter<OptionItem, BaseViewHolder>(R.layout.item_color_card) {


    override fun convert(holder: BaseViewHolder, item: OptionItem) {
        // The color string must be one Color.parseColor accepts, such as "#FF0000", or the call
        // throws IllegalArgumentException.
        holder.getView<CardView>(R.id.cardview).setCardBackgroundColor(Color.parseColor(item.color))
        holder.setVisible(R.id.image, item.visible!!)
    }

}
