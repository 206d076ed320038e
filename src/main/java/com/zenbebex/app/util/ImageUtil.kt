/*
 * Pixel helpers for bitmaps: each one copies every pixel into an int array with getPixels, then
 * works on the red, green and blue bytes.
 */
package com.zenbebex.app.util

import android.graphics.Bitmap

object ImageUtil{
    fun convert2Gray(bitmap: Bitmap): Bitmap {
        val height = bitmap.height
        val width = bitmap.width
        val size = height*width
        val pixels = IntArray(size)
        pixels.fill(0)
        bitmap.getPixels(pixels,0,width,0,0,width,height)
        for(h in 0 until height){
            for(w in  0 until width){
                val index = h*width+w
                val pix = pixels[index]
                val sum = ((pix and 0x00FF0000 ) shr 16) + ((pix and 0x0000FF00) shr 8) + (pix and 0x000000FF)

                // This is the plain mean of the three channels: r=200, g=100, b=0 gives 100.
                val gray = sum / 3
                // -1*0x1000000 is 0xFF000000 as a signed Int, so alpha is fully opaque and gray
                // fills all three channels.
                pixels[index] = -1*0x1000000+(gray shl 16) + (gray shl 8) + gray
            }
        }
        // RGB_565 keeps no alpha and fewer bits per channel.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565)
    }


    fun averageColor(bitmap: Bitmap, percent: Float): Int{
        val height = bitmap.height
        val width = bitmap.width
        val size = height*width
        val pixels = IntArray(size)
        pixels.fill(0)
        bitmap.getPixels(pixels,0,width,0,0,width,height)

        // Only the first share of pixels in row order is averaged: percent 0.5 on a 10x10 bitmap
        // uses 50 pixels, the top five rows; a share of 0 leaves an empty slice whose NaN average
        // becomes 0.
        val targetSize = (size*percent).toInt()
        val newPixels = pixels.sliceArray(0..(targetSize-1))
        val r = (newPixels.map { ((it and 0x00FF0000 ) shr 16) }.average()).toInt()
        val g = (newPixels.map { ((it and 0x0000FF00 ) shr 8) }.average()).toInt()
        val b = (newPixels.map { (it and 0x000000FF) }.average()).toInt()
        // 0xCC sets alpha to about 80% opaque.
        return 0xCC000000.toInt() + (r shl 16) +(g shl 8) +b
    }
}
