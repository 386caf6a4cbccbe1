/*
 * Writes a bitmap as an image file in a folder, creating the folder when it is missing, and picks
 * the extension from the compress format. Subclasses reach the context kept here.
 */
package com.priberio.darkroom;

import android.content.Context;
import android.graphics.Bitmap;

import com.priberio.log.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to image files.
 */
public class BitmapSaver {

    protected final Context context;

    public BitmapSaver(Context context) {
        this.context = context;
    }

    /**
     * Saves the bitmap as folder/fileName plus the format's extension (quality 90); null when it
     * cannot be written.
     */
    public File save(Bitmap bitmap, String folder, String fileName, Bitmap.CompressFormat format) {
        File dir = new File(folder);
        dir.mkdirs();
        // PNG gives .png, any format whose name starts with WEBP gives .webp, and everything else
        // gives .jpg.
        File file = new File(dir, fileName + (format == Bitmap.CompressFormat.PNG ? ".png"
                : format.name().startsWith("WEBP") ? ".webp" : ".jpg"));
        FileOutputStream out = null;
        try {
            // When the folder could not be created, opening the file throws an IOException, and
            // the method returns null.
            out = new FileOutputStream(file);
            // A failed compress deletes the partly written file before returning null.
            if (!bitmap.compress(format, 90, out)) {
                file.delete();
                return null;
            }
            return file;
        } catch (IOException e) {
            ErrorLogger.logError("BitmapSaver", e);
            return null;
        } finally {
            // The stream is closed on every path, and errors on close are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
