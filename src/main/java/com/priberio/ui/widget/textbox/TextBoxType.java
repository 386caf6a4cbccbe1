/*
 * Lists modes that decide a text box's limit, icon and send action.
 */
package com.priberio.ui.widget.textbox;

public enum TextBoxType {
	COMMENT,
	SHARE_ON_FB,
	SHARE_ON_TW,
	CREATE_NEW_PLACE,
	CONVERSATION,
	SHARE_ON_VKONTAKTE,
	SHARE_ON_ODNOKLASSNIKI,
	SHARE_ON_GPLUS;
}
