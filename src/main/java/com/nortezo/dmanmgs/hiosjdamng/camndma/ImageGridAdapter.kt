/*
 * Shows a grid of PictureItem rows whose item type picks one of three layouts, loading pictures
 * with Glide and drawing a checked or unchecked icon on each picture row. Selection lives in two
 * maps keyed by adapter position, and mode decides which one convert reads: 17 uses
 * primaryChecked, any other value uses secondaryChecked. Callers write state with
 * setCheckedPrimary, setCheckedSecondary or clearChecked, and an icon changes only when its row is
 * bound again. Video rows are collapsed to zero height.
 */
package com.nortezo.dmanmgs.hiosjdamng.camndma

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.cq.camera.huajuan.R
import com.dravaria.dmand.PictureItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ImageGridAdapter(context: Context, data: MutableList<PictureItem>?, mode: Int) : BaseMultiItemQuickAdapter<PictureItem, BaseViewHolder>(data) {

    /**
     * The 3 is replaced in init by the constructor's mode, so once the adapter exists only that
     * argument counts.
     */
    var mode = 3
    /**
     * Maps a position to its checked flag; an absent key reads as unchecked.
     */
    val primaryChecked = mutableMapOf<Int, Boolean>()
    val secondaryChecked = mutableMapOf<Int, Boolean>()

    init {
        // The item's type value chooses the layout; type 4 is inflated, but convert has no branch
        // for it, so it shows its layout as written.
        addItemType(1, R.layout.item_image)
        addItemType(2, R.layout.item_video)
        addItemType(4, R.layout.camera_item)
        //所有的Item都绑定同一监听事件，这里可以Check的子View
        addChildClickViewIds(R.id.iv_image)
        // Taps on iv_home in any row reach the same child click listener as taps on iv_image.
        addChildClickViewIds(R.id.iv_home)
        this.mode = mode
    }

    /**
     * Empties both maps, so every picture row shows unchecked the next time it is bound.
     */
    fun clearChecked(){
        secondaryChecked.clear()
        primaryChecked.clear()
    }

    override fun convert(holder: BaseViewHolder, item: PictureItem) {
        val itemType = holder.itemViewType
        when (itemType) {
            1 -> {
                // The error icon serves as both placeholder and failure image, so the cell shows
                // it while loading and when loading fails.
                val options = RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img)
                        .error(R.mipmap.glide_error_img)
                Glide.with(context).load(item.url).apply(options).into(holder.getView<ImageView>(R.id
                        .iv_image))
                val ivCheck = holder.getView<ImageView>(R.id.iv_select)
                // Mode 17 keeps its selection in primaryChecked, every other mode in secondaryChecked
                if (mode == 17){
                    if (primaryChecked.isEmpty()){
                        Glide.with(context)
                                .load(context.resources.getDrawable(R.mipmap.icon_unchecked))
                                .into(ivCheck)
                    } else{
                        // Each pass looks up this row's adapterPosition, not the entry in hand, so
                        // the icon depends only on that key: with primaryChecked = {0: true, 3:
                        // false}, row 0 is checked while rows 3 and 5 are unchecked.
                        for ((key,value) in primaryChecked){
                            if (primaryChecked.containsKey(holder.adapterPosition)){
                                val primaryCheckedState = primaryChecked[holder.adapterPosition]
                                if (primaryCheckedState!!){
                                    Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.icon_checked))
                                            .into(ivCheck)
                                } else{
                                    Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.icon_unchecked))
                                            .into(ivCheck)
                                }
                            } else{
                                Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.icon_unchecked))
                                        .into(ivCheck)
                            }
                        }
                    }
                } else{
                    if (secondaryChecked.isEmpty()){
                        Glide.with(context)
                                .load(context.resources.getDrawable(R.mipmap.icon_unchecked))
                                .into(ivCheck)
                    } else{
                        // Same lookup as in mode 17, reading secondaryChecked instead.
                        for ((key,value) in secondaryChecked){
                            if (secondaryChecked.containsKey(holder.adapterPosition)){
                                val secondaryCheckedState = secondaryChecked[holder.adapterPosition]
                                if (secondaryCheckedState!!){
                                    Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.icon_checked))
                                            .into(ivCheck)
                                } else{
                                    Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.icon_unchecked))
                                            .into(ivCheck)
                                }
                            } else{
                                Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.icon_unchecked))
                                        .into(ivCheck)
                            }
                        }
                    }
                }

            }
            2 ->{
                val fl = holder.getView<FrameLayout>(R.id.fra)

                // A height of 0 hides the video row in the grid, while the item stays in the data.
                val params = fl.getLayoutParams()
                params.height = 0
                fl.setLayoutParams(params)
            }
        }

    }

    /**
     * The key is a position, so if items move, the state stays with that slot rather than with the
     * item.
     */
    fun setCheckedPrimary(checkedPosition: Int, value: Boolean){
        primaryChecked[checkedPosition] = value
    }

    /**
     * Used in every mode except 17, and read the same way as primaryChecked.
     */
    fun setCheckedSecondary(checkedPosition: Int, value: Boolean){
        secondaryChecked[checkedPosition] = value
    }
}
