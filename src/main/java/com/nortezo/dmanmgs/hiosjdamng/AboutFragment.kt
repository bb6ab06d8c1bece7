/*
 * Builds an about screen whose views get click handlers that open a web page, a feedback screen or
 * a display screen picked by an integer type. Every handler except the web link runs its action
 * through runIfSupported with the host activity. initView writes the "isFirst4" flag to KvStore,
 * and onResume reads and clears it so the activity's initView fills the container once per flag
 * write. openCategory forwards to openPage, which starts FunctionalDisplayActivity with the number
 * as its "type" extra.
 */
package com.nortezo.dmanmgs.hiosjdamng

import android.content.Intent
import android.graphics.Paint
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseFragment
import com.nortezo.dmanmgs.hiosjdamng.pasdakseg.FunctionalDisplayActivity
import com.app.ui.activity.FeedbackActivity
import app.core.task.KvStore
import app.core.task.ViewClickBinder
import app.permission.initView
import app.permission.runIfSupported
import app.ui.dialog.web.WebPageLauncher
import org.jetbrains.anko.startActivity

class AboutFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_about

    override fun initView() {
        // The flag is written each time the view is built, before onResume runs, so the first
        // resume after every view creation finds it true.
        KvStore.put("isFirst4", true)
        val tvBa = requireView().findViewById<AppCompatTextView>(R.id.tv_ba)
        // The assignment replaces the paint's whole flag set rather than adding the underline flag
        // to it.
        tvBa.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        ViewClickBinder.bind(tvBa, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                // This link opens straight from the click, without passing through runIfSupported
                // like the other handlers.
                WebPageLauncher.start(
                    requireActivity(),
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案",
                    1
                )
            }
        })
        val tvReport = requireView().findViewById<AppCompatTextView>(R.id.tv_report)
        ViewClickBinder.bind(tvReport, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                // The feedback screen opens only from inside the permission gate's callback.
                runIfSupported(requireActivity()) {
                    // The number 11 reaches the feedback screen under the "jubao_type" key.
                    requireActivity().startActivity<FeedbackActivity>("jubao_type" to 11)
                }
            }
        })
        ViewClickBinder.bind(
            requireView().findViewById<AppCompatImageView>(R.id.im_znkt),
            object : ViewClickBinder.OnClickListener {
                override fun onClick() {
                    // Tiles pass through the permission gate first, and openPage then calls
                    // the permission gate again before starting the activity.
                    runIfSupported(requireActivity()) {
                        // The category number becomes the display screen's "type" extra, so this
                        // tile arrives there as type 6.
                        openCategory(6)
                    }
                }
            })
        ViewClickBinder.bind(
            requireView().findViewById<AppCompatImageView>(R.id.im_txlshf),
            object : ViewClickBinder.OnClickListener {
                override fun onClick() {
                    runIfSupported(requireActivity()) {
                        openCategory(11)
                    }
                }
            })
        ViewClickBinder.bind(
            requireView().findViewById<AppCompatImageView>(R.id.im_xqkk),
            object : ViewClickBinder.OnClickListener {
                override fun onClick() {
                    runIfSupported(requireActivity()) {
                        openCategory(9)
                    }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {

    }


    override fun onResume() {
        super.onResume()
        // "isFirst4" is set in initView, so the container is filled only on the first resume
        val sp = KvStore.getBoolean("isFirst4")
        if(sp){
            // The flag is cleared before the panel is filled, so later resumes of the same view
            // skip the container.
            KvStore.put("isFirst4",false)
            val panelContainer = requireView().findViewById<FrameLayout>(R.id.fl_container)
            requireActivity().initView(panelContainer)
        }
    }

    /**
     * The activity is built from requireActivity() but started through the fragment, and only when
     * runIfSupported invokes the block.
     */
    fun openPage(type: Int, isOpen: Boolean) {
        runIfSupported(requireActivity()) {
            startActivity(
                Intent(requireActivity(), FunctionalDisplayActivity::class.java)
                    .putExtra("type", type)
            )
        }
    }

    /**
     * This always passes true as isOpen, so callers choose only the type.
     */
    fun openCategory(category: Int) {
        openPage(category, true)
    }


}
