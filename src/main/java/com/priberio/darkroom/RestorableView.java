package com.priberio.darkroom;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Container whose content comes from getLayoutId(). It is inflated again on a configuration change
 * so the new configuration's resources apply.
 */
public abstract class RestorableView extends FrameLayout {
	private final HashMap<Integer, Runnable> clickActions = new HashMap<Integer, Runnable>();
	private final HashSet<Integer> stateViewIds = new HashSet<Integer>();
	private final LayoutInflater inflater;

	public RestorableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void reinflate() {
		if (getChildCount() != 0) {
			removeAllViews();
		}
		// attachToRoot is true, so the layout's root becomes child 0, which onConfigurationChanged
		// relies on.
		inflater.inflate(getLayoutId(), this, true);
	}

	protected abstract int getLayoutId();

	/**
	 * Runs action on clicks of the view with this id while this container is enabled, also after
	 * a configuration change.
	 */
	protected void setOnClickAction(int id, final Runnable action) {
		findViewById(id).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEnabled()) {
					action.run();
				}
			}
		});
		clickActions.put(id, action);
	}

	/** Sets the enabled state of the view with this id, kept over a configuration change. */
	protected void setViewEnabled(int id, boolean enabled) {
		findViewById(id).setEnabled(enabled);
		stateViewIds.add(id);
	}

	/** Sets the selected state of the view with this id, kept over a configuration change. */
	protected void setViewSelected(int id, boolean selected) {
		findViewById(id).setSelected(selected);
		stateViewIds.add(id);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		reinflate();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Captured before reinflating so the old enabled and selected states can still be read.
		View oldView = getChildAt(0);
		reinflate();

		//re-attach the click actions and copy the enabled/selected state
		//of the old views to the newly inflated ones:
		int id;
		for (Map.Entry<Integer, Runnable> entry : clickActions.entrySet()) {
			id = entry.getKey();
			final Runnable value = entry.getValue();
			View newView = findViewById(id);
			newView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The check uses this container's enabled state, not the clicked view's.
					if (isEnabled()) {
						value.run();
					}
				}
			});
			// Putting an existing key is not a structural change, so iterating the map here does
			// not fail.
			clickActions.put(id, value);
		}

		for (int stateViewId : stateViewIds) {
			// Every tracked id must exist in the old hierarchy and in the newly inflated one.
			View oldStateView = oldView.findViewById(stateViewId);
			boolean isEnabled = oldStateView.isEnabled();
			findViewById(stateViewId).setEnabled(isEnabled);
			stateViewIds.add(stateViewId);

			boolean isSelected = oldStateView.isSelected();
			findViewById(stateViewId).setSelected(isSelected);
			stateViewIds.add(stateViewId);
		}
	}
}
