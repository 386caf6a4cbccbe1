package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.darkroom.FilterItemFactory;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.base.BaseEntity2;
import com.priberio.util2.DisplayUtils;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Database entity for a filter category. When built from server JSON, it keeps only the filters
 * allowed on this device.
 */
public class PriberioImageTransformCategory extends BaseEntity2 {

    private String name;
    private Integer position;

    /** Used for active entity operations. */
    private transient DaoSession daoSession;
    private transient PriberioImageTransformCategoryDao myDao;

    private List<PriberioImageTransform> priberioImageTransformCategoryToImageTransforms;

    public PriberioImageTransformCategory() {
    }

	/**
	 * The filter list is always non-null, and empty when "ImageTransforms" is missing or empty, so
	 * the lazy DAO query is never needed for a JSON-built category. A filter entry without a
	 * numeric "id" throws JSONException. A malformed filter throws the RuntimeException from
	 * PriberioImageTransform.
	 */
	public PriberioImageTransformCategory(JsonObjectWrapper imageTransformCategoryObj,
                                       long[] excludeForNoneFeaturesDevices,
                                       long[] excludeForOOMDevices,
                                       long[] excludeForSmallScreenDevices) throws JSONException {

		name = imageTransformCategoryObj.optString("name");
		id = imageTransformCategoryObj.optLong("id");
		position = imageTransformCategoryObj.optInt("position");

		// Parse filters
		priberioImageTransformCategoryToImageTransforms = new ArrayList<>();

		JSONArray transformsJsonArr = imageTransformCategoryObj.optArray("ImageTransforms");

		if(transformsJsonArr != null && transformsJsonArr.length() > 0){

			for(int idx=0; idx < transformsJsonArr.length(); idx++){

				// in category 7 keep only filters known to FilterItemFactory
                if ((id == 7) && (FilterItemFactory.classForId(transformsJsonArr.getJSONObject(idx).optInt("id")) == null)) {
						continue;
				}

                // exclude filters for that device
                if (isExcludedFilterForThatDevice(transformsJsonArr.getJSONObject(idx).getLong("id"),
                                                  excludeForNoneFeaturesDevices,
                                                  excludeForOOMDevices,
                                                  excludeForSmallScreenDevices)) {
                    // Skipped filters are dropped entirely; nothing records them.
                    continue;
                }

                // Only filters that pass both checks are parsed, so a malformed filter that is
                // skipped never raises an error.
                PriberioImageTransform transform =
                            new PriberioImageTransform(new JsonObjectWrapper(transformsJsonArr.getJSONObject(idx)));

                priberioImageTransformCategoryToImageTransforms.add(transform);
			}
		}
	}


    /**
     * A filter is excluded when it appears in the first or third array, or in the second array
     * while DisplayUtils.isSmallScreen() is true. Null arrays are ignored.
     */
    private static boolean isExcludedFilterForThatDevice(long filterId,
                                                         long[] excludeForNoneFeaturesDevices,
                                                         long[] excludeForOOMDevices,
                                                         long[] excludeForSmallScreenDevices) {
        try {
            return ((excludeForNoneFeaturesDevices != null) && contains(excludeForNoneFeaturesDevices, filterId)) ||
                   (DisplayUtils.isSmallScreen() && (excludeForOOMDevices != null) && contains(excludeForOOMDevices, filterId)) ||
                   ((excludeForSmallScreenDevices != null) && contains(excludeForSmallScreenDevices, filterId));
        } catch (Exception e) {
            // Any failure here, including the screen check, keeps the filter.
            return false;
        }
    }


    /**
     * Linear scan; an empty array never matches.
     */
    private static boolean contains(final long[] arr, final long key) {

        for (final long el : arr) {
            if (el == key)
                return true;
        }

        return false;
    }

    public PriberioImageTransformCategory(Long id) {
        this.id = id;
    }

    public PriberioImageTransformCategory(Long id, String name, Integer position) {
        this.id = id;
        this.name = name;
        this.position = position;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPriberioImageTransformCategoryDao() : null;
    }

    /**
     * Same rule as in PriberioImageTransform: positive numbers and non-empty strings count as set.
     * Here no extra column is appended, so the array length equals the count.
     */
    @Override
    public String[] getChangedColumns() {
        int counter=0;

        if (id != null && id > 0) {counter++;}
        if (!TextUtils.isEmpty(name)) {counter++;}

        if(position != null && position > 0) {counter++;}

        String[] cols = new String[counter];

        int idx = 0;
        if (id != null && id > 0) {cols[idx] = "_id"; idx++;}
        if (!TextUtils.isEmpty(name)) {cols[idx] = "NAME"; idx++;}
        if(position != null && position  > 0) {cols[idx] = "POSITION"; idx++;}

        return cols;
    }


    @Override
    public Long getId() {
        if (id == null) {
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

    public Integer getPosition() {
        if (position == null)
            return Integer.valueOf(0);
        else
            return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<PriberioImageTransform> getPriberioImageTransformCategoryToImageTransforms() {
        // As with the filter relations, concurrent first calls may each query, and the first
        // result stored wins.
        if (priberioImageTransformCategoryToImageTransforms == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PriberioImageTransform> priberioImageTransformCategoryToImageTransformsNew = daoSession.getPriberioImageTransformDao()._queryPriberioImageTransformCategory_PriberioImageTransformCategoryToImageTransforms(id);
            synchronized (this) {
                if (priberioImageTransformCategoryToImageTransforms == null) {
                    priberioImageTransformCategoryToImageTransforms = priberioImageTransformCategoryToImageTransformsNew;
                }
            }
        }
        return priberioImageTransformCategoryToImageTransforms;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPriberioImageTransformCategoryToImageTransforms() {
        priberioImageTransformCategoryToImageTransforms = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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
}
