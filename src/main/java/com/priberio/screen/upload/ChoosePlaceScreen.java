/*
 * Lets the user pick a nearby place for an upload and returns the choice to the calling activity
 * as a result. onCreate copies the cached place list from Data, puts a synthetic "hide place"
 * entry at the top, shows the current location's name and thumbnail from the intent extras, and
 * wires the disable-location control. SimpleAdapter renders rows from listOfPlaces. Tapping a row
 * or the disable control goes through returnWithPlaceId, which puts the place id under
 * CHOSEN_PLACE_ID with RESULT_OK. Both image loaders live as long as the activity and are recycled
 * in onDestroy.
 */
package com.priberio.screen.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.FourSquarePlace;
import com.priberio.data.ScreenStack;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.LargeImagesImageLoader;
import com.priberio.imageloader.ThumbsImageLoader;
import com.priberio.screen.FlurryStatisticsAndGoogleAnalyticsActivity;

import java.util.ArrayList;
import java.util.List;

public class ChoosePlaceScreen extends FlurryStatisticsAndGoogleAnalyticsActivity {

	/**
	 * Result extra key; its value is a place id or one of the two marker ids below.
	 */
	public static final String CHOSEN_PLACE_ID = "chosen_place_id";
	/**
	 * Marker id returned when the user taps the disable-location control.
	 */
	public static final String DISABLE_LOCATION = "-2";
	/**
	 * Marker id of the synthetic first row; it is returned when the user keeps the location but
	 * picks no place.
	 */
	public static final String CHOOSE_ONLY_LOCATION = "-1";
	public static final String LOCATION_NAME = "location_name";
	public static final String LOCATION_THUMB_URL = "location_thumb_url";

