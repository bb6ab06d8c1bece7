/*
 * Runs one image effect request per screen and shows what comes back. initView reads the mode, the
 * picture paths and the age from the intent, then calls submit right away. submit shows a waiting
 * dialog, compresses one or two pictures, turns them into Base64 and starts an ImageEffectRequest.
 * The callbacks go back to the main thread, where setLoading closes the dialog and showResult
 * draws the answer. The integer type picks the branch in every step, and resultBitmap carries the
 * decoded image from showResult to the save button.
 */
package com.nortezo.dmanmgs.hiosjdamng.pasdakseg

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseLoadingActivity

import java.io.File
import java.util.ArrayList

import org.json.JSONObject

import compress.image.core.MultiResultCallback
import compress.image.core.ImageCompressor
import compress.image.core.CompressListener
import app.core.task.CacheStore
import app.core.task.MediaFileUtils
import app.core.task.Request
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.ui.dialog.base.ImageEffectRequest
import app.ui.dialog.base.ResultListener
import app.ui.dialog.base.common.AgePickerDialog
import app.ui.dialog.base.common.WaitingDialog
import app.ui.dialog.base.FailureDialog
import app.permission.runIfSupported

/**
 * Layout and setup come from BaseLoadingActivity hook overrides; the first request starts as soon
 * as initView has bound the views.
 */
class DMANMAKJKAX : BaseLoadingActivity() {
    /**
     * Created on the first showLoadingDialog call and reused after that; setLoading dismisses it
     * when a request ends.
     */
    private var loadingDialog: WaitingDialog? = null  // 加载对话框
    /**
     * Mode from the "type" extra, default 1: 4 shows the age label, 7 sends two pictures, 12 sends
     * "jzcartoon" with request code 12, and 25 treats the answer as JSON scores.
     */
    private var type = 1
    /**
     * Path of the main picture, which is shown at once and compressed in every mode.
     */
    private var imageUri: String? = null
    /**
     * Second picture path, read only in mode 7.
     */
    private var imageUriOne: String? = null
    /**
     * Sent with the request in every mode except 7, and replaced by whatever the age picker
     * returns.
     */
    private var targetAge = 5  // 目标年龄，默认5岁
    /**
     * A new dialog is assigned on each tap of the age label.
     */
    lateinit var agePickerDialog: AgePickerDialog

    /**
     * Stays null until showResult decodes an image answer; saving a null bitmap only shows a retry
     * toast.
     */
    private var resultBitmap: Bitmap? = null


