/*
 * Enhancement modes DarkroomView can apply, each with a lowercase label that getLabel returns.
 */
package com.priberio.darkroom;

public enum EffectType {

  NONE("none"),
  CLARITY("clarity"),
  BEAUTIFY("beautify");

  private final String label;

  private EffectType(String label) {
    this.label = label;
  }

  public final String getLabel() {
    return label;
  }
}
