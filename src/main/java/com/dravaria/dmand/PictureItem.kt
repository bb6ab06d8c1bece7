package com.dravaria.dmand

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A picture in the pickers' grids: its file path and its item type (1 a photo, 2 the camera
 * tile); isChecked marks it chosen.
 */
class PictureItem(var url: String, override val itemType: Int) : MultiItemEntity {
    var isChecked = false
}
