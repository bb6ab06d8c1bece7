package app.ui.dialog.crop

/**
 * 画幅适配
 */
class OptionItem(var selected: Boolean? = false, // 是否被选中
                 var text: String? = null,   // 名称
                 var color: String? = null, // swatch colour, e.g. "#FF0000" (the colour-card adapters)
                 var visible: Boolean? = false // the swatch's check mark shows
)
