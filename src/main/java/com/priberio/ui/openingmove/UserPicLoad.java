/*
 * Pairs a picture URL with the ImageView that ImportFriendsFragment displays it in.
 */
package com.priberio.ui.openingmove;

import android.widget.ImageView;

final class UserPicLoad {
    String picUrl;
    ImageView picView;

    public UserPicLoad(String picUrl, ImageView picView) {
        this.picUrl = picUrl;
        this.picView = picView;
    }
}
