/*
 * Holds the views of one post search row. They are found once at inflation and kept in the row's
 * tag so that getView can reuse them.
 */
package com.priberio.ui.listviewadapters;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.ui.widget.imageview.GalleryImageView;

public final class PostViewHolder {
	public GalleryImageView thumbView;
	public TextView captionView;
	public ImageView videoIconView;
	public ViewGroup containerView;
}
