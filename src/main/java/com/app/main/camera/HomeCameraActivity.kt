/*
 * initView sizes the preview and the mark area from the screen width before wiring the buttons,
 * and the action classes change the fields afterwards only through the companion's methods, which
 * take the activity as a parameter. The camera is bound once the provider is ready, location fixes
 * are written to KvStore and refresh the mark and the picker, and each capture is decoded, has the
 * visible mark drawn over it and is registered with MediaStore. The shutter starts
 * runShotCountdown in a MainScope that onDestroy cancels.
 */
package com.app.main.camera

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.provider.MediaStore
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.task.KvStore
import app.core.task.RegionLocator
import app.core.task.MediaFileUtils
import app.core.task.MediaUtils
import app.core.task.ToastUtils
import app.permission.checkPermission
import app.permission.getCameraPermissions
import app.permission.getLocationPermissions
import app.permission.hasPermissions
import com.app.main.camera.adapter.TemplateItemAdapter
import com.camera.app.base.BaseActivity
import com.cq.camera.huajuan.R
import com.dravaria.dmand.RegionInfo
import com.dravaria.dmand.WatermarkStyle
import com.nortezo.dmanmgs.cadamemra.dialdalkg.WatermarkStylePickerDialog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * The watermark camera: a preview in 3:4, 1:1, 9:16 or full, the chosen template drawn over it as a
 * draggable mark with the place the location fix gives, single or burst shots (5 or 10, one a
 * second), each saved to the gallery with the mark drawn on it. Its buttons run the actions of this
 * package, which reach its state through the companion's accessors.
 */
class HomeCameraActivity : BaseActivity() {
    private var cameraMark: WatermarkStyle? = null
    /**
     * The shot count shown as the counter's denominator; it starts at 1, so the counter reads 0/1
     * until another mode is set.
     */
    private var continuousMode = 1
    private var modeDialog: WatermarkStylePickerDialog? = null
    /**
     * Null until initView sets it, and refreshPreview and updateLayout return without change while
     * it is null.
     */
    private var proportionSize: Size? = null
    /**
     * Null until openCamera's provider listener runs, and the shutter ignores taps until then.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * These refs are handed to CameraMarkDragListener, so when updateLayout changes element the
     * listener sees the new bounds without being created again.
     */
    private val markWidth = Ref.IntRef()
    private val markHeight = Ref.IntRef()
    private val scope = MainScope()

    override fun getLayoutId() = R.layout.activity_home_camera

    override fun initView() {
        val width = getPreviewWidth(this)
        // With a 1080 px screen width this gives Size(1080, 1440), because 4/3 × 1080 = 1440.
        setProportionSize(this, Size(width, (getRatio34(this) * width).toInt()))
        // Both calls read proportionSize, so it must be set first, or they return early.
        refreshPreview(this)
        updateLayout(this)
        findViewById<View>(R.id.home_camera_open).setOnClickListener {
            checkPermission(this, getCameraPermissions(), 1, CameraOpenAction(this))
        }
        findViewById<View>(R.id.home_camera_mark).setOnClickListener { CameraMarkClickAction(this).invoke() }
        findViewById<View>(R.id.ll_shuiyin).setOnClickListener { ModeDialogShowAction(this).invoke() }
        findViewById<View>(R.id.ll_weizhi).setOnClickListener {
            checkPermission(this, getLocationPermissions(), 3) { locate() }
        }
        findViewById<View>(R.id.home_camera_image_continuous).setOnClickListener { ContinuousModeSwitcher(this).invoke() }
        findViewById<View>(R.id.home_camera_image_proportion).setOnClickListener { ProportionApplyAction(this).invoke() }
        findViewById<View>(R.id.home_camera_shutter).setOnClickListener {
            // Taps before the camera is bound start no countdown.
            if (imageCapture != null) scope.launch { runShotCountdown() }
        }
        CameraOpenAction(this).invoke()
        // Looks up the place at start only when the location permission is already held; otherwise
        // the fix waits for the location button.
        if (hasPermissions(*getLocationPermissions())) locate()
    }

