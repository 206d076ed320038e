/*
 * Compresses a Bitmap to PNG bytes in memory, optionally recycling the bitmap afterward.
 */
package com.zenbebex.app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtil {
    private static final String TAG = "SDK_Sample.Util";

    /**
     * Bitmap转换成PNG格式的byte[]
     *
     * @param bitmap bitmap
     * @param needRecycler needRecycler
     * @return byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycler) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycler) {
            // Once recycled, the bitmap must not be used again by the caller.
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // A failure to close is only logged; the bytes are still returned.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
