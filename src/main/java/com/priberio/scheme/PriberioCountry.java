/*
 * Maps a country, an id and a name, from server JSON or a table row into a greenDAO entity;
 * getChangedColumns lists _id when the id is above 0 and NAME when the name is non-empty.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.network.JsonObjectWrapper;

public class PriberioCountry extends
		com.priberio.base.BaseEntity2 {
    
        public PriberioCountry(JsonObjectWrapper j) {
            id = j.optLong("id");
            name = j.optString("name");
            updateTimers();
        }

	public PriberioCountry() {
	}

	public PriberioCountry(Long id) {
		this.id = id;
	}
         
        public PriberioCountry(Long id, String name) {
        this.id = id;
        this.name = name;
    }
    

	@Override
	public String[] getChangedColumns() {
		int count = 0;
		if(null != this.id && this.id > 0) count++;
		if(!TextUtils.isEmpty(this.name)) count++;
		
		// Both passes use the same tests, so the array fits exactly; id 3 with an empty name gives
		// ["_id"].
		String[] changedFiledsArray = new String[count];
		int index = 0;
		if(null != this.id && this.id > 0) {
			changedFiledsArray[index] = "_id";
			index++;
		}
		if(!TextUtils.isEmpty(this.name)) {
			changedFiledsArray[index] = "NAME";
			index++;
		}
		return changedFiledsArray;
	}

	/**
	 * NAME column.
	 */
	public String getName() {
		return name == null?"":name;
	}

	public void setName(String name) {
		this.name = name;
	}
	private String name;

}
