/*
 * Lets the user pick two to six gallery pictures and passes their paths to PuzzleSaveActivity.
 * initView sets up a four-column grid and a horizontal strip of picked photos, and loadImages
 * fills the shared pictures list through queryImages. A picture counts as picked when its path is
 * in selectedPaths. Clicks in the grid and deletes in the strip both edit that list, then push it
 * to checkedAdapter and the count label. When PuzzleSaveActivity comes back with RESULT_OK for
 * requestCode, this screen closes too.
 */
package com.app.main.camera

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.camera.huajuan.R
import com.dravaria.dmand.PictureItem
import com.camera.app.base.BaseLoadingActivity
import com.nortezo.dmanmgs.cadamemra.damdnmafgag.DeletablePhotoAdapter
import com.nortezo.dmanmgs.cadamemra.damdnmafgag.SelectablePhotoAdapter
import app.core.task.KvStore
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.permission.checkPermission
import app.permission.getStoragePermissions
import app.permission.runIfSupported
import java.io.File
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChoosePictureTTBaseActivity : BaseLoadingActivity() {

    /**
     * Adapter for the strip of picked photos; it is given selectedPaths itself after every change.
     */
    val checkedAdapter = DeletablePhotoAdapter()
    var pictureAdapter: SelectablePhotoAdapter? = null
        private set
    /**
     * Used both to launch PuzzleSaveActivity and to match its result in onActivityResult.
     */
    val requestCode = 2
    /**
     * Read from the "type" extra in initView, defaulting to 1; its current value is what initData
     * hands to the grid adapter.
     */
    private var pickerType = 1
    /**
     * Rebuilt by queryImages and shared with pictureAdapter, so clearing it here empties the
     * grid's data as well.
     */
    private val pictures = ArrayList<PictureItem>()
    /**
     * Paths in the order they were picked, so an index here is a strip position, not a grid
     * position.
     */
    val selectedPaths = ArrayList<String>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            finish()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back to this screen rebuilds the picture list from the media store; pictures
        // still in selectedPaths come back checked.
        loadImages()
    }

    override fun initData() {
        pictureAdapter = SelectablePhotoAdapter(pictures,  pickerType)
        // The grid has 4 columns, so an item of type 2 spans 3 of them and every other item spans
        // 1.
        pictureAdapter!!.setGridSpanSizeLookup { _, itemType, _ ->
            when(itemType){
                2 -> 3
                else -> 1
            }
        }
        pictureAdapter!!.setOnItemChildClickListener onPictureClick@{ adapter, view, position ->
            val itemCheck = adapter.data[position] as PictureItem
            // The whole file is decoded only to check it: a null bitmap means the file can't be
            // read, and a photo taller than 3000 px, e.g. 4000 px, gets the size toast and its
            // state is left unchanged.
            val decodeFile = BitmapFactory.decodeFile(itemCheck.url)
            if (decodeFile == null) {
                ToastUtils.showShort("该图片显示错误，请选择其他图片")
                return@onPictureClick
            }
            if (decodeFile.height > 3000) {
                ToastUtils.showShort("该图片过大，请选择其他图片")
                return@onPictureClick
            }

            // Only the photo (the adapter's child-click view) toggles selection; other clicked views
            // just run the checks above.
            when (view?.id){
                R.id.select_image -> {
                    // A new pick is appended, so the strip shows photos in pick order; unpicking
                    // removes the first entry with the same path.
                    itemCheck.isChecked = !itemCheck.isChecked
                    if(itemCheck.isChecked){
                        selectedPaths.add(itemCheck.url)
                    } else {
                        selectedPaths.remove(itemCheck.url)
                    }
                    pictureAdapter!!.notifyItemChanged(position)
                    checkedAdapter.setList(selectedPaths)
                    // Scrolls the strip to the newest pick, e.g. position 2 after three picks; the
                    // check avoids asking for position -1 when the list is empty.
                    if (selectedPaths.isNotEmpty()) {
                        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(selectedPaths.size-1)
                    }
                    findViewById<TextView>(R.id.choose_picture_selected_quantity).text = selectedPaths.size.toString()
                }
            }
        }
        // 设置数据源
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = pictureAdapter

    }

    @SuppressLint("Recycle")
    fun queryImages(context: Context): List<String>? {
        // Clearing first makes each reload replace the list. When the query gives no cursor or no
        // rows, the list stays empty and null is returned.
        pictures.clear()
        val imagePaths: MutableList<String> = ArrayList()

        val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver: ContentResolver = context.contentResolver
        val cursor =
            contentResolver.query(mediaUri, null, null, null, null) ?: return null
        cursor.use {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val path =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    // Takes the text after the last dot as the extension, e.g. "b.JPG" gives "jpg"
                    // after lowercasing and passes. A path with no dot is kept whole and fails the
                    // filter.
                    val substring = path.substring(path.lastIndexOf(".") + 1, path.length)
                    when (substring.lowercase(Locale.getDefault())) {
                        "jpg", "png", "jpeg", "bmp" -> {}
                        else -> continue
                    }

                    val file = File(path)
                    // Rows whose file is no longer on disk are skipped.
                    if (file.exists()) {
                        imagePaths.add(path)
                    }
                }
                // Adds the rows in reverse query order. A picture comes back checked when its path
                // is still in selectedPaths, so picks survive a reload.
                for (s in imagePaths.reversed()) {
                    pictures.add(PictureItem(s, 1).apply { isChecked = s in selectedPaths })
                }

                // loadImages ignores this return value and reads pictures instead.
                return imagePaths
            }
        }
        return null
    }

    override fun initView(savedInstanceState: Bundle?) {

        KvStore.put("isedit",true)
        KvStore.put("isFirst",true)
        // 设置状态栏
        StatusBarHelper.adjustLayout(this, findViewById<RelativeLayout>(R.id.choose_picture_rl))
        StatusBarHelper.setDarkFont(this, true)

        pickerType = intent.getIntExtra("type",1)

        intent.getStringExtra("again")
        setCameraToGallery(intent.getBooleanExtra("isCameraToGallery",false))
        // 设置布局管理器


        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager = GridLayoutManager(this, 4).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        // With no item animator, notifyItemChanged redraws a cell without the change animation.
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = checkedAdapter


        loadImages()

        // 关闭按钮
        ViewClickBinder.bind(findViewById<ImageView>(R.id.choose_picture_close), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                finish()
            }
        })

        ViewClickBinder.bind(findViewById<TextView>(R.id.choose_picture_start_puzzle), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@ChoosePictureTTBaseActivity) {
                    // A puzzle needs from 2 to 6 photos, inclusive.
                    if (selectedPaths.size<2) {
                        ToastUtils.showShort("请选择至少2张图片")
                    }else if (selectedPaths.size>6){
                        ToastUtils.showShort("图片不能超过6张")
                    } else {
                        showLoading(R.string.ad_wait)
                        // Keeps the loading view up for 1200 ms, then starts PuzzleSaveActivity
                        // with the selectedPaths list under "imageUriList".
                        GlobalScope.launch {
                            delay(1200)
                            dismissLoading()
                            val intent = Intent(this@ChoosePictureTTBaseActivity, PuzzleSaveActivity::class.java)
                            intent.putStringArrayListExtra("imageUriList",selectedPaths)
                            startActivityForResult(intent,requestCode)
                        }
                    }
                }
            }
        })

        checkedAdapter.listener = object : DeletablePhotoAdapter.OnDeleteListener {
            override fun delete(position: Int) {
                // 删除效果
                val itemCheck = pictures.firstOrNull { it.url == selectedPaths[position]}!!

                itemCheck.isChecked = false

                // The whole grid is refreshed because the grid position of the unchecked item
                // isn't known here.
                pictureAdapter!!.notifyDataSetChanged()

                selectedPaths.removeAt(position)

                checkedAdapter.setList(selectedPaths)
                findViewById<TextView>(R.id.choose_picture_selected_quantity).text = selectedPaths.size.toString()

            }
        }

    }

    // Asks for storage access, then reloads the gallery pictures into the grid
    @SuppressLint("CheckResult")
    fun loadImages() {
        checkPermission(this, getStoragePermissions(), 2) {
            queryImages(this)
            // The safe call skips the update if initData hasn't created the adapter yet; otherwise
            // the adapter gets the pictures list that queryImages just rebuilt.
            pictureAdapter?.setList(pictures)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dpdmne_activity_choose_picture_to
    }

    fun setCameraToGallery(cameraToGallery: Boolean) {

    }

}
