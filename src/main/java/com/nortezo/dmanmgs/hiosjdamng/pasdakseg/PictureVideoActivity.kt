/*
 * Turns a picture passed in the intent into a generated video and plays it in place of the
 * picture. On start, the image is compressed, its bytes are encoded, and they are sent with the
 * chosen type through ImageEffectRequest. A loading dialog covers that work, and
 * updateLoadingDialog closes it, adding a failure dialog on error. The returned url is resolved to
 * a local file kept in videoFile, which showVideo plays and onRestart replays after onPause paused
 * it. The save button copies that file to the gallery and closes the screen, so saving only works
 * once a video has arrived.
 */
package com.nortezo.dmanmgs.hiosjdamng.pasdakseg

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.task.MediaFileUtils
import app.core.task.Request
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.permission.runIfSupported
import app.ui.dialog.base.ImageEffectRequest
import app.ui.dialog.base.ResultListener
import app.ui.dialog.base.common.WaitingDialog
import app.ui.dialog.base.FailureDialog
import com.bumptech.glide.Glide
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseActivity
import com.nortezo.dmanmgs.hiosjdamng.viwjekag.VideoPlayerView
import compress.image.core.CompressListener
import compress.image.core.ImageCompressor
import java.io.File

class PictureVideoActivity: BaseActivity() {
    /**
     * Path or uri string from the intent, used both to show the picture with Glide and as the
     * source file to compress; null if the extra is absent.
     */
    private var imageUri: String? = null
    override fun onPause() {
        super.onPause()
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).pause()
    }
    override fun getLayoutId(): Int {
        return R.layout.picture_activity_video_flow
    }
    /**
     * Set only in showVideo, so it stays null until generation succeeds; saveAndFinish and
     * onRestart both check it.
     */
    private var videoFile: File? = null
    override fun onRestart() {
        super.onRestart()
        // Before a video exists there is nothing to resume, and the picture stays on screen.
        if(videoFile==null){
            return;
        }
        // Playback paused in onPause is started again here by loading the same file once more.
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setVideoPath(videoFile?.absolutePath)
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).start()
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setOnCompletionListener { mediaPlayer ->
            // Keep the video looping after the first playthrough
            if (!mediaPlayer.isLooping) {
                mediaPlayer.start()
                mediaPlayer.isLooping = true
            }
        }
    }
    /**
     * Effect type read from the intent, 1 when missing, and passed unchanged as the first argument
     * of the effect request.
     */
    private var type = 1
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.adjustLayout(this, findViewById<RelativeLayout>(R.id.rl_picture_hzp_all))
        intent?.let {
            type = it.getIntExtra("type", 1)
            imageUri = it.getStringExtra("imageUri")
        }
        // Generation starts right away; the picture loaded below stays visible until showVideo
        // hides it.
        generateVideo()

        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_hzp_picture))
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_picture_hzp_save), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@PictureVideoActivity) { saveAndFinish() }
            }
        })
        findViewById<ImageView>(R.id.iv_picture_hzp_close).setOnClickListener { finish() }
    }

    private fun showVideo(url: String) {
        val videoUri = Request.toUri(url)
        // The url is turned into a uri and then a file, so later playback and saving work from a
        // local path.
        videoFile = MediaFileUtils.uriToFile(videoUri)
        findViewById<ImageView>(R.id.iv_picture_hzp_picture).visibility = View.GONE
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).visibility = View.VISIBLE
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setVideoPath(videoFile?.absolutePath)
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).start()
        // Same setup as in onRestart: the first completion starts the player again and turns on
        // looping, so later ends repeat without this listener acting again.
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setOnCompletionListener { mediaPlayer ->
            if (!mediaPlayer.isLooping) {
                mediaPlayer.start()
                mediaPlayer.isLooping = true
            }
        }
    }
    override fun initData() {}
    private var loadingDialog: WaitingDialog? = null
    private fun showLoadingDialog() {
        // Reuses the single dialog if it was made before, otherwise creates and shows it, so
        // repeated calls never stack dialogs.
        loadingDialog?.show() ?: run {
            loadingDialog = WaitingDialog(this).apply {
                show()
            }
        }
    }
    private fun saveAndFinish() {
        // A null videoFile means no video has come back, whether generation failed or is still
        // running, and the last branch asks the user to generate again.
        videoFile?.let {
            val success = MediaFileUtils.saveVideoToGallery(this, it.absolutePath)
            if (success) {
                ToastUtils.showShort("保存完成")
                finish()
            } else {
                ToastUtils.showShort("保存失败")
            }
        } ?: run {
            ToastUtils.showShort("图像合成失败，请重新合成")
        }
    }
    private fun generateVideo() {
        showLoadingDialog()
        // The image is compressed first, at gear 4, and only the compressed file's bytes are sent
        // for the effect.
        val compressRequest = ImageCompressor.compress(this, MediaFileUtils.getFileByPath(imageUri))
        compressRequest.setGear(4)
        compressRequest.launch(object : CompressListener {
            override fun onStart() {
            }
            override fun onError(e: Throwable) {
                // A compression failure ends the flow here: the loading dialog closes with a
                // failure dialog and no effect request is made.
                runOnUiThread { updateLoadingDialog(false) }
            }
            override fun onSuccess(compressedFile: File?) {
                val result = compressedFile?.absolutePath
                val imageBytes = MediaFileUtils.readBytes(result)
                val source = Request.encode(imageBytes)
                val videoRequest = ImageEffectRequest()
                // The compressed image is encoded and passed with type; the returned video is
                // what gets played.
                videoRequest.start(this@PictureVideoActivity.type, source, "", "", -1, "", object :
                    ResultListener {
                    override fun onSuccess(url: String) {
                        // Dialog and view changes are posted with runOnUiThread because this
                        // listener runs inside the compression callback.
                        runOnUiThread {
                            updateLoadingDialog(true)
                            showVideo(url)
                        }
                    }
                    override fun error() {
                        runOnUiThread {
                            updateLoadingDialog(false)
                        }
                    }
                })
            }
        })
    }
    /**
     * On failure a FailureDialog is shown before the loading dialog closes; on success the loading
     * dialog only closes.
     */
    private fun updateLoadingDialog(succeeded: Boolean) {
        // An answer that comes after the screen was closed has nothing left to show on.
        if (isDestroyed) return
        if(!succeeded) {
            val dialog = FailureDialog(this)
            dialog.show()
        }
        // Checked so that a dialog which was never shown or is already dismissed is left alone.
        if(loadingDialog?.isShowing == true) loadingDialog?.dismiss()
    }
}
