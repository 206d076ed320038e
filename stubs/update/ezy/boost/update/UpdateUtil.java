// Stand-in for the update library (ezy.boost.update), written for this app:
// clears the update download cache.
package ezy.boost.update;

import android.content.Context;

import java.io.File;

public class UpdateUtil {

    /** Deletes the folder the stand-in would download packages into: "update" in the app's cache. */
    public static void clean(Context context) {
        if (context != null) {
            delete(new File(context.getCacheDir(), "update"));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
