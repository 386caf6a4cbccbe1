package com.priberio.scheme;

import de.greenrobot.dao.Property;

/**
 * Properties of entity PriberioPostJoinChannel.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class PriberioPostJoinChannelDao$Properties {

	/**
	 * Ordinals 0 to 4 must follow the column order in createTable; Id is the only primary key and
	 * is a boxed Long so it can be null before insert.
	 */
	public final static Property Id = new Property(0, Long.class, "id", true,
			"_id");
	public final static Property PriberioChannelOneToOneRelId = new Property(1,
			long.class, "PriberioChannelOneToOneRelId", false,
			"PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID");
	public final static Property PriberioPostOneToOneRelId = new Property(2,
			long.class, "PriberioPostOneToOneRelId", false,
			"PRIBERIO_POST_ONE_TO_ONE_REL_ID");
	public final static Property PriberioChannelOneToManyRelId = new Property(3,
			long.class, "PriberioChannelOneToManyRelId", false,
			"PRIBERIO_CHANNEL_ONE_TO_MANY_REL_ID");
	public final static Property PriberioPostOneToManyRelId = new Property(4,
			long.class, "PriberioPostOneToManyRelId", false,
			"PRIBERIO_POST_ONE_TO_MANY_REL_ID");
}
