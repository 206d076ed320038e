// Stand-in for ImagePicker's SImagePicker, written for this app. It only lets the app's code run:
// the picker is not rebuilt. forResult starts PickerActivity for a result from the fragment; it
// picks one image in every pick mode and has no camera cell.
package com.imnjh.imagepicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class SImagePicker {

    static PickerConfig config;

    private final Fragment fragment;
    private int rowCount = 4;
    private String cropFilePath;

    private SImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static void init(PickerConfig pickerConfig) {
        config = pickerConfig;
    }

    public static SImagePicker from(Fragment fragment) {
        return new SImagePicker(fragment);
    }

    public SImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public SImagePicker rowCount(int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    public SImagePicker pickMode(int pickMode) {
        return this;
    }

    public SImagePicker cropFilePath(String cropFilePath) {
        this.cropFilePath = cropFilePath;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_ROW_COUNT, rowCount)
                .putExtra(PickerActivity.EXTRA_CROP_FILE_PATH, cropFilePath);
        fragment.startActivityForResult(intent, requestCode);
    }
}
