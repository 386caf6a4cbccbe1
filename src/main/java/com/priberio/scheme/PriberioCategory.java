/*
 * Holds a category name with red, green and blue parts, whose getters return an empty name or 0
 * for null. getChangedColumns lists only the columns holding a value: a non-empty name, positive
 * colour parts and a positive id as _id.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.base.BaseEntity2;

public class PriberioCategory extends BaseEntity2 {

   private String name;
   private Integer colorb;
   private Integer colorg;
   private Integer colorr;

   public PriberioCategory() {}

   public PriberioCategory(Long id) {
      this.id = id;
   }

   public PriberioCategory(Long id, String name, Integer colorb, Integer colorg, Integer colorr) {
      this.id = id;
      this.name = name;
      this.colorb = colorb;
      this.colorg = colorg;
      this.colorr = colorr;
   }

   public String getName() {
      return name == null ? "" : name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public Integer getColorb() {
      return colorb == null ? 0 : colorb;
   }

   public void setColorb(Integer colorb) {
      this.colorb = colorb;
   }

   public Integer getColorg() {
      return colorg == null ? 0 : colorg;
   }

   public void setColorg(Integer colorg) {
      this.colorg = colorg;
   }

   public Integer getColorr() {
      return colorr == null ? 0 : colorr;
   }

   public void setColorr(Integer colorr) {
      this.colorr = colorr;
   }

   @Override
   public String[] getChangedColumns() {
      int counter = 0;
      int startIncr = 0;
      if (id != null && id > 0) startIncr = ++counter;
      // The counting pass uses the same tests as the filling pass below, so the two must stay
      // identical or the array size and the writes disagree.
      if (!TextUtils.isEmpty(name)) counter++;
      if (colorb != null && colorb > 0) counter++;
      if (colorg != null && colorg > 0) counter++;
      // For id 3, name Food, colorb null, colorg 0 and colorr 200, counter ends at 3 and the
      // result is [_id, NAME, COLORR]; a zero part is skipped like a null one.
      if (colorr != null && colorr > 0) counter++;
      String[] changedStrings = new String[counter];
      if (id != null && id > 0) changedStrings[0] = "_id";
      if (!TextUtils.isEmpty(name)) changedStrings[startIncr++] = "NAME";
      if (colorb != null && colorb > 0) changedStrings[startIncr++] = "COLORB";
      if (colorg != null && colorg > 0) changedStrings[startIncr++] = "COLORG";
      if (colorr != null && colorr > 0) changedStrings[startIncr++] = "COLORR";
      return changedStrings;
   }

   @Override
   public Long getId() {
      return id == null ? 0 : id;
   }

   public void setId(Long id) {
      this.id = id;
   }
}
