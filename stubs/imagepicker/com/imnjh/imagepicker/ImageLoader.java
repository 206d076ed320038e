// Stand-in for ImagePicker's ImageLoader, written for this app: how the picker screen shows images.
package com.imnjh.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

    void bindImage(ImageView imageView, Uri uri, int width, int height);

    void bindImage(ImageView imageView, Uri uri);

    ImageView createImageView(Context context);

    ImageView createFakeImageView(Context context);
}
