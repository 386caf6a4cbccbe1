/*
 * Drives the Twitter sign-in web view inside TwitterAuthDialog. It catches the redirect to the
 * app's own scheme, pulls oauth_verifier out of it for dialog.loginCallback, and dismisses the
 * dialog. Load errors cancel and dismiss. Page start and finish go to dialog.pagesListener, and
 * the finish also hides both progress views.
 */
package com.priberio.socialnetwork.twitter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AuthWebViewClient extends WebViewClient {
    final TwitterAuthDialog dialog;

    AuthWebViewClient(TwitterAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the web view from loading the redirect; any other URL returns false
        // and loads normally.
        if (url.startsWith("exampleapp-android")) {
            try {

                // A missing oauth_verifier gives null, not an exception; the catch runs if parsing
                // or onVerified throws, and finally dismisses in every case.
                String verifier = SocialUtils.parseUrlParams("exampleapp-android", url).getString("oauth_verifier");
                dialog.loginCallback.onVerified(verifier);
            } catch (Exception e) {

                dialog.loginCallback.onCancel();
            }   finally {

                dialog.dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        dialog.loginCallback.onCancel();
        dialog.dismiss();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        dialog.pagesListener.onLoading();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        dialog.pagesListener.onFinish();
        dialog.webView.setBackgroundColor(Color.TRANSPARENT);
        dialog.spinner.setVisibility(View.GONE);
        dialog.progressBar.setVisibility(View.GONE);
    }
}
