// The renamed BaseRecyclerViewAdapterHelper adapter members that ChoosePictureTTBaseActivity calls,
// handing on to BRVAH 3 (outside code under other names; see README, stubs/).
package com.app.main.camera

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** setOnItemChildClickListener: taps on the views the adapter registered as child-click views. */
infix fun BaseQuickAdapter<*, *>.`ม้メメ마メ`(listener: (BaseQuickAdapter<*, *>, View, Int) -> Unit) =
    setOnItemChildClickListener { adapter, view, position -> listener(adapter, view, position) }

/** setList: the adapter's data becomes a copy of [list], and the list is redrawn. */
fun <T> BaseQuickAdapter<T, *>.`ม้마ラ마メ마`(list: Collection<T>?) = setList(list)
