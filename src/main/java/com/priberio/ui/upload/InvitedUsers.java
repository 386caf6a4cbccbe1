package com.priberio.ui.upload;

import com.priberio.ui.listviewadapters.ChannelItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The users picked on the show-to screen, carried back to the upload screen in a Bundle.
 */
public final class InvitedUsers implements Serializable {
	private static final long serialVersionUID = 1L;

	public final List<ChannelItem> users;

	/** A copy, as a parcelled Bundle gives: the show-to screen gets the widget's own list. */
	public InvitedUsers(List<ChannelItem> users) {
		this.users = users == null ? null : new ArrayList<ChannelItem>(users);
	}
}
