package com.priberio.scheme;

import de.greenrobot.dao.Property;

/**
 * Column metadata for queries. Each ordinal must match the column position in createTable and the
 * cursor offset in readEntity. Only Id is flagged as the primary key, mapped to "_id".
 */
public class PriberioHashtagCampaignDao$Properties {

        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FbId = new Property(2, String.class, "fbId", false, "FB_ID");
        public final static Property TwId = new Property(3, String.class, "twId", false, "TW_ID");
        public final static Property WebUrl = new Property(4, String.class, "webUrl", false, "WEB_URL");
        public final static Property AggregationText = new Property(5, String.class, "aggregationText", false, "AGGREGATION_TEXT");
        public final static Property IsLoggedInUserCampaignManager = new Property(6, Boolean.class, "isLoggedInUserCampaignManager", false, "IS_LOGGED_IN_USER_CAMPAIGN_MANAGER");
        public final static Property HeaderPicUrl = new Property(7, String.class, "headerPicUrl", false, "HEADER_PIC_URL");
        public final static Property HeaderVidUrl = new Property(8, String.class, "headerVidUrl", false, "HEADER_VID_URL");
        public final static Property AggregationColor = new Property(9, Integer.class, "aggregationColor", false, "AGGREGATION_COLOR");

}
