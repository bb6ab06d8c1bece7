/*
 * Captures one photo with CameraX, post-processes it and hands its file path back as the activity
 * result. initData registers the event bus and a display listener, then waits for the preview to
 * be laid out before startCamera binds preview, capture and analysis use cases to this lifecycle.
 * startCamera runs again on each lens switch. Capture rotation is kept current by an orientation
 * listener enabled in onStart and by the display listener. takePicture saves to a timestamped file
 * on a single-thread executor, then on the UI thread shows the shot and calls saveImage, which may
 * mirror and rewrite it, set the result and finish. onDestroy releases the executor, listeners and
 * bus registration.
 */
package com.app.main.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseActivity

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.core.task.CacheStore
import app.core.task.ExifHelper
import app.core.task.MediaFileUtils
import app.core.task.SpHelper
import app.core.task.ViewClickBinder
import app.permission.runIfSupported

/**
 * One-shot capture screen; after a successful save the activity always finishes, with or without a
 * result.
 */
class CameraActivity : BaseActivity() {
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Read from the launching intent; when true, saveImage also registers the file with the media
     * store and requests a media scan before setting the result.
     */
    private var isTake = false


    /**
     * Starts on the front lens. toggleCamera, takePicture and saveImage compare against the two
     * default selectors, so only those two values are expected here.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Stays -1 until onPreviewLaidOut reads the preview's display, so until then the display
     * listener matches no change.
     */
    private var displayId: Int = -1
    /**
     * Created in initData and shut down in onDestroy; it also runs the analyzer and the capture
     * callbacks, so those share one background thread.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Written on the executor thread in onImageSaved and read in the UI-thread block that follows
     * it.
     */
    private var imageUri: Uri? = null

