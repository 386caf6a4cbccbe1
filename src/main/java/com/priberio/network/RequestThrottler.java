package com.priberio.network;

import android.os.Handler;
import android.os.Looper;

import com.priberio.network.request.Callback;
import com.priberio.network.request.FollowersRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.listviewadapters.ReloadListener;

/**
 * Searches the followers shown to a post as the user types: a query is sent only once typing has
 * paused, and a newer query replaces one still waiting.
 */
public final class RequestThrottler {

	private static final long DELAY_MS = 400;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private Runnable pending;

	private ReloadListener listener;

	public void setListener(ReloadListener listener) {
		this.listener = listener;
	}

	/** The answer goes to callback, then the listener reloads. */
	public void scheduleRequest(final Callback callback, final String query) {
		if (pending != null) {
			handler.removeCallbacks(pending);
		}
		pending = new Runnable() {
			@Override
			public void run() {
				new FollowersRequest(new Callback() {
					@Override
					public void onDone(ParsedResponse response) {
						callback.onDone(response);
						if (listener != null) {
							listener.onReload();
						}
					}
				}, -1, query, true);
			}
		};
		handler.postDelayed(pending, DELAY_MS);
	}
}
