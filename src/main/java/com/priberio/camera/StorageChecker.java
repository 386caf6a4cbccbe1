package com.priberio.camera;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space for captures: bytes available, or -1 without storage, -2 while it is being prepared,
 * -3 when the folder cannot be written.
 */
final class StorageChecker {

    private StorageChecker() {
    }

    static long getAvailableSpace() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_CHECKING.equals(state)) return -2L;
        if (!Environment.MEDIA_MOUNTED.equals(state)) return -1L;
        File dir = new File(ImageManager.imageDirectory);
        dir.mkdirs();
        if (!dir.isDirectory() || !dir.canWrite()) return -3L;
        try {
            StatFs stat = new StatFs(ImageManager.imageDirectory);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return -3L;
        }
    }
}
