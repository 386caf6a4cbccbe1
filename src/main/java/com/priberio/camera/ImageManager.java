package com.priberio.camera;

import android.os.Environment;

/**
 * Where captured media is stored.
 */
public final class ImageManager {

    /** The device camera's folder, DCIM/Camera on the external storage. */
    public static final String imageDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";

    private ImageManager() {
    }
}
