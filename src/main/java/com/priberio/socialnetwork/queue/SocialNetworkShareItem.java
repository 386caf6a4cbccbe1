/*
 * A Serializable record of one pending share, which SocialNetworkShareManager writes to a private
 * cache file and reads back later. The constructor refuses a null file path and a null or empty
 * network list. supportsNetwork decides which networks the manager posts to.
 */
package com.priberio.socialnetwork.queue;

import com.priberio.network.request.MediaType;

import java.io.Serializable;
import java.util.ArrayList;

public final class SocialNetworkShareItem implements Serializable {
	
	public final long entityId;

	public final String message;
	
	public final String longMessage;

	public final String shortMessage;

	public final String filePath;

	/** the type of the file(s) being posted */
	public final MediaType fileType;

	/**
	 * The caller's list is kept without copying it, so later changes to that list change this
	 * item.
	 */
	private final ArrayList<SocialNetwork> networks;

	/**
	 * A null fileType counts as not video.
	 */
	public final boolean isVideo() {
		return this.fileType == MediaType.VIDEO;
	}

	public SocialNetworkShareItem(long entityId, String message, String longMessage, String shortMessage, String filePath, MediaType fileType,
			ArrayList<SocialNetwork> networks) {

		// These checks throw IllegalArgumentException; enqueue catches it, logs the message and
		// queues nothing.
		if (filePath == null) {
			throw new IllegalArgumentException("filePath cannot be null");
		}
		if (networks == null) {
			throw new IllegalArgumentException("socialNetworksToShareWith cannot be null");
		}
		if (networks.isEmpty()) {
			throw new IllegalArgumentException("at least one Social Network to share with should be passed");
		}

		this.entityId = entityId;
		this.message = message;
		this.shortMessage = longMessage;
		this.longMessage = shortMessage;
		this.filePath = filePath;
		this.fileType = fileType;
		this.networks = networks;
	}

	public final boolean supportsNetwork(SocialNetwork network) {
		boolean found = false;
		for (SocialNetwork currNetwork : networks) {
			// Scans every entry without stopping early, so duplicate entries are harmless; the
			// result is true if any entry matches.
			found = currNetwork == network ? true : found;
		}
		return found;
	}
}
