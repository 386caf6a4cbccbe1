/*
 * Abstract callback whose single method receives a PostAction when a media page updates.
 */
package com.priberio.ui.widget.mediaatom;

import com.priberio.ui.fragmenttabs.mediapage.PostAction;

public abstract class MediaPageCallback {

    public abstract void onPageUpdate(PostAction action);

}
