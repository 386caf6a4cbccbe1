/*
 * Actions on a post, each paired with a lowercase string key that getValue returns.
 */
package com.priberio.ui.fragmenttabs.mediapage;

public enum PostAction {
  REPOST("repost"),
  FACEBOOK("facebook"),
  TWITTER("twitter"),
  VKONTAKTE("vkontakte"),
  EMAIL("email"),
  SMS("sms"),
  REPORT("report"),
  DELETE("delete"),
  ODNOKLASSNIKI("odnoklassniki"),
  EXTERNAL_APP("external_app");

  private final String value;

  PostAction(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
