/*
 * Shows a popup of six checkable entries inflated from a layout, each mapped to a fixed number
 * from 1 to 6. Tapping an entry closes the popup and then passes that number to the single
 * registered listener. selectOption only changes which entry looks checked and keeps the popup
 * open. show anchors the popup near the given view, so a caller typically sets the listener and
 * current selection first, then calls show.
 */
package app.ui.dialog.location

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckedTextView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.cq.camera.huajuan.R

class PopupMenu(ctx: Context) : PopupWindow(ctx) {

	/**
	 * Holds the inflated layout, which initView uses to look up the six option views.
	 */
	private var contentView: View? = null

	/**
	 * Null until setCallBack is called; until then a tap only dismisses the popup.
	 */
	private var listener: Listener? = null

	/**
	 * These stay null if the layout has no view with the matching id, and every access uses a safe
	 * call, so a missing entry is skipped rather than crashing.
	 */
	private var option1: CheckedTextView? = null
	private var option2: CheckedTextView? = null
	private var option3: CheckedTextView? = null
	private var option4: CheckedTextView? = null
	private var option5: CheckedTextView? = null
	private var option6: CheckedTextView? = null

	init {
		initView(ctx)
	}

	interface Listener {
		fun onItemSelected(option: Int)
	}

	private fun onOption5Click(view: View) {
		// Dismisses before notifying, so the listener runs after the popup has started closing.
		dismiss()
		listener?.onItemSelected(5)
	}

	private fun onOption2Click(view: View) {
		dismiss()
		listener?.onItemSelected(2)
	}

	private fun onOption6Click(view: View) {
		dismiss()
		listener?.onItemSelected(6)
	}

	private fun onOption1Click(view: View) {
		dismiss()
		listener?.onItemSelected(1)
	}

	private fun onOption4Click(view: View) {
		dismiss()
		listener?.onItemSelected(4)
	}

	private fun onOption3Click(view: View) {
		dismiss()
		listener?.onItemSelected(3)
	}

	/**
	 * 设置选中的选项
	 * 选中之后不会隐藏
	 *
	 * @param option 1-6
	 */
	fun selectOption(option: Int) {
		// Exactly one entry ends up checked: selectOption(3) checks option3 and unchecks the other
		// five. Any value outside 1 to 6 changes nothing and leaves the previous check state as it
		// was.
		when (option) {
			1 -> {
				option1?.isChecked = true
				option2?.isChecked = false
				option3?.isChecked = false
				option4?.isChecked = false
				option5?.isChecked = false
				option6?.isChecked = false
			}
			2 -> {
				option1?.isChecked = false
				option2?.isChecked = true
				option3?.isChecked = false
				option4?.isChecked = false
				option5?.isChecked = false
				option6?.isChecked = false
			}
			3 -> {
				option1?.isChecked = false
				option2?.isChecked = false
				option3?.isChecked = true
				option4?.isChecked = false
				option5?.isChecked = false
				option6?.isChecked = false
			}
			4 -> {
				option1?.isChecked = false
				option2?.isChecked = false
				option3?.isChecked = false
				option4?.isChecked = true
				option5?.isChecked = false
				option6?.isChecked = false
			}
			5 -> {
				option1?.isChecked = false
				option2?.isChecked = false
				option3?.isChecked = false
				option4?.isChecked = false
				option5?.isChecked = true
				option6?.isChecked = false
			}
			6 -> {
				option1?.isChecked = false
				option2?.isChecked = false
				option3?.isChecked = false
				option4?.isChecked = false
				option5?.isChecked = false
				option6?.isChecked = true
			}
			else -> {
			}
		}
	}

	fun show(parent: View) {
		if (!isShowing) {
			// The isShowing guard stops a second call from re-showing an open popup. A drop-down
			// normally sits below the anchor; the -parent.height y offset lifts it to the anchor's
			// top edge, and the extra -10 pixels on each axis shift it slightly further up and
			// left.
			showAsDropDown(parent, -10, -parent.height - 10)
		}
	}

	private fun initView(context: Context) {
		val mLayoutInflater = LayoutInflater.from(context)
		// Inflated with no parent, so the size comes from the WRAP_CONTENT values set below.
		val mContentView = mLayoutInflater.inflate(R.layout.dialog_popup_menu, null, false)
		contentView = mContentView
		setContentView(mContentView)
		// 设置弹窗的动画
		animationStyle = android.R.style.Animation_Dialog
		width = WindowManager.LayoutParams.WRAP_CONTENT
		height = WindowManager.LayoutParams.WRAP_CONTENT
		isTouchable = true // 设置弹窗是可以点击的
		// With isOutsideTouchable, this lets a touch outside the popup close it.
		isFocusable = true // 设置弹窗是可以获取焦点的
		isOutsideTouchable = true // 设置弹窗外是可以触摸的

		val drawable = ContextCompat.getDrawable(context, R.drawable.pup_bg)
		setBackgroundDrawable(drawable)

		option1 = contentView?.findViewById(R.id.option1)
		option2 = contentView?.findViewById(R.id.option2)
		option3 = contentView?.findViewById(R.id.option3)
		option4 = contentView?.findViewById(R.id.option4)
		option5 = contentView?.findViewById(R.id.option5)
		option6 = contentView?.findViewById(R.id.option6)

		// Each handler reports its own fixed number, whatever view is passed in.
		option1?.setOnClickListener { onOption1Click(it) }
		option2?.setOnClickListener { onOption2Click(it) }
		option3?.setOnClickListener { onOption3Click(it) }
		option4?.setOnClickListener { onOption4Click(it) }
		option5?.setOnClickListener { onOption5Click(it) }
		option6?.setOnClickListener { onOption6Click(it) }
	}

	/**
	 * Replaces any earlier listener, since only one is kept.
	 */
	fun setCallBack(callBack: Listener) {
		listener = callBack
	}

}
