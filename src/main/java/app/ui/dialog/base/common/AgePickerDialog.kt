/*
 * Shows a dimmed dialog with a two-entry age wheel and reports the chosen age to listener on
 * confirm. Each wheel selection stores the parsed entry in targetAge, the confirm button passes
 * that value to listener and then dismisses, and cancel only dismisses.
 */
package app.ui.dialog.base.common

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.cq.camera.huajuan.R
import com.nortezo.dmanmgs.hiosjdamng.viwjekag.DMANMAKJKAJ

import app.permission.initView
import app.permission.dialog.BaseDialog

class AgePickerDialog(context: Context) : BaseDialog(context) {
    /**
     * Starts at 5, the first wheel entry, so confirming without scrolling reports 5.
     */
    private var targetAge: Int = 5
    private var ageList: List<String> = listOf("5","70")
    var listener: Listener?=null
    override fun getLayoutId(): Int {
        return R.layout.dialog_age_selector
    }

    override fun initView() {
        val fyLocation: FrameLayout = findViewById(R.id.fy_selector_age)
        (mContext as Activity).initView(fyLocation, 1)
        val wheelViewAge: DMANMAKJKAJ = findViewById(R.id.scroll_age_select_age)
        wheelViewAge.setItems(ageList)
        wheelViewAge.setOnWheelViewListener(object : DMANMAKJKAJ.OnWheelViewListener(){
            override fun onSelected(selectedIndex: Int, item: String) {
                // Every entry is a numeric string; a non-numeric entry would make toInt throw
                // NumberFormatException.
                targetAge= item.toInt()
            }
        })

        val tvSure: TextView = findViewById(R.id.tv_age_select_sure)
        // With no listener set, confirm still dismisses.
        tvSure.setOnClickListener { listener?.onAgeSelected(targetAge)
            dismiss() }
        val tvCancel: TextView = findViewById(R.id.tv_age_select_cancel)
        tvCancel.setOnClickListener { dismiss() }
    }

    /**
     * Looks up the wheel by id, so it relies on the layout already being set.
     */
    fun scrollToAge(position:Int){
        val wheelViewAge: DMANMAKJKAJ = findViewById(R.id.scroll_age_select_age)
        // Takes the wheel's row (0 for 5, 1 for 70), not the age; the wheel reports the new
        // selection through onSelected, which sets targetAge.
        wheelViewAge.setSelection(position)
    }
    override fun getFooterView(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getHeaderView(): Nothing? {
        return null
    }

    interface Listener {
        /**
         * startY receives the selected age.
         */
        fun onAgeSelected(startY:Int)
    }
}
