/*
 * Supplies the welcome pager's pages from a fixed array of five page keys. populateItem maps each
 * key to an image drawable and a top string and fills a PageItemHolder's views with them. It adds
 * a top margin to every page after the first, and registers the image's parent view with the
 * screen's pager at that position. getItemCount reports the array length, so the pages appear in
 * array order.
 */
package com.priberio.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.priberio.R;
import com.priberio.ui.welcomescreen.PageItemHolder;
import com.priberio.ui.welcomescreen.PageItemSource;

final class WelcomePagesAdapter implements PageItemSource {

    final WelcomeScreen screen;

    private final int[] pageResIds;

    private WelcomePagesAdapter(WelcomeScreen screen) {
        this.screen = screen;

        // Array order is page order; the values are keys matched by the switches below, not
        // resource IDs. For example, position 1 holds 768, which selects the live image and the
        // live top text.
        pageResIds = new int[] { 256, 768, 512, 1024, 1280 };
    }

    /**
     * The byte argument is ignored; it only routes the call to the private constructor.
     */
    WelcomePagesAdapter(WelcomeScreen screen, byte unused) {
        this(screen);
    }

    @Override
    public final int getItemCount() {
        return pageResIds.length;
    }

    @Override
    public final void populateItem(int position, PageItemHolder itemHolder) {

        // A position at or past the array length leaves the holder untouched.
        if (position < pageResIds.length) {

            int pageResId = pageResIds[position];

            // Stays -1 for a key that has no case, and the image is then cleared below.
            int imageResourceId = -1;
            switch (pageResId) {

            case 256:
                imageResourceId = R.drawable.welcome_screen_logo_login;
                break;

            case 512:
                imageResourceId = R.drawable.welcome_screen_location_login;
                break;

            case 768:
                imageResourceId = R.drawable.welcome_screen_live_login;
                break;

            case 1024:
                imageResourceId = R.drawable.welcome_screen_camera_login;
                break;

            case 1280:
                imageResourceId = R.drawable.welcome_screen_beautify_login;
                break;
            }

            // text
            int topStringId = -1;
            switch (pageResId) {
            case 256:
                topStringId = R.string.welcome_screen_different;
                break;

            case 512:
                topStringId = R.string.welcome_screen_location_page_top_text;
                break;

            case 768:
                topStringId = R.string.welcome_screen_live_page_top_text;
                break;

            case 1024:
                topStringId = R.string.welcome_screen_camera_page_top_text;
                break;

            case 1280:
                topStringId = R.string.welcome_screen_beautify_page_top_text;
                break;

            }

            if (imageResourceId != -1) {
                itemHolder.imageView.setImageResource(imageResourceId);
            }
            else {
                itemHolder.imageView.setImageBitmap(null);
            }

            // Position 0 keeps the margin from its layout; every later page gets
            // welcome_pages_top_margin. The cast assumes the image sits in a RelativeLayout.
            if (position > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.imageView
                        .getLayoutParams();

                layoutParams.topMargin = screen.getResources().getDimensionPixelSize(R.dimen.welcome_pages_top_margin);
                itemHolder.imageView.setLayoutParams(layoutParams);
            }

            if (topStringId != -1) {
                itemHolder.topTextView.setText(screen.getResources().getString(topStringId));
            }
            else {
                // An empty string clears any earlier text when the key has no string.
                itemHolder.topTextView.setText("");
            }

            // The pager gets the image view's parent, so that parent must be a View.
            screen.pager.setViewForPosition((View) itemHolder.imageView.getParent(), position);
        }
    }

}
