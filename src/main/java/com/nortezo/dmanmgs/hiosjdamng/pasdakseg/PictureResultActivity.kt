/*
 * Shows a picture passed in by the starting intent and lets the user switch between the original
 * (mode 0) and five processed versions (modes 1–5). Choosing a tile sets selectedMode and calls
 * refreshImage. That either draws a cached bitmap for the mode or compresses the original, sends
 * it Base64-encoded with the mode's filter code through ImageEffectRequest, and stores the decoded
 * reply in that mode's slot. One WaitingDialog covers each upload, and setLoading closes it and
 * shows a FailureDialog on any failure. Saving writes the current picture into the app directory
 * and asks the media scanner to index it. For modes 1–5 it also puts the file path first in the
 * cached "templates" list.
 */
package com.nortezo.dmanmgs.hiosjdamng.pasdakseg

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseActivity
import java.io.File
import app.ui.dialog.base.ImageEffectRequest
import app.ui.dialog.base.ResultListener
import app.ui.dialog.base.common.WaitingDialog
import app.ui.dialog.base.FailureDialog
import app.permission.runIfSupported
import app.core.task.MediaFileUtils
import app.core.task.CacheStore
import app.core.task.ToastUtils
import app.core.task.StatusBarHelper
import app.core.task.ViewClickBinder
import app.core.task.Request
import compress.image.core.ImageCompressor
import compress.image.core.CompressListener

class PictureResultActivity : BaseActivity() {
    /**
     * Current mode, from 0 to 5. Mode 0 is the original, and 1–5 pick a bitmap slot and a filter
     * code. refreshImage, updateSelectionViews, uploadPicture and saveImage all read it.
     */
    private var selectedMode = 0

    /**
     * Per-mode result cache. Each slot stays null until showImage fills it and then lasts for the
     * activity's life, so picking that mode again draws from memory without another upload.
     */
    private var bitmapMode1: Bitmap? = null

    private var bitmapMode2: Bitmap? = null

    private var bitmapMode3: Bitmap? = null

    private var bitmapMode4: Bitmap? = null

    private var bitmapMode5: Bitmap? = null

