package com.priberio.filtering.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.filtering.core.network.NetworkUtil;
import com.priberio.filtering.core.network.OnFetchCompleteListener;
import com.priberio.filtering.core.network.WebServicesHTTP;
import com.priberio.filtering.domain.Filter;
import com.priberio.filtering.domain.FilterType;
import com.priberio.filtering.imageProcess.ImageUtils;

/**
 * FilterButton presents a filter image thumb and the filter name.
 *
 */
public class FilterButton extends FrameLayout {
	/**
	 * Corner radius in bitmap pixels, not dp, so it looks smaller on larger thumbs.
	 */
	private static final int ROUND_CORNERS_RADIUS = 8;

	protected boolean isSelected = false;

	// UI
	private ImageView filterThumb;
	private TextView filterName;
	private ImageView filterTypeIcon;
	private ViewGroup filterTypeIconWrapper;

	// Data
	private Filter filter;
	private Handler handler;

	// Cache
	private Bitmap filterThumbBitmap;
	private Bitmap selectedFrame;

	public FilterButton(Context context) {
		super(context);
		initLayout();
	}

	public FilterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public FilterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	/**
	 * Inflates the layout and initializes UI components.
	 */
	private void initLayout() {
		addView(inflate(getContext(), R.layout.filters_screen_filter_button_layout, null));

		filterThumb = (ImageView) findViewById(R.id.filter_thumb);
		filterName = (TextView) findViewById(R.id.filter_name);
		filterTypeIcon = (ImageView) findViewById(R.id.filter_type_icon);
		filterTypeIconWrapper = (ViewGroup) findViewById(R.id.filter_type_icon_wrapper);
	}

	public Filter getFilter() {
		return filter;
	}

	/**
	 * Sets the filter for the button. Starts fetching the filter thumb bitmap
	 * from the WEB.
	 *
	 * @param filter
	 *            {@link Filter}
	 */
	public void init(Filter filter, Handler handler) {
		this.handler = handler;
		this.filter = filter;
		selectedFrame = BitmapFactory.decodeResource(getResources(),
				R.drawable.filters_focus);
		// disable
		setEnabled(false);

		if (filter.getFilterType() == FilterType.BACK_TO_ORIGINAL) {
			filterName.setText(R.string.filters_screen_back_to_original_filter_name);
			filterTypeIconWrapper.setVisibility(View.GONE);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decode at the resource's own pixel size, without density scaling, before it is
			// scaled to the thumb size.
			options.inScaled = false;
			Bitmap backToOriginalBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.revert_image, options);
			setEnabled(true);

			int thumbHeight = (int) getContext().getResources().getDimension(
					R.dimen.filters_screen_filter_button_thumb_height);
			// Fits the image inside a thumbHeight by thumbHeight square, keeping its aspect ratio.
			filterThumbBitmap = ImageUtils.scaleKeepAspectRatio(
					backToOriginalBitmap, thumbHeight, thumbHeight);

			// getRoundedCornerBitmap recycles its argument, so only the returned bitmap may be
			// kept.
			filterThumbBitmap = FilterButton
					.getRoundedCornerBitmap(filterThumbBitmap);
			// Drawn with the selected frame, but the isSelected field is left unchanged.
			filterThumb.setImageBitmap(getIcon(true));
		} else {
			filterName.setText(filter.getName());
			filterTypeIcon.setImageResource(getFilterTypeIconResId(filter
					.getFilterType()));

			// fetch thumb image
			NetworkUtil.fetchImage(getContext(), WebServicesHTTP
					.resolveFilterThumbAPI(filter.getId(),
							filter.getFilterType()),
					new OnFetchCompleteListener() {

						@Override
						public void onFetchComplete(Object cookie, Bitmap result) {
							if (result != null) {
								// Posted to the caller's handler, so the view updates run on that
								// handler's thread, not the fetch callback's.
								handler.post(new Runnable() {

									@Override
									public void run() {
										setEnabled(true);
										filterThumbBitmap = ImageUtils
												.scaleKeepAspectRatio(result,
														getWidth(), getHeight());
										filterThumbBitmap = getRoundedCornerBitmap(filterThumbBitmap);
										filterThumb
												.setImageBitmap(getIcon(false));
									}
								});
							}
						}
					});
		}
	}

	/**
	 * NEAR_BY and FRAME have their own icons. Every other type, including BACK_TO_ORIGINAL, gets
	 * the effect icon.
	 */
	private int getFilterTypeIconResId(FilterType filterType) {
		int iconResId;
		switch (filterType) {
		case NEAR_BY:
			iconResId = R.drawable.filters_type_special;
			break;
		case FRAME:
			iconResId = R.drawable.filters_type_frame;
			break;
		default:
			iconResId = R.drawable.filters_type_effect;
		}
		return iconResId;
	}

	/**
	 * 
	 * Get rectangle bitmap and return round shaped bitmap. Consumes the input
	 * bitmap.
	 * 
	 * @param bitmap
	 *            rectangle input bitmap.
	 * @return filter button bitmap with round corners.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output;
		// A null input gives a null output and nothing is recycled.
		if (bitmap == null) {
			output = null;
		} else {
			// ARGB_8888 keeps the alpha channel, so the cut-off corners can be transparent.
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = ROUND_CORNERS_RADIUS;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			// Only the opaque alpha of this colour matters. It acts as the mask for the SRC_IN
			// pass.
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps the source pixels only where the rounded rect was drawn. Outside it the
			// corners stay clear.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

			// The input is recycled here, so callers must not use it after this call.
			bitmap.recycle();
		}

		return output;
	}

	/**
	 * Gets the bitmap with round corners and paints selected frame on it if
	 * isSelected == true.
	 * 
	 * @param isSelected
	 *            the selected state of the button.
	 * @return the filter button displayed.
	 */
	private Bitmap getIcon(boolean isSelected) {
		Bitmap output;

		if (isSelected) {
			output = Bitmap.createBitmap(filterThumbBitmap);
			// Assumes a square thumb. The frame is scaled to width by width.
			int filterButtonOneSideSize = filterThumbBitmap.getWidth(); // height
																		// should
																		// be
																		// as
																		// width
																		// and
																		// vice
																		// versa
			Canvas canvas = new Canvas(output);
			final Rect rect = new Rect(0, 0, filterButtonOneSideSize,
					filterButtonOneSideSize);

			// Scaled without filtering, and a new frame bitmap is made on every call.
			Bitmap bitmap = Bitmap.createScaledBitmap(selectedFrame,
					filterButtonOneSideSize, filterButtonOneSideSize, false);
			canvas.drawBitmap(bitmap, rect, rect, null);
		} else {
			// Returns the cached bitmap itself, not a copy.
			output = filterThumbBitmap;
		}

		return output;
	}

	/**
	 * Marks the button as selected by painting a frame on it and changing the
	 * name font.
	 * 
	 * @param selected
	 *            the selected state of the button.
	 */
	@Override
	public void setSelected(boolean selected) {
		// TODO add animation to selet border
		isSelected = selected;
		filterThumb.setImageBitmap(getIcon(selected));
		if (selected) {
			filterName.setTextAppearance(getContext(),
					R.style.FiltersScreenFilterNameSelectedFont);
		} else {
			filterName.setTextAppearance(getContext(),
					R.style.FiltersScreenFilterNameNotSelectedFont);
		}

		invalidate();
	}
}
