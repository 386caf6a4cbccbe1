package com.priberio.filtering;

/**
 * Compile-time constants; with false, code guarded by these is dropped.
 */
public class ImageFilterSettings {

   /**
    * Debug switch.
    */
   public static final boolean DEBUG = false;
   
   
   /**
    * Debug switch for the location feature.
    */
   public static final boolean LOCATION_DEBUG = false;
}