    /**
     * Created on first use by showLoadingDialog and reused afterwards. setLoading only dismisses
     * it and never clears it.
     */
    private var loadingDialog: WaitingDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.picture_activity_hair_style
    }

    /**
     * Path of the original picture, taken from the intent. It is handed to Glide,
     * MediaFileUtils.readBytes and MediaFileUtils.getFileByPath, so all three work from the same
     * source.
     */
    private var imageUri: String? = null
    /**
     * Read from the "type" extra, defaulting to 1. It is passed unchanged as the first argument of
     * ImageEffectRequest.start.
     */
    private var pictureType = 1

    override fun initData(savedInstanceState: Bundle?) {
        val relativeLayout = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_all)
        StatusBarHelper.adjustLayout(this, relativeLayout)
        val i = intent
        // With no intent both fields keep their defaults, so imageUri stays null.
        if (i != null) {
            pictureType = i.getIntExtra("type", 1)
            imageUri = i.getStringExtra("imageUri")
        }

        // The original goes both into the main preview and into the smaller original tile, which
        // also gets a placeholder.
        Glide.with(this)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))

        Glide.with(this)
            .load(imageUri)
            .placeholder(R.mipmap.picture_placeholder)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_yuantu))
        // The screen starts on the original, with only the mode 0 marker visible.
        selectedMode = 0
        updateSelectionViews()
        val tvSave = findViewById<TextView>(R.id.tv_picture_bbfx_save)
        ViewClickBinder.bind(tvSave, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@PictureResultActivity) { saveImage() }
            }
        })
        findViewById<ImageView>(R.id.iv_picture_bbfx_close).setOnClickListener {
            finish()
        }
        // Each of the six tiles sets selectedMode before calling refreshImage. The order matters
        // because refreshImage, updateSelectionViews and uploadPicture read the new value;
        // reversed, the markers and the upload would follow the previous mode.
        val yuantu = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_yuantu)
        ViewClickBinder.bind(yuantu, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@PictureResultActivity) {
                    selectedMode = 0
                    refreshImage()
                }
            }
        })

        val liuhai = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_liuhai)
        ViewClickBinder.bind(liuhai, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@PictureResultActivity) {
                    selectedMode = 1
                    refreshImage()
                }
            }
        })

        val changfa = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_changfa)
        ViewClickBinder.bind(changfa, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@PictureResultActivity) {
                    selectedMode = 2
                    refreshImage()
                }
            }
        })

        val liuchang = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_liuchang)
        ViewClickBinder.bind(liuchang, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@PictureResultActivity) {
                    selectedMode = 3
                    refreshImage()
                }
            }
        })

        val zengfa = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_zengfa)
        ViewClickBinder.bind(zengfa, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@PictureResultActivity) {
                    selectedMode = 4
                    refreshImage()
                }
            }
        })

        val zhifa = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_zhifa)
        ViewClickBinder.bind(zhifa, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@PictureResultActivity) {
                    selectedMode = 5
                    refreshImage()
                }
            }
        })
    }

    override fun initListener() {

    }

    /**
     * Passing false shows a FailureDialog before the loading dialog is dismissed; true only
     * dismisses it. Does nothing more if the loading dialog was never created.
     */
    fun setLoading(succeeded: Boolean) {
        // An answer that comes after the screen was closed has nothing left to show on.
        if (isDestroyed) return
        // The failure dialog is shown even when no loading dialog exists, for example when an
        // upload ends after the activity lost its dialog reference.
        if (!succeeded) {
            val failureDialog = FailureDialog(this)
            failureDialog.show()
        }
        if (loadingDialog == null) return
        if (loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Keeps one WaitingDialog for the activity's life and shows it again instead of building a
     * new one on each upload.
     */
    fun showLoadingDialog() {
        // Both branches end by showing the dialog. A repeat call on a dialog that is already
        // showing simply calls show again.
        if (loadingDialog == null) {
            loadingDialog = WaitingDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

    /**
     * For values 0–5 exactly one marker is visible. Any other value would leave all six hidden.
     */
    fun updateSelectionViews() {
        findViewById<View>(R.id.view_select_0).visibility =
            if (selectedMode == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility =
            if (selectedMode == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility =
            if (selectedMode == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility =
            if (selectedMode == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility =
            if (selectedMode == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility =
            if (selectedMode == 5) View.VISIBLE else View.GONE
    }

    /**
     * Called first by refreshImage, so the markers match selectedMode before any upload starts and
     * the main preview gets a fresh load request.
     */
    fun resetPreview() {
        updateSelectionViews()
        Glide.with(this)
            .load("")
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
    }

    fun refreshImage() {
        resetPreview()
        // For example, picking mode 3 the first time finds bitmapMode3 null, starts uploadPicture
        // and returns without drawing. Once showImage fills the slot, picking mode 3 again draws
        // it directly.
        when (selectedMode) {
            0 -> {
                Glide.with(this)
                    .load(imageUri)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            1 -> {
                if (bitmapMode1 == null) {
                    uploadPicture()
                    return
                }
                Glide.with(this)
                    .load(bitmapMode1)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            2 -> {
                if (bitmapMode2 == null) {
                    uploadPicture()
                    return
                }
                Glide.with(this)
                    .load(bitmapMode2)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            3 -> {
                if (bitmapMode3 == null) {
                    uploadPicture()
                    return
                }
                Glide.with(this)
                    .load(bitmapMode3)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            4 -> {
                if (bitmapMode4 == null) {
                    uploadPicture()
                    return
                }
                Glide.with(this)
                    .load(bitmapMode4)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            5 -> {
                if (bitmapMode5 == null) {
                    uploadPicture()
                    return
                }
                Glide.with(this)
                    .load(bitmapMode5)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
        }
    }

    /**
     * Mode 0 rereads and decodes the original bytes, saves them, triggers a scan, shows a toast
     * and closes, but does not touch the templates list.
     */
    fun saveImage() {
        if (selectedMode == 0) {
            val bmp = MediaFileUtils.decodeBitmap(MediaFileUtils.readBytes(imageUri))
            val file = MediaFileUtils.saveBitmapToAppDir(bmp, this)
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$file")))
            ToastUtils.showShort("保存完成")
            finish()
            return
        }
        // Modes 1–5 pass their slot to saveBitmap, which shows the failure toast if that slot is
        // still null. Any other mode value returns without doing anything.
        val bmp = when (selectedMode) {
            1 -> bitmapMode1
            2 -> bitmapMode2
            3 -> bitmapMode3
            4 -> bitmapMode4
            5 -> bitmapMode5
            else -> return
        }
        saveBitmap(bmp)
    }


    fun uploadPicture() {
        showLoadingDialog()
        // The mode is captured here so the reply lands in the slot that was asked for. If the user
        // picks mode 2 and then mode 4 before mode 2 answers, the result is stored in bitmapMode2
        // and is not drawn, because selectedMode is then 4.
        val mode = selectedMode
        // Filter code sent with the upload for the selected mode
        val filter = when (selectedMode) {
            1 -> "0"
            2 -> "1"
            3 -> "2"
            4 -> "3"
            5 -> "901"
            else -> ""
        }
        // Only mode 0 or an out-of-range mode reaches this branch. It closes the just-opened
        // dialog through setLoading with a failure dialog and sends nothing.
        if (filter.isEmpty()) {
            setLoading(succeeded = false)
            return
        }
        // The original file is compressed first. Only the compressed file's bytes are encoded and
        // sent, never the original's.
        val compressRequest = ImageCompressor.compress(this, MediaFileUtils.getFileByPath(imageUri))
        compressRequest.setGear(4)
        compressRequest.launch(object : CompressListener {
            override fun onStart() {
            }

            override fun onSuccess(compressedFile: File?) {

                // The compressed file is read back and encoded with Request.encode before it goes
                // into the effect request.
                val compressedBase64 = Request.encode(MediaFileUtils.readBytes(compressedFile?.absolutePath))

                val effectRequest = ImageEffectRequest()
                // The filter code chosen above goes in as the sixth argument. The other arguments
                // are passed as constants on every upload.
                effectRequest.start(
                    pictureType, compressedBase64,
                    "", "", -1, filter, object : ResultListener {
                        override fun onSuccess(picUrl: String) {
                            // Dialog and view work from these callbacks is posted to the UI
                            // thread. The dialog is closed before the result is decoded and drawn.
                            runOnUiThread {
                                setLoading(succeeded = true)
                                showImage(picUrl, mode)
                            }
                        }

                        override fun error() {
                            runOnUiThread { setLoading(succeeded = false) }
                        }
                    })
            }

            // A failed compression ends the same way as a failed effect request, with a failure
            // dialog and no upload.
            override fun onError(e: Throwable?) {
                runOnUiThread { setLoading(succeeded = false) }
            }
        })
    }

    /**
     * The result goes into the slot of the mode it was asked for ([mode]), and that slot is reused
     * on later selections. It is shown only while that mode is still selected.
     */
    fun showImage(url: String, mode: Int) {
        if (isDestroyed) return
        when (mode) {
            1 -> {
                // The returned string is passed through Request.decode and then decoded to a
                // bitmap, which replaces anything already in this slot.
                bitmapMode1 = MediaFileUtils.decodeBitmap(Request.decode(url))
                if (mode == selectedMode) Glide.with(this)
                    .load(bitmapMode1)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            2 -> {
                bitmapMode2 = MediaFileUtils.decodeBitmap(Request.decode(url))
                if (mode == selectedMode) Glide.with(this)
                    .load(bitmapMode2)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            3 -> {
                bitmapMode3 = MediaFileUtils.decodeBitmap(Request.decode(url))
                if (mode == selectedMode) Glide.with(this)
                    .load(bitmapMode3)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            4 -> {
                bitmapMode4 = MediaFileUtils.decodeBitmap(Request.decode(url))
                if (mode == selectedMode) Glide.with(this)
                    .load(bitmapMode4)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            5 -> {
                bitmapMode5 = MediaFileUtils.decodeBitmap(Request.decode(url))
                if (mode == selectedMode) Glide.with(this)
                    .load(bitmapMode5)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
        }
    }

    fun saveBitmap(bmp: Bitmap?) {
        try {
            if (bmp != null) {
                // The returned path is used both for the scan broadcast and as the entry added to
                // the templates list.
                val file = MediaFileUtils.saveBitmapToAppDir(bmp, this)
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.DATA, file)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                //刷新系统媒体库
                sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file))
                )
                //查询模板列表
                var result: MutableList<String> = ArrayList()
                // The stored list is read back so the new path can be put at the front, newest
                // first. For example, [a, b] becomes [new, a, b], and an empty list becomes a
                // fresh one-item list.
                result = CacheStore.getInstance().getList("templates", String::class.java)

                if (result.size > 0) {
                    result.add(0, file!!)
                } else {
                    result = ArrayList()
                    result.add(file!!)
                }
                CacheStore.getInstance()
                    .putList("templates", result)

                ToastUtils.showShort("保存完成")
                // The activity closes only after the file is written and the list is stored. A
                // null bitmap keeps it open with a toast instead.
                finish()
            } else {
                ToastUtils.showShort("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("保存失败")
        }
    }
}
