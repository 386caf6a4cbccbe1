package com.priberio.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Category that builds one RadioPreference per entry and persists the single chosen entry value
 * under its own key.
 */
public class RadioPreferenceGroup extends PreferenceCategory
        implements android.preference.Preference.OnPreferenceChangeListener {
    /**
     * Position matters: position 0 is read as entries and position 1 as entry values.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.entries,
            android.R.attr.entryValues
    };

    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String value;
    private boolean valueSet;

    public RadioPreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, 0, 0);
        if (a.getIndexCount() > 0) {
            final int res = a.getResourceId(0, 0);
            setEntries(getContext().getResources().getTextArray(res));
            // Entry values are read only after entries have been read.
            if (a.getIndexCount() > 1) {
                final int valuesRes = a.getResourceId(1, 0);
                setEntryValues(getContext().getResources().getTextArray(valuesRes));
            }
        }
        a.recycle();
    }

    public RadioPreferenceGroup(Context context) {
        this(context, null);
    }

    public final void setEntries(CharSequence[] entries) {
        this.entries = entries;
        refreshPreferences();
    }

    public final void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
        refreshPreferences();
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The current value is the fallback when nothing is persisted. defaultValue must be a
        // String.
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
    }

    public final void setValue(CharSequence value) {
        // The first call always updates the radios and persists. Later calls with an equal value
        // do nothing. notifyChanged runs only on a real change.
        final boolean changed = !TextUtils.equals(this.value, value);
        if (changed || !valueSet) {
            updateCheckedState(value);
            this.value = value.toString();
            valueSet = true;
            persistString(this.value);
            if (changed) {
                notifyChanged();
            }
        }
    }

    @Override
    public boolean addPreference(android.preference.Preference preference) {
        // Each child reports its clicks to this group, which keeps a single radio checked.
        preference.setOnPreferenceChangeListener(this);
        return super.addPreference(preference);
    }

    @Override
    public boolean removePreference(android.preference.Preference preference) {
        // Unhooked so a removed child no longer reports to this group.
        preference.setOnPreferenceChangeListener(null);
        return super.removePreference(preference);
    }

    @Override
    public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
        // Children that are not radios keep their normal change handling.
        if (!(preference instanceof RadioPreference)) {
            return true;
        }

        final RadioPreference radioPreference = (RadioPreference) preference;
        final Boolean newCheckedState = (Boolean) newValue;
        // Only a click that checks an unchecked radio picks a new value. Clicking the checked
        // radio changes nothing.
        if (!radioPreference.isChecked() && newCheckedState) {
            final int count = getPreferenceCount();
            CharSequence pickedValue = value;
            // Takes the entry value at the clicked child's position. If no child matches, the
            // current value stays.
            for (int i = 0; i < count; ++ i) {
                pickedValue = preference == (RadioPreference) getPreference(i)
                        ? entryValues[i] : pickedValue;
            }

            updateCheckedState(pickedValue);
            if (callChangeListener(pickedValue)) {
                setValue(pickedValue);
            }
        }

        // Returns false so the clicked radio does not toggle itself; the group has already set the
        // checked states.
        return false;
    }

    /**
     * Rebuilds all children from scratch. If either array is null the group stays empty; extra
     * items in the longer array are ignored.
     */
    private void refreshPreferences() {
        removeAll();
        if (entries == null || entryValues == null) {
            return;
        }

        final Context context = getContext();
        final int count = Math.min(entryValues.length, entries.length);
        final String preferenceKey = getKey();
        for (int i = 0; i < count; ++ i) {
            final String entryValue = entryValues[i].toString();
            final RadioPreference preference = new RadioPreference(context);
            preference.setPersistent(false);
            // A child key is the group key, a dot and the entry value, e.g. "lang" and "en" give
            // "lang.en". Children are not persisted; only the group value is.
            preference.setKey(preferenceKey + "." + entryValue);
            preference.setTitle(entries[i]);
            if (TextUtils.equals(value, entryValue)) {
                preference.setChecked(true);
            }

            addPreference(preference);
        }
    }

    /**
     * Checks only the child whose entry value equals newValue, and none if nothing matches. Child
     * i must correspond to entryValues[i].
     */
    private void updateCheckedState(CharSequence newValue) {
        final int count = getPreferenceCount();

        assert (count == entryValues.length);

        for (int i = 0; i < count; ++ i) {
            final RadioPreference preference = (RadioPreference) getPreference(i);
            if (TextUtils.equals(entryValues[i], newValue)) {
                preference.setChecked(true);
            } else {
                preference.setChecked(false);
            }
        }
    }
}
