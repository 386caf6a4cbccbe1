/*
 * Base type for row holders, so that static bind methods can take any holder and cast it to the
 * concrete type.
 */
package com.priberio.ui.listviewadapters;

public class ViewHolder {


	public ViewHolder() {
		super();
	}

}
