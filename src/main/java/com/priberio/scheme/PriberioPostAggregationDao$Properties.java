package com.priberio.scheme;

import de.greenrobot.dao.Property;

/**
 * Ordinals 0..5 must match the column order in createTable and the cursor offsets in the DAO. Only
 * Id is the primary key and a nullable Long.
 */
public class PriberioPostAggregationDao$Properties {
	public static final Property Id = new Property(0, Long.class, "id", true,
			"_id");
	public static final Property PriberioChannelOneToOneRelId = new Property(1,
			long.class, "PriberioChannelOneToOneRelId", false,
			"PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID");
	public static final Property PriberioPlaceOneToOneRelId = new Property(2,
			long.class, "PriberioPlaceOneToOneRelId", false,
			"PRIBERIO_PLACE_ONE_TO_ONE_REL_ID");
	public static final Property PriberioCityOneToOneRelId = new Property(3,
			long.class, "PriberioCityOneToOneRelId", false,
			"PRIBERIO_CITY_ONE_TO_ONE_REL_ID");
	public static final Property PriberioUserOneToOneRelId = new Property(4,
			long.class, "PriberioUserOneToOneRelId", false,
			"PRIBERIO_USER_ONE_TO_ONE_REL_ID");
	public static final Property PriberioMeFeedOneToManyRelId = new Property(5,
			long.class, "PriberioMeFeedOneToManyRelId", false,
			"PRIBERIO_ME_FEED_ONE_TO_MANY_REL_ID");
}
