/*
 * Activity that lets the user pick a place near a location passed in by the caller. It reads the
 * place list, location label and coordinates from the launching intent and shows them with a
 * static map thumbnail. It returns cancelled on back, or the chosen place plus the current list on
 * success. A new place can be created through a text dialog, which prepends it to the list before
 * returning.
 */
package com.priberio.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.ServerConfig;
import com.priberio.network.places.PlaceInfo;
import com.priberio.ui.Navigation;
import com.priberio.ui.SmartActivity;
import com.priberio.ui.dialog.TextBoxDialog;
import com.priberio.ui.widget.textbox.TextBoxCallback;
import com.priberio.ui.widget.textbox.TextBoxType;

import java.util.ArrayList;

public class ChoosePlaceScreen extends SmartActivity implements View.OnClickListener {

	LayoutInflater inflater;
	ArrayList<PlaceInfo> places;
	private PlaceListAdapter placesAdapter;
	private ListView listView;
	private TextView locationNameView;
	private double latitude;
	private double longitude;
	private ImageLoader imageLoader;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_place_screen);
		
		placesAdapter = new PlaceListAdapter(this, (byte) 0);
		inflater = LayoutInflater.from(this);
		
		View choosePlaceNewButton = findViewById(R.id.top_bar_action_btn);
		choosePlaceNewButton.setOnClickListener(this);

		final Bundle extras = getIntent().getExtras();
		// Extras must be present and hold a serializable list under places; a launch without an
		// extras bundle throws here.
		places = (ArrayList<PlaceInfo>)extras.getSerializable("places");

		listView = (ListView) findViewById(R.id.listview_choose_place);
		locationNameView = (TextView) findViewById(R.id.location_name);
		
		listView.setAdapter(placesAdapter);
		String name = extras.getString("location_name");
		locationNameView.setText(name);
		// Missing coordinate extras read as 0.0, and those values still feed the map URL and the
		// new-place dialog.
		latitude = extras.getDouble("latitude");
		longitude = extras.getDouble("longitude");
		final String staticMapImageUrl = ServerConfig.staticMapUrl(latitude, longitude);
		ImageView image = (ImageView) findViewById(R.id.location_thumb);
		
		imageLoader = GlobalContext.getImageCacheForSize(ImageSize.BIG);
		imageLoader.display(staticMapImageUrl, image);
	}

	@Override
	public void onBackPressed() {
		// Marks the result cancelled explicitly before the default back handling finishes the
		// activity.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.top_bar_action_btn:
			Bundle args = new Bundle();
			args.putDouble("place_latitude", latitude);
			args.putDouble("place_longitude", longitude);
			new TextBoxDialog(v.getContext(), TextBoxType.CREATE_NEW_PLACE, new TextBoxCallback() {
				
				@Override
				public void onResult(boolean success, Object result) {
					if (success) {
						PlaceInfo place = (PlaceInfo) result;
						// The created place goes to the front of the list, and both it and the
						// updated list go back to the caller; e.g. list [A, B] returns as [New, A,
						// B] with chosen_place New.
						places.add(0, place);
						Intent data = new Intent();
						data.putExtra("chosen_place", place);
						data.putExtra("places", places);
						setResult(RESULT_OK, data);
						finish();
					}
					else {
						// On failure the screen stays open, so the user can pick from the list or
						// try again.
						Navigation.showToastResource((Activity) v.getContext(), R.string.media_upload_screen_new_place_creation_failed, Toast.LENGTH_SHORT);
					}
				}
			}, args).setCancelBehavior(true, true).show();
			break;

		default:
			break;
		}
	}

	/**
	 * A place picked from the list goes back to the caller with the list as it stands.
	 */
	final void onLocationSelected(PlaceInfo place) {
		// Uses the same extra keys as the new-place path, so the caller reads both outcomes the
		// same way.
		Intent data = new Intent();
		data.putExtra("chosen_place", place);
		data.putExtra("places", places);
		setResult(RESULT_OK, data);
		finish();
	}
}
