/*
 * Abstract key-based file cache; subclasses supply lookup, deletion and the backing directory that
 * clear removes.
 */
package com.zenbebex.app.util.cache;

import com.imnjh.imagepicker.util.FileUtil;

import java.io.File;

public abstract class Cache {
    public abstract boolean exist(String key);

    public abstract String getAbsolutePath(String key);

    public abstract boolean deleteCacheItem(String key);

    public void clear() {
        // Deletes the whole directory returned by the subclass, via FileUtil.
        FileUtil.deleteDirectory(this.getDirectory());
    }

    public abstract File getDirectory();
}
