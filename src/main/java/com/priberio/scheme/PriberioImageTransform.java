/*
 * Holds one image filter record and its related channels and function links, filled either from a
 * server JSON wrapper or from explicit column values. The JSON constructor fills both relation
 * lists at once, so a detached instance can read them without a DAO session. The other
 * constructors leave the lists null, and the getters then load them through the session on first
 * use. The delete, update and refresh calls and lazy loading need __setDaoSession with a non-null
 * session first. getFunctions unwraps the link list, and isFilterValidForThisVersion and isSticker
 * build on it.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.darkroom.FilterItemFactory;
import com.priberio.darkroom.filter.FilterCategory;
import com.priberio.darkroom.filter.FunctionType;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.base.BaseEntity2;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PriberioImageTransform extends BaseEntity2 {

    private Boolean isPurchased;
    private Integer imageTransformCategoryId;
    private String name;
    private Double price;
    private Boolean isIncludeInComplex;
    private Boolean isQuickEnabled;
    private Integer position;
    private Integer versionId;
    private Integer platform;
    private Integer includeInSimple;
    private Integer maskType;
    private Integer maskLineWidthInDp;
    private String description;
    private Long channelId;
    private String thumbURL;
    private Integer imageTransformTypeId;
    private Integer status;
    private String localizedName;
    /**
     * Neither this nor funcsTexturesCount or the category relation id is read by the JSON
     * constructor; they are set only by the full constructor or their setters.
     */
    private Integer savedOpenSlot;
    private Integer funcsTexturesCount;
    private Boolean isTouchFilter;
    /**
     * Primitive, so it is 0 unless set; getChangedColumns always lists its column last, whatever
     * its value.
     */
    private long priberioImageTransformCategoryToImageTransformId;

    /** Used for active entity operations. */
    private transient DaoSession daoSession;
    /**
     * Set only by __setDaoSession; null means delete, update and refresh throw DaoException.
     */
    private transient PriberioImageTransformDao myDao;

    /**
     * Null means not yet loaded: the getter then queries the link DAO by id, or throws if there is
     * no session.
     */
    private List<ImageTransformJoinImageTransformFunction> imageTransformToImageTransformFunction;

    /**
     * Same null-means-unloaded rule as the function links; the JSON constructor and setChannels
     * can fill it directly.
     */
    private List<PriberioChannel> priberioImageTransformToChannels;

    public PriberioImageTransform() {
    }


	/**
	 * The result has no DAO session, but both relation lists are non-null on normal return, so
	 * their getters never query. Any exception inside is rethrown as a RuntimeException.
	 */
	public PriberioImageTransform(JsonObjectWrapper imageTransformObj){

        try {
			
            id = imageTransformObj.optLong("id");
            // These three flags use getBoolean while the other fields use opt reads; anything
            // getBoolean throws ends up in the catch below.
            isPurchased = imageTransformObj.getBoolean("is_purchased");
            price = imageTransformObj.optDouble("price");
            status = imageTransformObj.optInt("status");
            name = imageTransformObj.optString("name");
            isIncludeInComplex = imageTransformObj.getBoolean("include_in_complex");
            isQuickEnabled = imageTransformObj.getBoolean("quick_enabled");
            position = imageTransformObj.optInt("position");
            versionId = imageTransformObj.optInt("version_id");
            platform = imageTransformObj.optInt("platrform");
            includeInSimple = imageTransformObj.optInt("include_in_simple");
            maskType = imageTransformObj.optInt("mask_type");
            maskLineWidthInDp = imageTransformObj.optInt("line_width_in_dp");
            description = imageTransformObj.optString("description");
            channelId = imageTransformObj.optLong("channel_id");
            imageTransformCategoryId = imageTransformObj.optInt("image_transform_category_id");
			imageTransformTypeId = imageTransformObj.optInt("image_transform_type_id");
            localizedName = imageTransformObj.optString("localized_name");

            // The JSON value is appended to ServerConfig.cdnUrl, so the stored thumbnail URL is
            // absolute. Example: a cdnUrl ending in "/" plus "thumbs/7.png" gives that base
            // followed by "thumbs/7.png".
            thumbURL = ServerConfig.cdnUrl + imageTransformObj.optString("thumb_url");
			
			// Must run before the function loop, because each parsed function receives this flag.
			isTouchFilter = (FilterItemFactory.classForId(id.intValue()) != null);
	
			// parse channels
			JSONArray channelsArr = imageTransformObj.optArray ("Channels");
            if (channelsArr != null){
				
                // Sized to the array so the loop adds without growing the list.
                priberioImageTransformToChannels = new ArrayList<>(channelsArr.length());

				for(int idx=0; idx<channelsArr.length(); idx++){

					// org.json getJSONObject throws JSONException when an element is not an
					// object, which aborts the whole transform.
					JsonObjectWrapper channelObj = new JsonObjectWrapper(channelsArr.getJSONObject(idx));

					PriberioChannel channel = new PriberioChannel(channelObj, null, null);
					// Points each channel back at this transform's id.
					channel.setPriberioImageTransformOneToManyRelId(this.id);

					priberioImageTransformToChannels.add(channel);
				}
            } else {
                // An empty list rather than null, so getPriberioImageTransformToChannels() returns it
                // without querying a DAO, even when detached.
                priberioImageTransformToChannels = new ArrayList<>(0);
            }

			// parse functions
			JSONArray functionsArr = imageTransformObj.optArray("Functions");
            // Allocated even when "Functions" is absent, so the list is empty rather than null and
            // the lazy getter skips the DAO.
            imageTransformToImageTransformFunction = new ArrayList<>(functionsArr == null ? 0 : functionsArr.length());

            if (functionsArr != null){
                for(int idx=0; idx < functionsArr.length(); idx++){

                    PriberioImageTransformFunction imageTransformFunc =
                            new PriberioImageTransformFunction(functionsArr.getJSONObject(idx), isTouchFilter, null);

                    ImageTransformJoinImageTransformFunction join =
                            new ImageTransformJoinImageTransformFunction(this.id * 1000 + idx);
                    join.setPriberioImageTransformFunction(imageTransformFunc);

                    imageTransformToImageTransformFunction.add(join);                }
            }


		}
		catch (Exception e){
			// Callers see one unchecked exception type; only the message of the underlying
			// exception goes into the new one.
			throw new RuntimeException("Filter parsing failed: " + e.getMessage());
		}

	}

    public PriberioImageTransform(String name) {
        this.name = name;
    }

    public PriberioImageTransform(Long id) {
        this.id = id;
    }

    /**
     * Sets scalar columns only and leaves both relation lists null, so their getters load them
     * through the session on first access.
     */
    public PriberioImageTransform(Long id, String name, String thumbURL, Integer maskType, Integer maskLineWidthInDp, Integer status, Integer includeInSimple, Integer platform, Integer versionId, Integer position, Double price, Boolean isQuickEnabled, Boolean isPurchased, Boolean isIncludeInComplex, String description, Long channelId, Integer imageTransformTypeId, Integer imageTransformCategoryId, String localizedName, Integer savedOpenSlot, Integer funcsTexturesCount, Boolean isTouchFilter, long priberioImageTransformCategoryToImageTransformId) {
        this.id = id;
        this.name = name;
        this.thumbURL = thumbURL;
        this.maskType = maskType;
        this.maskLineWidthInDp = maskLineWidthInDp;
        this.status = status;
        this.includeInSimple = includeInSimple;
        this.platform = platform;
        this.versionId = versionId;
        this.position = position;
        this.price = price;
        this.isQuickEnabled = isQuickEnabled;
        this.isPurchased = isPurchased;
        this.isIncludeInComplex = isIncludeInComplex;
        this.description = description;
        this.channelId = channelId;
        this.imageTransformTypeId = imageTransformTypeId;
        this.imageTransformCategoryId = imageTransformCategoryId;
        this.localizedName = localizedName;
        this.savedOpenSlot = savedOpenSlot;
        this.funcsTexturesCount = funcsTexturesCount;
        this.isTouchFilter = isTouchFilter;
        this.priberioImageTransformCategoryToImageTransformId = priberioImageTransformCategoryToImageTransformId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, detaching the entity for delete, update and refresh.
        myDao = daoSession != null ? daoSession.getPriberioImageTransformDao() : null;
    }

    /**
     * Lists the columns whose values count as set. A number counts only when non-null and
     * positive, a string only when non-empty, and a Boolean whenever it is non-null. The same
     * tests are run twice: once to size the array and once to fill it. Both passes must stay
     * identical in condition and order, or idx runs past the end or leaves a null slot. Example:
     * id 5, name "Sepia", isPurchased false and everything else null gives counter 3 and the
     * columns "_id", "NAME", "IS_PURCHASED" plus the relation column.
     */
    @Override
    public String[] getChangedColumns() {
        int counter=0;

        if (id != null && id > 0) {counter++;}
        if (!TextUtils.isEmpty(name)) {counter++;}
        if (!TextUtils.isEmpty(thumbURL)) {counter++;}

        if(maskType != null && maskType > 0) {counter++;}
        if(maskLineWidthInDp != null && maskLineWidthInDp > 0) {counter++;}
        if(status != null && status > 0) {counter++;}
        if(includeInSimple != null && includeInSimple > 0) {counter++;}
        if(platform != null && platform > 0) {counter++;}
        if(versionId != null && versionId > 0) {counter++;}
        if(position != null && position > 0) {counter++;}
        // A price of 0 is treated as unset and left out of the list.
        if(price != null && price > 0) {counter++;}
        if(isQuickEnabled != null) {counter++;}
        if(isPurchased != null) {counter++;}
        if(isIncludeInComplex != null) {counter++;}

        if (!TextUtils.isEmpty(description)) {counter++;}

        if(channelId != null && channelId > 0) {counter++;}
        if(imageTransformTypeId != null && imageTransformTypeId > 0) {counter++;}
        if(imageTransformCategoryId != null && imageTransformCategoryId > 0) {counter++;}

        if (!TextUtils.isEmpty(localizedName)) {counter++;}

        if(savedOpenSlot != null && savedOpenSlot > 0) {counter++;}
        if(funcsTexturesCount != null && funcsTexturesCount > 0) {counter++;}
        if(isTouchFilter != null) {counter++;}

        // One slot more than counted, for the category relation column filled in unconditionally
        // below.
        String[] cols = new String[counter + 1];

        int idx = 0;
        if (id != null && id > 0) { cols[idx] = "_id"; idx++;}
        if (!TextUtils.isEmpty(name)) {cols[idx] = "NAME"; idx++;}
        if (!TextUtils.isEmpty(thumbURL)) {cols[idx] = "THUMB_URL"; idx++;}

        if(maskType != null && maskType  > 0) {cols[idx] = "MASK_TYPE"; idx++;}
        if(maskLineWidthInDp != null && maskLineWidthInDp  > 0) {cols[idx] = "MASK_LINE_WIDTH_IN_DP"; idx++;}
        if(status != null && status  > 0) {cols[idx] = "STATUS"; idx++;}
        if(includeInSimple != null && includeInSimple  > 0) {cols[idx] = "INCLUDE_IN_SIMPLE"; idx++;}
        if(platform != null && platform  > 0) {cols[idx] = "PLATFORM"; idx++;}
        if(versionId != null && versionId  > 0) {cols[idx] = "VERSION_ID"; idx++;}
        if(position != null && position  > 0) {cols[idx] = "POSITION"; idx++;}
        if(price != null && price  > 0) {cols[idx] = "PRICE"; idx++;}
        if(isQuickEnabled != null) {cols[idx] = "IS_QUICK_ENABLED"; idx++;}
        if(isPurchased != null) {cols[idx] = "IS_PURCHASED"; idx++;}
        if(isIncludeInComplex != null) {cols[idx] = "IS_INCLUDE_IN_COMPLEX"; idx++;}

        if (!TextUtils.isEmpty(description)) {cols[idx] = "DESCRIPTION"; idx++;}

        if(channelId != null && channelId  > 0) {cols[idx] = "CHANNEL_ID"; idx++;}
        if(imageTransformTypeId != null && imageTransformTypeId  > 0) {cols[idx] = "IMAGE_TRANSFORM_TYPE_ID"; idx++;}
        if(imageTransformCategoryId != null && imageTransformCategoryId  > 0) {cols[idx] = "IMAGE_TRANSFORM_CATEGORY_ID"; idx++;}

        if (!TextUtils.isEmpty(localizedName)) {cols[idx] = "LOCALIZED_NAME"; idx++;}
        if(savedOpenSlot != null && savedOpenSlot  > 0) {cols[idx] = "SAVED_OPEN_SLOT"; idx++;}
        if(funcsTexturesCount != null && funcsTexturesCount  > 0) {cols[idx] = "FUNCS_TEXTURES_COUNT"; idx++;}
        if(isTouchFilter != null) {cols[idx] = "IS_TOUCH_FILTER"; idx++;}

        // Written last and without a check, so it always occupies the final slot.
        cols[idx] = "PRIBERIO_IMAGE_TRANSFORM_CATEGORYMOBLI_IMAGE_TRANSFORM_CATEGORY_TO_IMAGE_TRANSFORM_ID";

        return cols;
    }

    @Override
    public Long getId() {
        // Null reads as 0, which matches getChangedColumns treating an id of 0 or less as unset.
        if(id == null){
            return Long.valueOf(0L);
        } else {
            return id;
        }
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getName() {
        if(name == null){
            return "";
        } else {
            return name;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Not-null value. */
    public String getThumbURL() {
        if(thumbURL == null){
            return "";
        } else {
            return thumbURL;
        }
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    /**
     * Like the other numeric getters here, null reads as 0, so callers cannot tell unset from a
     * stored 0.
     */
    public Integer getMaskType() {
        if(maskType == null){
            return Integer.valueOf(0);
        } else {
            return maskType;
        }
    }

    public void setMaskType(Integer maskType) {
        this.maskType = maskType;
    }

    public Integer getMaskLineWidthInDp() {
        if(maskLineWidthInDp == null){
            return Integer.valueOf(0);
        } else {
            return maskLineWidthInDp;
        }
    }

    public void setMaskLineWidthInDp(Integer maskLineWidthInDp) {
        this.maskLineWidthInDp = maskLineWidthInDp;
    }

    public Integer getStatus() {
        if(status == null){
            return Integer.valueOf(0);
        } else {
            return status;
        }
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIncludeInSimple() {
        if(includeInSimple == null){
            return Integer.valueOf(0);
        } else {
            return includeInSimple;
        }
    }

    public void setIncludeInSimple(Integer includeInSimple) {
        this.includeInSimple = includeInSimple;
    }

    public Integer getPlatform() {
        if(platform == null){
            return Integer.valueOf(0);
        } else {
            return platform;
        }
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Integer getVersionId() {
        if(versionId == null){
            return Integer.valueOf(0);
        } else {
            return versionId;
        }
    }

    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }

    public Integer getPosition() {
        if(position == null){
            return Integer.valueOf(0);
        } else {
            return position;
        }
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Double getPrice() {
        if(price == null){
            return Double.valueOf(0);
        } else {
            return price;
        }
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Boolean getIsQuickEnabled() {
        return isQuickEnabled;
    }

    /**
     * Unlike getIsQuickEnabled, which can return null, this maps null to false; the other isX
     * methods follow the same pattern.
     */
    public boolean isQuickEnabled(){
        return isQuickEnabled == null ? false : isQuickEnabled.booleanValue();
    }

    public void setIsQuickEnabled(Boolean isQuickEnabled) {
        this.isQuickEnabled = isQuickEnabled;
    }

    public Boolean getIsPurchased() {
        return isPurchased;
    }

    public boolean isPurchased(){
        return isPurchased == null ? false : isPurchased.booleanValue();
    }

    public void setIsPurchased(Boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    public Boolean getIsIncludeInComplex() {
        return isIncludeInComplex;
    }

    public boolean isIncludeInComplex(){
        return isIncludeInComplex == null ? false : isIncludeInComplex.booleanValue();
    }


    public void setIsIncludeInComplex(Boolean isIncludeInComplex) {
        this.isIncludeInComplex = isIncludeInComplex;
    }

    /** Not-null value. */
    public String getDescription() {
        if(description == null){
            return "";
        } else {
            return description;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getChannelId() {
        if(channelId == null){
            return Long.valueOf(0);
        } else {
            return channelId;
        }
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public Integer getImageTransformTypeId() {
        if(imageTransformTypeId == null){
            return Integer.valueOf(0);
        } else {
            return imageTransformTypeId;
        }
    }

    public void setImageTransformTypeId(Integer imageTransformTypeId) {
        this.imageTransformTypeId = imageTransformTypeId;
    }

    public Integer getImageTransformCategoryId() {
        if(imageTransformCategoryId == null){
            return Integer.valueOf(0);
        } else {
            return imageTransformCategoryId;
        }
    }

    public void setImageTransformCategoryId(Integer imageTransformCategoryId) {
        this.imageTransformCategoryId = imageTransformCategoryId;
    }

    /** Not-null value. */
    public String getLocalizedName() {
        if(localizedName == null){
            return "";
        } else {
            return localizedName;
        }
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public Integer getSavedOpenSlot() {
        if(savedOpenSlot == null){
            return Integer.valueOf(0);
        } else {
            return savedOpenSlot;
        }
    }

    public void setSavedOpenSlot(Integer savedOpenSlot) {
        this.savedOpenSlot = savedOpenSlot;
    }

    public Integer getFuncsTexturesCount() {
        if(funcsTexturesCount == null){
            return Integer.valueOf(0);
        } else {
            return funcsTexturesCount;
        }
    }

    public void setFuncsTexturesCount(Integer funcsTexturesCount) {
        this.funcsTexturesCount = funcsTexturesCount;
    }

    public Boolean getIsTouchFilter() {
        return isTouchFilter;
    }

    public boolean isTouchFilter(){
        return isTouchFilter == null ? false : isTouchFilter.booleanValue();
    }

    public void setIsTouchFilter(Boolean isTouchFilter) {
        this.isTouchFilter = isTouchFilter;
    }

    public long getPriberioImageTransformCategoryToImageTransformId() {
        return priberioImageTransformCategoryToImageTransformId;
    }

    public void setPriberioImageTransformCategoryToImageTransformId(long priberioImageTransformCategoryToImageTransformId) {
        this.priberioImageTransformCategoryToImageTransformId = priberioImageTransformCategoryToImageTransformId;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ImageTransformJoinImageTransformFunction> getImageTransformToImageTransformFunction() {
        // Throws only when the list is still null and no session is attached; JSON-built instances
        // already hold a list.
        if (imageTransformToImageTransformFunction == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<ImageTransformJoinImageTransformFunction> imageTransformToImageTransformFunctionNew = daoSession.getImageTransformJoinImageTransformFunctionDao()._queryPriberioImageTransform_ImageTransformToImageTransformFunction(id);
            // The query runs outside the lock. The result is stored only if no other thread stored
            // one meanwhile, so concurrent first calls all end up returning the same list.
            synchronized (this) {
                if(imageTransformToImageTransformFunction == null) {
                    imageTransformToImageTransformFunction = imageTransformToImageTransformFunctionNew;
                }
            }
        }
        return imageTransformToImageTransformFunction;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetImageTransformToImageTransformFunction() {
        // After this, a detached entity throws on the next
        // getImageTransformToImageTransformFunction call, since the list can no longer be
        // reloaded.
        imageTransformToImageTransformFunction = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<PriberioChannel> getPriberioImageTransformToChannels() {
        // Same lazy pattern as the function links, but it queries the channel DAO by this entity's
        // id.
        if (priberioImageTransformToChannels == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PriberioChannel> priberioImageTransformToChannelsNew = daoSession.getPriberioChannelDao()._queryPriberioImageTransform_PriberioImageTransformToChannels(id);
            synchronized (this) {
                if(priberioImageTransformToChannels == null) {
                    priberioImageTransformToChannels = priberioImageTransformToChannelsNew;
                }
            }
        }
        return priberioImageTransformToChannels;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPriberioImageTransformToChannels() {
        // After this, a detached entity throws on the next getPriberioImageTransformToChannels
        // call.
        priberioImageTransformToChannels = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires a prior __setDaoSession with a non-null session, as do update and refresh.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setChannels(List<PriberioChannel> channels){
		// A non-null list makes getPriberioImageTransformToChannels return it without a query;
		// passing null makes the next access query the session.
		this.priberioImageTransformToChannels = channels;    }

    public List<PriberioChannel> getChannels() {

        // Without a session this returns null even when the list was filled by the JSON
        // constructor or setChannels.
        if(daoSession == null)
            return null;

        return getPriberioImageTransformToChannels();
    }


	public void setFilterType(int filterType){
		// Stores the raw int that getFilterType maps to a FilterCategory.
		this.imageTransformTypeId = filterType;	
	}
	
	public List<PriberioImageTransformFunction> getFunctions(){
		
		// Called only to trigger the lazy load, so the field read below is non-null. Without a
		// session and with no list loaded, it throws DaoException.
		this.getImageTransformToImageTransformFunction();
		
		// A new list is built on each call, in link order, so changes to it do not reach the
		// stored links.
		List<PriberioImageTransformFunction> functions = new ArrayList<>();
		
		for(ImageTransformJoinImageTransformFunction itt : this.imageTransformToImageTransformFunction){

            functions.add(itt.getPriberioImageTransformFunction());
		}
		
		return functions;
	}


    /**
     * True only if every function passes its version check and the filter type is not UNKNOWN.
     * With no functions, only the type decides.
     */
    public boolean isFilterValidForThisVersion() {

        boolean isFilterValidForThisVersion = true;

        // check functions, stopping at the first invalid one
        for (PriberioImageTransformFunction func : getFunctions()) {
            // The loop stops at the first failing function, since later results cannot change the
            // outcome.
            if (!func.isFunctionValidForThisVersion()) {
                isFilterValidForThisVersion = false;
                break;
            }
        }

        // check filter type
        isFilterValidForThisVersion &= (getFilterType() == FilterCategory.UNKNOWN) ? false : true;

        return isFilterValidForThisVersion;
    }


	public FilterCategory getFilterType(){

        // A null type id reads as UNKNOWN, which makes isFilterValidForThisVersion return false.
        if (imageTransformTypeId == null)
            return FilterCategory.UNKNOWN;
        else
            return FilterCategory.fromValue(imageTransformTypeId);
	}
	
	public boolean isSticker(){
		
		// Rebuilds the function list on each call. A filter with no functions is never a sticker,
		// and the first STICKER function returns true at once.
		for(PriberioImageTransformFunction itFunc : getFunctions()){
			
			if (itFunc.getFunctionType() == FunctionType.STICKER)
				return true;
		}
		
		return false;
	}
}
