/*
 * Receives image transforms and loading-state changes from DarkroomView.
 */
package com.priberio.darkroom;

import com.priberio.scheme.PriberioImageTransform;

public interface TransformListener {
  void onTransformChanged(PriberioImageTransform t);
  void setLoading(boolean b);
}
