package com.priberio.ui.listviewadapters;

/**
 * A user row of a list: id, username, picture URL and the verified mark.
 */
public final class UserItem {
	private final Long id;
	private final String username;
	private final String userpicUrl;
	private final boolean verified;

	public UserItem(Long id, String username, String userpicUrl, boolean verified) {
		this.id = id;
		this.username = username;
		this.userpicUrl = userpicUrl;
		this.verified = verified;
	}

	public Long getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getUserpicUrl() {
		return userpicUrl;
	}

	public boolean isVerified() {
		return verified;
	}
}
