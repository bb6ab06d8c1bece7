/*
 * Sets Glide's app-wide default request options once, when Glide builds. The device's low-RAM flag
 * picks RGB_565 or ARGB_8888 decoding. Hardware bitmaps are disallowed, and the options are
 * installed on the GlideBuilder through the setOptions extension.
 */
package com.lordetec.adanmga

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

/**
 * 需要实现AppGlideModule并重写applyOptions, 以及isManifestParsingEnabled方法
 */
@GlideModule
class GlideConfigModule : AppGlideModule() {
    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions()
        val isLowRam = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice
        //低内存设备使用RGB565作为默认解码格式，反之则使用ARGB_8888
        val decodeFormat = if (isLowRam) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888
        requestOptions.setOptions(decodeFormat, builder)
    }

    /**
     * The return values of format and disallowHardwareConfig are dropped, so this relies on both
     * calls changing the receiver itself. The builder then keeps these options as the defaults
     * each request starts from.
     */
    @SuppressLint("CheckResult")
    fun RequestOptions.setOptions(format: DecodeFormat, builder: GlideBuilder) {
        this.format(format)
        //禁止Glide使用Hardware Bitmap
        disallowHardwareConfig()
        builder.setDefaultRequestOptions(this)
    }


    /**
     * 通过返回false, 禁用清单解析
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
