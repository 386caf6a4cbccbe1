package com.priberio.scheme;

import de.greenrobot.dao.Property;

/**
 * Properties of entity PriberioNotification.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class PriberioNotificationDao$Properties {
    /**
     * The first argument is the column ordinal and must match the cursor offset used in readEntity
     * and the column order in createTable.
     */
    public final static Property Id = new Property(0, Long.class, "id",
            true, "_id");
    public final static Property SubjectName = new Property(1, String.class,
            "subjectName", false, "SUBJECT_NAME");
    public final static Property ActionType = new Property(2, String.class,
            "actionType", false, "ACTION_TYPE");
    public final static Property TargetName = new Property(3, String.class,
            "targetName", false, "TARGET_NAME");
    public final static Property Text = new Property(4, String.class, "text",
            false, "TEXT");
    public final static Property ThumbUrl = new Property(5, String.class,
            "thumbUrl", false, "THUMB_URL");
    public final static Property ExternalUrl = new Property(6, String.class,
            "externalUrl", false, "EXTERNAL_URL");
    public final static Property ActorsCount = new Property(7, Integer.class,
            "actorsCount", false, "ACTORS_COUNT");
    public final static Property IsRead = new Property(8, Boolean.class,
            "isRead", false, "IS_READ");
    /**
     * The relation ids use primitive long because their columns are NOT NULL; all other fields are
     * boxed types so they can hold null.
     */
    public final static Property PriberioUserOneToOneRelId = new Property(9, long.class,
            "PriberioUserOneToOneRelId", false, "PRIBERIO_USER_ONE_TO_ONE_REL_ID");
    public final static Property PriberioPostOneToOneRelId = new Property(10, long.class,
            "PriberioPostOneToOneRelId", false, "PRIBERIO_POST_ONE_TO_ONE_REL_ID");
    public final static Property PriberioCityOneToOneRelId = new Property(11, long.class,
            "PriberioCityOneToOneRelId", false, "PRIBERIO_CITY_ONE_TO_ONE_REL_ID");
    public final static Property PriberioPlaceOneToOneRelId = new Property(12, long.class,
            "PriberioPlaceOneToOneRelId", false, "PRIBERIO_PLACE_ONE_TO_ONE_REL_ID");
    public final static Property PriberioChannelOneToOneRelId = new Property(13, long.class,
            "PriberioChannelOneToOneRelId", false, "PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID");
    public final static Property PriberioMeOneToManyRelId = new Property(14, long.class,
            "PriberioMeOneToManyRelId", false, "PRIBERIO_ME_ONE_TO_MANY_REL_ID");
}
