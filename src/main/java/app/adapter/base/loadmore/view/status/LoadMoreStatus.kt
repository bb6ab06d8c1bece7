package app.adapter.base.loadmore.view.status

/**
 * Status values passed as the item argument to BaseLoadMoreView.convert.
 */
enum class LoadMoreStatus {
    Complete,
    Loading,
    Fail,
    End
}