    /**
     * Holds the two mode 7 files in order, imageUri first; submit clears it each time so the list
     * never grows past two.
     */
    private val selectedFiles: MutableList<File> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.picture_activity_score
    }



    override fun initData() {
    }


    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val statusLayout = findViewById<RelativeLayout>(R.id.rl_picture_lzpxf_all)
        StatusBarHelper.adjustLayout(this, statusLayout)
        // Any missing extras keep their defaults, so a bare intent runs mode 1 with age 5.
        intent?.let {
            type = it.getIntExtra("type", 1)
            targetAge = it.getIntExtra("target_age", 5)
            imageUri = it.getStringExtra("imageUri")
            imageUriOne = it.getStringExtra("imageUri_one")
        }
        // Only mode 4 shows the age label; for example, target_age 8 gives "8岁的你". Every other
        // mode hides it.
        if (type == 4) {
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text = "${targetAge}岁的你"
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.VISIBLE
        } else if (type == 7) {
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.GONE
        }
        // In mode 25 the button only closes the screen, so its text changes to "完成".
        if (type ==25){
            findViewById<TextView>(R.id.tv_picture_lzpxf_save).text = "完成"
        }

        // The request starts before Glide loads the original picture; that picture stays on screen
        // until showResult replaces it in image modes.
        submit()

        Glide.with(this)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture));

        // Picking an age updates the label and calls submit again, so the whole compress and
        // request cycle runs with the new age.
        ViewClickBinder.bind(findViewById(R.id.tv_picture_lzpxf_age_select)) {
            agePickerDialog = AgePickerDialog(this)
            agePickerDialog.listener = object : AgePickerDialog.Listener {
                override fun onAgeSelected(age: Int) {
                    targetAge = age
                    findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text = "${targetAge}岁的你"
                    findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.VISIBLE
                    submit()

                }
            }
            agePickerDialog.show()
            // Passes 0 when the current age is 5 and 1 for any other age.
            if (targetAge == 5){
                agePickerDialog.scrollToAge(0)
            }else{
                agePickerDialog.scrollToAge(1)
            }


        }
        // In mode 25 the button just closes the screen; in the other modes it saves whatever
        // resultBitmap holds at that moment.
        ViewClickBinder.bind(findViewById(R.id.tv_picture_lzpxf_save)) {
            runIfSupported(this@DMANMAKJKAX){
                if (type == 25) {
                    finish()
                } else{
                    saveBitmap(resultBitmap)
                }
            }
        }
        findViewById<ImageView>(R.id.iv_picture_lzpxf_close).setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun  onCloseClick(view: View?) {
        finish()
    }

    /**
     * 结束加载，失败时弹出提示框
     */
    fun setLoading(succeeded: Boolean) {
        // An answer that comes after the screen was closed has nothing left to show on.
        if (isDestroyed) return
        // false means failure and opens FailureDialog. In both cases the loading dialog is then
        // closed.
        if (!succeeded) {
            val dialog = FailureDialog(this)
            dialog.show()
        }
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
    }

    /**
     * 显示 API 返回的结果
     */
    fun showResult(base64Result: String?) {
        // Like setLoading, this ignores answers that arrive after the screen is destroyed.
        if (isDestroyed) return
        // Mode 25 reads the answer as JSON text; a null or empty answer leaves the score panel
        // hidden.
        if (type == 25) {
            if (base64Result != null && base64Result.isNotEmpty()) {
                val jsonObject = JSONObject(base64Result)
                findViewById<LinearLayout>(R.id.ly_pf).visibility = View.VISIBLE
                jsonObject.optDouble("score_detail", 0.0)
                // 设置评分文本
                findViewById<TextView>(R.id.tv_score_detail).text = String.format("%.2f",jsonObject.optDouble("score_detail", 0.0))
                findViewById<TextView>(R.id.stv_core_aesthetics_v2).text = String.format("%.2f",jsonObject.optDouble("score_aesthetics_v2", 0.0))
                findViewById<TextView>(R.id.tv_score_luma).text = String.format("%.2f",jsonObject.optDouble("score_luma", 0.0))
                findViewById<TextView>(R.id.tv_score_face).text = String.format("%.2f",jsonObject.optDouble("score_face", 0.0))

            }
        } else {
            // Image modes decode the text into bytes and then into a bitmap, keeping it for the
            // save button.
            val decoded = Request.decode(base64Result)
            resultBitmap = MediaFileUtils.decodeBitmap(decoded)
            Glide.with(this)
                .load(resultBitmap)
                .into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture));
        }
    }

    fun saveBitmap(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                // The bitmap is written into the app's own folder first; the scan broadcast below
                // passes that path as a file URI so the media store picks it up.
                val filePath = MediaFileUtils.saveBitmapToAppDir(bitmap, this)
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.DATA, filePath)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                val scanFileIntent = Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$filePath")
                )
                sendBroadcast(scanFileIntent)
                var dataList: MutableList<String> =
                    ArrayList<String>()
                // The list read from the cache replaces the empty one created above. The newest
                // path goes first, so a cached [a, b] becomes [new, a, b], and an empty cache
                // starts a fresh list.
                dataList = CacheStore.getInstance().getList("templates", String::class.java)
                if (dataList.size > 0) {
                    dataList.add(0, filePath!!)
                } else {
                    dataList = ArrayList<String>()
                    dataList.add(filePath!!)
                }
                CacheStore.getInstance().putList("templates", dataList)
                ToastUtils.showShort("保存完成")
                // The screen closes only after a save that succeeds.
                finish()
            } else {
                ToastUtils.showShort("图像合成失败，请重新合成")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ToastUtils.showShort("保存失败")
        }
    }


    /**
     * Reuses a single dialog, so repeated submits show the same instance again instead of stacking
     * new ones.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = WaitingDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

    /**
     * Each branch ends in the same pair of callbacks. An error calls setLoading(false), and
     * success calls setLoading(true) and then showResult, both on the main thread because they
     * touch views and dialogs.
     */
    fun submit() {
        showLoadingDialog()
        // Mode 7 compresses both pictures as one batch and reads the results by position 0 and 1.
        if (type == 7) {
            selectedFiles.clear()
            selectedFiles.add(MediaFileUtils.getFileByPath(imageUri))
            selectedFiles.add(MediaFileUtils.getFileByPath(imageUriOne))
            val request = ImageCompressor.compress(this, selectedFiles)
            request.setGear(4)
            request.launch(object : MultiResultCallback {
                override fun onStart() { // 开始压缩
                }

                override fun onError(e: Throwable) { // 压缩出错
                    // Compression failure takes the same path as a request failure: the failure
                    // dialog, then the waiting dialog closes.
                    runOnUiThread { setLoading(false) }
                }

                override fun onSuccess(results: List<File>?) { // 压缩成功
                    val firstImageBase64 = Request.encode(MediaFileUtils.readBytes(results?.get(0)?.absolutePath))
                    val secondImageBase64 = Request.encode(MediaFileUtils.readBytes(results?.get(1)?.absolutePath))
                    // The second picture's Base64 goes into the first image slot and the first
                    // picture's into the second; no style is sent and the age is -1.
                    ImageEffectRequest().start(
                        type,
                        secondImageBase64,
                        firstImageBase64,
                        "",
                        -1,
                        "",
                        object : ResultListener {
                            override fun error() {
                                runOnUiThread { setLoading(false) }
                            }

                            override fun onSuccess(resultBase64: String?) {
                                runOnUiThread {
                                    // setLoading runs first, so the waiting dialog is gone before
                                    // the result is drawn.
                                    setLoading(true)
                                    showResult(resultBase64)
                                }
                            }
                        })

                }
            })
        } else if (type == 12) {
            // Mode 12 sends a fixed request code and the "jzcartoon" style along with targetAge.
            val request = ImageCompressor.compress(this, MediaFileUtils.getFileByPath(imageUri))
            request.setGear(4)
            request.launch(object : CompressListener {
                override fun onStart() { // 开始压缩
                }

                override fun onError(e: Throwable) { // 压缩出错
                    runOnUiThread { setLoading(false) }
                }

                override fun onSuccess(file: File?) { // 压缩成功
                    // 把文件转换为Base64
                    val bytes = MediaFileUtils.readBytes(file?.absolutePath)
                    val base64 =
                        Base64.encodeToString(bytes, Base64.NO_WRAP)

                    ImageEffectRequest().start(
                        12,
                        base64,
                        "",
                        "jzcartoon",
                        targetAge,
                        "",
                        object : ResultListener {
                            override fun error() {
                                runOnUiThread { setLoading(false) }
                            }

                            override fun onSuccess(resultBase64: String?) {
                                runOnUiThread {
                                    setLoading(true)
                                    showResult(resultBase64)
                                }
                            }
                        })
                }
            })
        } else {
            // Every other mode passes its own type through with the age and no style string.
            val request = ImageCompressor.compress(this, MediaFileUtils.getFileByPath(imageUri))
            request.setGear(4)
            request.launch(object : CompressListener {
                override fun onStart() { // 开始压缩
                }

                override fun onError(e: Throwable) { // 压缩出错
                    runOnUiThread { setLoading(false) }
                }

                override fun onSuccess(file: File?) { // 压缩成功
                    // 把文件转换为Base64
                    val bytes = MediaFileUtils.readBytes(file?.absolutePath)
                    val base64 =
                        Base64.encodeToString(bytes, Base64.NO_WRAP)

                    ImageEffectRequest().start(
                        type,
                        base64,
                        "",
                        "",
                        targetAge,
                        "",
                        object : ResultListener {
                            override fun error() {
                                runOnUiThread { setLoading(false) }
                            }

                            override fun onSuccess(resultBase64: String?) {
                                runOnUiThread {
                                    setLoading(true)
                                    showResult(resultBase64)
                                }
                            }
                        })
                }
            })
        }
    }


}
