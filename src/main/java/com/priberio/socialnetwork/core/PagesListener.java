/*
 * Page hooks; AuthWebViewClient calls onLoading when a page starts and onFinish when it ends.
 */
package com.priberio.socialnetwork.core;

public abstract class PagesListener {
	 public abstract void onStart();
	 public abstract void onLoading();
	 public abstract void onFinish();
}
