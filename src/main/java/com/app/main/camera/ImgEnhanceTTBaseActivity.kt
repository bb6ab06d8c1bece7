/*
 * Shows one picture in an image view and lets the user switch between the path in savePath and the
 * path in firstImage with two tabs, remembering the choice in type. The tab listeners swap the
 * Glide image and the two tab backgrounds together, so the highlight always matches the picture
 * shown. The save button runs save(), which shows a loading state, tells the media store about
 * savePath, records it in the "templates" history in CacheStore, then posts completeRunnable two
 * seconds later on handler. onDestroy clears that handler, so a pending completion never runs
 * after the activity ends.
 */
package com.app.main.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseLoadingActivity

import app.core.task.CacheStore
import app.core.task.StatusBarHelper
import app.core.task.ViewClickBinder
import com.app.main.camera.LoadingDialog
import com.app.main.camera.ViewDrawableSetter

class ImgEnhanceTTBaseActivity : BaseLoadingActivity() {
    /**
     * Holds the path Glide shows at start and on the fl_txzq tab, and the only path save()
     * publishes and records, whichever tab is selected.
     */
    var savePath : String? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Holds the path shown only when the fl_now tab is tapped; save() never reads it.
     */
    var firstImage : String? = null

    /**
     * Created without a looper argument while the activity is being built, so it posts
     * completeRunnable to the main thread, where that runnable may touch views.
     */
    private val handler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending completeRunnable so it never runs on the finished activity.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Starts at 1 to match the fl_txzq highlight set in initView; only the tab listeners change
     * it, and save() treats any value but 0 as the media-store path.
     */
    var type = 1 // 0表示清晰前 1表示图像增强后

    override fun getLayoutId(): Int {
        return R.layout.activity_img_enhance
    }

    /**
     * The extras are read before any tab can be tapped, so both listeners see the paths passed in;
     * a missing extra leaves its field null.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val rl: RelativeLayout = findViewById(R.id.rl)
        StatusBarHelper.adjustLayout(this, rl)
        savePath = intent.getStringExtra("savePath")
        firstImage = intent.getStringExtra("firstImage")
        // 默认显示清晰后图 高亮带色
        ViewDrawableSetter.setDrawable(findViewById(R.id.fl_now), R.color.tab_normal)
        ViewDrawableSetter.setDrawable(findViewById(R.id.fl_txzq), R.drawable.bg_tab_selected)
        Glide.with(this)
            .load(savePath)
            .into(findViewById(R.id.iv_image_enhance_activity))
    }

    override fun bindListeners() {
        // One LoadingDialog is kept and reused; each tap replaces its callback, and the activity
        // closes only when the dialog reports onComplete.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(this@ImgEnhanceTTBaseActivity)
                }
                loadingDialog?.setCallback(object : LoadingDialog.Callback {
                    override fun onComplete() {
                        finish()
                    }
                })
                loadingDialog?.show()
            }
        })
        // completeRunnable makes this view visible after a successful save; tapping it simply
        // closes the screen.
        findViewById<TextView>(R.id.tv_complte_image_enhance_activity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        ViewClickBinder.bind(findViewById<FrameLayout>(R.id.fl_now), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                type = 0
                // 模拟清晰前 高亮带色
                Glide.with(this@ImgEnhanceTTBaseActivity)
                    .load(firstImage)
                    .into(findViewById(R.id.iv_image_enhance_activity))
                ViewDrawableSetter.setDrawable(findViewById(R.id.fl_now), R.drawable.bg_tab_selected)
                ViewDrawableSetter.setDrawable(findViewById(R.id.fl_txzq), R.color.tab_normal)
            }
        })
        ViewClickBinder.bind(findViewById<FrameLayout>(R.id.fl_txzq), object : ViewClickBinder.OnClickListener {
            @SuppressLint("CheckResult")
            override fun onClick() {
                type = 1
                // 清晰后 高亮带色
                ViewDrawableSetter.setDrawable(findViewById(R.id.fl_now), R.color.tab_normal)
                ViewDrawableSetter.setDrawable(findViewById(R.id.fl_txzq), R.drawable.bg_tab_selected)
                Glide.with(this@ImgEnhanceTTBaseActivity)
                    .load(savePath)
                    .into(findViewById(R.id.iv_image_enhance_activity))
            }
        })
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_save), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                save()
            }
        })
    }

    /**
     * The outcome depends on type and savePath. For example, type 1 with a path gives an insert on
     * releases below Android 11, a scan broadcast, history, then the delayed completion. Type 1
     * with a null path shows only the failure toast, and no loading state appears.
     */
    private fun save() {
        if (type == 0) {
            showLoading(R.string.loading_tip_save_image)
            // 通知相册刷新
            Intent().apply {
                action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                data = Uri.parse("file://$savePath")
                sendBroadcast(this)
            }
            // 保存历史
            var myTemplates: MutableList<String> = ArrayList()
            // Entries are prepended, so the newest save comes first. For example, ["a","b"]
            // becomes [savePath,"a","b"]. An empty result is replaced with a fresh list holding
            // just savePath. Saving the same path twice stores it twice.
            myTemplates = CacheStore.getInstance().getList("templates", String::class.java)
            if (myTemplates.size > 0) {
                myTemplates.add(0, savePath!!)
            } else {
                myTemplates = ArrayList()
                myTemplates.add(savePath!!)
            }
            CacheStore.getInstance().putList("templates", myTemplates)

            // 使用延迟任务 2 秒后显示保存完成状态
            handler.removeCallbacks(completeRunnable)
            handler.postDelayed(completeRunnable, 2000)
        }
        else if (savePath != null) {
            showLoading(R.string.loading_tip_save_image)
            // Any exception from the insert, including a null URI hitting !!, ends the save with
            // the failure toast; history and the delayed completion run only after a good insert.
            try {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, savePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // From Android 11 the media store refuses _data; the scan below adds the file there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                }
                Intent().apply {
                    action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                    data = Uri.parse("file://$savePath")
                    sendBroadcast(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                dismissLoading()
                Toast.makeText(this, "合成失败，请重试", Toast.LENGTH_SHORT).show()
                return
            }
            // 保存历史
            var myTemplates: MutableList<String> = ArrayList()
            // Same history update as the type 0 path: savePath goes first, or into a new list when
            // the stored one is empty.
            myTemplates = CacheStore.getInstance().getList("templates", String::class.java)
            if (myTemplates.size > 0) {
                myTemplates.add(0, savePath!!)
            } else {
                myTemplates = ArrayList()
                myTemplates.add(savePath!!)
            }
            CacheStore.getInstance().putList("templates", myTemplates)
            // 使用延迟任务 2 秒后显示保存完成状态
            handler.removeCallbacks(completeRunnable)
            handler.postDelayed(completeRunnable, 2000)

        } else {
            // Reached only when savePath is null outside type 0; nothing is recorded and no
            // completion is posted.
            Toast.makeText(this, "合成失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This must run on the main thread, which handler ensures. It ends the loading state begun in
     * save() and swaps the rl_save area for the completion button, so saving cannot be started
     * again from this view.
     */
    private val completeRunnable = Runnable {
        // 隐藏进度条，显示完成按钮，显示提示
        dismissLoading()
        findViewById<TextView>(R.id.tv_complte_image_enhance_activity).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_save).visibility = View.GONE
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
    }
}
