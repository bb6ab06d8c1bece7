package app.ui.dialog.crop

/**
 * 画幅适配
 */
class OptionItem(var selected: Boolean? = false, // 是否被选中
                 var text: String? = null   // 名称
)
