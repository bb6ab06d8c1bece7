/*
 * Serializable item whose defaults give a drawable resource, fixed text and unchecked state.
 */
package com.dravaria.dmand

import com.cq.camera.huajuan.R
import java.io.Serializable

class SelectableItem(

    var id: Int = 0,
    var imageString: Int = R.drawable.custom,
    var data: String = "自定义",
    var isChecked: Boolean = false
) : Serializable {}
