package com.priberio.filtering.core.location;

/**
 * A POJO class that represents a location object for the image filter.
 */
public class ImageFilterLocation {
   /**
    * Either coordinate may be null, since LocationUtils leaves a zero coordinate unset but never
    * builds one with both null.
    */
   String geolat = null;
   String geolong = null;
   
   public ImageFilterLocation(String geolat, String geolong) {
      this.geolat = geolat;
      this.geolong = geolong;
   }
   
   /**
    * Gets the longitude of this location object.
    * @return The longitude of this location object.
    */
   public String getGeoLong(){
      return geolong;
   }
   
   /**
    * Gets the latitude of this location object.
    * @return The latitude of this location object.
    */
   public String getGeoLat(){
      return geolat;
   }
}
