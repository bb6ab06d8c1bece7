/*
 * Shows a four-column grid of the device's local images and lets the user pick one, or take a new
 * photo through CameraActivity. It then forwards the chosen file path to a follow-up screen chosen
 * by the integer type extra. initData builds the grid and fills photoItems through
 * queryLocalImages, where index 0 is a placeholder and later entries are image paths. Grid taps
 * and camera results both reset checkedMap, pickedPaths and the adapter's check marks before
 * recording a path. The confirm button calls goNextStep, which reads pickedPaths[0] and starts the
 * next activity, or for type 4 first asks for an age.
 */
package com.app.main.ui.picker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.camera.app.base.BaseLoadingActivity
import com.app.main.camera.CameraActivity
import com.nortezo.dmanmgs.hiosjdamng.pasdakseg.CartoonActivity
import com.nortezo.dmanmgs.hiosjdamng.pasdakseg.DMANMAKJKAX
import com.nortezo.dmanmgs.hiosjdamng.pasdakseg.DMANMAKJKAY
import com.nortezo.dmanmgs.hiosjdamng.pasdakseg.PictureResultActivity
import com.nortezo.dmanmgs.hiosjdamng.camndma.ImageGridAdapter
import com.dravaria.dmand.PictureItem
import com.nortezo.dmanmgs.hiosjdamng.pasdakseg.PictureVideoActivity
import com.nortezo.dmanmgs.hiosjdamng.pasdakseg.PictureVideoActivity2
import com.cq.camera.huajuan.R
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.permission.checkPermission
import app.permission.getCameraPermissions
import app.permission.initView
import app.permission.runIfReady
import app.ui.dialog.base.common.AgePickerDialog
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Locale

class PhotoPickerActivity : BaseLoadingActivity(){


    /**
     * Created on the first type-4 confirm and reused afterwards; its listener is replaced on each
     * confirm.
     */
    private var ageDialog: AgePickerDialog? = null
    /**
     * Read from the isCameraToGallery extra; when true, the camera tile and a completed goNextStep
     * post the string "111" on the default EventBus.
     */
    var openedFromCamera = false
    var imageGridAdapter: ImageGridAdapter? = null
    /**
     * Selects the follow-up screen in goNextStep and is passed to the adapter; defaults to 1 when
     * the extra is missing.
     */
    var type = 1
    /**
     * Request code for CameraActivity, matched again in onActivityResult.
     */
    private val REQUEST_IMAGE_CAPTURE = 0x01
    /**
     * Passed to imageGridAdapter in initData; queryLocalImages clears and refills this same list,
     * then notifies the adapter.
     */
    private val photoItems = mutableListOf<PictureItem>()
    /**
     * Adapter positions the user has checked; every selection path clears it first, so it holds at
     * most one entry.
     */
    var checkedMap = mutableMapOf<Int, Boolean>()

