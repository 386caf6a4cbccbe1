/*
 * Holds one hashtag campaign row: its id, name, social and web links, header media links,
 * aggregation text and colour, and a flag for whether the logged-in user manages the campaign.
 * Every field may be null, and the getters hide that by returning "", 0 or false.
 * getChangedColumns names only the fields that hold a value, in a fixed order.
 * PriberioHashtagCampaignDao.bindValuesUpdate binds values under the same tests and in the same
 * order, so the names it returns pair with those values by position.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.base.BaseEntity2;

public class PriberioHashtagCampaign extends BaseEntity2 {

    /**
     * As an int this is -1. getChangedColumns and the DAO write it like any colour but 0, which
     * they treat as unset, as the getter reads null.
     */
    public static final int DEFAULT_COLOR = 0xFFFFFFFF; // ALPHA - FF, RGB - FF

    private String name;
    private String fbId;
    private String twId;
    private String webUrl;
    private String aggregationText;
    /**
     * Kept as a three-state Boolean: null means no value, so the column is left out of
     * getChangedColumns. getIsLoggedInUserCampaignManager returns null as it is, while
     * isLoggedInUserCampaignManager reads null as false.
     */
    private Boolean isLoggedInUserCampaignManager;
    private String headerPicUrl;
    private String headerVidUrl;
    private Integer aggregationColor;

    /**
     * Leaves every field null, including the inherited id.
     */
    public PriberioHashtagCampaign() {
    }

    /**
     * Sets only the id; all other fields stay null until set.
     */
    public PriberioHashtagCampaign(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the table's column order, so PriberioHashtagCampaignDao.readEntity can pass
     * cursor offsets 0 to 9 straight through.
     */
    public PriberioHashtagCampaign(Long id, String name, String fbId, String twId, String webUrl, String aggregationText, Boolean isLoggedInUserCampaignManager, String headerPicUrl, String headerVidUrl, Integer aggregationColor) {
        this.id = id;
        this.name = name;
        this.fbId = fbId;
        this.twId = twId;
        this.webUrl = webUrl;
        this.aggregationText = aggregationText;
        this.isLoggedInUserCampaignManager = isLoggedInUserCampaignManager;
        this.headerPicUrl = headerPicUrl;
        this.headerVidUrl = headerVidUrl;
        this.aggregationColor = aggregationColor;
    }

    /**
     * Must list columns under the same conditions and in the same order as
     * PriberioHashtagCampaignDao.bindValuesUpdate, because the names here pair up by position with
     * the values bound there. Example: id 7 and name "x" only give {"_id", "NAME"}.
     */
    @Override
    public String[] getChangedColumns() {
        // The first pass counts the set fields so the array has exactly that many slots. Its tests
        // must match the filling pass below, or that pass would write past the end or leave null
        // slots.
        int numColumns = 0;
        if (id != null && id > 0) ++numColumns;
        if (!TextUtils.isEmpty(name)) ++numColumns;
        if (!TextUtils.isEmpty(fbId)) ++numColumns;
        if (!TextUtils.isEmpty(twId)) ++numColumns;
        if (!TextUtils.isEmpty(webUrl)) ++numColumns;
        if (!TextUtils.isEmpty(aggregationText)) ++numColumns;
        if (isLoggedInUserCampaignManager != null) ++numColumns;
        if (!TextUtils.isEmpty(headerPicUrl)) ++numColumns;
        if (!TextUtils.isEmpty(headerVidUrl)) ++numColumns;
        // A colour of 0 is not counted, so an entity whose colour was set to 0 has no
        // AGGREGATION_COLOR in its changed columns; DEFAULT_COLOR, as -1, is counted.
        if (aggregationColor != null && aggregationColor != 0) ++numColumns;

        String[] changedColumns = new String[numColumns];
        int currentIndex = 0;

        if (id != null && id > 0) {
            changedColumns[currentIndex] = "_id";
            ++currentIndex;
        }

        if (!TextUtils.isEmpty(name)) {
            changedColumns[currentIndex] = "NAME";
            ++currentIndex;
        }

        if (!TextUtils.isEmpty(fbId)) {
            changedColumns[currentIndex] = "FB_ID";
            ++currentIndex;
        }

        if (!TextUtils.isEmpty(twId)) {
            changedColumns[currentIndex] = "TW_ID";
            ++currentIndex;
        }

        if (!TextUtils.isEmpty(webUrl)) {
            changedColumns[currentIndex] = "WEB_URL";
            ++currentIndex;
        }

        if (!TextUtils.isEmpty(aggregationText)) {
            changedColumns[currentIndex] = "AGGREGATION_TEXT";
            ++currentIndex;
        }

        if (isLoggedInUserCampaignManager != null) {
            changedColumns[currentIndex] = "IS_LOGGED_IN_USER_CAMPAIGN_MANAGER";
            ++currentIndex;
        }

        if (!TextUtils.isEmpty(headerPicUrl)) {
            changedColumns[currentIndex] = "HEADER_PIC_URL";
            ++currentIndex;
        }

        if (!TextUtils.isEmpty(headerVidUrl)) {
            changedColumns[currentIndex] = "HEADER_VID_URL";
            ++currentIndex;
        }

        if (aggregationColor != null && aggregationColor != 0) {
            // The index is not advanced here because this is the last column.
            changedColumns[currentIndex] = "AGGREGATION_COLOR";
        }

        return changedColumns;
    }

    @Override
    public Long getId(){
        // A null id is reported as 0, so an entity that has not been stored gives 0 rather than
        // null.
        return id == null ? 0l : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFbId() {
        return fbId == null ? "" : fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getTwId() {
        return twId == null ? "" : twId;
    }

    public void setTwId(String twId) {
        this.twId = twId;
    }

    public String getWebUrl() {
        return webUrl == null ? "" : webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getAggregationText() {
        return aggregationText == null ? "" : aggregationText;
    }

    public void setAggregationText(String aggregationText) {
        this.aggregationText = aggregationText;
    }

    public Boolean getIsLoggedInUserCampaignManager() {
        return isLoggedInUserCampaignManager;
    }

    /**
     * Primitive form of the flag, for callers that need a plain true or false.
     */
    public boolean isLoggedInUserCampaignManager() {
        return isLoggedInUserCampaignManager == null ? false : isLoggedInUserCampaignManager;
    }

    public void setIsLoggedInUserCampaignManager(Boolean isLoggedInUserCampaignManager) {
        this.isLoggedInUserCampaignManager = isLoggedInUserCampaignManager;
    }

    public String getHeaderPicUrl() {
        return headerPicUrl == null ? "" : headerPicUrl;
    }

    public void setHeaderPicUrl(String headerPicUrl) {
        this.headerPicUrl = headerPicUrl;
    }

    public String getHeaderVidUrl() {
        return headerVidUrl == null ? "" : headerVidUrl;
    }

    public void setHeaderVidUrl(String headerVidUrl) {
        this.headerVidUrl = headerVidUrl;
    }

    public Integer getAggregationColor() {
        // A null colour is returned as 0, so callers cannot tell it apart from a colour stored as
        // 0.
        return aggregationColor == null ? 0 : aggregationColor;
    }

    public void setAggregationColor(Integer aggregationColor) {
        this.aggregationColor = aggregationColor;
    }

}
