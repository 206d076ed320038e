/*
 * Implements the image picker's ImageLoader with Glide: both bind methods load a Uri into an
 * ImageView, showing the launcher icon while loading and on error, and the sized one also decodes
 * at the given size with no fade.
 */
package com.zenbebex.app.util

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenbebex.app.R
import com.imnjh.imagepicker.ImageLoader

class GlideImageLoader: ImageLoader{
    override fun bindImage(imageView: ImageView, uri: Uri, width: Int, height: Int) {
        // Loads are tied to the application's lifecycle, not the view's screen; instance must
        // already be set by MyApplication.onCreate, or !! throws.
        Glide.with(MyApplication.instance!!)
                .load(uri)
                .apply(RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .override(width,height)
                        .dontAnimate()
                ).into(imageView)
    }

    override fun bindImage(imageView: ImageView, uri: Uri) {
        Glide.with(MyApplication.instance!!)
                .load(uri)
                .apply(RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                ).into(imageView)
    }

    override fun createImageView(context: Context): ImageView {
        return ImageView(context).apply {
            // CENTER_CROP fills the view and cuts off whatever overflows.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun createFakeImageView(context: Context): ImageView {
        return ImageView(context)
    }
}
