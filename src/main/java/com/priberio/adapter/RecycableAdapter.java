package com.priberio.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * A list adapter of an older screen, holding its activity, inflater and main-thread handler until recycle() drops
 * them.
 */
public abstract class RecycableAdapter extends BaseAdapter {

	protected Activity activity;

	protected LayoutInflater inflater;

	/** Runs list changes on the main thread. */
	protected Handler handler = new Handler();

	public RecycableAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	/** Drops the adapter's references; a recycled adapter is no longer shown. */
	public void recycle() {
		activity = null;
		inflater = null;
	}
}
