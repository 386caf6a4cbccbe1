/*
 * A serializable pair of a tab name and a time value, both public and mutable.
 */
package com.priberio.ui.fragmenttabs;

import java.io.Serializable;

public final class TabTag implements Serializable {
   public long time;
   public String name;
   
   public TabTag(String name, long time) {
      super();
      this.time = time;
      this.name = name;
   }
}
