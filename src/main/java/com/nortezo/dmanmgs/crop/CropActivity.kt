/*
 * Crops an image passed in the intent and saves the result to the app directory. crop_type 1 makes
 * one crop and 9 makes a nine-grid crop. Any other value keeps the default title and makes saving
 * do nothing. initView reads the extras and configures the crop view. The save button then runs
 * saveCrop, which extracts the bitmaps, saves and recycles each one, resets the view and shows the
 * success dialog.
 */
package com.nortezo.dmanmgs.crop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.task.MediaFileUtils
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.permission.runIfSupported
import app.ui.dialog.location.SaveSuccessDialog
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseActivity

class CropActivity : BaseActivity() {

    private var saveDialog: SaveSuccessDialog? = null
    private var cropType = 1
    private var imageUri = ""
    override fun getLayoutId() = R.layout.activity_crop
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.adjustLayout(this,findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setDarkFont(this, true)

        // A missing crop_type falls back to 1. A missing imageUri makes the !! throw.
        cropType = intent.getIntExtra("crop_type", 1)
        imageUri = intent.getStringExtra("imageUri")!!

        if (cropType == 1) {
            findViewById<TextView>(R.id.tv_title).text = "裁剪"
        } else if (cropType == 9) {
            findViewById<TextView>(R.id.tv_title).text = "九宫格裁剪"
        }

        // The setup is queued with post so it runs later on the UI thread, after the crop view has
        // been laid out.
        findViewById<DMANMAKJKAG>(R.id.crop_view).post {
            findViewById<DMANMAKJKAG>(R.id.crop_view).setCropType(cropType)
            findViewById<DMANMAKJKAG>(R.id.crop_view).setImagePath(imageUri)
        }

        ViewClickBinder.bind(findViewById<TextView>(R.id.iv_button_save), object : ViewClickBinder.OnClickListener{
            override fun onClick() {
                runIfSupported(this@CropActivity) {
                    saveCrop()
                }
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }
    override fun initData() {
    }

    private fun showSaveDialog() {
        // The dialog is created on the first successful save and reused after that.
        if (saveDialog == null) {
            saveDialog = SaveSuccessDialog(this)
        }
        saveDialog!!.show()
    }

    private fun saveCrop() {
        // A null bitmap counts as failure and only shows a toast. A bitmap that is saved is
        // recycled at once and must not be used again.
        if (cropType == 1) {
            val bitmap = findViewById<DMANMAKJKAG>(R.id.crop_view).getCropBitmap()
            if (bitmap != null) {
                saveBitmap(bitmap)
                bitmap.recycle()
                findViewById<DMANMAKJKAG>(R.id.crop_view).reset()
                showSaveDialog()
            } else {
                ToastUtils.showShort("裁剪失败了")
            }
        } else if (cropType == 9) {
            val cropBitmaps = findViewById<DMANMAKJKAG>(R.id.crop_view).getCrop9Bitmap()
            // An empty list counts as failure. Otherwise each piece is saved and recycled in turn,
            // so nine pieces give nine files and a single success dialog.
            if (cropBitmaps.size > 0) {
                for (index in 0 until cropBitmaps.size) {
                    val bitmap = cropBitmaps[index]
                    saveBitmap(bitmap)
                    cropBitmaps[index].recycle()
                }
                findViewById<DMANMAKJKAG>(R.id.crop_view).reset()
                showSaveDialog()
            } else {
                ToastUtils.showShort("裁剪失败了")
            }
        }
    }

    private fun saveBitmap(bitmap: Bitmap) {
        // The returned string is used as a file path for a media-scanner broadcast. A failure to
        // send is caught and printed, so the file stays saved and the caller goes on.
        val uriStr = MediaFileUtils.saveBitmapToAppDir(bitmap, this)
        try {
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$uriStr")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
