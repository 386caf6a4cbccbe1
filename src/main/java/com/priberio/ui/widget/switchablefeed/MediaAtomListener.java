/*
 * Callback that receives a MediaAtom once it is ready.
 */
package com.priberio.ui.widget.switchablefeed;

import com.priberio.ui.widget.mediaatom.MediaAtom;

/**
 * 
 * handles atom.
 *
 */
public interface MediaAtomListener {
	public void onAtomReady(MediaAtom mediaAtom);
}
