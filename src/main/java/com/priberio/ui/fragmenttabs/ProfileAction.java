/*
 * Base for a profile action bound to its owning UserScreenFragment.
 */
package com.priberio.ui.fragmenttabs;

public abstract class ProfileAction {

  final UserScreenFragment owner;

  public ProfileAction(UserScreenFragment owner) {
    this.owner = owner;
  }

  public abstract void perform();

}
