/*
 * Lets the user save a stitched puzzle image built from photos passed in by file path. initData
 * reads the paths from the "imageUriList" intent extra and binds the close and save buttons, while
 * initView shows those paths in a vertical RecyclerView through PhotoAdapter. Pressing save goes
 * through runIfSupported, then saveCurrentPuzzle shows a loading dialog and runs a BackgroundTask
 * that stitches the files with ImageStitcher and writes the result into a DCIM folder named after
 * the app label. The task's listeners close the dialog, and on success the activity returns
 * RESULT_OK and finishes.
 */
package com.app.main.camera

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.task.BackgroundTask
import app.core.task.MediaUtils
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.core.task.image.BitmapCallback
import app.core.task.image.ImageStitcher
import app.permission.runIfSupported
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseLoadingActivity
import com.nortezo.dmanmgs.cadamemra.damdnmafgag.PhotoAdapter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PuzzleSaveActivity : BaseLoadingActivity() {
    /**
     * File paths of the photos to stitch, read from the intent; null when the extra is absent.
     */
    private var imageUriList: ArrayList<String>? = null
    private val adapter = PhotoAdapter()
    override fun onBackPressed() {
        finish()
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.puzzle_recycler).run {
            layoutManager = LinearLayoutManager(this@PuzzleSaveActivity)
            itemAnimator = null
            adapter = this@PuzzleSaveActivity.adapter
        }
        // The adapter gets whatever imageUriList holds at this moment, and the field stays null
        // until initData has read the extra.
        adapter.setList(imageUriList)
    }

    /**
     * Used before Android Q: writes a PNG with the plain File API into DCIM/<folderName>, then
     * passes the file to MediaUtils.scanFile.
     */
    private fun saveBitmapToDcim(folderName: String, bitmap: Bitmap){
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val dirPath = dcim.toString() + File.separator + folderName

        val dir = File(dirPath)
        // A missing folder, or a plain file sitting at that path, both lead to mkdirs; if that
        // fails, the method returns without writing anything.
        if (!dir.exists() || !dir.isDirectory) {
            val isOk = dir.mkdirs()
            if (!isOk){
                return
            }
        }

        // createTempFile appends a unique suffix to "IMG_", so repeated saves into the same
        // folder never overwrite each other. A failed write throws, so the task reports its error
        // instead of success.
        val target = File.createTempFile("IMG_", ".png", dir)
        FileOutputStream(target).use { fos ->
            // compress reports a failed write by returning false, not by throwing
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw IOException("PNG not written")
            fos.flush()
        }
        MediaUtils.scanFile(applicationContext, target)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Each string is later treated as a file path, not as a URI string, because
        // saveCurrentPuzzle wraps it with Uri.fromFile(File(it)).
        imageUriList = intent?.getStringArrayListExtra("imageUriList")
        StatusBarHelper.adjustLayout(this, findViewById<LinearLayout>(R.id.puzzle_rl))
        StatusBarHelper.setDarkFont(this, true)
        ViewClickBinder.bind(findViewById<ImageView>(R.id.puzzle_close), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                finish()
            }
        })
        ViewClickBinder.bind(findViewById<TextView>(R.id.puzzle_save), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                checkPermissionAndSave()
            }
        })
    }

    private fun checkPermissionAndSave() {
        // Saving runs only from the runIfSupported callback.
        runIfSupported(this) {
            saveCurrentPuzzle()
        }
    }

    /**
     * Used from Android Q on: writes a JPEG through a MediaStore row whose RELATIVE_PATH puts it
     * in DCIM/<folderName>. A time of 1700000000000 ms, for example, gives the name
     * IMG_1700000000000.jpg.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveBitmapToMediaStore(activity: Activity, folderName: String, bitmap: Bitmap) {
        val time = System.currentTimeMillis()
        val fileName = "IMG_${time}.jpg"
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/$folderName")
        }

        val resolver: ContentResolver = activity.contentResolver
        // The external images collection is chosen when storage is mounted, and the internal one
        // otherwise.
        val uri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.INTERNAL_CONTENT_URI
        }

        val insertUri: Uri? = resolver.insert(uri, contentValues)

        // If the resolver creates no row, the method returns without writing anything.
        if (insertUri == null) {
            return
        }

        try {
            resolver.openOutputStream(insertUri)!!.use { outputStream ->
                // compress reports a failed write by returning false, not by throwing
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) throw IOException("JPEG not written")
                outputStream.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // The row would stay empty in the gallery: remove it, and fail the save.
            resolver.delete(insertUri, null, null)
            throw e
        }
    }

    private fun saveCurrentPuzzle() {
        showLoading(R.string.common_save_hint)
        val task = BackgroundTask.create {
            val list = arrayListOf<Uri>()
            // A missing extra leaves the list empty, so the stitcher never receives null.
            imageUriList?.map { Uri.fromFile(File(it)) }?.forEach { list.add(it) }
            ImageStitcher.processImages(this, list, object : BitmapCallback() {
                override fun onResult(bitmap: Bitmap?) {
                    super.onResult(bitmap)
                    // Only a non-null stitched bitmap is written; a null result saves nothing.
                    if (bitmap != null) {
                        try {
                            // The app's label from PackageManager becomes the folder name under
                            // DCIM on both save paths.
                            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                            val applicationName = packageManager.getApplicationLabel(applicationInfo) as String
                            // Before Android 10 the file is written straight into DCIM, later through MediaStore
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                saveBitmapToDcim(applicationName, bitmap)
                            } else {
                                saveBitmapToMediaStore(this@PuzzleSaveActivity, applicationName, bitmap)
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
        // On success the listener closes the dialog, shows a short toast, returns RESULT_OK to the
        // caller and finishes the activity.
        task.addSuccessListener {
            dismissLoading()
            ToastUtils.showShort("图片保存成功")
            setResult(RESULT_OK)
            finish()
        }
        // All three listeners call dismissLoading, so the dialog opened by showLoading closes
        // whichever of them the task invokes.
        task.addFinishListener { dismissLoading() }
        task.addErrorListener {
            dismissLoading()
            // On error a short toast is shown and the activity stays open with its list unchanged.
            ToastUtils.showShort("图片过大，请重新选择图片")
        }
    }

    /**
     * The layout must contain puzzle_recycler, puzzle_rl, puzzle_close and puzzle_save, because
     * initView and initData look up these ids.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_puzzle_save
    }
}
