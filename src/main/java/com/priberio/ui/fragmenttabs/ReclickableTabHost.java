/*
 * A tab host that treats choosing the tab that is already current as a reload request for an
 * optional Reloadable listener, and otherwise switches tabs as usual.
 */
package com.priberio.ui.fragmenttabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class ReclickableTabHost extends TabHost {

   public ReclickableTabHost(Context context) {
      super(context);
   }

   public ReclickableTabHost(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   private Reloadable reselectListener;
   public final void setReselectListener(Reloadable listener) {
      this.reselectListener = listener;
   }
   
   @Override
   public void setCurrentTab(int index) {
      if (index == this.getCurrentTab()) {
         if(this.reselectListener!=null) {
            this.reselectListener.reload();
         }
      } 
      else {
         // Any exception from the base switch is caught and dropped, so callers never see it.
         try {
            super.setCurrentTab(index);
         }
         catch(Exception e) {
            
         }
      }
   }
}
