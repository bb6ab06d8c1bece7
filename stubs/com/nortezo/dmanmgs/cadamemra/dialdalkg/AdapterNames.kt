// The renamed BRVAH adapter members that the watermark picker calls, handing on to
// BaseRecyclerViewAdapterHelper 3.0.14 (served): the item-click listener and the data list.
package com.nortezo.dmanmgs.cadamemra.dialdalkg

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

fun BaseQuickAdapter<*, *>.`리メララメม้メ리ラメ`(listener: OnItemClickListener) = setOnItemClickListener(listener)

fun <T> BaseQuickAdapter<T, *>.`メ마리ม้`(list: Collection<T>?) = setList(list)
