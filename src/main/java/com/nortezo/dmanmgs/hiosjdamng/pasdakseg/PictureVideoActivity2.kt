/*
 * Compresses an image named in the intent, sends its Base64-encoded bytes with a media type to
 * ImageEffectRequest, and plays the returned video in a loop where the image preview was. Control
 * runs from initView to requestVideo, through the compressor callback and the ResultListener, then
 * back on the UI thread to finishLoading and playVideo. videoFile is the shared state: it is set
 * in playVideo and checked by both saveImage and the replay in onRestart. The loading dialog is
 * created once and reused, and a successful save closes the screen.
 */
package com.nortezo.dmanmgs.hiosjdamng.pasdakseg

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.task.MediaFileUtils
import app.core.task.Request
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.permission.runIfSupported
import app.ui.dialog.base.ImageEffectRequest
import app.ui.dialog.base.common.WaitingDialog
import app.ui.dialog.base.FailureDialog
import app.ui.dialog.base.ResultListener
import com.bumptech.glide.Glide
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseActivity
import com.nortezo.dmanmgs.hiosjdamng.viwjekag.VideoPlayerView
import compress.image.core.CompressListener
import compress.image.core.ImageCompressor
import java.io.File

/**
 * 请求生成视频
 */
class PictureVideoActivity2 : BaseActivity() {

    /**
     * Defaults to 1 when the intent has no "type" extra, and is passed unchanged as the first
     * argument to ImageEffectRequest.
     */
    var mediaType = 1

    var imageUri: String? = null

    /**
     * Stays null until a video path comes back, so saving or replaying before then does nothing
     * useful.
     */
    var videoFile: File? = null

    var loadingDialog: WaitingDialog? = null

    /**
     * 初始化布局
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.adjustLayout(this, findViewById(R.id.rl_picture_hzp_all))
        // The extras must be read before requestVideo runs, because requestVideo builds its file
        // from imageUri.
        intent?.let {
            mediaType = it.getIntExtra("type", 1)
            imageUri = it.getStringExtra("imageUri")
        }
        // The request is started before the preview is loaded, so the image shows while
        // compression and processing go on in the background.
        requestVideo()
        //使用图片加载框架赋值图片
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_hzp_picture))
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_picture_hzp_save), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                runIfSupported(this@PictureVideoActivity2) {
                    saveImage()
                }
            }
        })
        findViewById<ImageView>(R.id.iv_picture_hzp_close).setOnClickListener { closeOnClick(it) }
    }

    /**
     * 初始化布局设置
     */
    override fun getLayoutId(): Int {
        return R.layout.picture_activity_video_animation
    }

    /**
     * 初始化监听器
     */
    override fun initListener() {

    }

    override fun onRestart() {
        super.onRestart()
        // Nothing can be replayed until a video has been received; otherwise the player is pointed
        // at the same file again and restarted after the pause in onPause.
        videoFile ?: return
        //准备播放的资源
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setVideoPath(videoFile?.absolutePath)
        //开始播放
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).start()
        //播放完毕的监听方法
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video)
            .setOnCompletionListener { loopVideo(it) }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onRestart, which restarts playback when the screen comes back.
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).pause()
    }

    /**
     * 播放视频
     */
    private fun playVideo(videoPath: String) {
        val videoUri = Request.toUri(videoPath)
        // The returned path is turned into a File so that saving and replaying can both use its
        // absolute path.
        videoFile = MediaFileUtils.uriToFile(videoUri)
        // The still image is hidden and the video view takes its place.
        findViewById<ImageView>(R.id.iv_picture_hzp_picture).visibility = View.GONE
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).visibility = View.VISIBLE
        //准备播放的资源
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setVideoPath(videoFile?.absolutePath)
        //开始播放
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).start()
        //播放完毕的监听方法
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video)
            .setOnCompletionListener { loopVideo(it) }
    }

    /**
     * 显示下载进度的对话框
     */
    private fun showLoadingDialog() {
        // The dialog is made only on the first call; later calls show the same instance again.
        if (loadingDialog == null) {
            loadingDialog = WaitingDialog(this)
            loadingDialog?.show()
        }else {
            loadingDialog?.show()
        }
    }

    /**
     * 保存视频
     */
    private fun saveImage() {
        // With no video yet, for example after a failed request, the user is told to generate it
        // again instead.
        videoFile?.let {
            //保存视频到系统图库的保存逻辑
            val savedToGallery = MediaFileUtils.saveVideoToGallery(this, it.absolutePath)
            if (savedToGallery) {
                ToastUtils.showShort("保存完成")
                // The screen is closed only on success, so after a failed save the user can try
                // again.
                finish()
            } else {
                ToastUtils.showShort("保存失败")
            }
        } ?: let {
            ToastUtils.showShort("图像合成失败，请重新合成")
        }
    }

    /**
     * 下载图片，完成后提交处理并播放返回的视频
     */
    private fun requestVideo() {
        //显示下载中的进度框
        showLoadingDialog()
        //下载开始
        val imageFile = MediaFileUtils.getFileByPath(imageUri)
        val compressRequest = ImageCompressor.compress(this, imageFile)
        compressRequest.setGear(4)
        compressRequest.launch(object : CompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    // The compressed file's bytes are Base64-encoded before they are submitted.
                    ImageEffectRequest().start(
                        mediaType,
                        Request.encode(MediaFileUtils.readBytes(file?.absolutePath)),
                        "",
                        "",
                        -1,
                        "",
                        object : ResultListener {
                            override fun onSuccess(mp4Path: String) {
                                // The result may arrive off the main thread, while these calls
                                // touch dialogs and views.
                                runOnUiThread {
                                    // The loading dialog is closed before the preview is swapped
                                    // for the video.
                                    finishLoading(true)
                                    playVideo(mp4Path)
                                }
                            }

                            override fun error() {
                                runOnUiThread { finishLoading(false) }
                            }
                        },
                    )
                }

                override fun onError(e: Throwable) {
                    // A failed compression is reported the same way as a failed processing step.
                    runOnUiThread { finishLoading(false) }
                }
            })
    }

    /**
     * 关闭当前视频播放页面
     */
    private fun closeOnClick(v: View?) {
        finish()
    }

    /**
     * 循环视频
     */
    private fun loopVideo(player: MediaPlayer) {
        // On the first completion the video is started again and looping is turned on, so later
        // completions are handled by the player and any further call returns here.
        if (player.isLooping) return
        //开始播放
        player.start()
        //循环播放
        player.isLooping = true
    }

    /**
     * 处理保存结果，显示/关闭 加载中的提示框
     */
    private fun finishLoading(success: Boolean) {
        // An answer that comes after the screen was closed has nothing left to show on.
        if (isDestroyed) return
        // On failure the failure dialog appears and the screen stays on the image preview.
        if (!success) {
            FailureDialog(this).show()
        }
        // The dialog is dismissed only while showing, so a second call does nothing to it.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }
}
