/*
 * Lets a pager page report its height-to-width ratio to the adapter.
 */
package com.priberio.ui.fragmenttabs.mediapage;

interface AspectRatioSource {
  float getAspectRatio();
}
