package com.priberio.filtering.core.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.priberio.imageloader.Utils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility functions for handling files
 */
public class FileUtils {
    private static final String LOG_TAG = "FileUtils";

    public static final int IO_BUFFER_SIZE = 4 * 1024; //4K
    
    /**
     * fileName is appended directly, so it must start with a separator: "/a.png" gives
     * ".../tmp/a.png".
     */
    private static final String tempPath = "/sdcard/Priberio/image_filter/tmp";
    
    /**
     * Get a file in the external storage directory
     * 
     * @param fileName
     *            the name of the file (include any necessary extension)
     * @return the File object inside the external storage directory
     */
    public static File getExternalFile(String fileName) {
        return new File(Environment.getExternalStorageDirectory(), fileName);
    }

    /**
     * Get the File object for a given path
     * 
     * @param fileName
     *            the path of the file (include any necessary extension)
     * @return the File object for the given path
     */
    public static File getFile(String fileName) {
        return new File(fileName);
    }
    
    /**
     * Returns null when the file is missing or unreadable, or when reading fails; read errors are
     * swallowed.
     */
    public static Bitmap getFileFromExternalStorage(Application app, String fileName) {
    	File rFile = new File(tempPath + fileName);
    	
    	FileInputStream fis = null;
    	Bitmap result = null;
	    if(rFile.exists() && rFile.canRead()){
	    	try {
	    		fis = new FileInputStream(rFile);
	    		// The buffer is sized from available(), which is taken here as the file's size.
	    		byte[] data = new byte[fis.available()];
	    		// fill the buffer until it is full or the stream ends
	    		int offset = 0;
	    		int count;
	    		while(offset < data.length && (count = fis.read(data, offset, data.length - offset)) != -1) {
	    			offset += count;
	    		}
	    		
	    		result = Utils.decodeFile(data, 500);
	    	} catch(IOException e) {
	    	} finally {
	    		if(fis != null) {
	    			try {
	    				fis.close();
	    			} catch(IOException e) {}
	    		}
	    	}
	    }
	    
	    return result;
    }
    
    /**
     * Writes only when storage is mounted read-write; otherwise the data is dropped with no log.
     * The tmp directory must already exist, because FileOutputStream does not create parent
     * directories.
     */
    public static void storeFileToExternalStorage(String fileName, byte[] data) {
    	 String state = Environment.getExternalStorageState();
    	    boolean mExternalStorageAvailable = false;
    	    boolean mExternalStorageWriteable = false;
    	    
    	    if(Environment.MEDIA_MOUNTED.equals(state)) {
    	    	mExternalStorageAvailable = true;
    	        mExternalStorageWriteable = true;
    	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
    	        mExternalStorageAvailable = true;
    	        mExternalStorageWriteable = false;
    	    } else {
    	        mExternalStorageAvailable = mExternalStorageWriteable = false;
    	    }
    	    
    	    if(mExternalStorageAvailable && mExternalStorageWriteable) {
    	    	storeFile(tempPath + fileName, data);
    	    }
    }
    
    /**
	 * Stores a file from a byte array source to the given path
	 * 
	 * @param fileName
	 *            the file's path
	 * @param data
	 *            the byte array to save to the file
	 */
    public static void storeFile(String fileName, byte[] data) {
		// Failures are only logged, so callers cannot tell whether the file was written.
		OutputStream stream = null;
		try {
			stream = new BufferedOutputStream(new FileOutputStream(getFile(fileName)));
			stream.write(data, 0, data.length);
			stream.close();

			Log.d(LOG_TAG, "store complete: " + fileName);
		} catch (IOException e) {
			Log.d(LOG_TAG, "store failed to store: " + fileName, e);
		} finally {
			closeStream(stream);
		}
	}
    
    /**
	 * Safely closes a stream
	 * 
	 * @param stream
	 *            the stream to close
	 */
    public static void closeStream(Closeable stream) {
        // Accepts null. A failed close is logged and never thrown.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Could not close stream", e);
            }
        }
    }
}
