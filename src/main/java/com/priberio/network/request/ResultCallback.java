/*
 * Callback adapter that forwards each result to onResult along with a showResult flag set
 * beforehand, false by default; it also holds a FeedType listener for callers.
 */
package com.priberio.network.request;

import com.priberio.ui.binding.FeedType;

public abstract class ResultCallback<T extends ParsedResponse> implements
		Callback<T> {

	private boolean showResult;
	private FeedType listener;
	
	
	public final FeedType getListener() {
		return listener;
	}

	public final void setListener(FeedType listener) {
		this.listener = listener;
	}

	public void onResult(T r, boolean showResult) {
	}
	
	public final void setShowResult(boolean showResult){
		this.showResult = showResult;
	}
	
	@Override
	public void onDone(T r) {
		onResult(r, showResult);
	}
}
