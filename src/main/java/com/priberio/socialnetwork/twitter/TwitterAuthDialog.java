/*
 * The whole layout is built in code: a column holding an indeterminate progress bar, then a frame
 * with the web view and a centred spinner over it, then a cancel button. The listeners are handed
 * this dialog, not single callbacks, so they can reach the fields below.
 */
package com.priberio.socialnetwork.twitter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.priberio.R;
import com.priberio.socialnetwork.core.PagesListener;

/**
 * Shows Twitter's authorization page in a web view. AuthWebViewClient reports the verifier from the
 * callback URL to loginCallback and the page progress to pagesListener; the cancel button and the
 * back key report a cancel.
 */
public final class TwitterAuthDialog extends Dialog {
	/**
	 * These fields are package-visible so that the listeners holding this dialog can reach them.
	 */
	final LoginCallback loginCallback;
	final PagesListener pagesListener;
	private final String authUrl;
	WebView webView;
	ProgressBar spinner;
	ProgressBar progressBar;

	public TwitterAuthDialog(Context context, String authUrl, LoginCallback loginCallback, PagesListener pagesListener) {
		super(context);
		this.authUrl = authUrl;
		this.loginCallback = loginCallback;
		this.pagesListener = pagesListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setOnCancelListener(new CancelListener(this));

		Context context = getContext();
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		progressBar = new ProgressBar(context, null, 0, R.style.social_progress_bar);
		progressBar.setIndeterminate(true);
		content.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout page = new FrameLayout(context);
		webView = new WebView(context);
		webView.setWebViewClient(new AuthWebViewClient(this));
		page.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		spinner = new ProgressBar(context, null, 0, R.style.social_progress_bar);
		page.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Height 0 with weight 1 gives the page all the height the progress bar and the button
		// leave.
		content.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		// The button goes through its own listener because a click does not trigger the cancel
		// listener set above.
		cancel.setOnClickListener(new CancelClickListener(this));
		content.addView(cancel);
		setContentView(content);

		// Loading starts only once the web view has its client, so that client sees the first page
		// too.
		webView.loadUrl(authUrl);
	}
}
