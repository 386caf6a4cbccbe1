/*
 * Serializable base for an action; each subclass supplies the work that execute runs.
 */
package com.priberio.ui.widget.switchablefeed;

import java.io.Serializable;

public abstract class ActionItem implements Serializable{
	
	public abstract void execute();

}
