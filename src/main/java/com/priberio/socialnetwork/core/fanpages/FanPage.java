/*
 * One Facebook page from me/accounts: id, name and page access token, plus a mutable selected flag
 * that FanPageStore.getSelected looks for.
 */
package com.priberio.socialnetwork.core.fanpages;

import java.io.Serializable;

final public class FanPage implements Serializable {

   final public String id;
   final public String name;
   final public String accessToken;
   public boolean selected;

   public FanPage(String id, String name, String accessToken) {
       this.id = id;
       this.name = name;
       this.accessToken = accessToken;
   }
}
