/*
 * Shows each string in the list as a center-cropped image in the photo view, loaded through Glide.
 */
package com.nortezo.dmanmgs.cadamemra.damdnmafgag

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.camera.huajuan.R

class PhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_dog_photo) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The same mipmap serves as the placeholder while the image loads and as the fallback when
        // loading fails.
        Glide.with(context).load(item).apply(
            RequestOptions().centerCrop()
                .placeholder(R.mipmap.glide_error_img)
                .error(R.mipmap.glide_error_img)
        )
            .into(holder.getView<ImageView>(R.id.photo))
    }

}
