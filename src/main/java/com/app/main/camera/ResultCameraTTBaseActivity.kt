/*
 * Shows a just-taken photo, whose file path arrives as the "savePath" intent extra and is loaded
 * into the preview with Glide, and lets the user save it to the gallery or leave. The bottom
 * button's text drives what it does: while it reads "保存", a tap runs saveFromClick. saveFromClick
 * registers the file with the media store, asks the media scanner to pick it up, and puts the path
 * at the front of the "templates" list in CacheStore. Success is shown by successRunnable, posted
 * on handler two seconds later, and onDestroy clears that handler.
 */
package com.app.main.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseLoadingActivity

import app.ui.dialog.main.location.ExitDialog
import app.core.task.StatusBarHelper
import app.core.task.CacheStore
import app.core.task.ViewClickBinder

/**
 * 拍摄结果页面
 */
class ResultCameraTTBaseActivity : BaseLoadingActivity() {
    /**
     * Path of the captured image, read once in initView; while it is null, a tap on 保存 does
     * nothing.
     */
    var savePath: String? = null
    /**
     * Set at the start of saveFromClick, before the insert runs, so a second tap cannot save
     * twice; a failed attempt clears it again so that the user can retry.
     */
    var saved = false
    /**
     * Built on first use and then reused for every tap on the close icon; its listener is set
     * again before each show.
     */
    private var exitDialog: ExitDialog? = null

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending successRunnable, which would otherwise dismiss loading and change
        // tv_complte after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int = R.layout.activity_result_camera

    private val tv_complte: TextView get() = findViewById(R.id.tv_complte)

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { showExitDialog(it) }
        ViewClickBinder.bind(tv_complte, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                // The label doubles as state: it reads 保存 until onSaveSuccess switches it to 完成,
                // after which a tap closes the page instead of saving again.
                if (tv_complte.text == "保存") {
                    if (savePath != null && !saved) {
                        saveFromClick()
                    }
                } else {
                    finish()
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.adjustLayout(this, findViewById<RelativeLayout>(R.id.rl_title))
        savePath = intent.getStringExtra("savePath")
        Glide.with(this).load(savePath).into(findViewById<ImageView>(R.id.iv_now_picture))
    }

    private val handler = Handler()

    private fun onSaveSuccess() {
        dismissLoading()
        tv_complte.text = "完成"
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
    }

    val successRunnable: Runnable = Runnable(::onSaveSuccess)

    fun showExitDialog(it: View) {
        if (exitDialog == null) {
            exitDialog = ExitDialog(this)
        }
        exitDialog!!.listener = object : ExitDialog.Listener {
            override fun onConfirm() {
                finish()
            }
        }
        exitDialog!!.show()
    }

    fun saveFromClick() {
        saved = true
        // The local copy lets the compiler treat the path as non-null below, even though the field
        // is a var.
        val savePath = this.savePath

        if (savePath != null) {
            showLoading(R.string.loading_tip_save_image)
            try {
                val values = ContentValues()
                values.put(MediaStore.Images.ImageColumns.DATA, savePath)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
                // If insert returns null, !! throws, the catch below handles it, and the scan
                // broadcast is skipped. From Android 11 the media store refuses _data; the scan
                // below adds the file there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                }
                // 通知图库更新
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)))
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed save caches nothing and shows no success; the button stays "保存".
                dismissLoading()
                saved = false
                return
            }

            // 将最新的图片信息填充到缓存中
            var tmpList: MutableList<String> = mutableListOf()
            // Newest first: a cached [a, b] becomes [savePath, a, b], and an empty cache becomes
            // [savePath]; the whole list is then written back under the same key.
            tmpList = CacheStore.getInstance().getList("templates", String::class.java)
            if (tmpList.size > 0) {
                tmpList.add(0, savePath)
            } else {
                tmpList = mutableListOf()
                tmpList.add(savePath)
            }
            CacheStore.getInstance().putList("templates", tmpList)

            // 显示完成
            handler.removeCallbacks(successRunnable)
            // The loading indicator stays up for these 2000 ms; removing the callback first keeps
            // at most one success callback pending.
            handler.postDelayed(successRunnable, 2000)
        }
    }
}