    /** Binds the back camera's preview and capture to this screen and hides the overlay. */
    fun openCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so the view changes below happen on the UI
        // thread.
        future.addListener({
            val provider = future.get()
            val preview = Preview.Builder().build()
            imageCapture = ImageCapture.Builder().build()
            // Clears any earlier binding, so a second call to openCamera replaces the use cases
            // rather than adding to them.
            provider.unbindAll()
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
            preview.setSurfaceProvider(getPreviewView(this).surfaceProvider)
            updateOverlay(this, View.GONE, false)
        }, ContextCompat.getMainExecutor(this))
    }

    /** Asks the location client for one fix and keeps its place in the keys the templates read. */
    private fun locate() {
        RegionLocator.instance.setLocationListener(object : RegionLocator.RegionListener {
            override fun onRegion(regionInfo: RegionInfo) {
                // Only a fix with state 1 is stored; any other result leaves the stored place
                // unchanged.
                if (regionInfo.state != 1) return
                // Falls back to the city when no AOI name is given.
                KvStore.put("location_city_aoiname", regionInfo.aoiName ?: regionInfo.city)
                KvStore.put("location_city_latitude", regionInfo.latitude.toString())
                KvStore.put("location_city_longitude", regionInfo.longitude.toString())
                // markView is null when no mark is shown, and then only the picker is refreshed.
                markView()?.adapter?.notifyDataSetChanged()
                modeDialog?.refresh()
            }
        })
    }

    /**
     * getChildAt(0) is null for an empty container, and as? gives null for that case or for a
     * child that is not a RecyclerView.
     */
    private fun markView() = findViewById<FrameLayout>(R.id.home_camera_mark).getChildAt(0) as? RecyclerView

    /** Takes one photo and saves it to the gallery with the mark, when shown, drawn on it. */
    private fun takePhoto() {
        // nanoTime keeps file names apart when burst shots follow each other.
        val file = File(cacheDir, "shot_${System.nanoTime()}.jpg")
        imageCapture?.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // The copy is mutable, which Canvas needs, since decodeFile returns an
                    // immutable bitmap.
                    val photo = BitmapFactory.decodeFile(file.path).copy(Bitmap.Config.ARGB_8888, true)
                    val mark = findViewById<FrameLayout>(R.id.home_camera_mark)
                    if (cameraMark != null && mark.visibility == View.VISIBLE) {
                        val canvas = Canvas(photo)
                        // The mark is laid out in view pixels, so it is scaled to the photo: a
                        // 3000x4000 photo under a 1080x1440 mark gives about 2.78 on both axes.
                        canvas.scale(photo.width / mark.width.toFloat(), photo.height / mark.height.toFloat())
                        mark.draw(canvas)
                    }
                    // The marked bitmap is saved to the app directory, registered with MediaStore
                    // by path and scanned, and the cache file is then deleted.
                    val path = MediaFileUtils.saveBitmapToAppDir(photo, this@HomeCameraActivity)
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                        put(MediaStore.MediaColumns.DATA, path)
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    })
                    MediaUtils.scanFile(this@HomeCameraActivity, path)
                    file.delete()
                }

                override fun onError(exception: ImageCaptureException) {
                    ToastUtils.showShort("拍照失败")
                }
            })
    }

    override fun onDestroy() {
        // Cancelling before super stops a running burst, so no photo is taken after the screen is
        // gone.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Each method takes the activity explicitly, so the action classes in this package can read
     * and write its private fields.
     */
    companion object {
        fun getCameraMark(activity: HomeCameraActivity) = activity.cameraMark

        fun setCameraMark(activity: HomeCameraActivity, mark: WatermarkStyle?) {
            activity.cameraMark = mark
        }

        fun hideCameraMark(activity: HomeCameraActivity) {
            // Only hides the view; cameraMark stays set, so getCameraMark still returns it.
            activity.findViewById<View>(R.id.home_camera_mark).visibility = View.GONE
        }

        /** Shows or hides the overlay that asks for the camera, and hides the preview under it. */
        fun updateOverlay(activity: HomeCameraActivity, visibility: Int, hidePreview: Boolean) {
            activity.findViewById<View>(R.id.home_camera_overlay).visibility = visibility
            // INVISIBLE keeps the preview's size in the layout while it is hidden.
            getPreviewView(activity).visibility = if (hidePreview) View.INVISIBLE else View.VISIBLE
        }

        /** Shows the chosen template as the mark, where it was last dragged to, and lets it be dragged. */
        fun showCameraMark(activity: HomeCameraActivity) {
            val container = activity.findViewById<FrameLayout>(R.id.home_camera_mark)
            // Clearing first keeps at most one mark view; a null cameraMark leaves the container
            // empty without changing its visibility.
            container.removeAllViews()
            val mark = activity.cameraMark ?: return
            container.addView(RecyclerView(activity).apply {
                layoutManager = LinearLayoutManager(activity)
                // Shows a single copy of the template with select false, so the adapter draws it
                // unselected.
                adapter = TemplateItemAdapter(activity).apply { setList(listOf(WatermarkStyle(mark.type, false, mark.title))) }
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // WatermarkStyle starts left and top at -1, so a mark that was never dragged
                    // sits at 0,0.
                    leftMargin = mark.left.coerceAtLeast(0)
                    topMargin = mark.top.coerceAtLeast(0)
                }
                setOnTouchListener(CameraMarkDragListener(activity.markWidth, activity.markHeight, activity))
            })
            container.visibility = View.VISIBLE
        }

        fun getContinuousMode(activity: HomeCameraActivity) = activity.continuousMode

        fun setContinuousMode(activity: HomeCameraActivity, mode: Int) {
            activity.continuousMode = mode
        }

        /** Resets the burst's shot counter for the mode just chosen. */
        fun refreshContinuousModeView(activity: HomeCameraActivity) {
            // For mode 5 this shows 0/5.
            activity.findViewById<TextView>(R.id.home_camera_countdown).text = "0/${activity.continuousMode}"
        }

        fun getModeDialog(activity: HomeCameraActivity) = activity.modeDialog

        fun setModeDialog(activity: HomeCameraActivity, dialog: WatermarkStylePickerDialog?) {
            activity.modeDialog = dialog
        }

        fun getPreviewView(activity: HomeCameraActivity): PreviewView = activity.findViewById(R.id.home_camera_previewView)

        /** The preview's width: the screen's. */
        fun getPreviewWidth(activity: HomeCameraActivity) = activity.resources.displayMetrics.widthPixels

        /**
         * Height per unit of width, so a 1080 px wide preview is 1440 px tall.
         */
        fun getRatio34(activity: HomeCameraActivity) = 4f / 3f

        /**
         * At 1080 px width this gives 1920 px height.
         */
        fun getRatio916(activity: HomeCameraActivity) = 16f / 9f

        fun getFullHeight(activity: HomeCameraActivity) = activity.resources.displayMetrics.heightPixels

        fun setProportionSize(activity: HomeCameraActivity, size: Size) {
            activity.proportionSize = size
        }

        fun refreshPreview(activity: HomeCameraActivity) {
            val size = activity.proportionSize ?: return
            getPreviewView(activity).layoutParams = getPreviewView(activity).layoutParams.apply {
                width = size.width
                height = size.height
            }
        }

        /** Fits the mark's area, and the bounds it is dragged within, to the preview. */
        fun updateLayout(activity: HomeCameraActivity) {
            val size = activity.proportionSize ?: return
            val mark = activity.findViewById<View>(R.id.home_camera_mark)
            mark.layoutParams = mark.layoutParams.apply {
                width = size.width
                height = size.height
            }
            // The element of each ref is changed rather than the ref replaced, so the drag
            // listener already attached keeps working with the new bounds.
            activity.markWidth.element = size.width
            activity.markHeight.element = size.height
        }

        /** One shot of the burst: counts it and takes the photo. */
        fun onCountdownTick(activity: HomeCameraActivity, shot: Int) {
            // shot counts from 0, so the first of 10 shots shows 1/10.
            activity.findViewById<TextView>(R.id.home_camera_countdown).text = "${shot + 1}/${activity.continuousMode}"
            activity.takePhoto()
        }
    }
}
