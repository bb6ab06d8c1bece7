/*
 * Shows an introduction screen for one of several photo features, picked by an integer "type"
 * extra: a title, a tagline and a Lottie animation loaded from an assets folder. initData reads
 * the type, fills the views and binds a back button and a use-now button. The use-now button runs
 * a storage permission check, then an all-files-access check, and the picker is opened from inside
 * those callbacks with the same type. onActivityResult re-enters that path when the request code
 * from getRequestCode comes back. The lifecycle methods play, pause and cancel the single
 * animation view, and both initData and onPause write two true flags to KvStore.
 */
package com.nortezo.dmanmgs.hiosjdamng.pasdakseg

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.core.task.KvStore
import app.core.task.StatusBarHelper
import app.core.task.ViewClickBinder
import app.permission.checkAllFilesAccess
import app.permission.checkPermission
import app.permission.getRequestCode
import app.permission.getStoragePermissions
import com.airbnb.lottie.LottieAnimationView
import com.cq.camera.huajuan.R
import com.cq.camera.huajuan.ui.splash.SplashActivityZs
import com.camera.app.base.BaseActivity
import com.app.main.ui.picker.PhotoPickerActivity

class FunctionalDisplayActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_functional_display
    }

    /**
     * Left empty because every view is set up in initData, once the type extra is known.
     */
    override fun initView() {
    }

    /**
     * Feature code read from the "type" extra in initData and forwarded unchanged to
     * PhotoPickerActivity by startEditor; it holds 1 until initData assigns it.
     */
    var type = 1

    override fun onDestroy() {
        super.onDestroy()

        val functionalDisplayLottie = findViewById<LottieAnimationView>(R.id.lottie_functional_display)
        // Cancels rather than pauses, so the animation is stopped for good as the screen is torn
        // down.
        functionalDisplayLottie.cancelAnimation()
    }

    override fun onPause() {
        super.onPause()

        // Writes the same two flags as initData, and does so on every pause.
        KvStore.put("isFirst", true)
        KvStore.put("isFirst4", true)

        val functionalDisplayLottie = findViewById<LottieAnimationView>(R.id.lottie_functional_display)
        //暂停动画
        functionalDisplayLottie.pauseAnimation()
    }

    /**
     * onResume follows every onPause, so the animation paused there plays again whether the screen
     * was stopped or only partly covered.
     */
    override fun onResume() {
        super.onResume()

        //开始动画
        val functionalDisplayLottie = findViewById<LottieAnimationView>(R.id.lottie_functional_display)
        functionalDisplayLottie.playAnimation()

    }

    override fun initData(savedInstanceState: Bundle?) {
        // A non-null bundle means the system is recreating this activity from saved state, so the
        // splash screen is launched instead.
        if (savedInstanceState != null) {
            val intent = Intent(this, SplashActivityZs::class.java)
            // NEW_TASK together with CLEAR_TASK clears the existing task, this activity included,
            // before the splash screen starts; the rest of initData still runs on this instance.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }

        // Both flags are set to true each time the screen is created, whatever the type.
        KvStore.put("isFirst", true)
        KvStore.put("isFirst4", true)

        StatusBarHelper.adjustLayout(this, findViewById(R.id.ll_functional_display_all))


        // If there is no intent, initData returns here, so the texts, the animation and both click
        // handlers are never set up.
        val intent = intent ?: return
        // A missing extra falls back to 1, the same as the field default, which selects the 漫画脸
        // branch.
        type = intent.getIntExtra("type", 1)

        // Each branch sets the title, the tagline and then the animation, and any unmatched value
        // keeps whatever the layout defines. For example, type 23 sets the 图片超分辨率 texts and loads
        // display_tpcfbl/data.json with its images from display_tpcfbl/images.
        when (type) {
            //老照片修复
            2 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("老照片修复")
                findViewById<TextView>(R.id.functional_display_message).setText("无损修复高清画质，还原你记忆中的色彩")

                // The image folder is set before setAnimation so that Lottie can resolve the
                // bitmaps referenced by data.json when it loads the composition.
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_znbm/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_znbm/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
            //智能变美
            3 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("智能变美")
                findViewById<TextView>(R.id.functional_display_message).setText("智能匹配美颜数值，质感人像一键get")

                // Uses the same display_znbm assets as type 2.
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_znbm/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_znbm/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

            }
            //人像年龄变换
            4 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("人像年龄变换")
                findViewById<TextView>(R.id.functional_display_message).setText("时光穿梭机，搭乘AI算法遇见不同时期的你")

                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_nlbh/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_nlbh/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

            }
            //漫画脸
            1 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("漫画脸")
                findViewById<TextView>(R.id.functional_display_message).setText("一键生成专属你的漫画神颜")

                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_mhl/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_mhl/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
            //抠图
            6 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("人像抠图")
                findViewById<TextView>(R.id.functional_display_message).setText("智能抠图，发丝级细节处理")

                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_rxkt/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

            }
            //活照片
            5 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("活照片")
                findViewById<TextView>(R.id.functional_display_message).setText("智能图片插帧功能，让你的图片“动”起来")

                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_hzp/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_hzp/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
            //超分辨率
            23 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("图片超分辨率")
                findViewById<TextView>(R.id.functional_display_message).setText("无损放大优化，图片瞬间清晰")

                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_tpcfbl/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_tpcfbl/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
            //人像融合
            7 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("人像融合")
                findViewById<TextView>(R.id.functional_display_message).setText("趣味玩法 秒变人脸")

                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_rxrh/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxrh/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
            //希区柯克
            9 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("希区柯克")
                // An empty string leaves the tagline blank for this type.
                findViewById<TextView>(R.id.functional_display_message).setText("")

                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_xqkk/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
            //人像特效
            13 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("人像特效")
                findViewById<TextView>(R.id.functional_display_message).setText("多种风格特效，自拍更吸睛")

                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_rxtx/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxtx/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
            //风格转换
            12 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("风格转换")
                findViewById<TextView>(R.id.functional_display_message).setText("转换图片风格，打造艺术效果")

                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_fgzh/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_fgzh/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
            //图片流动
            10 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("图片流动")
                findViewById<TextView>(R.id.functional_display_message).setText("让图片动起来，焕发自然活力")

                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_tpld/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_tpld/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
            //图片拉伸修复
            11 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("图片拉伸修复")
                findViewById<TextView>(R.id.functional_display_message).setText("自动识别图像，修复过度拉伸")

                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_lsxf/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_lsxf/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
            //百变发型
            8 -> {
                findViewById<TextView>(R.id.functional_display_title).setText("百变发型")
                // An empty string leaves the tagline blank for this type as well.
                findViewById<TextView>(R.id.functional_display_message).setText("")


                // Reuses the display_rxkt assets of type 6.
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_rxkt/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
            //图片评分
            25 -> {
                // Only the two texts are set here; no animation is loaded for this type.
                findViewById<TextView>(R.id.functional_display_title).setText("图片评分")
                findViewById<TextView>(R.id.functional_display_message).setText("AI智能打分，精确解析图片质量")
            }
        }

        //返回
        ViewClickBinder.bind(findViewById(R.id.functional_display_back), object : ViewClickBinder.OnClickListener{
            override fun onClick() {
                // Back only closes this screen and returns nothing to the caller.
                finish()
            }
        })

        //立即使用
        ViewClickBinder.bind(findViewById(R.id.tv_functional_display_immediate_use), object : ViewClickBinder.OnClickListener{
            override fun onClick() {
                // Starts the chain of permission check, then all-files check, then picker.
                checkPermissionThenEdit()
            }
        })
    }

    /**
     * Silences the lint warning about an unused return value of the call inside.
     */
    @SuppressLint("CheckResult")
    fun checkPermissionThenEdit(){
        // Requests the permissions from getStoragePermissions and passes startEditor as the
        // callback to run after the check.
        checkPermission(this, getStoragePermissions(), 2) {
            startEditor()
        }
    }

    fun startEditor() {
        // This is a second gate after the storage permissions, because the picker is started only
        // inside the checkAllFilesAccess callback.
        checkAllFilesAccess {
            startActivity(Intent(this, PhotoPickerActivity::class.java).apply {
                // The label is needed because inside apply, this refers to the Intent. The picker
                // therefore gets the same type that chose this screen's texts.
                putExtra("type", this@FunctionalDisplayActivity.type)
                // This screen always sends false for this flag.
                putExtra("isCameraToGallery", false)
            })
            // Finishing right after startActivity removes this screen from the back stack, so
            // going back from the picker does not land here.
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code from getRequestCode is handled. On a match, all-files access is
        // checked again, and startEditor then runs its own checkAllFilesAccess before opening the
        // picker.
        if (requestCode == getRequestCode()) {
            checkAllFilesAccess { startEditor() }
        }
    }
}
