/*
 * A bottom sheet that lists fifteen fixed watermark styles in a three-column grid and reports the
 * user's pick through StyleListener. The styles are built in init and handed to
 * TemplateItemAdapter in onCreate. A tap on an item clears every select flag, marks the tapped
 * style, tells the listener and redraws the grid. The clear button tells the listener and clears
 * all the flags.
 */
package com.nortezo.dmanmgs.cadamemra.dialdalkg

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.camera.huajuan.R
import com.dravaria.dmand.WatermarkStyle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.app.main.camera.adapter.TemplateItemAdapter

class WatermarkStylePickerDialog(context: Context) :
    BottomSheetDialog(context, R.style.AnimBottomAlphaDialog) {

    /**
     * Holds ids 1 to 15, all unselected at first, in grid order. Position n in the grid is the
     * style with id n + 1.
     */
    private val items = mutableListOf<WatermarkStyle>()
    private var adapter: TemplateItemAdapter? = null
    private var styleListener: StyleListener? = null

    init {
        items.add(WatermarkStyle(1, false, "经典时间地点"))
        items.add(WatermarkStyle(2, false, "电子时钟"))
        items.add(WatermarkStyle(3, false, "考勤打卡"))
        items.add(WatermarkStyle(4, false, "会议记录"))
        items.add(WatermarkStyle(5, false, "假日生活"))
        items.add(WatermarkStyle(6, false, "时间水印"))
        items.add(WatermarkStyle(7, false, "专属日历"))
        items.add(WatermarkStyle(8, false, "爱心地点"))
        items.add(WatermarkStyle(9, false, "新闻风"))

        items.add(WatermarkStyle(10, false, "地点水印"))
        items.add(WatermarkStyle(11, false, "经纬度水印"))
        items.add(WatermarkStyle(12, false, "平安喜乐"))
        items.add(WatermarkStyle(13, false, "杂志风"))
        items.add(WatermarkStyle(14, false, "日记本"))
        items.add(WatermarkStyle(15, false, "会议时钟"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.water_mark_style_list)
        super.onCreate(savedInstanceState)

        // Back presses and outside touches do not close the sheet, so closing is left to the
        // iv_off_down button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Clearing does not dismiss the sheet. It calls onClear and then removes the highlight
        // from every row.
        findViewById<ImageView>(R.id.iv_off)!!.setOnClickListener {
            styleListener?.onClear()
            adapter?.data?.forEach {
                it.select = false
            }
            adapter?.notifyDataSetChanged()
        }

        findViewById<ImageView>(R.id.iv_off_down)!!.setOnClickListener { dismiss() }

        // 初始化 RecyclerView
        val layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = layoutManager
        adapter = TemplateItemAdapter(context)
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter

        // Keeps a single selection: all flags are reset before the tapped one is set. For example,
        // tapping position 2 selects id 3 and unselects whatever was marked before. The whole list
        // is redrawn because the old selection could be on any row.
        adapter!!.setOnItemClickListener { adapter, _, position ->
            adapter.data.forEach {
                (it as WatermarkStyle).select = false
            }
            val item = adapter.data[position] as WatermarkStyle
            item.select = true
            styleListener?.onSelected(item)
            adapter.notifyDataSetChanged()
        }

        adapter!!.setList(items)

    }

    /**
     * Does nothing until onCreate has created the adapter.
     */
    fun refresh(){
        adapter?.notifyDataSetChanged()
    }

    fun setListener(listener: StyleListener) {
        this.styleListener = listener
    }

    interface StyleListener {
        fun onSelected(item: WatermarkStyle)
        fun onClear()
    }
}
