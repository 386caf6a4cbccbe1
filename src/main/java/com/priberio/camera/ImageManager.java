package com.priberio.camera;

import android.os.Environment;

/**
 * Where captured media is stored: the app's folders on the external storage, which the gallery
 * shows as the app's album.
 */
public final class ImageManager {

    /** The app's pictures, DCIM/Priberio Images on the external storage. */
    public static final String imageDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/Priberio Images";

    /** The app's videos, DCIM/Priberio Videos on the external storage. */
    public static final String videoDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/Priberio Videos";

    private ImageManager() {
    }
}
