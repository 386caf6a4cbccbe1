/*
 * Holds the shared log tag for the image filtering package.
 */
package com.priberio.filtering;

public class Constants {
   public static final String LOG_TAG  = "ImageFilter";
}
