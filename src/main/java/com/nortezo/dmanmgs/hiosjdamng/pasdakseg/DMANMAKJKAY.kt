/*
 * Shows the picture named by the intent's "imageUri" extra, lets the user pick the original or one
 * of seven styles, and saves the chosen version. A style click sets styleIndex and calls
 * refreshPreview, which shows a stored bitmap or calls synthesize. synthesize compresses the
 * source, encodes it and sends it through ImageEffectRequest; callbacks return to the UI thread,
 * and loadPicture stores the decoded result in that style's field. Saving either writes the
 * decoded original or hands the stored bitmap to saveBitmap, which also puts the new path first in
 * the "templates" list kept by CacheStore.
 */
package com.nortezo.dmanmgs.hiosjdamng.pasdakseg

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseLoadingActivity

import java.io.File

import app.permission.runIfSupported
import app.ui.dialog.base.ImageEffectRequest
import app.ui.dialog.base.common.WaitingDialog
import app.ui.dialog.base.FailureDialog
import app.ui.dialog.base.ResultListener
import app.core.task.CacheStore
import app.core.task.MediaFileUtils
import app.core.task.Request
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import compress.image.core.CompressListener
import compress.image.core.ImageCompressor

/**
 * The layout comes from getLayoutId, and all view wiring happens in initData. The bitmap fields
 * act as a per-style cache that lasts as long as this activity instance.
 */
class DMANMAKJKAY : BaseLoadingActivity() {

    // 0 原图  1 皮克斯  2 3D卡通  3 天使  4 恶魔  5 amcartoon  6 bopu_cartoon  7 浮世绘
    private var styleIndex = 0
    /**
     * Read from the "imageUri" intent extra and stays null if the extra is missing. Glide loads it
     * directly, index 0 saving reads its bytes, and synthesize resolves it to a file for
     * compression.
     */
    private var imageUri: String? = null
    /**
     * Read from the "type" extra with a default of 1, and passed unchanged as the first argument
     * of every ImageEffectRequest.start call.
     */
    private var pictureType: Int = 1
    /**
     * This field and the six below hold one result per style index from 1 to 7. Null means no
     * stored result, so refreshPreview calls synthesize. A non-null value is shown and saved again
     * without a new request.
     */
    private var pixarBitmap: Bitmap? = null
    private var cartoon3dBitmap: Bitmap? = null
    private var angelBitmap: Bitmap? = null
    private var demonBitmap: Bitmap? = null
    private var amCartoonBitmap: Bitmap? = null
    private var bopuCartoonBitmap: Bitmap? = null
    private var ukiyoeBitmap: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.picture_activity_bbfx

    /**
     * Clicks are bound in initData instead, so this stays empty.
     */
    override fun initListener() {

    }

    /**
     * Reads the extras, loads the original into both the main preview and the original-option
     * thumbnail, and selects index 0. It then binds save, close and the eight option views. If the
     * intent is null, pictureType stays 1 and imageUri stays null.
     */
    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.adjustLayout(this, findViewById(R.id.rl_picture_bbfx_all))
        if (intent != null) {
            pictureType = intent.getIntExtra("type", 1)
            imageUri = intent.getStringExtra("imageUri")
        }
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
        // Only this thumbnail gets the loading placeholder. The main preview above is reloaded
        // each time the selection changes.
        Glide.with(this).load(imageUri).placeholder(R.drawable.picture_loading).into(findViewById<ImageView>(R.id.iv_picture_rxtx_yuantu))
        styleIndex = 0
        // Makes view_select_0 the only visible indicator before any click happens.
        updateSelectIndicator()

