/*
 * Sets up shared libraries once per process. It stores itself in instance for code with no
 * Context, such as GlideImageLoader, then initializes Hawk storage, the ZXing scanner, the image
 * picker with Glide and the primary color, Tencent statistics, and CrashHandler.
 */
package com.zenbebex.app.util

import android.app.Application
import android.os.Build
import android.support.multidex.MultiDexApplication
import com.zenbebex.app.R
import com.imnjh.imagepicker.PickerConfig
import com.imnjh.imagepicker.SImagePicker
import com.orhanobut.hawk.Hawk
import com.tencent.stat.StatConfig
import com.tencent.stat.StatService
import com.uuzuche.lib_zxing.activity.ZXingLibrary

class MyApplication: MultiDexApplication(){

    companion object {
        var instance: Application? = null
    }

    override fun onCreate() {
        super.onCreate()
        // This is set before the picker is initialized, so its loader can read instance.
        instance = this

        Hawk.init(this).build()
        ZXingLibrary.initDisplayOpinion(this)
        // Context.getColor exists from API 23; older versions use Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SImagePicker.init(PickerConfig.Builder()
                    .setAppContext(this)
                    .setImageLoader(GlideImageLoader())
                    .setToolbaseColor(this.getColor(R.color.colorPrimary))
                    .build())
        } else {
            SImagePicker.init(PickerConfig.Builder()
                    .setAppContext(this)
                    .setImageLoader(GlideImageLoader())
                    .setToolbaseColor(this.resources.getColor(R.color.colorPrimary))
                    .build())
        }

        StatConfig.setDebugEnable(true)
        StatService.registerActivityLifecycleCallbacks(this)
        CrashHandler.getInstance().init(this)
    }
}