	private ImageLoader imageLoader;
	private ImageLoader locationThumbLoader;
	/**
	 * This is its own ArrayList, so inserting the synthetic row changes only this list and not the
	 * list held by Data.
	 */
	private List<FourSquarePlace> listOfPlaces;
	private SimpleAdapter adapter;
	private LayoutInflater inflater;
	private ListView listView;
	private TextView locationNameTextView;
	private ImageView disableLocationImageView;
	private ViewGroup disableLocationWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.older_choose_place_screen);
		this.adapter = new SimpleAdapter();
		this.imageLoader = new ThumbsImageLoader(this.getApplicationContext(), R.id.place_icon);
		this.locationThumbLoader = new LargeImagesImageLoader(this.getApplicationContext(), R.id.location_thumb);
		this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listOfPlaces = new ArrayList<FourSquarePlace>();
		this.listOfPlaces.addAll(Data.getInstance(this.getApplicationContext()).getPlacesUploadScreen());
		this.listView = (ListView) findViewById(R.id.listview_choose_place);
		this.locationNameTextView = (TextView) findViewById(R.id.location_name);
		this.disableLocationImageView = (ImageView) findViewById(R.id.disable_location);
		this.disableLocationWrapper = (ViewGroup) findViewById(R.id.disable_location_wrapper);
		// The adapter reads listOfPlaces on every call, so the row inserted below, after the
		// adapter is set, still shows first.
		this.listView.setAdapter(this.adapter);
		// inserts a fake place to be able to "hide" a location
		FourSquarePlace hidePlaceCell = new FourSquarePlace(CHOOSE_ONLY_LOCATION, getString(R.string.upload_screen_choose_place_screen_hide_place_cell_text), null, 0, 0.0, 0.0, 0, false);
		this.listOfPlaces.add(0, hidePlaceCell);
		// Both extras are read from getExtras(), which is null if the caller started this screen
		// without extras.
		String locationName = this.getIntent().getExtras().getString(LOCATION_NAME);
		this.locationNameTextView.setText(locationName);
		String locationThumbUrl = this.getIntent().getExtras().getString(LOCATION_THUMB_URL);
		ViewGroup locationThumbWrapper = (ViewGroup) findViewById(R.id.location_thumb_wrapper);
		// The wrapper is tagged with its URL before loading, the same way the adapter tags icon
		// wrappers before calling displayImage.
		locationThumbWrapper.setTag(locationThumbUrl);
		this.locationThumbLoader.displayImage(locationThumbUrl, locationThumbWrapper);
		this.disableLocationImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnWithPlaceId(DISABLE_LOCATION);
			}
		});
		// Taps on the wider wrapper are forwarded to the icon, so both share one handler.
		this.disableLocationWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableLocationImageView.performClick();
			}
		});
	}

	/**
	 * Finishes with RESULT_OK and the id: "-2" after the disable control, "-1" for the first row,
	 * or the row's getFourSquareId() value for any other row.
	 */
	private void returnWithPlaceId(String placeId){
		Intent resultData = new Intent();
		resultData.putExtra(CHOSEN_PLACE_ID, placeId);
		setResult(RESULT_OK, resultData);
		this.finish();
		overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
	}

	@Override
	public void onBackPressed() {
		// No result is set here, so the caller receives RESULT_CANCELED with no data.
		this.finish();
		overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
	}

	@Override
	public void onDestroy(){
		if(this.imageLoader != null){
			this.imageLoader.recycle();
		}
		if(this.locationThumbLoader != null){
			this.locationThumbLoader.recycle();
		}
		super.onDestroy();
	}

	private class SimpleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count includes the synthetic row, so three cached places show as four rows.
			return ChoosePlaceScreen.this.listOfPlaces == null? 0: ChoosePlaceScreen.this.listOfPlaces.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row is inflated only once, and its child views are cached in a
			// ViewHolder stored as the view's tag.
			final ViewHolder holder;
			View view = convertView;
			if(view == null){
				view = ChoosePlaceScreen.this.inflater.inflate(R.layout.place_item_upload_screen, null);
				view.setTag(holder = new ViewHolder());
				holder.distanceIcon = (ImageView) view.findViewById(R.id.distance_icon);
				holder.placeName = (TextView) view.findViewById(R.id.place_name);
				holder.distance = (TextView) view.findViewById(R.id.distance);
				holder.iconWrapper = view.findViewById(R.id.place_icon_wrapper);
			}else{
				holder = (ViewHolder) view.getTag();
				// On a reused row the icon is hidden first, so the icon of the place the row
				// showed before is not left visible while this row is bound.
				holder.iconWrapper.findViewById(R.id.place_icon).setVisibility(View.INVISIBLE);
			}
			final FourSquarePlace place = ChoosePlaceScreen.this.listOfPlaces.get(position);
			// The synthetic row has no distance, so its text is cleared and the distance icon
			// hidden; other rows show the formatted distance.
			if(place.getFourSquareId().equals(CHOOSE_ONLY_LOCATION)){
				holder.distance.setText("");
				holder.distanceIcon.setVisibility(View.INVISIBLE);
			}else{
				holder.distance.setText(place.getFormattedDistance());
				holder.distanceIcon.setVisibility(View.VISIBLE);
			}
			holder.placeName.setText(place.getName());
			// A new listener is made on each bind and captures this row's place, so a recycled
			// view returns the id of the place it currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnWithPlaceId(place.getFourSquareId());
				}
			});
			if(place.getFourSquareId().equals(CHOOSE_ONLY_LOCATION)){
				// Appending a space changes the tag so it no longer equals the icon URL a reused
				// row held; a null tag becomes "null ". The fixed no-place drawable is then shown.
				holder.iconWrapper.setTag(holder.iconWrapper.getTag() + " ");
				ImageView placeIcon = (ImageView) holder.iconWrapper.findViewById(R.id.place_icon);
				placeIcon.setVisibility(View.VISIBLE);
				placeIcon.setImageResource(R.drawable.no_palce_icon);
			}else{
				// With no icon URL nothing is loaded, and on a reused row the icon stays hidden
				// from the step above.
				if(place.getIconUrl() != null){
					holder.iconWrapper.setTag(place.getIconUrl());
					ChoosePlaceScreen.this.imageLoader.displayImage(place.getIconUrl(), holder.iconWrapper);
				}
			}
			return view;
		}

		/**
		 * Cached child views of one row, kept as the row view's tag.
		 */
		private class ViewHolder {
			private ImageView distanceIcon;
			private TextView placeName;
			private TextView distance;
			private View iconWrapper;
		}
	}
}
