/*
 * Renders a mixed list of PictureItem entries as either rounded photo cells or camera cells,
 * choosing the layout from the item type. For photo cells it shows a checked or unchecked icon,
 * looked up by adapter position in one of two maps; mode decides which map is read. The caller
 * sets mode and assigns the matching map before the list binds. Only the map for the current mode
 * is read, and reading one that was never assigned throws UninitializedPropertyAccessException.
 * Camera cells are collapsed to zero height but still count as positions, which shifts the keys
 * that the photo cells use.
 */
package com.nortezo.dmanmgs.cadamemra.damdnmafgag

import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dravaria.dmand.PictureItem
import app.client.common.util.DisplayUtil
import com.cq.camera.huajuan.R

class PhotoSelectionAdapter : BaseMultiItemQuickAdapter<PictureItem, BaseViewHolder>() {

    /**
     * With the default 0, and with 10, no branch of the inner when matches, so the selection icon
     * is left as the layout or an earlier bind set it.
     */
    var mode = 0

    /**
     * Keyed by adapter position, with true meaning checked. It is read only when mode is 7.
     */
    lateinit var stateMap: Map<Int, Boolean>

    /**
     * Keyed by adapter position, with true meaning checked. It is read for modes 1 to 6, 8, 9 and
     * 11 to 15.
     */
    lateinit var checkedMap: Map<Int, Boolean>

    // item types: 1 = photo, 2 = camera
    init {
        addItemType(1, R.layout.item_select_photo)
        addItemType(2, R.layout.item_select_camera)
    }

    override fun convert(holder: BaseViewHolder, item: PictureItem) {
        when (holder.itemViewType) {
            1 -> {
                val image = holder.getView<ImageView>(R.id.img_holder)
                // The 10 dp corner radius is converted to pixels for the current screen before it
                // is passed to RoundedCorners.
                Glide.with(context).load(item.url)
                    .apply(
                        RequestOptions().centerCrop()
                            .placeholder(R.mipmap.glide_error_img)
                            .error(R.mipmap.glide_error_img)
                            .transform(RoundedCorners(DisplayUtil.dpToPx(context, 10)))
                    )
                    .into(image)

                val icon = holder.getView<ImageView>(R.id.select_icon)

                // mode 7 reads its selection from stateMap, the other listed modes from checkedMap
                when (mode) {

                    // Mode 7 is handled below; mode 10 is absent from both lists.
                    1, 2, 3, 4, 5, 6, 8, 9, 11, 12, 13, 14, 15 -> {

                        // An empty map means nothing is selected, so every photo shows the
                        // unchecked icon.
                        if (checkedMap.isEmpty()) {
                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_uncheck))
                                .into(icon)
                        } else {

                            for (map in checkedMap.entries) {

                                // Positions missing from the map show unchecked. For example, with
                                // {0=true, 3=false}, cell 0 is checked while cells 3 and 5 are
                                // unchecked.
                                if (checkedMap.containsKey(holder.adapterPosition)) {

                                    // containsKey has just passed, and the map's type holds
                                    // non-null Boolean values, so the lookup returns a value.
                                    if (checkedMap[holder.adapterPosition]!!) {

                                        Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.icon_checked))
                                            .into(icon)

                                    } else {
                                        Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.icon_uncheck))
                                            .into(icon)
                                    }
                                } else {
                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.icon_uncheck))
                                        .into(icon)
                                }
                            }
                        }
                    }

                    // Follows the same rules as the branch above, reading stateMap instead of
                    // checkedMap.
                    7 -> {
                        if (stateMap.isEmpty()) {
                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_uncheck))
                                .into(icon)
                        } else {
                            for (map in stateMap.entries) {

                                if (stateMap.containsKey(holder.adapterPosition)) {

                                    if (stateMap[holder.adapterPosition]!!) {

                                        Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.icon_checked))
                                            .into(icon)

                                    } else {
                                        Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.icon_uncheck))
                                            .into(icon)
                                    }
                                } else {
                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.icon_uncheck))
                                        .into(icon)
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                var frameLayout = holder.getView<FrameLayout>(R.id.camera)
                var params = frameLayout.layoutParams
                // A zero height keeps the camera item in the data and in the position count while
                // it takes no space on screen.
                params.height = 0
                frameLayout.layoutParams = params
            }
            else -> {}
        }
    }
}
