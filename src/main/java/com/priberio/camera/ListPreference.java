/*
 * Holds a list-style camera setting read from styled attributes: a required key, a default, the
 * entries and their values. setValue accepts only one of the entry values and writes it to the
 * shared preferences under that key.
 */
package com.priberio.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.priberio.StyleableIds;

public class ListPreference extends CameraPreference {

	private final String key2;
	private final String defaultValue;
	private CharSequence[] entries;
	private CharSequence[] entryValues;
	private String value;
	private final String tag = "ListPreference";
	private boolean enabled = false;

	public ListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs,
				StyleableIds.ListPreference, 0, 0);

		key2 = CameraUtils.requireNonNull(array.getString(0));
		defaultValue = array.getString(1);

		CharSequence[] entries = array.getTextArray(3);
		// Missing arrays become empty ones, so with no entry values setValue rejects every value.
		this.entries = entries == null ? new CharSequence[0] : entries;

		CharSequence[] entryValues = array.getTextArray(2);
		this.entryValues = entryValues == null ? new CharSequence[0]
				: entryValues;

		array.recycle();
	}

	public final void setValue(String value) {

		int index = -1;
		for (int i = 0, n = entryValues.length; i < n; ++i) {
			if (CameraUtils.isEqual(entryValues[i], value)) {
				index = i;
				break;
			}
		}

		if (index < 0) {
			// A value not among the entry values is rejected before anything is stored, so the
			// preference only ever holds listed values.
			throw new IllegalArgumentException();

		}
		else {
			this.value = value;

			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putString(key2, value);
			// apply stores the change asynchronously; the in-memory value was already updated
			// above.
			editor.apply();
		}
	}

}
