package com.priberio.ui.listviewadapters;

/**
 * A user row of a list: id, username (its name), picture URL and the verified mark. The show-to
 * screen hands the users picked back in a Bundle, so it is Serializable.
 */
public final class UserItem implements ChannelItem, java.io.Serializable {
	private static final long serialVersionUID = 1L;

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

	public String getName() {
		return username;
	}

	public String getPictureUrl() {
		return userpicUrl;
	}

	public boolean isVerified() {
		return verified;
	}
}