    // 闪光灯模式，变化时同步更新按钮图标
    private var flashMode by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        findViewById<ImageView>(R.id.iv_light).setImageResource(if (newValue == ImageCapture.FLASH_MODE_ON) R.mipmap.jp017r else R.mipmap.jp016r)
    }

    /**
     * Filled by loadImages with the matching gallery paths, in reverse query order.
     */
    private val imageList =
        mutableListOf<String>()


    private val displayManager by lazy {
        getSystemService(DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Lazily created on the first enable in onStart. Device tilt maps to the opposite surface
     * rotation: 90 degrees falls in 45..<135 and gives ROTATION_270, while 330 or 20 falls to
     * ROTATION_0.
     */
    private val orientationListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Reported when the device lies flat; returning keeps the last rotation rather
                // than resetting it.
                if (orientation == ORIENTATION_UNKNOWN) return
                val rotation = when (orientation) {
                    in 45..<135 -> Surface.ROTATION_270
                    in 135..<225 -> Surface.ROTATION_180
                    in 225..<315 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                // Null-safe because the listener can fire before startCamera has built the capture
                // use case; updates before that are dropped, and binding uses the display rotation
                // instead.
                imageCapture?.targetRotation = rotation
            }
        }
    }

    /**
     * Resolved on the first capture; takePicture creates the directory if it is missing.
     */
    private val imageDirPath: String by lazy {
        MediaFileUtils.getAppDir().path + "/" + getString(R.string.app_name)
    }

    private val displayListener = object : DisplayManager.DisplayListener {

        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        // Only changes to the display the preview sits on update the capture rotation; if the
        // preview view is not found, the expression yields Unit.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView?>(R.id.previewView)?.let { view ->
            if (displayId == this@CameraActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    override fun getLayoutId(): Int {
        return R.layout.act_taka_picture
    }

    /**
     * Order matters: the executor must exist before startCamera hands it to the analyzer, and the
     * post defers binding until the preview has a display.
     */
    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        loadImages(this)
        isTake = intent.getBooleanExtra("isTake", false)
        intent.getIntExtra("homeDisplayType", 1)
        // Counter that stops at 10: a stored 9 becomes 10, and a stored 10 is left unchanged.
        val number: Int = CacheStore.getInstance().get("comera_dialog_count", 0) as Int
        if (number < 10) {
            CacheStore.getInstance().put("comera_dialog_count", number + 1)
        }
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        // Observable fires on every assignment, so this sets the flash-off icon even though the
        // value is unchanged.
        flashMode = ImageCapture.FLASH_MODE_OFF
        // post runs after layout, when view.display is attached; onPreviewLaidOut reads it
        // directly.
        findViewById<PreviewView>(R.id.previewView).post { onPreviewLaidOut() }

        findViewById<ImageView>(R.id.iv_light).setOnClickListener { onFlashClick() }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClick() }

        ViewClickBinder.bind(findViewById<ImageView>(R.id.tv_switch_camera), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                // Switching goes through runIfSupported, then rebinds everything with the other
                // lens.
                runIfSupported(this@CameraActivity) { toggleCamera() }
            }
        })

        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_take_picture), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                takePicture()
            }
        })
    }

    override fun initViews() {

    }

    private fun onCloseClick() = finish()

    /**
     * Flips the property, which swaps the icon through the observable, and pushes the mode to the
     * live capture use case. Before binding, only the property changes, and startCamera passes it
     * to the builder.
     */
    private fun onFlashClick() {
        runIfSupported(this@CameraActivity) {
            flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                ImageCapture.FLASH_MODE_ON
            } else {
                ImageCapture.FLASH_MODE_OFF
            }
            imageCapture?.flashMode = flashMode
        }
    }

    private fun analyzeImage(image: ImageProxy) = image.imageInfo.rotationDegrees

    /**
     * displayId is recorded before binding so the display listener can match later rotation
     * changes.
     */
    private fun onPreviewLaidOut() {
        val view: PreviewView = findViewById(R.id.previewView)
        displayId = view.display.displayId
        startCamera()
    }

    /**
     * 获取比例
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // Long side over short side, so portrait and landscape give the same ratio. For 1080x2340
        // the ratio is 2.17, 0.39 from 16:9 and 0.83 from 4:3, so RATIO_16_9; 1080x1440 gives
        // exactly 4:3. Ties go to 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // The listener runs on the main executor, so the view lookups inside it happen on the UI
        // thread.
        val configuration = ProcessCameraProvider.getInstance(this)
        configuration.addListener(
            {
                try {
                    // The future is complete when the listener runs; if it failed, a toast is
                    // shown and nothing is bound.
                    cameraProvider = configuration.get()
                } catch (e: InterruptedException) {
                    Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                    return@addListener
                } catch (e: ExecutionException) {
                    Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                    return@addListener
                }

                val displayMetrics = DisplayMetrics().also { findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it) }

                aspectRatio(displayMetrics.widthPixels, displayMetrics.heightPixels)

                // The preview display's rotation at bind time is applied to all three use cases;
                // later changes come from the two listeners.
                val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation
                // cameraProvider was just assigned, so this throw only narrows the nullable field.
                val localCameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
                preview =
                    Preview.Builder().setTargetRotation(rotation).setTargetResolution(Size(1080, 1920)).build()
                // Carries the current flashMode, so a flash toggle made before binding or before a
                // lens switch is kept.
                imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).setFlashMode(flashMode).setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920)).build()

                val imageAnalysis =
                    ImageAnalysis.Builder().setTargetResolution(Size(1080, 1920)).setTargetRotation(rotation).build()
                // Frames arrive on cameraExecutor, the same single thread that receives capture
                // callbacks.
                imageAnalysis.setAnalyzer(
                    cameraExecutor
                ) { image -> analyzeImage(image) }

                // Must unbind the use-cases before rebinding them.
                localCameraProvider.unbindAll()
                // A bind failure is only logged, and the preview stays blank. The surface provider
                // is attached after a successful bind.
                try {
                    localCameraProvider.bindToLifecycle(this@CameraActivity, cameraSelector, preview, imageCapture, imageAnalysis)
                    preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
                } catch (exc: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }
            }, ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Undoes each registration made in initData and onStart.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationListener.disable()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. Only the exact string "111" finishes the screen, and
     * isFinishing prevents a second finish call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        when (fromMsg) {
            "111" -> if (!isFinishing) {
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    /**
     * Queries every column of every external image. The text after the last dot is compared
     * case-insensitively, so "IMG.JPG" matches "jpg". Returns null when the cursor is null or
     * empty; imageList is cleared first in every case.
     */
    private fun loadImages(context: Context): MutableList<String>? {
        imageList.clear()
        val foundPaths =
            mutableListOf<String>()
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
        try {
            if ((cursor != null) && (cursor.count > 0)) {
                while (cursor.moveToNext()) {
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    val position = path.lastIndexOf(".")
                    val extension = path.substring(position + 1, path.length)
                    if (extension.lowercase() == "jpg" ||
                        extension.lowercase() == "png" ||
                        extension.lowercase() == "jpeg" ||
                        extension.lowercase() == "bmp"
                    ) {
                        val file = File(path)
                        if (file.exists()) {
                            foundPaths.add(path)
                        }
                    }
                }
                // Appends paths in the reverse of the cursor order.
                foundPaths.reversed().forEach { imageList.add(it) }
            } else {
                return null
            }
        } finally {
            cursor?.close()
        }
        return imageList
    }

    /**
     * Any selector other than the default back one switches to back. startCamera unbinds
     * everything before binding the new lens.
     */
    private fun toggleCamera() {
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    /**
     * Rewrites the captured file in place. On API 29 and up, the first two manufacturer branches
     * leave it untouched, and the third mirrors only back-lens shots. All other devices mirror
     * only front-lens shots. Both mirroring paths bake the EXIF rotation into the pixels first,
     * then flip horizontally and write PNG.
     */
    private fun saveImage(imageUri: Uri?) {
        val absolutePath = MediaFileUtils.getRealPath(this, imageUri)
        // The capture is a JPEG; a branch that rewrites the file as PNG says so here.
        var mimeType = "image/jpeg"
        // OPPO、VIVO 在 Android 10 及以上不处理图片
        if ((Build.MANUFACTURER.uppercase() == "OPPO") && (Build.VERSION.SDK_INT >= 29)) {
        } else if ((Build.MANUFACTURER.uppercase() == "VIVO") && (Build.VERSION.SDK_INT >= 29)) {
        } else if ((Build.MANUFACTURER.uppercase() == "XIAOMI") && (Build.VERSION.SDK_INT >= 29)) {
            val sourceImage: Bitmap = BitmapFactory.decodeFile(absolutePath)
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                val angle: Int = ExifHelper.getOrientation(absolutePath)
                val mirrorMatrix = Matrix()
                var flippedImage = sourceImage
                // Rotating before the flip makes the mirror horizontal in the upright image.
                if (angle != 0) {
                    flippedImage = ExifHelper.rotateBitmap(sourceImage, angle)
                }
                mirrorMatrix.postScale(-1f, 1f) // 镜像水平翻转
                flippedImage = Bitmap.createBitmap(flippedImage, 0, 0, flippedImage.width, flippedImage.height, mirrorMatrix, true)
                if (!File(absolutePath).exists()) {
                    File(absolutePath).mkdirs()
                }
                val saveImage = File(absolutePath)
                try {
                    FileOutputStream(saveImage).use { fos ->
                        // PNG is lossless, so the quality value 90 has no effect. A failed write
                        // closes the screen with no result, so no broken file is handed on.
                        if (!flippedImage.compress(Bitmap.CompressFormat.PNG, 90, fos)) return finish()
                        // mimeType switches to PNG only after compress reports success.
                        fos.flush()
                        mimeType = "image/png"
                    }
                } catch (e: Exception) {
                    // Returns from saveImage, so the activity finishes without setting a result.
                    return finish()
                }
            }
        } else {
            if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                var sourceImage: Bitmap = BitmapFactory.decodeFile(absolutePath)
                // As in the branch above, the EXIF rotation goes into the pixels, since the PNG
                // written below keeps no EXIF.
                val angle: Int = ExifHelper.getOrientation(absolutePath)
                if (angle != 0) {
                    sourceImage = ExifHelper.rotateBitmap(sourceImage, angle)
                }
                val mirrorMatrix = Matrix()
                mirrorMatrix.postScale(-1f, 1f) // 镜像水平翻转
                var flippedImage = Bitmap.createBitmap(sourceImage, 0, 0, sourceImage.width, sourceImage.height, mirrorMatrix, true)
                if (!File(absolutePath).exists()) {
                    File(absolutePath).mkdirs()
                }
                val saveImage = File(absolutePath)
                try {
                    FileOutputStream(saveImage).use { fos ->
                        if (!flippedImage.compress(Bitmap.CompressFormat.PNG, 90, fos)) return finish()
                        fos.flush()
                        mimeType = "image/png"
                    }
                } catch (e: Exception) {
                    return finish()
                }
            }
        }
        // For the first two manufacturer checks on API 29 and up, no media store row is inserted;
        // otherwise a row with the path and current MIME type is added. A scan broadcast for the
        // file URI is sent in every case.
        if (isTake) {
            var virtualImage: Uri? = null
            if ((Build.MANUFACTURER.uppercase() == "OPPO") && (Build.VERSION.SDK_INT >= 29)) {
            } else if ((Build.MANUFACTURER.uppercase() == "XIAOMI") && (Build.VERSION.SDK_INT >= 29)) {
            } else {
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, absolutePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                virtualImage = this.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
            sendBroadcast(
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$absolutePath")),
            )
            // The "imageUri" extra carries the file path string, not a Uri.
            setResult(Activity.RESULT_OK, Intent().putExtra("imageUri", absolutePath))
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra("imageUri", absolutePath))
        }
        finish()
    }

    /**
     * The mirror flag inverts a stored preference whose default depends on the lens. With nothing
     * stored, the back lens gets false (not reversed) and the front lens gets true.
     */
    private fun takePicture() {
        // Does nothing if the shutter is pressed before the camera has been bound.
        val localImageCapture = imageCapture ?: return
        val metadata = ImageCapture.Metadata()

        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            metadata.isReversedHorizontal = !SpHelper.getInstance().getBoolean("camera_mirror", true)
        } else {
            metadata.isReversedHorizontal = !SpHelper.getInstance().getBoolean("camera_mirror", false)
        }
        if (!File(imageDirPath).exists()) {
            File(imageDirPath).mkdirs()
        }
        // Named by millisecond timestamp, so two captures in the same millisecond would share one
        // file.
        val file = File(imageDirPath, "${System.currentTimeMillis()}.png")
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()
        // Callbacks run on cameraExecutor, so UI work must be posted back to the main thread.
        localImageCapture.takePicture(outputFileOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            // Failure is only logged; the screen stays in capture mode, so the shutter can be
            // pressed again.
            override fun onError(exception: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                exception.printStackTrace()
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // savedUri may be null for file-based output, so the target file's URI is used
                // instead.
                outputFileResults.savedUri?.let {
                    imageUri = it
                } ?: let {
                    imageUri = Uri.fromFile(file)
                }
                // Hides the preview and controls, shows the saved shot, then calls saveImage,
                // which ends the activity.
                runOnUiThread {
                    findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_take_image_show).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility = View.GONE
                    Glide.with(this@CameraActivity).load(imageUri).into(findViewById<ImageView>(R.id.iv_take_image_show))
                    saveImage(imageUri)
                }
            }
        })
    }
}
