/*
 * Horizontal row on the upload screen that toggles whether a place is attached and shows which
 * place is picked. setup builds a toggle suggestion and a place item from the supplied places,
 * defaulting to the first one. onChannelSelected reacts to taps on either, using pendingPlace to
 * remember a place across disabling and cancelling. getPlaceParams turns the state into the
 * upload's location and place strings.
 */
package com.priberio.ui.upload;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priberio.R;
import com.priberio.network.places.PlaceInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaUploadScreenLocationAndPlacePicker extends
		PriberioSuggestionsItemsPicker implements ChannelSelectionListener {

	private List<PlaceInfo> places;
	private String locationName;
	private String locationId;
	private PlaceInfo selectedPlace;
	private PlaceItemView placeItemView;
	private double latitude;
	private double longitude;
	private ChannelSuggestionView placeSuggestionView;
	private boolean placeEnabled;
	private final int placeColor;
	/**
	 * Place to restore when the place item is reselected without opening the picker; refreshed
	 * whenever the toggle is switched off.
	 */
	private PlaceInfo pendingPlace;
	
	public boolean isPlaceEnabled() {
		return placeEnabled;
	}
	
	public void setPlace(PlaceInfo place) {
		selectedPlace = place;
		// Before setup has built views, or when setup got no places, only the field is updated.
		if (placeItemView == null) return;
		if (place == null) {
			placeItemView.setSelected(false);
			placeItemView.setText(getContext().getString(R.string.media_upload_screen_pick_a_place));
			placeItemView.setActive(false);
		}
		else {
			placeItemView.setSelected(true);
			// Selecting the item reports it to onChannelSelected, which restores pendingPlace.
			selectedPlace = place;
			placeItemView.setText(place.getId());
			placeItemView.setActive(true);
		}
	}
	
	public String[] getPlaceParams() {
		// Three slots: location name, location id and place. All stay null while the place toggle
		// is off.
		String[] placeParams = new String[3];
		String place = "";
		if (placeEnabled) {
			placeParams[0] = locationName;
			placeParams[1] = locationId;
			// A verified place becomes a JSON object with name, id, iconurl, geo_lat and geo_long
			// keys; an unverified one is its bare name. With no selection, or if building the JSON
			// fails, slot 2 stays null.
			if (selectedPlace != null) {
				if (selectedPlace.isVerified()) {
					JSONObject placeJson = new JSONObject();
					try {
						placeJson.put("name",selectedPlace.getId());
						placeJson.put("id",selectedPlace.getName());
						placeJson.put("iconurl",selectedPlace.getIconUrl());
						placeJson.put("geo_lat",selectedPlace.getLatitude());
						placeJson.put("geo_long",selectedPlace.getLongitude());
						place = placeJson.toString();
						placeParams[2] = place;
					} catch (JSONException e) {
						new StringBuilder("Error attaching place data : ").append(e.getMessage());
					}
				}
				else {
					place = selectedPlace.getName();
					placeParams[2] = place;
				}
			}
		}
		return placeParams;
	}
	
	public MediaUploadScreenLocationAndPlacePicker(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		final Resources resources = context.getResources();
		placeColor = resources.getColor(R.color.upload_screen_location_sugg_color);
	}
	
	public void setup(String locationLabel, String locationName, String locationId, List<PlaceInfo> places, double latitude, double longitude, boolean isPlaceIsEnabled) {
		this.locationName = locationName;
		this.locationId = locationId;
		this.places = places;
		this.latitude = latitude;
		this.longitude = longitude;
		final Resources resources = getContext().getResources();
		// With a null or empty list no views are added and placeEnabled keeps its previous value,
		// so getPlaceParams returns all nulls unless it was already true.
		if (places != null && !places.isEmpty()) {
			int horizontalScrollersFirstItemSpacePadding = resources.getDimensionPixelSize(
					R.dimen.media_upload_screen_horizontal_scrollers_first_item_left_padding);
			int horizontalScrollersRegularItemSpacePadding = resources.getDimensionPixelSize(
					R.dimen.media_upload_screen_horizontal_scrollers_regular_item_left_padding);
			//first padding
			View v = new FrameLayout(getContext());
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(horizontalScrollersFirstItemSpacePadding, ViewGroup.LayoutParams.MATCH_PARENT);
			// Children go in as leading spacer, toggle, spacer, place item, trailing spacer, five
			// views in all.
			itemContainer.addView(v, p);
			
			// The toggle uses channel id 1984, which onChannelSelected matches to flip
			// placeEnabled.
			placeSuggestionView = new ChannelSuggestionView(getContext(), 1984L, locationLabel, placeColor, this);
			p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			itemContainer.addView(placeSuggestionView, p);
			//second padding
			v = new FrameLayout(getContext());
			p = new LinearLayout.LayoutParams(horizontalScrollersRegularItemSpacePadding, ViewGroup.LayoutParams.MATCH_PARENT);
			itemContainer.addView(v, p);
			//place
			selectedPlace = places.get(0);
			pendingPlace = selectedPlace;
			placeItemView = new PlaceItemView(getContext(), selectedPlace.getId(), placeColor, this);
			p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			itemContainer.addView(placeItemView, p);
			// third padding
			v = new FrameLayout(getContext());
			p = new LinearLayout.LayoutParams(horizontalScrollersRegularItemSpacePadding, ViewGroup.LayoutParams.MATCH_PARENT);
			itemContainer.addView(v, p);
			//set the selected state of "place is enabled" suggestion view.
			placeSuggestionView.setSelected(isPlaceIsEnabled);
			// Only an enabled toggle marks the default place as selected through setPlace.
			if (isPlaceIsEnabled) setPlace(selectedPlace);
			placeEnabled = isPlaceIsEnabled;
		}
	}

	@Override
	public boolean onChannelSelected(String channelTitle, long channelId, boolean isSelected) {
		// The long id is narrowed to int for the switch; unmatched ids fall through and still
		// return true.
		switch((int)channelId) {
		case 1984:
		//when "place is enabled" item was clicked
        placeEnabled = isSelected;
        // Turning the toggle on only re-enables taps and leaves selectedPlace as it was.
        if (placeEnabled) {
        	placeItemView.setClickable(true);
        }
        else {
        	// Turning it off saves the current place, so a later reselection that skips the picker
        	// can restore it.
        	pendingPlace = selectedPlace;
            placeItemView.setClickable(false);
            placeItemView.setSelected(false);
        }
        break;
		case 1980:
		//when there is a trigger to start selection on the place item
		String textToBeChosen = getResources().getString(R.string.media_upload_screen_pick_a_place);
		if (isSelected) {
	        // A selected item whose title is still the prompt means nothing is picked yet, so the
	        // host opens the picker; the context must be a MediaUploadScreen.
	        if (textToBeChosen.equals(channelTitle)) {
	    		MediaUploadScreen uploadScreen = (MediaUploadScreen)getContext();
	        	uploadScreen.openPlacePicker();
	        } else {
	        	//in case user wants to cancel request to choose place
	        	selectedPlace = pendingPlace;
	        }
        } else {
        	//in case selection was removed we revert to the default
        	selectedPlace = null;
        	// Deselecting clears the place, so getPlaceParams sends no slot 2 until another place
        	// is set.
        	placeItemView.setText(textToBeChosen);
        	placeItemView.setActive(false);
        }
    break;
	}
	
	return true;
	}
}
