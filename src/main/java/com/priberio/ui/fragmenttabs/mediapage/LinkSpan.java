/*
 * Clickable text span that holds an id, a link kind and a parsed Uri, and on click passes all
 * three to onLinkClicked, which does nothing here so that subclasses supply the action.
 */
package com.priberio.ui.fragmenttabs.mediapage;

import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class LinkSpan extends ClickableSpan {
    private final long id;
    private final Uri uri;
    private final LinkType type;

    public LinkSpan(long id, LinkType type, String url) {
        this.type = type;
        this.id = id;
        uri = Uri.parse(url.startsWith("www.") ? "http://" + url : url);
    }

    // Called on click; subclasses open the link target
    public void onLinkClicked(View widget, long attachedId, LinkType type, Uri theUri) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the color set by the inherited draw state but turns the underline off.
        ds.setUnderlineText(false);

    }

    @Override
    public void onClick(View widget) {
        onLinkClicked(widget, id, type, uri);
    }
}