        val saveView = findViewById<View>(R.id.tv_picture_bbfx_save)
        ViewClickBinder.bind(saveView, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                // Saving and every option click go through runIfSupported with this activity, so
                // none of them run outside it.
                runIfSupported(this@DMANMAKJKAY) {
                    saveImage()
                }
            }
        })
        // Close uses a plain listener rather than ViewClickBinder and finishes without saving.
        findViewById<View>(R.id.iv_picture_bbfx_close).setOnClickListener { finish() }
        val originalLayout = findViewById<View>(R.id.rl_picture_rxtx_yuantu)
        ViewClickBinder.bind(originalLayout, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@DMANMAKJKAY) {
                    // Index 0 never starts a request, because refreshPreview reloads imageUri for
                    // it.
                    styleIndex = 0
                    refreshPreview()
                }
            }
        })
        val pixarLayout = findViewById<View>(R.id.rl_picture_rxtx_prs)
        ViewClickBinder.bind(pixarLayout, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@DMANMAKJKAY) {
                    // The numbers set in these handlers must match the branches in refreshPreview,
                    // synthesize, saveImage and loadPicture. For example, 3 selects angelBitmap
                    // and the style name "angel".
                    styleIndex = 1
                    refreshPreview()
                }
            }
        })
        val cartoon3dLayout = findViewById<View>(R.id.rl_picture_rxtx_3dkt)
        ViewClickBinder.bind(cartoon3dLayout, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@DMANMAKJKAY) {
                    styleIndex = 2
                    refreshPreview()
                }
            }
        })
        val angelLayout = findViewById<View>(R.id.rl_picture_rxtx_tianshi)
        ViewClickBinder.bind(angelLayout, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@DMANMAKJKAY) {
                    styleIndex = 3
                    refreshPreview()
                }
            }
        })
        val demonLayout = findViewById<View>(R.id.rl_picture_rxtx_emo)
        ViewClickBinder.bind(demonLayout, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@DMANMAKJKAY) {
                    styleIndex = 4
                    refreshPreview()
                }
            }
        })
        val amCartoonLayout = findViewById<View>(R.id.rl_picture_rxtx_mmf)
        ViewClickBinder.bind(amCartoonLayout, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@DMANMAKJKAY) {
                    styleIndex = 5
                    refreshPreview()
                }
            }
        })
        val bopuCartoonLayout = findViewById<View>(R.id.rl_picture_rxtx_bpf)
        ViewClickBinder.bind(bopuCartoonLayout, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@DMANMAKJKAY) {
                    styleIndex = 6
                    refreshPreview()
                }
            }
        })
        val ukiyoeLayout = findViewById<View>(R.id.rl_picture_rxtx_fsh)
        ViewClickBinder.bind(ukiyoeLayout, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@DMANMAKJKAY) {
                    styleIndex = 7
                    refreshPreview()
                }
            }
        })
    }

    /**
     * Created on the first synthesize call and reused for later ones.
     */
    private var loadingDialog: WaitingDialog? = null

    /**
     * Index 0 decodes the original's bytes, saves them, sends a scan broadcast and finishes, and
     * it never touches the "templates" list. Indices 1 to 7 go to saveBitmap with that style's
     * stored bitmap. Any other value does nothing.
     */
    private fun saveImage() {
        when (styleIndex) {
            0 -> {
                val path = MediaFileUtils.saveBitmapToAppDir(MediaFileUtils.decodeBitmap(MediaFileUtils.readBytes(imageUri)), this)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                ToastUtils.showShort("保存完成")
                finish()
            }
            1 -> saveBitmap(pixarBitmap)
            2 -> saveBitmap(cartoon3dBitmap)
            3 -> saveBitmap(angelBitmap)
            4 -> saveBitmap(demonBitmap)
            5 -> saveBitmap(amCartoonBitmap)
            6 -> saveBitmap(bopuCartoonBitmap)
            7 -> saveBitmap(ukiyoeBitmap)
        }
    }

    /**
     * A null bm, meaning no stored result for that style, only shows a toast asking to synthesize
     * again, and the screen stays open. On success the screen finishes. Any exception is caught,
     * shows the failure toast and leaves the screen open.
     */
    private fun saveBitmap(bm: Bitmap?) {
        try {
            if (bm != null) {
                val path = MediaFileUtils.saveBitmapToAppDir(bm, this)
                val values = ContentValues()
                values.put("_data", path)
                values.put("mime_type", "image/png")

                //告诉手机相册有图片更新
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))

                //保存到缓存中
                var paths: MutableList<String> = ArrayList()
                // The stored list is read and then written back whole. When it is non-empty the
                // new path goes to the front, so [a, b] becomes [p, a, b]. When it is empty a
                // fresh list [p] replaces it.
                paths = CacheStore.getInstance().getList("templates", String::class.java)
                if (paths.size > 0) {
                    // If saveBitmapToAppDir returned null, the !! throws here and the catch below
                    // shows the failure toast.
                    paths.add(0, path!!)
                } else {
                    paths = java.util.ArrayList()
                    paths.add(path!!)
                }
                CacheStore.getInstance().putList("templates", paths)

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

    /**
     * Shows the dialog in both branches; only the first call creates it.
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
     * Called first by refreshPreview so the indicators follow the new styleIndex before the
     * preview is reloaded or a request starts.
     */
    private fun resetPreview() {
        updateSelectIndicator()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
    }

    /**
     * For styleIndex 0 to 7 exactly one indicator is visible. Any other value hides all eight.
     */
    private fun updateSelectIndicator() {
        findViewById<View>(R.id.view_select_0).visibility = if (styleIndex == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (styleIndex == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (styleIndex == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (styleIndex == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (styleIndex == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (styleIndex == 5) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_6).visibility = if (styleIndex == 6) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_7).visibility = if (styleIndex == 7) View.VISIBLE else View.GONE
    }

    /**
     * A false argument shows a FailureDialog first, and the loading dialog is closed in both cases.
     * Calling it when no loading dialog exists only affects the popup.
     */
    private fun updateLoading(show: Boolean) {
        // An answer that comes after the screen was closed has nothing left to show on.
        if (isDestroyed) return
        if (!show) {
            FailureDialog(this).show()
        }
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Index 0 shows the original. Indices 1 to 7 show their stored bitmap or request one. For
     * example, picking 2 the first time calls synthesize; once cartoon3dBitmap is set, picking 2
     * again loads it with no request.
     */
    private fun refreshPreview() {
        resetPreview()
        when (styleIndex) {
            0 ->
                Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            1 ->
                if (pixarBitmap == null) {
                    synthesize()
                } else {
                    Glide.with(this).load(pixarBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            2 ->
                if (cartoon3dBitmap == null) {
                    synthesize()
                } else {
                    Glide.with(this).load(cartoon3dBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            3 ->
                if (angelBitmap == null) {
                    synthesize()
                } else {
                    Glide.with(this).load(angelBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            4 ->
                if (demonBitmap == null) {
                    synthesize()
                } else {
                    Glide.with(this).load(demonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            5 ->
                if (amCartoonBitmap == null) {
                    synthesize()
                } else {
                    Glide.with(this).load(amCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            6 ->
                if (bopuCartoonBitmap == null) {
                    synthesize()
                } else {
                    Glide.with(this).load(bopuCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            7 ->
                if (ukiyoeBitmap == null) {
                    synthesize()
                } else {
                    Glide.with(this).load(ukiyoeBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
        }
    }

    /**
     * Opens the loading dialog, maps styleIndex to the style name sent with the request, and
     * starts compression. An index without a name, such as 0, shows the failure dialog and closes
     * the dialog without any request.
     */
    private fun synthesize() {
        showLoadingDialog()
        // Captured before the asynchronous work so the result is stored under the style that was
        // requested, even if the user picks another one meanwhile.
        val index = styleIndex
        var styleName = ""
        when (styleIndex) {
            1 -> {
                styleName = "pixar"
            }
            2 -> {
                styleName = "3d_cartoon"
            }
            3 -> {
                styleName = "angel"
            }
            4 -> {
                styleName = "demon"
            }
            5 -> {
                styleName = "amcartoon"
            }
            6 -> {
                styleName = "bopu_cartoon"
            }
            7 -> {
                styleName = "ukiyoe_cartoon"
            }
        }
        // styleName is never null here, so this check only catches the empty default left by an
        // unmatched index.
        if (styleName.isNullOrEmpty()) {
            updateLoading(false)
            return
        }
        // The source picture is first compressed. Only the resulting file is
        // encoded and sent to the synthesize call.
        val request = ImageCompressor.compress(this, MediaFileUtils.getFileByPath(imageUri))
        request.setGear(4)
        request.launch(object : CompressListener {
            override fun onStart() {

            }

            override fun onSuccess(result: File?) {
                // The compressed file's bytes are read and passed through Request.encode before
                // sending. If result is null, a null path goes to readBytes.
                val data = Request.encode(MediaFileUtils.readBytes(result?.absolutePath))
                // Only pictureType, data and styleName differ between calls. The -1 and the two
                // empty strings are passed as they are.
                val clothSn = -1
                val req = ImageEffectRequest()
                req.start(pictureType, data, "", "", clothSn, styleName, object : ResultListener {

                    override fun onSuccess(file: String?) {
                        // Callbacks go through runOnUiThread before touching dialogs or views.
                        // Here updateLoading(true) closes the loading dialog without the failure
                        // popup, and then the result is stored.
                        runOnUiThread {
                            updateLoading(true)
                            loadPicture(file, index)
                        }
                    }

                    override fun error() {
                        runOnUiThread {
                            // The style's field stays null, so picking that style again sends a
                            // new request.
                            updateLoading(false)
                        }
                    }
                })
            }

            // A compression failure is handled like a request error, and nothing is sent.
            override fun onError(error: Throwable?) {
                runOnUiThread {
                    updateLoading(false)
                }
            }
        })
    }

    /**
     * The result is decoded into the field of the style it was asked for ([index]), and shown in
     * the main preview only while that style is still the one chosen.
     */
    private fun loadPicture(file: String?, index: Int) {
        // A result that arrives after the screen is destroyed is dropped and not stored.
        if (isDestroyed) return
        // For example, a request for 4 is started and the user then picks 6. The result still
        // fills demonBitmap, but the preview is left alone, and picking 4 later shows it without a
        // new request.
        when (index) {
            1 -> {
                // The file value goes through Request.decode and then decodeBitmap. If this yields
                // null, the field stays null and the next selection of this style requests again.
                pixarBitmap = MediaFileUtils.decodeBitmap(Request.decode(file))
                if (index == styleIndex) Glide.with(this).load(pixarBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            2 -> {
                cartoon3dBitmap = MediaFileUtils.decodeBitmap(Request.decode(file))
                if (index == styleIndex) Glide.with(this).load(cartoon3dBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            3 -> {
                angelBitmap = MediaFileUtils.decodeBitmap(Request.decode(file))
                if (index == styleIndex) Glide.with(this).load(angelBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            4 -> {
                demonBitmap = MediaFileUtils.decodeBitmap(Request.decode(file))
                if (index == styleIndex) Glide.with(this).load(demonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            5 -> {
                amCartoonBitmap = MediaFileUtils.decodeBitmap(Request.decode(file))
                if (index == styleIndex) Glide.with(this).load(amCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            6 -> {
                bopuCartoonBitmap = MediaFileUtils.decodeBitmap(Request.decode(file))
                if (index == styleIndex) Glide.with(this).load(bopuCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            7 -> {
                ukiyoeBitmap = MediaFileUtils.decodeBitmap(Request.decode(file))
                if (index == styleIndex) Glide.with(this).load(ukiyoeBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
        }
    }
}
