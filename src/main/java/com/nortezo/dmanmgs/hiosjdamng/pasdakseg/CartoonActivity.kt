/*
 * Shows a picture handed over by intent and lets the user switch between the original (index 0)
 * and five cartoon styles (1 to 5), then save the chosen one. A tap on a style row sets
 * selectedIndex and calls refreshPicture. That shows the style's cached bitmap, or starts
 * uploadAndConvert when it is still null. The conversion result comes back through
 * ImageUploadCallback, which calls toggleLoading and setImageFromPath on the UI thread.
 * selectedIndex is the state shared by the markers, display, conversion and saving, so the 0–5
 * numbering must stay the same in updateSelectViews, uploadAndConvert, setImageFromPath, saveImage
 * and refreshPicture.
 */
package com.nortezo.dmanmgs.hiosjdamng.pasdakseg

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseActivity
import app.core.task.MediaFileUtils
import app.core.task.Request
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.ui.dialog.base.common.WaitingDialog
import app.ui.dialog.base.FailureDialog
import app.permission.runIfSupported
import compress.image.core.ImageCompressor

class CartoonActivity : BaseActivity() {


    override fun getLayoutId(): Int = R.layout.picture_activity_cartoon

    /**
     * Path or URI string from the "imageUri" extra, used both as a Glide source and as a file path
     * for MediaFileUtils.
     */
    var imageUri: String? = null
    /**
     * 0 means the original picture; 1 to 5 pick a style, mapped in uploadAndConvert,
     * setImageFromPath and saveImage.
     */
    var selectedIndex = 0
    /**
     * Per-style cache for the screen's lifetime: 1 jpHeadBitmap, 2 jpcartoonBitmap, 3 hkBitmap, 4
     * classicBitmap, 5 tcBitmap; null means no result yet, which makes refreshPicture start a
     * conversion.
     */
    var jpcartoonBitmap: Bitmap? = null
    var hkBitmap: Bitmap? = null
    var jpHeadBitmap: Bitmap? = null
    var classicBitmap: Bitmap? = null
    var tcBitmap: Bitmap? = null
    /**
     * Created on first use and reused, so repeated conversions show the same dialog instead of
     * stacking new ones.
     */
    var progressDialog: WaitingDialog? = null
    /**
     * Read from the "type" extra in onInit, defaulting to 1.
     */
    var type = 1

