/*
 * Pairs an entity type with its id; SharingController reads the type to choose database lookups
 * and analytics labels.
 */
package com.priberio.socialnetwork;

import com.priberio.ui.widget.textbox.EntityType;

public final class ShareTarget {
	
	final EntityType type;

	final long targetId;

	public ShareTarget(EntityType type, long targetId) {
		this.type = type;
		this.targetId = targetId;
	}

	public final long getTargetId() {
		return targetId;
	}

}
