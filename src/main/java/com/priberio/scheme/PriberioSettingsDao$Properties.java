package com.priberio.scheme;

import de.greenrobot.dao.Property;

/**
 * Properties of entity PriberioSettings.
 */
 public class PriberioSettingsDao$Properties {
	 /**
	  * Ordinals 0 to 5 match the column order in createTable and the cursor offsets in readEntity.
	  * Only Id is flagged as the primary key.
	  */
	 public final static Property Id = new Property(0, Long.class, "id", true, "_id");
	 public final static Property IsSubscribed = new Property(1, Boolean.class, "isSubscribed", false, "IS_SUBSCRIBED");
	 public final static Property IsSilentEnabled = new Property(2, Boolean.class, "isSilentEnabled", false, "IS_SILENT_ENABLED");
	 public final static Property SilentFromTime = new Property(3, String.class, "silentFromTime", false, "SILENT_FROM_TIME");
	 public final static Property SilentToTime = new Property(4, String.class, "silentToTime", false, "SILENT_TO_TIME");
	 public final static Property PrivacyPermission = new Property(5, String.class, "privacyPermission", false, "PRIVACY_PERMISSION");
};
