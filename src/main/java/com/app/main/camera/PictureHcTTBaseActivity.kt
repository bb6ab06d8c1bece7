/*
 * Shows a picked photo under a playing Lottie animation, compresses it, sends it base64-encoded to
 * one of five image-processing calls chosen by the integer type extra, and saves the returned
 * image to the app directory. Data flows from the imageUri extra through ImageCompressor in
 * initData, into a request map, then into a coroutine whose Job is kept in job so onDestroy can
 * cancel it. When a result is saved, savePath is set and hideComposition stops the animation;
 * tapping the unlock view then opens the result screen for that type and closes this one.
 * Compression errors and request exceptions show a toast and finish the activity.
 */
package com.app.main.camera

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.task.StatusBarHelper
import app.core.task.KvStore
import app.core.task.MediaFileUtils
import app.core.task.Request
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.netapi.core.client.ImageApiHolder
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.cq.camera.huajuan.R
import com.dravaria.dmand.ImageLogInfo
import com.camera.app.base.BaseActivity
import compress.image.core.CompressListener
import compress.image.core.ImageCompressor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.net.UnknownHostException

class PictureHcTTBaseActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_picture_hc
    }

    /**
     * Read from the intent in initView; initData hands it to MediaFileUtils.getFileByPath, and for
     * type 5 navigateNext forwards it as firstImage.
     */
    var imageUri: String? = null
    /**
     * Selects the request: 1 selfieAnime, 2 colourize, 3 imageQualityEnhance, 4 styleTrans with
     * option cartoon, 5 dehaze; navigateNext also uses it to pick the next screen. It defaults to
     * 1 when the extra is absent.
     */
    var type: Int = 1


    override fun initView(savedInstanceState: Bundle?) {
        val llBg = findViewById<LinearLayout>(R.id.ll_bg)
        StatusBarHelper.adjustLayout(this, llBg)

        type = intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")
        // The preview and animation start only when an imageUri extra is present.
        imageUri?.let { loadImage(it) }
        // Tapping the unlock view does nothing until a result is saved, because navigateNext
        // returns early while savePath is null.
        ViewClickBinder.bind(findViewById<LinearLayout>(R.id.ly_view_unlock_video), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                navigateNext()
            }
        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // The request coroutine runs in its own Main-dispatcher scope that is not tied to this
        // activity, so cancelling job here keeps it from calling findViewById or finish after
        // destruction.
        findViewById<LottieAnimationView>(R.id.iv_composition).cancelAnimation()
        job?.cancel()
        handler.removeCallbacksAndMessages(null)
    }


    override fun initData() {
        // Compression runs on the imageUri file with gear 4, and the request is sent only from
        // onSuccess, so nothing reaches the network if compression fails.
        val compressor = ImageCompressor.compress(this, MediaFileUtils.getFileByPath(imageUri))
        compressor.setGear(4).launch(object : CompressListener {
            override fun onError(e: Throwable) {
                onImageFailed()
            }

            override fun onSuccess(file: File?) {
                // The compressed file's bytes are base64-encoded by Request.encode and sent under
                // image, together with the stored login_token as access_token.
                val imageData = MediaFileUtils.readBytes(file?.absolutePath)
                val base64Image = Request.encode(imageData)

                val map = mutableMapOf<String, Any>()

                // A type outside 1 to 5 matches no branch, so no request is sent and the animation
                // keeps running.
                when (type) {
                    1 -> {
                        map["image"] = base64Image!!
                        map["access_token"] = KvStore.getString("login_token")
                        getSelfieAnime(map)
                    }

                    2 -> {
                        map["image"] = base64Image!!
                        map["access_token"] = KvStore.getString("login_token")
                        getColourize(map)
                    }

                    3 -> {

                        map["image"] = base64Image!!
                        map["access_token"] = KvStore.getString("login_token")

                        getImageQualityEnhance(map)
                    }

                    4 -> {
                        //静漫
                        map["image"] = base64Image!!
                        map["option"] = "cartoon"
                        map["access_token"] = KvStore.getString("login_token")
                        getStyleTrans(map)
                    }

                    5 -> {

                        map["image"] = base64Image!!
                        map["access_token"] = KvStore.getString("login_token")

                        getDehaze(map)
                    }
                }
            }

            override fun onStart() {

            }

        })

    }

    /**
     * Holds the last response; its image field carries the encoded result and its log_id decides
     * whether anything is saved.
     */
    var imageLogInfo: ImageLogInfo? = null

    fun getSelfieAnime(map: MutableMap<String, Any>) {
        // Each call replaces job with the new coroutine, so onDestroy cancels only the latest
        // request.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                imageLogInfo = ImageApiHolder(3).api.selfieAnime(map)
                // A log_id of 18 finishes the screen with no toast and no saved file; otherwise
                // the returned image is decoded to a bitmap and saved, and the path is kept in
                // savePath before the overlay is hidden.
                if (imageLogInfo?.log_id != 18L) {
                    savePath = MediaFileUtils.saveBitmapToAppDir(MediaFileUtils.decodeBitmap(Request.decode(imageLogInfo!!.image)), this@PictureHcTTBaseActivity)
                    hideComposition()
                } else {
                    finish()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

   fun getColourize(map: MutableMap<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Same flow and error handling as getSelfieAnime, calling colourize.
                imageLogInfo = ImageApiHolder(3).api.colourize(map)

                if (imageLogInfo?.log_id != 18L) {
                    savePath = MediaFileUtils.saveBitmapToAppDir(MediaFileUtils.decodeBitmap(Request.decode(imageLogInfo!!.image)), this@PictureHcTTBaseActivity)
                    hideComposition()
                } else {
                    finish()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    fun getImageQualityEnhance(map: MutableMap<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Same flow and error handling as getSelfieAnime, calling imageQualityEnhance.
                imageLogInfo = ImageApiHolder(3).api.imageQualityEnhance(map)

                if (imageLogInfo?.log_id != 18L) {
                    savePath = MediaFileUtils.saveBitmapToAppDir(MediaFileUtils.decodeBitmap(Request.decode(imageLogInfo!!.image)), this@PictureHcTTBaseActivity)
                    hideComposition()
                } else {
                    finish()
                }

            } catch (e: CancellationException) {
                throw e
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    fun getDehaze(map: MutableMap<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Same flow and error handling as getSelfieAnime, calling dehaze.
                imageLogInfo = ImageApiHolder(3).api.dehaze(map)

                if (imageLogInfo?.log_id != 18L) {
                    savePath = MediaFileUtils.saveBitmapToAppDir(MediaFileUtils.decodeBitmap(Request.decode(imageLogInfo!!.image)), this@PictureHcTTBaseActivity)
                    hideComposition()
                } else {
                    finish()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    fun getStyleTrans(map: MutableMap<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Same flow and error handling as getSelfieAnime, calling styleTrans with the map
                // that carries option cartoon.
                imageLogInfo = ImageApiHolder(3).api.styleTrans(map)

                if (imageLogInfo?.log_id != 18L) {
                    savePath = MediaFileUtils.saveBitmapToAppDir(MediaFileUtils.decodeBitmap(Request.decode(imageLogInfo!!.image)), this@PictureHcTTBaseActivity)
                    hideComposition()
                } else {
                    finish()
                }

            } catch (e: CancellationException) {
                throw e
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    private fun loadImage(imageUri: String) {
        // Glide shows the original photo while the Lottie animation from the xjsm.json asset plays
        // over it until hideComposition pauses and hides it.
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture))
        findViewById<LottieAnimationView>(R.id.iv_composition).setAnimation("xjsm.json")
        findViewById<LottieAnimationView>(R.id.iv_composition).playAnimation()

    }

    /**
     * Set only after a successful save; navigateNext uses it as the gate and passes it on as the
     * savePath extra.
     */
    var savePath: String? = null

    /** The image could not be compressed: the screen closes as on a failed request. */
    private fun onImageFailed() {
        ToastUtils.showShort("图像识别失败，请重新选择图片")
        finish()
    }

    /**
     * Runs on Main inside the request coroutine, so the view changes happen on the UI thread right
     * after the file is saved.
     */
    fun hideComposition() {
        findViewById<LottieAnimationView>(R.id.iv_composition).pauseAnimation()
        findViewById<LottieAnimationView>(R.id.iv_composition).visibility = View.GONE
        findViewById<TextView>(R.id.tv_composition_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_title_top).visibility = View.VISIBLE
    }

    private fun navigateNext() {
        // Returns without finishing when no result has been saved yet, so the screen stays open.
        val currentPath = savePath ?: return
        // For example, type 3 opens ResultCameraTTBaseActivity with savePath only, while type 5
        // opens ImgEnhanceTTBaseActivity with both the saved path and the original imageUri as
        // firstImage.
        when (type) {
            1, 2, 3, 4 ->  {
                val intent = Intent(this, ResultCameraTTBaseActivity::class.java)
                intent.putExtra("savePath", currentPath)
                startActivity(intent)
            }

            5 -> {
                val intent = Intent(this, ImgEnhanceTTBaseActivity::class.java)
                intent.putExtra("savePath", currentPath)
                intent.putExtra("firstImage", imageUri)
                startActivity(intent)
            }
        }
        // The activity closes after navigation; for a type outside 1 to 5 it closes without
        // opening anything.
        finish()
    }

    /**
     * removeCallbacksAndMessages(null) in onDestroy drops anything still queued on it.
     */
    private val handler = android.os.Handler()
    /**
     * The running request coroutine, null until one of the get methods starts.
     */
    private var job: Job? = null
}
