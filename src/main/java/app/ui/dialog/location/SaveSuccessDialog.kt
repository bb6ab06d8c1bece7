/*
 * Shows a save-confirmation dialog with no title or footer over a backdrop dimmed to 0.8. Its
 * confirm button finishes the host activity, then closes the dialog.
 */
package app.ui.dialog.location

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cq.camera.huajuan.R
import app.permission.dialog.BaseDialog
import app.permission.initView

class SaveSuccessDialog(context: Activity) : BaseDialog(context) {

	public override fun createTitleView(): View? {
		return null
	}

	override fun getLayoutId(): Int {
		return R.layout.dialog_save_success
	}

	override fun createFooterView(): View? {
		return null
	}

	override fun getDimAmount(): Float {
		return 0.8f
	}

	override fun initView() {
		val fy_save = findViewById<FrameLayout>(R.id.fy_save)
		// Passes the fy_save frame and the value 1 to the activity's initView extension.
		activity.initView(fy_save, 1)

		val sure = findViewById<TextView>(R.id.tv_successfully_saved_sure)
		sure.setOnClickListener { onConfirmClick(it) }
	}

	private fun onConfirmClick(view: View) {
		// Finishes the activity first, then dismisses the dialog.
		activity.finish()
		dismiss()
	}

	/**
	 * Keeps the host activity so the confirm handler can finish it; it is assigned in the init
	 * block below.
	 */
	private val activity : Activity

	/**
	 * 初始化
	 */
	init {
		activity = context
	}
}
