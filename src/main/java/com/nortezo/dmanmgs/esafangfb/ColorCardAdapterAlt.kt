/*
 * Binds OptionItem values into item_color_card_alt rows just as ColorCardAdapter does; only the
 * layout resource differs.
 */
package com.nortezo.dmanmgs.esafangfb

import com.cq.camera.huajuan.R
import android.graphics.Color
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.dialog.crop.OptionItem

class ColorCardAdapterAlt : BaseQuickAdapter<OptionItem, BaseViewHolder>(R.layout.item_color_card_alt) {


    override fun convert(holder: BaseViewHolder, item: OptionItem) {
        holder.getView<CardView>(R.id.cardview).setCardBackgroundColor(Color.parseColor(item.color))
        // The visible value must be non-null here, because !! throws a NullPointerException when
        // it is null.
        holder.setVisible(R.id.image, item.visible!!)
    }

}
