package com.priberio.camera;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.priberio.StyleableIds;

/**
 * {@link ListPreference} with icons.
 */
public class IconListPreference extends ListPreference {
	
	/**
	 * The default index.
	 */
	private int defaultIndex;
	
	/**
	 * The icons.
	 */
	private int[] iconIds;
	
	/**
	 * The summaries.
	 */
	private int[] summaryIds;
	
	/**
	 * The values.
	 */
	private int[] valueIds;

	/**
	 * Instantiates a new icon list preference.
	 * 
	 * @param context The context.
	 * @param attrs The attributes.
	 */
	public IconListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs,
				StyleableIds.IconListPreference, 0, 0);
		Resources res = context.getResources();
		// Styleable indices: 0 icons, 1 default, 2 summaries, 3 values.
		defaultIndex = array.getResourceId(1, 0);
		// Each array is null when its attribute is missing, so callers must handle null.
		iconIds = loadResourceIds(res, array.getResourceId(0, 0));
		summaryIds = loadResourceIds(res, array.getResourceId(2, 0));
		valueIds = loadResourceIds(res, array.getResourceId(3, 0));
		array.recycle();
	}

	/**
	 * Load the resource IDs
	 * 
	 * @param resources
	 *            The resources.
	 * @param resourceId
	 *            The resource ID.
	 * @return The resource IDs.
	 */
	private static int[] loadResourceIds(Resources resources, int resourceId) {
		// 0 means the attribute was not set.
		if (resourceId == 0)
			return null;

		TypedArray typedArray = resources.obtainTypedArray(resourceId);
		int n = typedArray.length();
		int[] resources2 = new int[n];
		for (int count = 0; count < n; ++count) {
			// Items that are not resources are stored as 0.
			resources2[count] = typedArray.getResourceId(count, 0);
		}

		// Recycled only after every ID has been copied out.
		typedArray.recycle();
		return resources2;
	}
}
