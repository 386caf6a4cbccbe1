/*
 * Bottom editing toolbar that inflates its own layout and sends clicks on five main tool tabs and
 * three shared sub-tabs to one handler, tracking which tool is open and each tool's sub-selection.
 * A main-tab click either toggles the open tool's panel or switches tools, restyling the three
 * sub-buttons and showing the sub-tool bar, filter chooser or frame chooser. A sub-tab click goes
 * to the image editor or the crop view, depending on the open tool. Listeners set from outside
 * hear about busy state, touch mode and filter-panel visibility, and a background thread loads
 * filter categories into both chooser widgets.
 */
package com.priberio.darkroom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.darkroom.filters2.FilterOrderCallback;
import com.priberio.darkroom.filters2.FilterRefresher;
import com.priberio.darkroom.touchfilters.FiltersChoserWidgetWrapper;
import com.priberio.database.DaoQueries;
import com.priberio.scheme.PriberioImageTransformCategory;
import com.priberio.ui.Navigation;
import com.priberio.ui.widget.imageview.ZoomableImageView;
import com.priberio.util2.DisplayUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class Toolbar extends FrameLayout implements View.OnClickListener {

	/**
	 * The same three sub-tab buttons serve every tool; their backgrounds and meaning change with
	 * selectedTab.
	 */
	private static final int[] subTabIds = { R.id.first_tab, R.id.second_tab,
			R.id.third_tab };
	/**
	 * Parallel to tabLabelIds: entry i's label string is stored as the tag of tab i and shown only
	 * while that tab is selected.
	 */
	private static final int[] mainTabIds = { R.id.effects_tab,
			R.id.tilt_shift_tab, R.id.filters_tab, R.id.frames_tab,
			R.id.crop_tab, };
	private static final int[] tabLabelIds = { R.string.darkroom_toolbar_beautify,
			R.string.darkroom_toolbar_tilt_shift,
			R.string.darkroom_toolbar_filters, R.string.darkroom_toolbar_frames,
			R.string.darkroom_toolbar_crop };

	/**
	 * Told whether the editor is busy on each click whose id differs from selectedTab.
	 */
	private BusyListener callback;
	private TouchModeListener tabListener;
	private FiltersChoserWidget filtersWidget;
	private FiltersChoserWidget framesWidget;
	private FiltersChoserWidgetWrapper filtersWrapper;
	/**
	 * Told, on a tool switch, whether the filters panel is becoming the active one.
	 */
	private VisibilityListener changeListener;

	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		addView(LayoutInflater.from(getContext()).inflate(
				R.layout.darkroom_toolbar, null), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.TOP));

		filtersWidget = (FiltersChoserWidget) findViewById(R.id.filters_choser_widget);
		framesWidget = (FiltersChoserWidget) findViewById(R.id.frames_choser_widget);
		filtersWrapper = (FiltersChoserWidgetWrapper) findViewById(R.id.filters_choser_widget_wrapper);
		filtersWrapper.setToolBar(this);

		for (int i = 0; i < mainTabIds.length; ++i) {
			View tab = findViewById(mainTabIds[i]);
			tab.setOnClickListener(this);
			tab.setTag(tabLabelIds[i]);
		}

		for (int tabId : subTabIds) {
			findViewById(tabId).setOnClickListener(this);
		}

		// Filters starts open, with enhance mode NONE and tilt-shift on the first sub-tab; these
		// sub-selections are restored when those tools are first opened.
		selectedTab = R.id.filters_tab;
		setTabSelected(selectedTab, true);
		enhanceMode = EffectType.NONE;
		tiltShiftSelection = R.id.first_tab;

		Button filtersBtn = ((Button) findViewById(selectedTab));
		filtersBtn.setSelected(true);

		// Small screens hide effects, tilt-shift and crop, leaving only filters and frames.
		if (DisplayUtils.isSmallScreen()) {
			findViewById(R.id.effects_tab).setVisibility(View.GONE);
			findViewById(R.id.tilt_shift_tab).setVisibility(View.GONE);
			findViewById(R.id.crop_tab).setVisibility(View.GONE);
		}
		
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				DaoQueries.getInstance();
				List<PriberioImageTransformCategory> categories = DaoQueries.getAllImageTransformCategories();
				// A non-empty cached category list means data was fetched before; in that case
				// neither the loading toast nor the failure toast is shown.
				final boolean serverDataRetrivedOnce = (categories != null && !categories.isEmpty());
				
				if (!serverDataRetrivedOnce) {
					Navigation.showToastResource((Activity)getContext(), R.string.darkroom_filters_loading_message,  Toast.LENGTH_LONG);
				}
				
				FilterOrderCallback filterOrderCallback = new FilterOrderCallback() {

					@Override
					public void onFilterOrder(
							List<PriberioImageTransformCategory> filterCategories,
							LinkedHashMap<Long, List<Long>> filtersInCategory) {
						((FiltersChoserWidget) findViewById(R.id.filters_choser_widget)).loadFilters(filterCategories, filtersInCategory);
						((FiltersChoserWidget) findViewById(R.id.frames_choser_widget)).loadFilters(filterCategories, filtersInCategory);
					}

					@Override
					public void onNoData() {
						if (!serverDataRetrivedOnce) {
							Navigation.showToastResource((Activity)getContext(), R.string.darkroom_filters_retrive_failure_message,  Toast.LENGTH_LONG);
						}
					}
					
				};
				
				// Results arrive through filterOrderCallback, which loads the same categories and
				// ordering into both the filters and frames choosers.
				FilterRefresher.refreshFiltersIfDue(filterOrderCallback, true, false);
			}
		});
		t.start();
		lastTab = R.id.filters_tab;
	}

	public void refreshWidget() {
		if (filtersWidget != null)
			filtersWidget.showPanel();
	}

	private int selectedTab;
	private EffectType enhanceMode;
	private int tiltShiftSelection;

	@Override
	public void onClick(View v) {
		// Sub-tab ids never equal selectedTab, so sub-tab clicks also report busy, with true,
		// since only the filters tab reports false.
		if (v.getId() != selectedTab) {
			callback.onBusyChanged(v.getId() != R.id.filters_tab);
		}
		if (tabListener != null) {
			// selectTab runs before selectedTab is updated below, and may hand the listener null
			// for ids it does not map.
			tabListener.onTouchModeChanged(selectTab(v.getId(), true));
		}

		boolean isMainTab = false;
		for (int tabId : mainTabIds) {
			if (tabId == v.getId()) {
				isMainTab = true;
				break;
			}
		}

		if (isMainTab) {
			int newSelected = v.getId();
			// Leaving crop while its panel is open removes the filter mask and reapplies edits so
			// the cropped image is rendered.
			boolean needReRender = selectedTab == R.id.crop_tab
					&& ((Button) findViewById(selectedTab)).isSelected();
			if (needReRender) {
				((DarkRoom) getContext()).removeFilterMask();
				((DarkRoom) getContext()).applyEdits(true, null);
			}

			if (newSelected == R.id.crop_tab) {
				((DarkRoom) getContext()).getTransformListener().setLoading(
						false);
			}

			// Clicking the already open tool only toggles its panel and its selected label,
			// without switching tools.
			if (newSelected == selectedTab) {
				showTabWidget(newSelected);
				setTabSelected(newSelected,
						!((Button) findViewById(newSelected)).isSelected());
				return;
			}

			// True only when switching to filters from a tool other than crop.
			changeListener.onVisibilityChanged(v.getId() == R.id.filters_tab
					&& selectedTab != R.id.crop_tab);

			selectedTab = newSelected;
			for (int i = 0; i < mainTabIds.length; ++i) {
				boolean selected = mainTabIds[i] == newSelected;
				setTabSelected(mainTabIds[i], selected);
			}

			setBarHeight(true);
			findViewById(R.id.sub_tools_bar).setVisibility(VISIBLE);

			Button tab1 = (Button) findViewById(R.id.first_tab);
			Button tab2 = (Button) findViewById(R.id.second_tab);
			Button tab3 = (Button) findViewById(R.id.third_tab);

			// For effects, sub-buttons one to three stand for NONE, CLARITY and BEAUTIFY, matching
			// modeForTab, and the stored enhanceMode picks the highlighted one.
			switch (selectedTab) {
			case R.id.effects_tab:
				tab1.setBackgroundResource(R.drawable.selector_darkroom_sub_toolbar_common_off);
				tab1.setSelected(enhanceMode == EffectType.NONE);

				tab2.setBackgroundResource(R.drawable.selector_darkroom_enhance_hawk_eye);
				tab2.setSelected(enhanceMode == EffectType.CLARITY);

				tab3.setBackgroundResource(R.drawable.selector_darkroom_enhance_beautify);
				tab3.setSelected(enhanceMode == EffectType.BEAUTIFY);
				showSubTools(SubToolsLayout.THREE_BTNS);
				break;

			case R.id.tilt_shift_tab:
				tab1.setBackgroundResource(R.drawable.selector_darkroom_sub_toolbar_common_off);
				tab1.setSelected(tiltShiftSelection == R.id.first_tab);

				tab2.setBackgroundResource(R.drawable.selector_darkroom_circle_tilt_shift);
				tab2.setSelected(tiltShiftSelection == R.id.second_tab);

				tab3.setBackgroundResource(R.drawable.selector_darkroom_rect_tilt_shift);
				tab3.setSelected(tiltShiftSelection == R.id.third_tab);

				showSubTools(SubToolsLayout.THREE_BTNS);
				break;

			case R.id.filters_tab:
				showSubTools(SubToolsLayout.FILTERS_SCROLLER);
				break;

			case R.id.frames_tab:
				showSubTools(SubToolsLayout.FRAMES_CHOSER);
				break;

			// For crop, the outer buttons rotate left and right and the middle one closes crop;
			// none is shown as selected.
			case R.id.crop_tab:
				tab1.setBackgroundResource(R.drawable.selector_darkroom_rotate_left);
				tab2.setBackgroundResource(R.drawable.selector_darkroom_sub_toolbar_common_off);
				tab3.setBackgroundResource(R.drawable.selector_darkroom_rotate_right);

				for (int id : subTabIds) {
					((Button) findViewById(id)).setSelected(false);
				}

				showSubTools(SubToolsLayout.THREE_BTNS);
				break;

			default:
				break;
			}
			return;
		}
		// Sub-tab clicks while filters or frames is open fall through every branch and do nothing
		// here.
		DarkroomView editor = ((DarkRoom) getContext()).getImageEditor();
		if (selectedTab == R.id.tilt_shift_tab) {
			editor.selectTab(v.getId());
			updateSubTabs(v.getId());
		} else if (selectedTab == R.id.effects_tab) {
			EffectType newMode = modeForTab(v.getId());
			// The editor is only told when the mode changes, but updateSubTabs still records the
			// choice.
			if (enhanceMode != newMode) {
				editor.setMode(newMode);
			}
			updateSubTabs(v.getId());
		} else if (selectedTab == R.id.crop_tab) {
			ZoomableImageView crop = (ZoomableImageView) ((DarkRoom) getContext())
					.findViewById(R.id.crop_view);
			switch (v.getId()) {
			case R.id.first_tab:
				crop.rotate(true);
				break;

			case R.id.second_tab:
				// Closes the crop panel and label, then applies edits with false rather than the
				// true used when leaving crop by another tab.
				showTabWidget(R.id.crop_tab);
				setTabSelected(R.id.crop_tab, false);
				((DarkRoom) getContext()).applyEdits(false, null);
				break;

			case R.id.third_tab:
				crop.rotate(false);
				break;
			default:
				break;
			}
		}
	}

	public void deselectFiltersTab() {
		Button fBtn = (Button) findViewById(R.id.filters_tab);
		// Only acts while the filters tab is selected; it then hides the filters widget and clears
		// the tab's label, since !isSelected is false.
		if (fBtn.isSelected()) {
			showTabWidget(R.id.filters_tab);
			setTabSelected(R.id.filters_tab, !fBtn.isSelected());
		}
	}

	/**
	 * Highlights exactly the clicked sub-tab and remembers it for effects or tilt-shift so
	 * reopening that tool restores it; crop stores nothing.
	 */
	private void updateSubTabs(int newSelection) {
		for (int id : subTabIds) {
			((Button) findViewById(id)).setSelected(id == newSelection);
		}
		if (selectedTab == R.id.effects_tab) {
			enhanceMode = modeForTab(newSelection);
		} else if (selectedTab == R.id.tilt_shift_tab) {
			tiltShiftSelection = newSelection;
		}
	}

	private ToolbarTab selectTab(int id, boolean mainTabsVisible) {
		// lastTab keeps the previous currentTab, which starts at 0 and matches no main tab until a
		// main tab is resolved.
		lastTab = currentTab;
		if (mainTabsVisible) {
			// When a main tool is current, a sub-tab id is replaced by that tool's id, so sub-tab
			// clicks report the open tool's mode; for example, with tilt-shift current, third_tab
			// becomes tilt_shift_tab and TILT_SHIFT is returned.
			for (int option1 = 0; option1 < mainTabIds.length; option1++) {
				if (currentTab == mainTabIds[option1]) {
					for (int option2 = 0; option2 < subTabIds.length; option2++) {
						if (id == subTabIds[option2]) {
							id = currentTab;
							mainTabsVisible = false;
							break;
						}
					}
					break;
				}
			}
		}

		switch (id) {
		case R.id.effects_tab:
			// Every main-tab case pins the filter chooser wrapper to the top of its parent.
			currentTab = R.id.effects_tab;
			((LayoutParams) ((FiltersChoserWidgetWrapper) filtersWidget
					.getParent()).getLayoutParams()).gravity = Gravity.TOP;
			return ToolbarTab.ENHANCMENT;
		case R.id.tilt_shift_tab:
			currentTab = R.id.tilt_shift_tab;
			((LayoutParams) ((FiltersChoserWidgetWrapper) filtersWidget
					.getParent()).getLayoutParams()).gravity = Gravity.TOP;
			return ToolbarTab.TILT_SHIFT;
		case R.id.filters_tab:
			currentTab = R.id.filters_tab;
			((LayoutParams) ((FiltersChoserWidgetWrapper) filtersWidget
					.getParent()).getLayoutParams()).gravity = Gravity.TOP;
			return ToolbarTab.FILTERS;
		case R.id.frames_tab:
			currentTab = R.id.frames_tab;
			((LayoutParams) ((FiltersChoserWidgetWrapper) filtersWidget
					.getParent()).getLayoutParams()).gravity = Gravity.TOP;
			return ToolbarTab.FRAMES;
		case R.id.crop_tab:
			currentTab = R.id.crop_tab;
			((LayoutParams) ((FiltersChoserWidgetWrapper) filtersWidget
					.getParent()).getLayoutParams()).gravity = Gravity.TOP;
			return ToolbarTab.CROP;
		case R.id.second_tab:
			// Reached only when no substitution happened; with crop open it recurses with the crop
			// id and substitution off, so the result is CROP.
			if (id == R.id.second_tab
					&& this.selectedTab == R.id.crop_tab
					&& id != this.selectedTab) {
				return selectTab(this.selectedTab, false);
			}
			break;
		default:
			break;
		}

		// First and third sub-tabs without substitution, and unknown ids, give null.
		return null;
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	private void setTabSelected(int id, boolean selected) {
		Button btn = (Button) findViewById(id);
		if (selected) {
			btn.setSelected(true);
			// The label comes from the resource id stored as the tag in initViews, so only main
			// tabs may be passed here.
			btn.setText((Integer) btn.getTag());
		} else {
			btn.setSelected(false);
			btn.setText(null);
		}
		// Selecting crop shows the crop view; deselecting does not hide it here.
		if (selected && id == R.id.crop_tab) {
			((DarkRoom) getContext()).setCropVisibility(true);
		}
	}

	/**
	 * Effects, tilt-shift and crop share the sub-tool bar, so toggling any of them flips that one
	 * bar; filters and frames toggle their own widgets.
	 */
	private void showTabWidget(int tabId) {
		ViewGroup subToolsBar = (ViewGroup) findViewById(R.id.sub_tools_bar);

		switch (tabId) {
		case R.id.effects_tab:
		case R.id.tilt_shift_tab:
		case R.id.crop_tab:
			if (subToolsBar.getVisibility() == VISIBLE) {
				subToolsBar.setVisibility(GONE);
			} else {
				subToolsBar.setVisibility(VISIBLE);
			}

			break;
		case R.id.filters_tab:
			if (filtersWidget.getVisibility() == VISIBLE) {
				filtersWidget.setVisibility(GONE);
			} else {
				filtersWidget.setVisibility(VISIBLE);
			}
			break;
		case R.id.frames_tab:
			if (framesWidget.getVisibility() == VISIBLE) {
				framesWidget.setVisibility(GONE);
			} else {
				framesWidget.setVisibility(VISIBLE);
			}

			break;
		default:
			break;
		}
		// The bar stays tall while any of the three panels is still visible.
		setBarHeight(filtersWidget.getVisibility() == VISIBLE
				|| framesWidget.getVisibility() == VISIBLE
				|| subToolsBar.getVisibility() == VISIBLE);
	}

	private void setBarHeight(boolean subToolsVisible) {
		// Tall height leaves room for a panel; the other dimension is used when no panel is
		// visible.
		if (subToolsVisible) {
			getLayoutParams().height = getResources()
					.getDimensionPixelSize(
							R.dimen.darkroom_bottom_tools_overall_height);
		} else {
			getLayoutParams()
					.height = getResources()
					.getDimensionPixelSize(
							R.dimen.darkroom_bottom_bar_height_with_extention_for_disappearing_widget);
		}
	}

	private void showSubTools(SubToolsLayout l) {
		ViewGroup subToolsBar = (ViewGroup) findViewById(R.id.sub_tools_bar);
		FiltersChoserWidget clientsideFiltersWidget = (FiltersChoserWidget) findViewById(R.id.filters_choser_widget);
		// Looked up again by id, shadowing the field of the same name; both refer to the same
		// view.
		FiltersChoserWidget framesWidget = (FiltersChoserWidget) findViewById(R.id.frames_choser_widget);

		// Exactly one panel ends up visible for the three known layouts; any other value hides all
		// of them.
		if (l == SubToolsLayout.FILTERS_SCROLLER) {
			subToolsBar.setVisibility(GONE);
			framesWidget.setVisibility(GONE);
			clientsideFiltersWidget.setVisibility(VISIBLE);
		} else if (l == SubToolsLayout.FRAMES_CHOSER) {
			subToolsBar.setVisibility(GONE);
			clientsideFiltersWidget.setVisibility(GONE);
			framesWidget.setVisibility(VISIBLE);
		} else if (l == SubToolsLayout.THREE_BTNS) {
			subToolsBar.setVisibility(VISIBLE);
			clientsideFiltersWidget.setVisibility(GONE);
			framesWidget.setVisibility(GONE);
		} else {
			subToolsBar.setVisibility(GONE);
			clientsideFiltersWidget.setVisibility(GONE);
			framesWidget.setVisibility(GONE);
		}
	}

	/** @param id
	 *            View id of the selected tab */
	private static EffectType modeForTab(int id) {
		// first_tab and any id other than the second or third sub-tab map to NONE.
		EffectType newMode = EffectType.NONE;
		switch (id) {
		case R.id.second_tab:
			newMode = EffectType.CLARITY;
			break;

		case R.id.third_tab:
			newMode = EffectType.BEAUTIFY;
			break;
		}
		return newMode;
	}

	public boolean clickSubTabIfSelected() {
		boolean needReRender = false;
		// True if any main tab is selected, that is, if some tool panel is open.
		for (int id : mainTabIds) {
			needReRender |= ((Button) findViewById(id)).isSelected();
		}

		if (needReRender) {
			((Button) findViewById(selectedTab)).performClick();
		}
		return needReRender;
	}

	public boolean isCropActive() {
		return (selectedTab == R.id.crop_tab && ((Button) findViewById(selectedTab))
				.isSelected());
	}

	public void setCallback(BusyListener aCallback) {
		callback = aCallback;
	}

	public void setTabListener(TouchModeListener listener) {
		tabListener = listener;
	}

	public boolean isFilterTabActive() {
		// && binds tighter than ||: true for filters, or for crop whose panel has been closed.
		return (selectedTab == R.id.filters_tab || selectedTab == R.id.crop_tab
				&& !((Button) findViewById(selectedTab)).isSelected());
	}

	/**
	 * Tool resolved by the latest selectTab call, set before onClick updates selectedTab.
	 */
	private int currentTab;

	public FiltersChoserWidget getFiltersWidget() {
		return filtersWidget;
	}

	/**
	 * The currentTab value from before the most recent selectTab call.
	 */
	private int lastTab;

	public int getLastTab() {
		return lastTab;
	}

	public void setChangeListener(VisibilityListener visibilityListener) {
		changeListener = visibilityListener;
	}
}
