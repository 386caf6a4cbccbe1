/*
 * Shows where one media item was taken on a map with a single marker, and can hand the spot to a
 * navigation app. onCreate looks the media up by the MEDIA_ID extra, parses its latitude and
 * longitude strings, places them through a one-item overlay, and centers the map at zoom 17. The
 * navigate button logs a Flurry event and launches a google.navigation intent; the close button
 * finishes. onDestroy nulls every field and calls System.gc before super.onDestroy.
 */
package com.priberio.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.Media;

import java.util.List;

public class GoogleMapsScreen extends MapActivity{
	public static final String MEDIA_ID = "media_id";
	
	private MapController mc;
	List<Overlay> mapOverlays;
	private MapView mapView;
	Drawable locationIcon;
	PriberioItemizedOverlay priberioItemizedOverlay;
	
	private Button closeButton;
	private Button navigateMeButton;
	private TextView location;
	
	private Media media;
	private long mediaId;
	
	@Override
    public void onDestroy(){
    	mc = null;
    	mapOverlays = null;
    	mapView = null;
    	closeButton = null;
    	navigateMeButton = null;
    	location = null;
    	media = null;
    	priberioItemizedOverlay = null;

    	locationIcon = null;
    	
    	System.gc();
    	
    	super.onDestroy();
    }
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_maps_screen);
        
        // getLong yields 0 when the extra is missing, and that id is passed to Data unchecked.
        mediaId = getIntent().getExtras().getLong(MEDIA_ID);
        
        media = Data.getInstance(getApplicationContext()).getMedia(mediaId);
        
        mapView = (MapView) findViewById(R.id.mapview);
        navigateMeButton = (Button) findViewById(R.id.navigate_me_button);
        closeButton = (Button) findViewById(R.id.close_button);
        location = (TextView) findViewById(R.id.location_name);
        
        navigateMeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {	
				
				sendFlurryReport();
				
				try {
		            // The query is "latitude,longitude" from the media strings; if no installed
		            // app handles the URI, startActivity throws ActivityNotFoundException and a
		            // toast is shown instead.
		            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + media.getLatitude() + "," + media.getLongitude())));    
		        }
		        catch (ActivityNotFoundException e) {
		            Toast.makeText(GoogleMapsScreen.this, R.string.map_screen_no_navigation_tool_text, Toast.LENGTH_LONG).show();
		        }
			}
        	
        });
        
        closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
        	
        });
        
        location.setText(this.media.getLocation());
        mc = mapView.getController();
        
        // Get the geo location and convert them to Doubles
        String[] coordinates = {this.media.getLatitude(), this.media.getLongitude()};
        
        // Double.parseDouble throws NumberFormatException on text that is not a number and
        // NullPointerException on null.
        double lat = Double.parseDouble(coordinates[0]);
        double lng = Double.parseDouble(coordinates[1]);
        /*
         * Creates a marker
         */
        GeoPoint p = new GeoPoint(
            (int) (lat * 1E6), 
            (int) (lng * 1E6));
        
        //   Create a drawable and pass it to the new ItemizedOverlay
        mapOverlays = mapView.getOverlays();
        
        locationIcon = this.getResources().getDrawable(R.drawable.google_maps_location_marker);
        priberioItemizedOverlay = new PriberioItemizedOverlay(locationIcon);
        
        // Adds a marker
        priberioItemizedOverlay.setLocationMarkerLocation(p);
        
        // Adds to the overlay array        
        mapOverlays.add(priberioItemizedOverlay);

        // Centers the map to the geo coordinates
        mc.animateTo(p);
        // The zoom is fixed at 17 and the built-in zoom controls are hidden.
        mc.setZoom(17); 
        mapView.setBuiltInZoomControls(false);
        mapView.invalidate();
    }
    
    protected void sendFlurryReport() {
		FlurryAgent.onEvent("navigate", null);
		
	}

	/**
	 * MapActivity requires this method; the screen never shows a route.
	 */
	protected boolean isRouteDisplayed() {
        return false;
    } // isRouteDisplayed
    
    /**
     * Overlay that always holds exactly one item: size is 1, and createItem returns the same
     * locIcon for any index.
     */
    private class PriberioItemizedOverlay extends ItemizedOverlay{
    	
    	OverlayItem locIcon;

    	public PriberioItemizedOverlay(Drawable defaultMarker) {
    		// boundCenterBottom sets the drawable's bounds so that its bottom center sits on the
    		// point.
    		super(boundCenterBottom(defaultMarker));
    	}

    	@Override
    	protected OverlayItem createItem(int i) {
    		return locIcon;
    	}

    	@Override
    	public int size() {
    		return 1;
    	}
    	
    	public void setLocationMarkerLocation(GeoPoint geoPoint){
    		locIcon=new OverlayItem(geoPoint,"","");
			// ItemizedOverlay needs populate after its items change so that it reads them again
			// through size and createItem.
			this.populate();
    	}
    	
    }
}
