/*
 * Empty abstract base over BaseAdapter that adds no members of its own.
 */
package com.priberio.ui.listviewadapters;

import android.widget.BaseAdapter;

public abstract class BaseCustomAdapter extends BaseAdapter {


}
