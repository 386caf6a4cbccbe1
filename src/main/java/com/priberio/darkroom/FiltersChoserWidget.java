/*
 * Builds a horizontal strip of filter thumbnails and lets the user pick one. Construction reads a
 * restricted flag from the styled attributes and calls loadFilters. On a background thread,
 * loadFilters resolves a filter order and the transform categories into an ImageFilter list. It
 * then rebuilds every child view on the UI thread: underlay, thumbnail scroll view and overlay,
 * keeping the previously selected filter id selected. A click on a thumbnail selects it, deselects
 * the old one and hands its filter to DarkRoom.applyFilter, so the context must be a DarkRoom
 * activity; showPanel slides the parent wrapper down.
 */
package com.priberio.darkroom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.StyleableIds;
import com.priberio.darkroom.filter.GlFilter;
import com.priberio.darkroom.filter.NoFilter;
import com.priberio.darkroom.filters2.FilterOrder;
import com.priberio.darkroom.touchfilters.FiltersChoserWidgetWrapper;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.scheme.PriberioImageTransform;
import com.priberio.scheme.PriberioImageTransformCategory;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.widget.imageview.ImageViewThatSupportsRecycledBitmapAndKnowsToRecoverItself;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FiltersChoserWidget extends FrameLayout {

	LinearLayout thumbsLayout;

	HorizontalScrollView scrollView;

	ImageView underlay;

	ImageView overlay;

	ImageView selectedOverlay;

	TextView selectedLabel;

	List<ImageFilter> filters;

	LayoutInflater inflater;

	/**
	 * Category excluded from the strip when unrestricted, and the only category shown when
	 * restricted.
	 */
	private final long filterCategoryId = 2L;

	FrameLayout.LayoutParams rootParams;

	FrameLayout.LayoutParams underlayParams;

	FrameLayout.LayoutParams overlayParams;

	/**
	 * Pixel height of the overlay image, read again on every rebuild.
	 */
	int overlayHeight;

	private FiltersChoserWidgetWrapper wrapper;

	private TranslateAnimation hideAnimation;

	/**
	 * Pixel distance showPanel translates the parent wrapper down.
	 */
	private int underlayHeight;

	ImageLoader imageLoader;

	/**
	 * When true, only category 2 is listed and no NoFilter entry is prepended.
	 */
	boolean restricted;

	public FiltersChoserWidget(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		imageLoader = GlobalContext
		    .getImageCacheForSize(ImageSize.MEDIUM);
		underlayHeight = getContext().getResources().getDimensionPixelSize(
		    R.dimen.filters_widget_image_underlay_height);

		TypedArray a = context.obtainStyledAttributes(attrs,
		    StyleableIds.FiltersChoserWidget);

		// Index 0 of the FiltersChoserWidget styleable array; absent means unrestricted.
		restricted = a.getBoolean(0, false);

		// The TypedArray must be recycled after its values are read and must not be used
		// afterwards.
		a.recycle();

		// With both arguments null, categories come from the database and a saved FilterOrder is
		// required, or nothing is built.
		loadFilters(null, null);
	}

	/**
	 * Both arguments are optional fallbacks: a saved FilterOrder wins over tempTransformIdsMap,
	 * and null categories are read from DaoQueries.
	 */
	public final void loadFilters(
	    final List<PriberioImageTransformCategory> filtersCategories,
	    final LinkedHashMap<Long, List<Long>> tempTransformIdsMap) {
		new Thread(new Runnable() {

			@Override
			public final void run() {
				FilterOrder filterOrder = FilterOrder
				    .load();
				if (filterOrder == null && tempTransformIdsMap != null) {
					filterOrder = new FilterOrder(
					    tempTransformIdsMap);
				}

				List<PriberioImageTransformCategory> tempFiltersCategories = filtersCategories;
				if (tempFiltersCategories == null) {
					DaoQueries.getInstance();
					tempFiltersCategories = DaoQueries
					    .getAllImageTransformCategories();
				}

				// Returns without touching the UI, so any existing thumbnails stay as they were.
				if (tempFiltersCategories == null
				    || tempFiltersCategories.isEmpty()
				    || filterOrder == null) {
					return;
				}

				final Map<Long, PriberioImageTransform> filtersMap = new HashMap<Long, PriberioImageTransform>();

				final Map<Long, PriberioImageTransformCategory> categoryMap = new HashMap<Long, PriberioImageTransformCategory>();

				final Set<Long> categoryIds;
				// Restricted mode ignores the order's categories and lists only category 2.
				if (restricted) {
					categoryIds = new HashSet<Long>(1);
					categoryIds.add(2L);
				} else {
					// Category 1 is dropped from the order's category ids.
					categoryIds = filterOrder
					    .getCategoryIds();
					categoryIds
					    .remove(1L);
				}

				List<PriberioImageTransform> categoryTransforms;
				for (PriberioImageTransformCategory category : tempFiltersCategories) {
					categoryMap.put(category.getId(),
					    category);
				}

				final List<ImageFilter> filters = new ArrayList<ImageFilter>();
				// Categories are visited in the iteration order of categoryIds, which sets the
				// order of groups in the strip.
				for (Long categoryId : categoryIds) {
					// Unrestricted mode skips category 2 even when the order lists it.
					if ((restricted || categoryId != filterCategoryId)
					    && categoryMap.get(categoryId) != null) {
						categoryTransforms = categoryMap
						    .get(categoryId)
						    .getPriberioImageTransformCategoryToImageTransforms();

						if (categoryTransforms != null
						    && !categoryTransforms
						        .isEmpty()) {
							// When the order holds no filters, transforms keep the order in which
							// the category returns them.
							if (filterOrder == null
							    || !filterOrder
							        .hasFilters()) {
								for (PriberioImageTransform transform : categoryTransforms) {
									if (transform
									    .isFilterValidForThisVersion()) {
										// Category 7 transforms go through FilterItemFactory; all
										// others become GlFilter.
										filters
										    .add(7L == categoryId ? FilterItemFactory
										        .create(transform)
										        : new GlFilter(
										            transform));
									}
								}
							} else {
								// Here the order's id list decides both which transforms appear
								// and their sequence.
								List<Long> ids = filterOrder
								    .getFilterIds(categoryId);
								for (PriberioImageTransform transform : categoryTransforms) {
									// filtersMap is not cleared between categories, so an id can
									// also match a transform added while visiting an earlier
									// category.
									filtersMap
									    .put(transform.getId(),
									        transform);
								}

								// Ids with no matching transform, or whose transform is not valid
								// for this version, are skipped.
								for (Long filterId : ids) {
									if (filtersMap.get(filterId) != null
									    && filtersMap
									    .get(filterId)
									    .isFilterValidForThisVersion()) {
										filters
										    .add(7L == categoryId ? FilterItemFactory.create(filtersMap
										        .get(filterId))
										        : new GlFilter(
										            filtersMap
										                .get(filterId)));
									}
								}
							}

						}

					}

				}

				// NoFilter goes first; e.g. an order of {3: [10, 11]} yields [NoFilter, f10, f11].
				if (!restricted) {
					ImageFilter sampleFilter = new NoFilter();
					filters.add(0, sampleFilter);
				}

				final FiltersChoserWidget widget = FiltersChoserWidget.this;
				// Publishes the list built in this run; the UI runnable uses the local list.
				FiltersChoserWidget.this.filters = filters;
				((Activity) getContext()).runOnUiThread(new SafeRunnable() {

					@Override
					public final void safeRun() {
						//find the currently selected filter id
						//so we can select that filter thumb after
						//redrawing the view
						long currentlySelectedFilterId = -1;
						// Stays 0 when nothing matches, so the first thumbnail ends up selected.
						int selectedItemIndex = 0;

						// thumbsLayout is null on the first load, so nothing is carried over.
						if (thumbsLayout != null) {
							for (int i = 0; i < thumbsLayout
							    .getChildCount(); i++) {
								FrameLayout wrapper = (FrameLayout) thumbsLayout
								    .getChildAt(i);
								if (wrapper.isSelected()) {
									ImageFilter currentFilter = (ImageFilter) wrapper
									    .findViewById(R.id.filter_thumb)
									    .getTag();
									if (currentFilter != null) {
										currentlySelectedFilterId = currentFilter
										    .getId();
									}

								}
							}

							// Scanning backwards leaves the lowest matching index; if the id sits
							// at 2 and 5, the result is 2.
							for (int i = filters.size() - 1; i >= 0; i--) {
								ImageFilter filter = filters
								    .get(i);
								if (filter != null && filter.getId() == currentlySelectedFilterId) {
									selectedItemIndex = i;
								}
							}

						}

						// Discards the old underlay, scroll view and overlay before new ones are
						// made.
						widget.removeAllViews();

						widget.inflater = (LayoutInflater) getContext()
						    .getSystemService(
						        Context.LAYOUT_INFLATER_SERVICE);

						// The same params object is used for thumbsLayout, the scroll view and the
						// scroll view's addView to the widget.
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						    LayoutParams.FILL_PARENT,
						    getResources()
						        .getDimensionPixelSize(
						            R.dimen.filters_widget_real_height));
						params.gravity = Gravity.BOTTOM;

						widget.rootParams = new FrameLayout.LayoutParams(
						    LinearLayout.LayoutParams.FILL_PARENT,
						    LinearLayout.LayoutParams.FILL_PARENT);

						widget.setPadding(0, 0, 0, 0);

						widget.setLayoutParams(widget.rootParams);

						widget.overlayHeight = widget
						    .getResources()
						    .getDimensionPixelSize(
						        R.dimen.filters_widget_image_overlay_height);

						widget.thumbsLayout = new LinearLayout(
						    widget.getContext());
						widget.thumbsLayout.setLayoutParams(params);
						widget.thumbsLayout
						    .setOrientation(LinearLayout.HORIZONTAL);
						widget.thumbsLayout.setPadding(0, 0, 0, 0);

						widget.scrollView = new HorizontalScrollView(
						    widget.getContext());
						widget.scrollView
						    .setHorizontalScrollBarEnabled(false);
						widget.scrollView.setLayoutParams(params);
						widget.scrollView.addView(widget.thumbsLayout, params);

						widget.underlayParams = new FrameLayout.LayoutParams(
								LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
						
						widget.underlay = new ImageView(widget.getContext());
						widget.underlay
						    .setImageResource(R.drawable.darkroom_filters_underlay);
						widget.underlay.setLayoutParams(widget.underlayParams);
						widget.underlay.setScaleType(ScaleType.FIT_XY);

						widget.overlayParams = new FrameLayout.LayoutParams(
								LayoutParams.FILL_PARENT, widget.overlayHeight);
						widget.overlayParams.gravity = Gravity.BOTTOM;
						
						widget.overlay = new ImageView(widget.getContext());
						widget.overlay
								.setImageResource(R.drawable.darkroom_filters_overlay);
						widget.overlay.setLayoutParams(widget.overlayParams);
						widget.overlay.setScaleType(ScaleType.FIT_XY);

						
						final List<View> views = new ArrayList<View>(
						    filters.size());
						ImageFilter filter;
						// Looping backwards while inserting each wrapper at index 0 keeps the
						// layout in list order, and i stays the list index.
						for (int i = filters.size() - 1; i >= 0; i--) {
							filter = filters.get(i);
							if (filter != null) {
								final FrameLayout wrapper = (FrameLayout) widget.inflater
								    .inflate(
								        R.layout.filters_widget_image_wrapper,
								        null);
								final ImageViewThatSupportsRecycledBitmapAndKnowsToRecoverItself filterThumb = (ImageViewThatSupportsRecycledBitmapAndKnowsToRecoverItself) wrapper
								    .findViewById(R.id.filter_thumb);

								// Clicking an already selected thumbnail does nothing and does not
								// reapply its filter.
								wrapper.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(final View view) {
										widget.selectedOverlay = (ImageView) view
										    .findViewById(R.id.selected_filter_overlay);
										widget.selectedLabel = (TextView) view
										    .findViewById(R.id.filter_thumb_text);

										if (!view.isSelected()) {
											widget.selectedOverlay
											    .setVisibility(View.VISIBLE);
											widget.selectedLabel
											    .setTextColor(getResources()
											        .getColor(R.color.white));
											view.setSelected(true);

											int count = thumbsLayout
											    .getChildCount();
											FrameLayout child;
											// Stops at the first other selected child, since the
											// click handler and the rebuild select only one.
											for (int i = 0; i < count; i++) {
												child = (FrameLayout) thumbsLayout
												    .getChildAt(i);
												if (child.isSelected()
												    && child != view) {
													child
													    .findViewById(
													        R.id.selected_filter_overlay)
													    .setVisibility(
													        View.GONE);
													widget.selectedLabel = (TextView) child
													    .findViewById(
													        R.id.filter_thumb_text);
													widget.selectedLabel
													    .setTextColor(getResources()
													        .getColor(
													            R.color.white_50));
													child
													    .setSelected(false);
													break;
												}
											}

											// The tag holds the filter attached to the thumb
											// during the rebuild.
											ImageFilter filter = (ImageFilter) view
											    .findViewById(R.id.filter_thumb)
											    .getTag();
											((DarkRoom) getContext())
											    .applyFilter(filter);
										}
									}
								});

								LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(
								    FrameLayout.LayoutParams.FILL_PARENT,
								    getResources()
								        .getDimensionPixelSize(
								            R.dimen.filters_widget_real_height));
								// Only the last item in the list gets no right margin, so gaps
								// appear only between thumbnails.
								thumbParams
								    .setMargins(
								        0,
								        0,
								        i != filters
								            .size() - 1 ? getResources()
								            .getDimensionPixelSize(
								                R.dimen.filters_widget_margin_between_thumbs)
								            : 0, 0);

								filterThumb
								    .setTag(filter);
								widget.thumbsLayout
								    .addView(wrapper, 0, thumbParams);

								// Restores the selection found before the rebuild, styled like a
								// click: white label and visible overlay.
								if (i == selectedItemIndex) {
									wrapper.setSelected(true);
									widget.selectedLabel = (TextView) wrapper
									    .findViewById(R.id.filter_thumb_text);
									widget.selectedLabel
									    .setTextColor(getResources()
									        .getColor(R.color.white));
									widget.selectedOverlay = (ImageView) wrapper
									    .findViewById(R.id.selected_filter_overlay);
									widget.selectedOverlay
									    .setVisibility(View.VISIBLE);
								}
								views.add(wrapper);
								final TextView filterText = (TextView) wrapper
								    .findViewById(R.id.filter_thumb_text);

								if (filterText != null) {
									filterText
									    .setText(filter
									        .getName());
								}
								// The thumb URL is given to both the MEDIUM image cache and the
								// thumb view, at the same size.
								widget.imageLoader.loadImage(
								    filter.transform
								        .getThumbURL(),
								    filterThumb);
								filterThumb
								    .setImageSource(
								        filter.transform
								            .getThumbURL(),
								        ImageSize.MEDIUM);
							}
						}

						// Adding in this order stacks the underlay at the bottom, the scroll view
						// above it and the overlay on top.
						widget.addView(widget.underlay, widget.underlayParams);
						widget.addView(widget.scrollView, params);
						widget.addView(widget.overlay, widget.overlayParams);
					}
				});
			}
		}).start();
	}

	/**
	 * The parent must be a FiltersChoserWidgetWrapper with FrameLayout params; it is looked up
	 * once and cached.
	 */
	public final void showPanel() {
		if (wrapper == null) {
			wrapper = (FiltersChoserWidgetWrapper) getParent();
		}
		FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) wrapper
		    .getLayoutParams();

		// Runs only when the wrapper sits at top gravity and has finished hiding; clearing the
		// flag stops repeated calls from restarting the slide.
		if (parentParams.gravity == Gravity.TOP && wrapper.hasFinishHiding()) {
			wrapper.setHasFinishHiding(false);
			// Moves the wrapper down by underlayHeight over 300 ms, and fill-after keeps it at the
			// end position.
			hideAnimation = new TranslateAnimation(0, 0, 0, underlayHeight);
			hideAnimation.setFillAfter(true);
			hideAnimation.setDuration(300);
			wrapper.startAnimation(hideAnimation);
		}
	}
}
