// Stand-in for Google Maps v1 (com.google.android.maps.MapView): a plain view holding the map's
// centre, zoom and overlays; it draws no map tiles.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	GeoPoint center = new GeoPoint(0, 0);
	int zoomLevel = 1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setBuiltInZoomControls(boolean on) {
	}
}
