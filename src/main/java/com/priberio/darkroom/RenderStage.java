/*
 * Stages that DarkroomView.pickTexture compares against to choose an output.
 */
package com.priberio.darkroom;

enum RenderStage {
  BEFORE_TOUCH,
  AFTER_TOUCH,
  BUILDING_FILTER,
  TILT_SHIFT
}