    /**
     * Exactly one marker is visible for indexes 0 to 5; any other index hides all six.
     */
    fun updateSelectViews() {
        findViewById<View>(R.id.view_select_0).visibility =
            if (selectedIndex == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility =
            if (selectedIndex == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility =
            if (selectedIndex == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility =
            if (selectedIndex == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility =
            if (selectedIndex == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility =
            if (selectedIndex == 5) View.VISIBLE else View.GONE
    }

    /**
     * The dialog stays up until toggleLoading dismisses it when the conversion finishes or fails.
     */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = WaitingDialog(this)
            progressDialog!!.show()
        } else {
            progressDialog!!.show()
        }
    }

    /**
     * Called with a style's cache field; null means that style has no result, so only a toast is
     * shown. Success closes the screen; an exception shows a toast and leaves it open.
     */
    fun saveBitmap(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val absolutePath: String =
                    MediaFileUtils.saveBitmapToAppDir(bitmap, this)
                val contentValues = ContentValues()
                // "_data" and "mime_type" are the MediaStore column names for the file path and
                // MIME type.
                contentValues.put("_data", absolutePath)
                contentValues.put("mime_type", "image/png")
                // From Android 11 the media store refuses _data; the scan below adds the file there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                }
                sendBroadcast(
                    Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://$absolutePath")
                    )
                )
                ToastUtils.showShort("保存完成")
                finish()
            } else {
                ToastUtils.showShort("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("保存失败")
        }
    }

    // Compresses the source image and sends it for conversion into the selected cartoon style.
    fun uploadAndConvert() {
        showProgressDialog()
        // These strings name the style sent to the converter. For example, selectedIndex 3 sends
        // "hkcartoon", and the answer lands in hkBitmap.
        val selectedStyle = when (selectedIndex) {
            1 -> "jpcartoon_head"
            2 -> "jpcartoon"
            3 -> "hkcartoon"
            4 -> "classic_cartoon"
            5 -> "tccartoon"
            else -> ""
        }
        // Index 0 or an unknown index has nothing to convert. toggleLoading(false) closes the
        // dialog just shown and, because the argument is false, also shows FailureDialog.
        if (selectedStyle.isEmpty()) {
            toggleLoading(false)
            return
        }
        val compressor = ImageCompressor.compress(this, MediaFileUtils.getFileByPath(imageUri))
        compressor.setGear(4)
        // The callback is given both the style name and the index, so the result is stored under
        // the style that was asked for, even if the selection changes meanwhile.
        compressor.launch(ImageUploadCallback(selectedStyle, selectedIndex, this))
    }

    override fun initViews() {}

    /**
     * The original picture is loaded twice: into the main view iv_picture and into the iv_yuantu
     * thumbnail, which shows a placeholder until it loads.
     */
    override fun onInit(bundle: Bundle?) {
        StatusBarHelper.adjustLayout(this, findViewById<RelativeLayout>(R.id.rl))
        type = intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture))
        Glide.with(this).load(imageUri).placeholder(R.mipmap.picture_placeholder)
            .into(findViewById<ImageView>(R.id.iv_yuantu))
        // Every visit starts on the original picture, with its marker highlighted.
        selectedIndex = 0
        updateSelectViews()
        // Each clickable action runs inside runIfSupported. The six style rows below each set
        // selectedIndex first, then call refreshPicture, which reads it.
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_save),
            object : ViewClickBinder.OnClickListener {
                override fun onClick() {
                    runIfSupported(this@CartoonActivity) {
                        saveImage()
                    }
                }
            })
        // Closes without saving.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_yutu),
            object : ViewClickBinder.OnClickListener {
                override fun onClick() {
                    runIfSupported(this@CartoonActivity) {
                        selectedIndex = 0
                        refreshPicture()
                    }
                }
            })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_rmf),
            object : ViewClickBinder.OnClickListener {
                override fun onClick() {
                    runIfSupported(this@CartoonActivity) {
                        selectedIndex = 1
                        refreshPicture()
                    }
                }
            })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_qtrmf),
            object : ViewClickBinder.OnClickListener {
                override fun onClick() {
                    runIfSupported(this@CartoonActivity) {
                        selectedIndex = 2
                        refreshPicture()
                    }
                }
            })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_qtgmf),
            object : ViewClickBinder.OnClickListener {
                override fun onClick() {
                    runIfSupported(this@CartoonActivity) {
                        selectedIndex = 3
                        refreshPicture()
                    }
                }
            })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_fgmh),
            object : ViewClickBinder.OnClickListener {
                override fun onClick() {
                    runIfSupported(this@CartoonActivity) {
                        selectedIndex = 4
                        refreshPicture()
                    }
                }
            })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_mengm),
            object : ViewClickBinder.OnClickListener {
                override fun onClick() {
                    runIfSupported(this@CartoonActivity) {
                        selectedIndex = 5
                        refreshPicture()
                    }
                }
            })
    }


    /**
     * Markers are updated before any picture loads, so the highlight follows the tap at once, even
     * while a conversion is still running.
     */
    fun clearPicture() {
        updateSelectViews()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture))
    }

    /**
     * A false value signals failure and shows FailureDialog. In both cases the progress dialog is
     * dismissed only if it is showing.
     */
    fun toggleLoading(success: Boolean) {
        // An answer that comes after the screen was closed has nothing left to show on.
        if (isDestroyed) return
        // Only a failure shows FailureDialog; success just closes the progress dialog.
        if (!success) {
            FailureDialog(this).show()
        }
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Index 0 reads the original bytes from imageUri, decodes them, writes a copy to the app
     * directory, asks for a media scan and closes. Indexes 1 to 5 save the cached style bitmap
     * through saveBitmap.
     */
    fun saveImage() {
        when (selectedIndex) {
            0 -> {
                val selectedFile = MediaFileUtils.readBytes(imageUri)
                val saveBitmapToAppDir = MediaFileUtils.saveBitmapToAppDir(
                    MediaFileUtils.decodeBitmap(
                        selectedFile
                    ), this
                )
                sendBroadcast(
                    Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://$saveBitmapToAppDir")
                    )
                )
                ToastUtils.showShort("保存完成")
                finish()
            }
            1 -> saveBitmap(jpHeadBitmap)
            2 -> saveBitmap(jpcartoonBitmap)
            3 -> saveBitmap(hkBitmap)
            4 -> saveBitmap(classicBitmap)
            5 -> saveBitmap(tcBitmap)
        }
    }

    /**
     * Stores the bitmap under the style it was asked for ([index]), and shows it only while that
     * style is still selected.
     */
    fun setImageFromPath(path: String, index: Int) {
        // The conversion answer can arrive after the screen has closed; nothing is decoded or
        // shown then.
        if (isDestroyed) return
        when (index) {
            1 -> {
                // path is the success string passed on by ImageUploadCallback. It is turned into
                // bytes by Request.decode and then into a bitmap.
                jpHeadBitmap = MediaFileUtils.decodeBitmap(Request.decode(path))
                // Example: style 2 is requested, and the user taps style 4 before the answer
                // arrives. jpcartoonBitmap is filled, but the main view is left to style 4.
                if (index == selectedIndex) Glide.with(this).load(jpHeadBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> {
                jpcartoonBitmap = MediaFileUtils.decodeBitmap(Request.decode(path))
                if (index == selectedIndex) Glide.with(this).load(jpcartoonBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> {
                hkBitmap = MediaFileUtils.decodeBitmap(Request.decode(path))
                if (index == selectedIndex) Glide.with(this).load(hkBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> {
                classicBitmap = MediaFileUtils.decodeBitmap(Request.decode(path))
                if (index == selectedIndex) Glide.with(this).load(classicBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> {
                tcBitmap = MediaFileUtils.decodeBitmap(Request.decode(path))
                if (index == selectedIndex) Glide.with(this).load(tcBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * A cached style appears at once. A null cache starts a new conversion, and its result is
     * shown later by setImageFromPath.
     */
    fun refreshPicture() {
        clearPicture()
        when (selectedIndex) {
            // The original needs no conversion and is reloaded straight from imageUri.
            0 -> Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture))
            1 -> {
                if (jpHeadBitmap == null) {
                    uploadAndConvert()
                } else {
                    Glide.with(this).load(jpHeadBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            2 -> {
                if (jpcartoonBitmap == null) {
                    uploadAndConvert()
                } else {
                    Glide.with(this).load(jpcartoonBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            3 -> {
                if (hkBitmap == null) {
                    uploadAndConvert()
                } else {
                    Glide.with(this).load(hkBitmap).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            4 -> {
                if (classicBitmap == null) {
                    uploadAndConvert()
                } else {
                    Glide.with(this).load(classicBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            5 -> {
                if (tcBitmap == null) {
                    uploadAndConvert()
                } else {
                    Glide.with(this).load(tcBitmap).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
        }
    }
}
