/*
 * Applies server-supplied image filters to a photo and returns the path of the filtered copy.
 * onCreate reads the image path and coordinates from the intent and sizes the layout through
 * initScreenPaddings. It decodes the image into a square FilterView as wide as the screen and
 * posts getFilters to run after onCreate returns. getFilters fetches the filters for the user and
 * location, and populateFilterButtons fills the button bar, whose clicks go through
 * FilterClickListenerImpl to executeFilter. These steps share one progressDialog field: it is
 * shown before each request or filter run and dismissed through the handler when that work
 * completes.
 */
package com.priberio.screen.upload;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.data.ScreenStack;
import com.priberio.filtering.core.network.CustomException;
import com.priberio.filtering.core.network.WebServicesHTTP;
import com.priberio.filtering.core.util.NotificationsUtil;
import com.priberio.filtering.domain.Filter;
import com.priberio.filtering.domain.FilterType;
import com.priberio.filtering.imageProcess.FilterChainResponseObserver;
import com.priberio.filtering.ui.component.FilterButton;
import com.priberio.filtering.ui.component.FilterButtonManager;
import com.priberio.filtering.ui.component.FilterView;
import com.priberio.imageloader.Utils;
import com.priberio.screen.RecycableActivity;
import com.priberio.userdetails.UserDetails;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FiltersScreen extends RecycableActivity {

	private ProgressDialog progressDialog;


	/**
	 * Intent extra keys; the latitude and longitude keys also serve as request parameter names in
	 * getFilters.
	 */
	public static final String FILE_PATH = "image_file_path";
	public static final String IMAGE_LATITUDE = "geo_lat";
	public static final String IMAGE_LONGITUDE = "geo_long";

	private Handler handler;

	private Button backButton;
	private Button acceptButton;

	private ViewGroup backButtonWrapper;
	private ViewGroup acceptButtonWrapper;

	/**
	 * The activity itself, for use inside the anonymous listeners and runnables.
	 */
	private FiltersScreen context = this;

	private FilterView filterView;
	private FilterButtonManager filterButtonsContainer;

	private double imageLatitude;
	private double imageLongitude;

	/**
	 * Parsed from the string id in UserDetails, so a non-numeric id makes Long.valueOf throw
	 * NumberFormatException in onCreate.
	 */
	private long currentUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
		setContentView(R.layout.filters_screen);
		// Created on the thread running onCreate; the UI updates that callbacks post go through
		// this handler.
		this.handler = new Handler();
		this.initScreenPaddings();
		this.currentUserId = Long.valueOf(UserDetails.getInstance(this.getApplicationContext()).getId());
		this.imageLatitude = this.getIntent().getExtras().getDouble(IMAGE_LATITUDE);
		this.imageLongitude = this.getIntent().getExtras().getDouble(IMAGE_LONGITUDE);
		// Posting defers the request until onCreate has finished, so filterButtonsContainer and
		// the other views are already looked up when results arrive.
		this.handler.post(new Runnable(){
			@Override
			public void run(){
				getFilters();
			}
		});
		Bitmap originalBitmap = Utils.decodeFile(
				this.getIntent().getExtras().getString(FILE_PATH),
				500);
		filterButtonsContainer = (FilterButtonManager) this.findViewById(R.id.filterButtonsContainer);
		this.filterView = (FilterView) this.findViewById(R.id.filterView);
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		float density  = metrics.density;
		int previewWidth = display.getWidth();
		display.getHeight();
		// the preview is square, as wide as the screen
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(previewWidth, previewWidth);
		this.filterView.setLayoutParams(params);
		this.filterView.init(originalBitmap, previewWidth);
		this.backButtonWrapper = (ViewGroup) findViewById(R.id.go_back_button_wrapper);
		this.acceptButtonWrapper = (ViewGroup) findViewById(R.id.accept_button_wrapper);
		this.backButton = (Button) this.findViewById(R.id.go_back_button);
		this.acceptButton = (Button) this.findViewById(R.id.accept_button);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FiltersScreen.this.setResult(RESULT_OK);
				FiltersScreen.this.finish();
				FiltersScreen.this.overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
			}
		});
		this.backButtonWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FiltersScreen.this.backButton.performClick();
			}
		});
		this.acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultData = new Intent();
				// The filtered image is saved before finishing, and its path goes back under the
				// same FILE_PATH key that carried the input path.
				String filteredImagePath = FiltersScreen.this.filterView.saveImageToPersistantStorage();
				resultData.putExtra(FILE_PATH, filteredImagePath);
				FiltersScreen.this.setResult(RESULT_OK, resultData);
				FiltersScreen.this.finish();
				FiltersScreen.this.overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
			}
		});
		this.acceptButtonWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptButton.performClick();
			}
		});

	}

	/**
	 * Divides the vertical space left after the fixed parts among the spacer frames, and drops the
	 * shadows and the logo when there is too little room.
	 */
	private void initScreenPaddings(){
		FrameLayout topLogoTopMargin = (FrameLayout) this.findViewById(R.id.top_logo_margin_top);
		FrameLayout topLogoBottomMargin = (FrameLayout) this.findViewById(R.id.top_logo_margin_bottom);
		FrameLayout filtersButtonsTopMargin = (FrameLayout) this.findViewById(R.id.filter_buttons_margin_top);
		FrameLayout filtersButtonsBottomMargin = (FrameLayout) this.findViewById(R.id.filter_buttons_margin_bottom);
		ImageView topLogo = (ImageView) this.findViewById(R.id.priberio_logo);
		ImageView previewShadowTop = (ImageView) this.findViewById(R.id.preview_top_shadow);
		ImageView previewShadowBottom = (ImageView) this.findViewById(R.id.preview_bottom_shadow);
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		int previewHeight = screenWidth;
		int filterButtonsHeight = this.getResources().getDimensionPixelSize(R.dimen.filters_screen_filter_button_height);
		int topLogoHeight = this.getResources().getDimensionPixelSize(R.dimen.filters_screen_top_logo_height);
		int statusBarHeight = this.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
		int bottomBarHeight = this.getResources().getDimensionPixelSize(R.dimen.common_bottom_bar_height);
		int previewTopShadowHeight = this.getResources().getDimensionPixelSize(R.dimen.filters_screen_preview_top_shadow_height);
		int previewBottomShadowHeight = this.getResources().getDimensionPixelSize(R.dimen.filters_screen_preview_bottom_shadow_height);
		// Required height is status bar plus square preview (screen width) plus filter buttons
		// plus bottom bar. For example, on a 480x800 screen with heights 25, 100 and 50:
		// 25+480+100+50 = 655, leaving 145.
		int verticallRequiredSpace = statusBarHeight + previewHeight + filterButtonsHeight + bottomBarHeight;
		int freeSpaceVertically = screenHeight - verticallRequiredSpace;
		// Shadows need their combined height plus 2 px. With 10 px each, 145 > 22, so they show
		// and 125 remains.
		boolean hasSpaceForPreviewShadows = freeSpaceVertically > (previewTopShadowHeight + previewBottomShadowHeight + 2);
		if(hasSpaceForPreviewShadows){
			previewShadowTop.setVisibility(View.VISIBLE);
			previewShadowBottom.setVisibility(View.VISIBLE);
			freeSpaceVertically -= (previewTopShadowHeight + previewBottomShadowHeight);
			// The logo needs its height plus 10 px. A 40 px logo fits because 125 > 50, leaving
			// 85. When the shadows don't fit, the logo is hidden as well.
			boolean hasSpaceForTopLogo = freeSpaceVertically > (topLogoHeight + 10);
			if(!hasSpaceForTopLogo){
				topLogo.setVisibility(View.GONE);
			}else{
				freeSpaceVertically -= topLogoHeight;
			}
		}else{
			topLogo.setVisibility(View.GONE);
		}
		// Three spacers get a quarter each, and the top spacer takes the rest, including the
		// division remainder: 85/4 = 21 each, and the top gets 85 - 63 = 22.
		int commomPaddingBetweenElements = freeSpaceVertically / 4;
		filtersButtonsBottomMargin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commomPaddingBetweenElements));
		filtersButtonsTopMargin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commomPaddingBetweenElements));
		topLogoBottomMargin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commomPaddingBetweenElements));
		topLogoTopMargin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, freeSpaceVertically - (commomPaddingBetweenElements * 3)));
	}

	/**
	 * Gives the same result as the back button: RESULT_OK with no FILE_PATH extra.
	 */
	@Override
	public void onBackPressed() {
		this.setResult(RESULT_OK);
		super.onBackPressed();
		this.finish();
		this.overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
	}

	/**
	 * Sends the session id and image coordinates as strings to the user's filter endpoint. On
	 * success the JSON is grouped into filters by type and passed to populateFilterButtons, which
	 * dismisses the dialog. Every failure path dismisses the dialog and shows a failure toast.
	 */
	private void getFilters() {
		Bundle params = new Bundle();
		params.putString("moblliSession", UserDetails.getInstance(this.getApplicationContext()).getSessionId());
		params.putString(IMAGE_LATITUDE, String.valueOf(this.imageLatitude));
		params.putString(IMAGE_LONGITUDE, String.valueOf(this.imageLongitude));
		showProgressDialog();
		WebServicesHTTP.getData(resolveAPI(), params, context, new WebServicesHTTP.WebServiceListener() {

			@Override
			public void onError(Exception e, Object state) {
				dismissProgressDialog();
				NotificationsUtil.toastFailureMessage(handler, context, e);
			}

			@Override
			public void onComplete(String response, Object state) {
				try {
					Map<FilterType, List<Filter>> filters = WebServicesHTTP.resolveFiltersFromJson(response);
					populateFilterButtons(filters);
				} catch (JSONException e) {
					dismissProgressDialog();
					NotificationsUtil.toastFailureMessage(context, e);
				}catch (CustomException e) {
					dismissProgressDialog();
					NotificationsUtil.toastFailureMessage(context, e);
				}

			}
		});

	}

	/**
	 * Dismissal and button building are both posted to the handler, so they run on its thread in
	 * that order.
	 */
	private void populateFilterButtons(final Map<FilterType, List<Filter>> filters){
		dismissProgressDialog();
		final FilterClickListenerImpl filterButtonsListener = new FilterClickListenerImpl();
		handler.post(new Runnable(){
			@Override
			public void run(){
				filterButtonsContainer.populateFilterButtons(context, handler, filters, filterButtonsListener);
			}
		});
	}

	/**
	 * Decides how a tapped filter is combined with what is already applied to the preview.
	 */
	class FilterClickListenerImpl implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			final FilterButton currentFilterButton = (FilterButton)view;
			final Filter currentFilter = currentFilterButton.getFilter();
			// The dialog shown here is dismissed by executeFilter once the filter finishes.
			showProgressDialog();
			switch (currentFilter.getFilterType()) {
			case BACK_TO_ORIGINAL:
			case NEAR_BY:
			case TRANSFORMATION:
				// These types replace whatever is applied, so the preview is reset to the original
				// before the new filter runs.
				filterView.resetFilterImage();
				executeFilter(currentFilterButton, currentFilter, true);
				break;
			case FRAME:
				// If a frame is already applied, the preview is reset and the selected
				// transformation, if any, runs again first. The new frame then runs in its
				// completion callback, so frames replace each other instead of stacking while the
				// transformation is kept. With no frame yet, the frame goes over the current
				// image.
				if(filterButtonsContainer.isFrameFilterSelected()){
					filterView.resetFilterImage();
					if(filterButtonsContainer.isTransformationFilterSelected()){
						FilterButton currentTransformationButton = filterButtonsContainer.getSelectedTransformationFilterButton();
						filterView.executeFilter(currentTransformationButton.getFilter(), new FilterChainResponseObserver(){
							@Override
							public void onComplete(Object nativeResponse) {
								executeFilter(currentFilterButton, currentFilter, true);
							}
						}, true);
					}else{
						executeFilter(currentFilterButton, currentFilter, true);
					}
				}else{
					executeFilter(currentFilterButton, currentFilter, true);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * BACK_TO_ORIGINAL only marks the button selected and redraws, because the caller has already
	 * reset the preview. Other filters run through FilterView, and the completion callback posts
	 * the selection and the dismissal to the handler, so the button becomes selected only after
	 * the filter has finished. isScaled is passed through unchanged.
	 */
	private void executeFilter(final FilterButton button, final Filter currentFilter, boolean isScaled){
		if(currentFilter.getFilterType() == FilterType.BACK_TO_ORIGINAL){
			filterButtonsContainer.setCurrentSelectedFilter(button);
			dismissProgressDialog();
			filterView.invalidate();
		}else{
			filterView.executeFilter(currentFilter, new FilterChainResponseObserver() {
				@Override
				public void onComplete(Object nativeResponse) {
					handler.post(new Runnable(){
						@Override
						public void run(){
							filterButtonsContainer.setCurrentSelectedFilter(button);
							dismissProgressDialog();
						}
					});
				}
			},isScaled);
		}
	}

	public void showToastMessage(String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * MessageFormat fills {0} with the id. Passing it as a String keeps number formatting such as
	 * grouping separators out, so id 12345 gives "/user/12345/imageTransforms".
	 */
	private String resolveAPI(){
		String API = "/user/{0}/imageTransforms";
		Object[] arguments = new Object[] {String.valueOf(this.currentUserId)};
		return MessageFormat.format(API, arguments);

	}

	/**
	 * Reuses the dialog in progressDialog while one is set; otherwise the new dialog is configured
	 * and stored. Either way, the stored dialog is the one shown.
	 */
	private ProgressDialog showProgressDialog(){
		ProgressDialog dialog = new ProgressDialog(this);
		if(progressDialog == null){
			dialog.setTitle(R.string.filters_screen_progress_dialog_title);
			dialog.setMessage(this.getResources().getString(R.string.filters_screen_progress_dialog_text));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			progressDialog = dialog;
		}
		progressDialog.show();
		return dialog;
	}

	/**
	 * Posted so the dismiss runs on the handler's thread, whichever thread calls this. Clearing
	 * the field makes the next show build a fresh dialog, and an IllegalArgumentException from
	 * dismiss is ignored.
	 */
	private void dismissProgressDialog(){
		handler.post(new Runnable(){
			@Override
			public void run(){
				try{
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					progressDialog = null;
				} catch (IllegalArgumentException iae){
				}
			}
		});
	}


}
