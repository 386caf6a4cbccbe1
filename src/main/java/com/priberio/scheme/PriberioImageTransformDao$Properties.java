package com.priberio.scheme;

import de.greenrobot.dao.Property;

/**
 * Column descriptors used to build queries. The first argument is the column position and must
 * match createTable, the bind indexes and the cursor offsets; the last argument is the SQL column
 * name.
 */
public class PriberioImageTransformDao$Properties {
    /**
     * Only Id is flagged as primary key (fourth argument true) and maps to the _id column.
     */
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property Name = new Property(1, String.class, "name", false, "NAME");
    public static final Property ThumbURL = new Property(2, String.class, "thumbURL", false, "THUMB_URL");
    public static final Property MaskType = new Property(3, Integer.class, "maskType", false, "MASK_TYPE");
    public static final Property MaskLineWidthInDp = new Property(4, Integer.class, "maskLineWidthInDp", false, "MASK_LINE_WIDTH_IN_DP");
    public static final Property Status = new Property(5, Integer.class, "status", false, "STATUS");
    public static final Property IncludeInSimple = new Property(6, Integer.class, "includeInSimple", false, "INCLUDE_IN_SIMPLE");
    public static final Property Platform = new Property(7, Integer.class, "platform", false, "PLATFORM");
    public static final Property VersionId = new Property(8, Integer.class, "versionId", false, "VERSION_ID");
    public static final Property Position = new Property(9, Integer.class, "position", false, "POSITION");
    public static final Property Price = new Property(10, Double.class, "price", false, "PRICE");
    public static final Property IsQuickEnabled = new Property(11, Boolean.class, "isQuickEnabled", false, "IS_QUICK_ENABLED");
    public static final Property IsPurchased = new Property(12, Boolean.class, "isPurchased", false, "IS_PURCHASED");
    public static final Property IsIncludeInComplex = new Property(13, Boolean.class, "isIncludeInComplex", false, "IS_INCLUDE_IN_COMPLEX");
    public static final Property Description = new Property(14, String.class, "description", false, "DESCRIPTION");
    public static final Property ChannelId = new Property(15, Long.class, "channelId", false, "CHANNEL_ID");
    public static final Property ImageTransformTypeId = new Property(16, Integer.class, "imageTransformTypeId", false, "IMAGE_TRANSFORM_TYPE_ID");
    public static final Property ImageTransformCategoryId = new Property(17, Integer.class, "imageTransformCategoryId", false, "IMAGE_TRANSFORM_CATEGORY_ID");
    public static final Property LocalizedName = new Property(18, String.class, "localizedName", false, "LOCALIZED_NAME");
    public static final Property SavedOpenSlot = new Property(19, Integer.class, "savedOpenSlot", false, "SAVED_OPEN_SLOT");
    public static final Property FuncsTexturesCount = new Property(20, Integer.class, "funcsTexturesCount", false, "FUNCS_TEXTURES_COUNT");
    public static final Property IsTouchFilter = new Property(21, Boolean.class, "isTouchFilter", false, "IS_TOUCH_FILTER");
    /**
     * Long.TYPE, the primitive long, matches the NOT NULL column. The other properties use boxed
     * types because their columns allow NULL.
     */
    public static final Property PriberioImageTransformCategorymobliImageTransformCategoryToImageTransformId = new Property(22, Long.TYPE, "PriberioImageTransformCategorymobliImageTransformCategoryToImageTransformId", false, "PRIBERIO_IMAGE_TRANSFORM_CATEGORYMOBLI_IMAGE_TRANSFORM_CATEGORY_TO_IMAGE_TRANSFORM_ID");

	/**
	 * Holds no state; only the static fields are used.
	 */
	public PriberioImageTransformDao$Properties() {
	}
}
