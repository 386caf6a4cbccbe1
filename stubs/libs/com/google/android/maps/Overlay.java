// Stand-in for Google Maps v1 (com.google.android.maps.Overlay): something drawn over a map.
package com.google.android.maps;

public abstract class Overlay {
}
