package com.priberio.filtering.core.network;

import android.graphics.Bitmap;

/**
 * An interface between the Fetcher and the activity that is listening for
 * images.
 */
public interface OnFetchCompleteListener {
    /**
     * @param result
     *            The object that requested the image (i.e.: ImageView)
     */
    public void onFetchComplete(Object result, Bitmap cell);

}
