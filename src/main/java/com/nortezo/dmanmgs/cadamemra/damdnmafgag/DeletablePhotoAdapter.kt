/*
 * Binds a list of image strings to grid cells, loading each into dog_icon through Glide with
 * center crop and a shared placeholder and error image. A tap on select_icon is passed to the
 * optional OnDeleteListener as the cell's position.
 */
package com.nortezo.dmanmgs.cadamemra.damdnmafgag

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.camera.huajuan.R
import app.core.task.ViewClickBinder

class DeletablePhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_dog_deletable) {

    /**
     * Optional; when it is null, taps on the delete icon do nothing.
     */
    var listener: OnDeleteListener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).apply(
            RequestOptions().centerCrop()
                .placeholder(R.mipmap.glide_error_img)
                .error(R.mipmap.glide_error_img)
        )
            .into(holder.getView<ImageView>(R.id.dog_icon))

        ViewClickBinder.bind(holder.getView<View>(R.id.select_icon), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                // The position is read at tap time rather than at bind time, so it follows later
                // moves of the cell; it is RecyclerView.NO_POSITION (-1) while the cell is not
                // tied to an item.
                listener?.delete(holder.adapterPosition)
            }
        })
    }


    interface OnDeleteListener{
        fun delete(position: Int)
    }

}
