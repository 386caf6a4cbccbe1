/*
 * Receives a user name to mention; the fragment prefills the comment box with it.
 */
package com.priberio.ui.widget.feedback;

public interface MentionListener {
	public void onMention(final String user);
}
