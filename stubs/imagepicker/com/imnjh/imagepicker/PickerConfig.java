// Stand-in for ImagePicker's PickerConfig, written for this app: what the picker screen uses to show
// images and colour its title bar. The app context is not needed here.
package com.imnjh.imagepicker;

import android.content.Context;

public class PickerConfig {

    final ImageLoader imageLoader;
    final int toolbaseColor;

    private PickerConfig(Builder builder) {
        imageLoader = builder.imageLoader;
        toolbaseColor = builder.toolbaseColor;
    }

    public static class Builder {

        private ImageLoader imageLoader;
        private int toolbaseColor;

        public Builder setAppContext(Context appContext) {
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setToolbaseColor(int toolbaseColor) {
            this.toolbaseColor = toolbaseColor;
            return this;
        }

        public PickerConfig build() {
            return new PickerConfig(this);
        }
    }
}
