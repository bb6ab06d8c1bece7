package app.adapter.base.loadmore.view.status

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * createView supplies the view; convert binds it for one position and CropItem.
 */
abstract class OptionItem {

    abstract fun createView(parent: ViewGroup): View

    abstract fun convert(helper: BaseViewHolder, position: Int, item: CropItem)
}
