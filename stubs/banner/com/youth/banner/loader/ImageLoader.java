// Stand-in for the Banner library (com.youth.banner), written for this app: the app's way of putting
// one banner image (path is an element of Banner.setImages' list) into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
