/*
 * Builds a row of filter buttons from filters grouped by type and tracks up to two selections: one
 * among transformation, back-to-original and near-by filters, and one among frame filters.
 * populateFilterButtons walks the types in the order given by FilterType.getOrderedFilterTypes,
 * inflates one wrapper per filter and selects the very first button added. Choosing a non-frame
 * filter clears any frame selection, while choosing a frame keeps the current non-frame selection.
 */
package com.priberio.filtering.ui.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.priberio.R;
import com.priberio.filtering.domain.Filter;
import com.priberio.filtering.domain.FilterType;

import java.util.List;
import java.util.Map;

public class FilterButtonManager extends LinearLayout {
	// VARIABLES
	FilterButton selectedTransformationFilterButton;
	FilterButton selectedFrameFilterButton;

	public FilterButtonManager(Context context) {
		super(context);

		init();
	}

	public FilterButtonManager(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
	}

	public void populateFilterButtons(Context context, Handler handler,
			Map<FilterType, List<Filter>> filters,
			View.OnClickListener cickListenerImpl) {
		LayoutInflater inflater = LayoutInflater.from(context);
		FilterType[] filterTypes = FilterType.getOrderedFilterTypes();
		boolean isFirst = true;
		// The first added button is selected by default
		for (FilterType filterType : filterTypes) {
			// Every ordered type needs a list in the map, possibly empty, because the result is
			// iterated without a null check; an empty list adds nothing and leaves isFirst true,
			// so the next type's first button becomes the selected one.
			List<Filter> currentFilters = filters.get(filterType);
			for (Filter filter : currentFilters) {
				addFilterButton(handler, cickListenerImpl, inflater, filter,
						isFirst);
				if (isFirst) {
					isFirst = false;
				}
			}
		}
	}

	private void addFilterButton(Handler handler,
			View.OnClickListener cickListenerImpl, LayoutInflater inflater,
			Filter filter, boolean isSelected) {
		// The wrapper is inflated against this layout so it gets fitting layout params, but is not
		// attached until addView below.
		ViewGroup btnFilterWrapper = (ViewGroup) inflater.inflate(
				R.layout.filters_screen_filter_button_wrapper, this, false);
		FilterButton btnFilter = (FilterButton) btnFilterWrapper
				.findViewById(R.id.filterButton);
		btnFilter.setOnClickListener(cickListenerImpl);
		// init must run before setCurrentSelectedFilter, which reads the filter's type through
		// getFilter.
		btnFilter.init(filter, handler);

		addView(btnFilterWrapper);

		if (isSelected) {
			setCurrentSelectedFilter(btnFilter);
		}
	}

	/**
	 * Sets the current selected filter.
	 * 
	 * @param filterImageButton
	 *            the selected filter
	 */
	public void setCurrentSelectedFilter(FilterButton filterImageButton) {
		// A filter whose type matches neither branch changes no selection.
		if (filterImageButton.getFilter().getFilterType() == FilterType.TRANSFORMATION
				|| filterImageButton.getFilter().getFilterType() == FilterType.BACK_TO_ORIGINAL
				|| filterImageButton.getFilter().getFilterType() == FilterType.NEAR_BY) {
			if (selectedTransformationFilterButton != null) {
				selectedTransformationFilterButton.setSelected(false);
			}
			selectedTransformationFilterButton = filterImageButton;
			selectedTransformationFilterButton.setSelected(true);
			// Picking a non-frame filter drops the frame choice, so isFrameFilterSelected then
			// returns false.
			if (selectedFrameFilterButton != null) {
				selectedFrameFilterButton.setSelected(false);
				selectedFrameFilterButton = null;
			}
		} else if (filterImageButton.getFilter().getFilterType() == FilterType.FRAME) {
			if (selectedFrameFilterButton != null) {
				selectedFrameFilterButton.setSelected(false);
			}
			selectedFrameFilterButton = filterImageButton;
			selectedFrameFilterButton.setSelected(true);
		}
	}

	public boolean isFrameFilterSelected() {
		return selectedFrameFilterButton != null;
	}

	public boolean isTransformationFilterSelected() {
		return selectedTransformationFilterButton != null;
	}

	public FilterButton getSelectedTransformationFilterButton() {
		return selectedTransformationFilterButton;
	}
	
	public FilterButton getSelectedFrameFilterButton(){
		return selectedFrameFilterButton;
	}

}
