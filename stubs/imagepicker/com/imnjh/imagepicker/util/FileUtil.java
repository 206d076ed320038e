// Stand-in for ImagePicker's FileUtil, written for this app.
package com.imnjh.imagepicker.util;

import java.io.File;

public class FileUtil {

    /** Deletes the directory with everything in it. */
    public static void deleteDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        directory.delete();
    }
}
