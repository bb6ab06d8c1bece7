package app.adapter.base.loadmore.view.status

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * createView supplies the view; convert binds it for one position and LoadMoreStatus.
 */
abstract class BaseLoadMoreView {

    abstract fun createView(parent: ViewGroup): View

    abstract fun convert(helper: BaseViewHolder, position: Int, item: LoadMoreStatus)
}
