// Picker screen of the ImagePicker stand-in, written for this app. It shows the image files under
// the device's Pictures and DCIM folders through the configured ImageLoader; a tap returns RESULT_OK
// with ArrayList<String> "EXTRA_RESULT_SELECTION" (the picked path) and "EXTRA_RESULT_ORIGINAL"
// true. With a crop file path the picked file is copied there, uncropped, and that path is returned.
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PickerActivity extends Activity {

    static final String EXTRA_ROW_COUNT = "row_count";
    static final String EXTRA_CROP_FILE_PATH = "crop_file_path";

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<File> images = new ArrayList<>();
        // This stub finds images by walking these two folders on disk and shows no albums. The
        // ImagePicker library reads images through MediaStore instead, so pictures stored
        // elsewhere appear there but not here.
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        final ImageLoader imageLoader = SImagePicker.config.imageLoader;
        int rowCount = getIntent().getIntExtra(EXTRA_ROW_COUNT, 4);
        final int size = getResources().getDisplayMetrics().widthPixels / rowCount;

        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(SImagePicker.config.toolbaseColor);
        title.setPadding(size / 8, size / 8, size / 8, size / 8);

        GridView grid = new GridView(this);
        grid.setNumColumns(rowCount);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView == null
                        ? imageLoader.createImageView(PickerActivity.this) : (ImageView) convertView;
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageLoader.bindImage(imageView, Uri.fromFile(images.get(position)), size, size);
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(images.get(position));
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(title);
        layout.addView(grid);
        setContentView(layout);
    }

    private void pick(File image) {
        String path = image.getAbsolutePath();
        String cropFilePath = getIntent().getStringExtra(EXTRA_CROP_FILE_PATH);
        if (cropFilePath != null) {
            try {
                copy(image, new File(cropFilePath));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            path = cropFilePath;
        }
        ArrayList<String> selection = new ArrayList<>();
        selection.add(path);
        setResult(RESULT_OK, new Intent()
                .putStringArrayListExtra("EXTRA_RESULT_SELECTION", selection)
                .putExtra("EXTRA_RESULT_ORIGINAL", true));
        finish();
    }

    private static void addImages(File directory, List<File> images) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(file, images);
            } else if (isImage(file.getName())) {
                images.add(file);
            }
        }
    }

    private static boolean isImage(String name) {
        String lowerName = name.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lowerName.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static void copy(File source, File target) throws IOException {
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }
}
