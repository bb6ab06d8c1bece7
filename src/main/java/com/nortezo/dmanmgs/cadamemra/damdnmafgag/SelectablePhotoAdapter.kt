/*
 * Binds PictureItem entries, given at construction, as photo or camera cells chosen by item type.
 * Photo cells load the image with center crop and show a checked or unchecked icon taken from the
 * item's own isChecked flag, so selection is stored in the data. Taps on select_image reach the
 * caller through the base adapter's child-click listener. Camera cells are collapsed to zero
 * height.
 */
package com.nortezo.dmanmgs.cadamemra.damdnmafgag

import android.annotation.SuppressLint
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.camera.huajuan.R
import com.dravaria.dmand.PictureItem
import media.image.load.setIcon

class SelectablePhotoAdapter(data: MutableList<PictureItem>?, type: Int) :
    BaseMultiItemQuickAdapter<PictureItem, BaseViewHolder>(data) {

    // item types: 1 = photo, 2 = camera
    init {
        addItemType(1, R.layout.item_select_photo)
        addItemType(2, R.layout.item_select_camera)
        // Registers select_image so that the base adapter reports taps on it to the child click
        // listener set by the caller.
        addChildClickViewIds(R.id.select_image)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: PictureItem) {
        when (holder.itemViewType) {
            1 -> {
                val image = holder.getView<ImageView>(R.id.select_image)
                val select = holder.getView<ImageView>(R.id.select)
                Glide.with(context).load(item.url)
                    .apply(
                        RequestOptions().centerCrop()
                            .placeholder(R.mipmap.glide_error_img)
                            .error(R.mipmap.glide_error_img)
                    )
                    .into(image)

                // The icon is set only during binding, so after isChecked changes the item must be
                // rebound, for instance with notifyItemChanged, before the icon updates.
                if (item.isChecked)
                    setIcon(select, R.mipmap.icon_checked)
                else
                    setIcon(select, R.mipmap.icon_uncheck)

            }
            2 -> {
                var frameLayout = holder.getView<FrameLayout>(R.id.camera)
                var params = frameLayout.layoutParams
                params.height = 0
                // A zero height keeps the camera item in the list while it takes no space on
                // screen.
                frameLayout.layoutParams = params
            }
            else -> {

            }
        }
    }
}
