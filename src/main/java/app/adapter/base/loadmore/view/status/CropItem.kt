package app.adapter.base.loadmore.view.status

/**
 * Status values passed as the item argument to OptionItem.convert.
 */
enum class CropItem {
    Complete,
    Loading,
    Fail,
    End
}