    /**
     * File paths handed on by goNextStep, which uses only element 0; an empty list makes it show a
     * toast instead.
     */
    val pickedPaths = mutableListOf<String>()
    /**
     * Filled only by a type-7 camera result, alongside pickedPaths.
     */
    val secondPicks = mutableListOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.comwer_activity_de_bir_pic
    }

     /**
      * The extras are read before the adapter is built, because type is passed into
      * ImageGridAdapter.
      */
     override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.adjustLayout(this, findViewById<LinearLayout>(R.id.rl))
        StatusBarHelper.setDarkFont(this, true)
        type = intent.getIntExtra("type", 1)
         intent.getStringExtra("again")
        openedFromCamera = intent.getBooleanExtra("isCameraToGallery", false)
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        // With no item animator, the refreshes after each pick redraw cells without change
        // animations.
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        imageGridAdapter = ImageGridAdapter(this, photoItems, type)
        findViewById<RecyclerView>(R.id.rv).adapter = imageGridAdapter
        // The MediaStore query runs synchronously here, before the listeners below are attached.
        loadLocalImages()

        // Position 2 spans three of the four columns and every other position spans one; spanCount
        // and the layout manager are not used.
        imageGridAdapter!!.setGridSpanSizeLookup { gridLayoutManager, position, spanCount ->

                    if (position == 1) {
                        1
                    } else
                    if (position == 2) {
                        3
                    } else {
                        1 // 其他项占一列
                    }


        }
        imageGridAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as PictureItem
            when (view.id) {
                // The camera tile posts "111" first when this screen was opened from the camera,
                // then asks for camera permission before opening CameraActivity.
                R.id.iv_home -> { if (openedFromCamera) EventBus.getDefault().post("111")
                    requestCameraPermission()}



                R.id.iv_image -> {
                    // Single selection: tapping the checked cell unchecks it and leaves nothing
                    // picked, while tapping another cell replaces the previous pick. For example,
                    // with position 5 checked, tapping 8 clears 5 and records only item 8's url.
                    if (checkedMap.containsKey(position)) {
                        // 已选中 -> 取消
                        checkedMap.clear()
                        imageGridAdapter!!.clearChecked()
                        pickedPaths.clear()
                        adapter.notifyItemChanged(position)
                    } else {
                        checkedMap.clear()
                        imageGridAdapter!!.clearChecked()
                        pickedPaths.clear()
                        checkedMap[position] = true
                        pickedPaths.add(item.url)
                        imageGridAdapter!!.setCheckedSecondary(position, true)
                        // A full refresh is needed because the previously checked cell, wherever
                        // it was, must also redraw unchecked.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun initView() {
        initView(findViewById<FrameLayout>(R.id.fl_container))

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {

            finish()
        }
        findViewById<TextView>(R.id.tv_sure).let{
            ViewClickBinder.bind(it, object : ViewClickBinder.OnClickListener {
                override fun onClick() {
                    // goNextStep is reached only through runIfReady.
                    runIfReady(this@PhotoPickerActivity) {
                        goNextStep()
                    }
                }
            })
        }
    }
    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {

        // Request code 1 goes to the permission helper, with takePicture as the callback passed
        // with it.
        checkPermission(this, getCameraPermissions(), 1) { takePicture() }

    }

    private fun takePicture() {
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("isTake", true) // 自定义拍照标记
        // The result comes back in onActivityResult under REQUEST_IMAGE_CAPTURE.
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures, other request codes and a null Intent are ignored, leaving the
        // current selection untouched.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && data != null) {
            val imageUri = data.getStringExtra("imageUri")
            if (imageUri != null) {
                // OPPO、小米 Android 10 及以上不手动写入媒体库
                if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && !(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                    // For other manufacturers, or below API 29, the file is inserted into
                    // MediaStore directly. Any exception from decoding or the insert is swallowed,
                    // and the scan broadcast still follows.
                    try {
                        val contentValues = ContentValues()
                        contentValues.put(MediaStore.MediaColumns.DATA, imageUri)
                        // The type of the bytes in the file (the camera screen writes PNG or JPEG).
                        contentValues.put(
                            MediaStore.MediaColumns.MIME_TYPE,
                            BitmapFactory.Options().apply { inJustDecodeBounds = true; BitmapFactory.decodeFile(imageUri, this) }.outMimeType
                        )

                        contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            contentValues
                        )
                    } catch (e: Exception) {
                    }
                }

                // The scan request is sent in every case, including the OPPO and XIAOMI cases that
                // skip the insert.
                sendBroadcast(
                    (Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$imageUri")))
                )

                // 重新查询相册
                Handler().postDelayed({ loadLocalImages() }, 1000)
                // The selection is rebuilt right away, before the delayed reload, marking position
                // 1, the first slot after the placeholder at 0. The reload lists rows in reverse
                // query order, and position 1 is where this code expects the new photo.
                imageGridAdapter!!.clearChecked()
                checkedMap.clear()
                secondPicks.clear()
                pickedPaths.clear()
                checkedMap[1] = true
                // For type 7 the capture also goes to secondPicks with the primary check.
                if(type==7){
                    secondPicks.add(imageUri)
                    pickedPaths.add(imageUri)
                    imageGridAdapter!!.setCheckedPrimary(1, true)
                    findViewById<TextView>(R.id.tv_sure).text="下一步1/2"}else{
                    pickedPaths.add(imageUri)
                    imageGridAdapter!!.setCheckedSecondary(1, true)
                    findViewById<TextView>(R.id.tv_sure).text="下一步"}

                // Only position 1 is redrawn here; the reload a second later notifies the whole
                // grid once it finds images.
                imageGridAdapter?.notifyItemChanged(1)


            }
        }
    }

    private fun goNextStep() {
        // paths is the same list as pickedPaths, not a copy.
        val paths = pickedPaths
        if (paths.size > 0) {

            when(type){


                // Type 4 asks for an age first and returns early, so the EventBus post below is
                // skipped. The activity finishes only after onAgeSelected starts DMANMAKJKAX with
                // target_age.
                4->{
                    if (ageDialog == null) {
                        ageDialog = AgePickerDialog(this@PhotoPickerActivity)
                    }
                    ageDialog!!.listener = object :AgePickerDialog.Listener{
                        override fun onAgeSelected(age: Int) {

                            val intent = Intent(this@PhotoPickerActivity, DMANMAKJKAX::class.java).apply {
                                putExtra("type", this@PhotoPickerActivity.type)
                                putExtra("imageUri", pickedPaths[0])
                                putExtra("target_age", age)
                            }
                            startActivity(intent)
                            finish()


                        }


                    }
                    ageDialog!!.show()
                    return

                }


                // Each remaining branch starts its screen with type and pickedPaths[0], finishes,
                // then falls through to the EventBus post.
                1->{
                    startActivity(Intent(this@PhotoPickerActivity, CartoonActivity::class.java).apply {
                        putExtra("type", this@PhotoPickerActivity.type)
                        putExtra("imageUri", pickedPaths[0])
                    })
                    finish()
                }
                5,9->{
                    startActivity(Intent(this@PhotoPickerActivity, PictureVideoActivity2::class.java).apply {
                        putExtra("type", this@PhotoPickerActivity.type)
                        putExtra("imageUri", pickedPaths[0])
                    }) 
                    finish()
                }

                8->{
                    startActivity(Intent(this@PhotoPickerActivity, PictureResultActivity::class.java).apply {
                        putExtra("type", this@PhotoPickerActivity.type)
                        putExtra("imageUri", pickedPaths[0])
                    })
                    finish()
                }
                10->{
                    startActivity(Intent(this@PhotoPickerActivity, PictureVideoActivity::class.java).apply {
                        putExtra("type", this@PhotoPickerActivity.type)
                        putExtra("imageUri", pickedPaths[0])
                    }) 
                    finish()
                }
                23,25,2,3,6,11,12->{
                    startActivity(Intent(this@PhotoPickerActivity, DMANMAKJKAX::class.java).apply {
                        putExtra("type", this@PhotoPickerActivity.type)
                        putExtra("imageUri", pickedPaths[0])
                    })
                    finish()
                }


                13->{
                    startActivity(Intent(this@PhotoPickerActivity, DMANMAKJKAY::class.java).apply {
                        putExtra("type", this@PhotoPickerActivity.type)
                        putExtra("imageUri", pickedPaths[0])
                    })
                    finish()
                }

                else -> return

            }

            // Reached only by the branches that navigated; type 4 and unlisted types such as 7
            // return before this.
            if (openedFromCamera) EventBus.getDefault().post("111")

        } else {
            // Shown whenever pickedPaths is empty, whatever the type.
            ToastUtils.showShort("未选择照片")
        }
    }


    // =================== 进入此界面直接读取本地照片 ===================
    @SuppressLint("CheckResult")
    private fun loadLocalImages() {
        // The returned path list is discarded; only the refilled photoItems is used.
        queryLocalImages(this)
    }

    private fun queryLocalImages(context: Context): List<String>? {
        photoItems.clear()
        // Index 0 is always a placeholder with an empty url and second argument 4, versus 1 for
        // real images, so real images start at position 1.
        photoItems.add(PictureItem("", 4))
        val imagePathList: MutableList<String> = ArrayList<String>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        // No projection, selection or sort order: all columns of every external image row, in the
        // provider's default order.
        val cursor = contentResolver.query(uri, null, null, null, null)
        try {
            // A null or empty cursor returns null after the finally block, leaving only the
            // placeholder and not notifying the adapter.
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    // The extension is the text after the last dot, lowercased, so "/x/IMG_1.JPG"
                    // gives "jpg". A path with no dot yields lastIndexOf -1, so the whole path
                    // becomes the suffix and fails the check.
                    val suffix = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase(Locale.getDefault())
                    val isImage = (suffix == "jpg" || suffix == "png" || suffix == "jpeg" || suffix == "bmp")
                    // Rows whose file no longer exists on disk are skipped.
                    if (isImage && File(path).exists()) {
                        imagePathList.add(path)
                    }
                }
                // Reversed so the last row returned is shown first, at position 1.
                for (path in imagePathList.reversed()) {
                    val item = PictureItem(path, 1)
                    photoItems.add(item)
                }
                imageGridAdapter?.notifyDataSetChanged()
                return imagePathList
            }
        } finally {
            // Closes the cursor on both returns and when getColumnIndexOrThrow throws for a
            // missing DATA column.
            cursor?.close()
        }
        return null
    }



}
