package com.priberio.filtering.core.location;

import android.location.Location;

import java.text.DecimalFormat;

public class LocationUtils {

   // location service related
   private static DecimalFormat locationDecimalFormat = new DecimalFormat("#.######");


   /**
    * Creates an ImageFilterLocation object out of an android.location.Location
    * 
    * @param location the location
    * 
    * @return an ImageFilterLocation object, or null if there is no usable location
    */
   public static final ImageFilterLocation createImageFilterLocation(Location location) {
      ImageFilterLocation result = null;
      if (location == null) {
         result = null;
      }
      else {

         String geolat = null;
         String geolong = null;
         // Exactly 0 counts as missing, so a point on the equator or prime meridian loses that
         // coordinate.
         if (location.getLatitude() != 0) {
            geolat = locationDecimalFormat.format(location.getLatitude())
               .toString();
         }
         if (location.getLongitude() != 0) {
            geolong = locationDecimalFormat.format(location.getLongitude())
               .toString();
         }

         String geoAlt = null;
         if (location.hasAccuracy()) {
            geoAlt = locationDecimalFormat.format(location.getAltitude())
               .toString();
         }

         // check to see that there is a location worth uploading
         if (geolat == null && geolong == null) {
            result = null;
         }
         else {
            result = new ImageFilterLocation(geolat, geolong);
         }
      }

      return result;
   }
}
