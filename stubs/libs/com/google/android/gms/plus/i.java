// Stand-in for Google Play services: the renamed PlusShare.Builder. It builds the share intent for
// the Google+ app (a(label, uri, deepLinkId) call to action, a(Uri) content URL, a(String) content
// deep link id, a(CharSequence) text, a() the intent).
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class i {
	private final Intent intent = new Intent(Intent.ACTION_SEND);

	public i(Activity activity, b_2 plusClient) {
		intent.setPackage("com.google.android.apps.plus");
		intent.setType("text/plain");
	}

	public i a(String label, Uri uri, String deepLinkId) {
		intent.putExtra("com.google.android.apps.plus.CALL_TO_ACTION_LABEL", label);
		intent.putExtra("com.google.android.apps.plus.CALL_TO_ACTION_URL", uri);
		intent.putExtra("com.google.android.apps.plus.CALL_TO_ACTION_DEEP_LINK_ID", deepLinkId);
		return this;
	}

	public i a(Uri uri) {
		intent.putExtra("com.google.android.apps.plus.CONTENT_URL", uri);
		return this;
	}

	public i a(String deepLinkId) {
		intent.putExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID", deepLinkId);
		return this;
	}

	public i a(CharSequence text) {
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return this;
	}

	public Intent a() {
		return intent;
	}
}
