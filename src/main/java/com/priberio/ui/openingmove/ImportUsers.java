/*
 * Activity base that lists users as selectable rows and follows the chosen ids in one request.
 * onCreate loads the subclass's layoutResId and sets up the container, inflater, selection set and
 * image cache that addUserItem relies on, so rows can only be added after it. Selection lives in
 * followedUserIds: each row's button reads the current membership, calls setFollowed with the
 * opposite and restyles itself. followIds sends the ids and, on success, adds their count to
 * currentUser's following count.
 */
package com.priberio.ui.openingmove;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.request.Callback;
import com.priberio.network.request.FollowUserResult;
import com.priberio.network.request.FollowUsersRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.listviewadapters.UserListAdapter2;
import com.priberio.util2.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

public abstract class ImportUsers extends ImportFriendsBase {
    /** Pictures of the listed users, shown through the image cache */
    private ArrayList<UserPicRequest> pendingPics;
    protected ImageLoader imageCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId());
        listContainer = (LinearLayout) findViewById(R.id.friends_items_layout);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        followedUserIds = new TreeSet<Long>();
        pendingPics = new ArrayList<UserPicRequest>();
        imageCache = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
    }

    /**
     * A user counts as selected exactly when its id is in followedUserIds.
     */
    protected final boolean isUserSelected(final UserItem item) {
        return this.followedUserIds.contains(item.id);
    }

    /**
     * Appends a row for item unless a row with the same username text already exists; unlike the
     * fragment's rows, item.isPrivate is passed to the button styling and the button toggles
     * selection on this screen.
     */
    protected void addUserItem(final UserItem item, final boolean selected, final boolean isFirst, final boolean isLast) {
        final String username = item.username;
        // skip users whose name is already listed
        boolean userAlreadyAdded = false;
        int count = listContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = listContainer.getChildAt(i);
            TextView userName = (TextView) child.findViewById(R.id.username);
            String addedUserName = userName.getText().toString();
            if (addedUserName.equals(username)) {
                userAlreadyAdded = true;
                break;
            }
        }
        if (userAlreadyAdded == false) {
            final View view = inflater.inflate(R.layout.list_user_item, null);
            final ImageView userPic = (ImageView) view.findViewById(R.id.userpic);
            ImageView isVerifiedIcon = (ImageView) view.findViewById(R.id.is_verified_v_icon);
            final TextView userTitle = (TextView) view.findViewById(R.id.username);
            TextView userCounters = (TextView) view.findViewById(R.id.user_counters);
            final Button selectBtn = (Button) view.findViewById(R.id.follow_btn);
            final ViewGroup mostExternalContainer = (ViewGroup) view.findViewById(R.id.user_item_most_external_container);
            final Resources res = view.getContext().getResources();

            UserPicRequest picReq = new UserPicRequest(item.picUrl, userPic);
            // Nothing in this class removes entries, so each new row reverses the whole list and
            // re-displays every picture queued so far.
            pendingPics.add(picReq);
            if (!pendingPics.isEmpty()) {
                Collections.reverse(pendingPics);
                for (UserPicRequest userPicReqReicerved : pendingPics) {
                    imageCache.display(userPicReqReicerved.picUrl, userPicReqReicerved.picView);
                }
            }
            userTitle.setText(item.username);
            // Counters are cast from long to int before CommonUtils words them as "posts /
            // followers".
            final int postsCount = (int) item.postsCount;
            final int followersCount = (int) item.followersCount;
            final String countersMsg = CommonUtils.getPostsText(res, postsCount) + " / " + CommonUtils.getFollowersText(res, followersCount);
            userCounters.setText(countersMsg);

            selectBtn.setSelected(selected);
            UserListAdapter2.updateFollowButton((ViewGroup) selectBtn.getParent(), selected ? 1 : 0, item.isPrivate, this);

            selectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State is read again on every click rather than captured when the row is
                    // built; a row built selected and tapped twice goes true, false, true.
                    final boolean wasSelected = isUserSelected(item);
                    final boolean willBeSelected = !wasSelected;

                    setFollowed(item, willBeSelected);
                    Button btnSelect = (Button) v;
                    btnSelect.setSelected(willBeSelected);
                    UserListAdapter2.updateFollowButton((ViewGroup) v.getParent(), willBeSelected ? 1 : 0, item.isPrivate, ImportUsers.this);
                }
            });

            isVerifiedIcon.setVisibility(item.isVerified == true ? View.VISIBLE : View.GONE);

            // padding above the first item and below the last one
            final int externalContainerPadding = res.getDimensionPixelSize(R.dimen.user_list_item_external_padding);
            int topPadding = 0;
            int botomPadding = 0;
            if (isFirst) {
                topPadding = externalContainerPadding;
            } else if (isLast) {
                botomPadding = externalContainerPadding;
            }
            mostExternalContainer.setPadding(externalContainerPadding, topPadding, externalContainerPadding, botomPadding);

            listContainer.addView(view);
        }
    }

    /**
     * Sends all ids in one FollowUsersRequest. Only a successful result for a non-empty id array
     * raises the count, e.g. 40 following plus 3 ids gives 43; a null or failed result leaves it
     * unchanged.
     */
    @Override
    protected void followIds(long[] userIds) {
        new FollowUsersRequest(new Callback() {
            @Override
            public void onDone(ParsedResponse r) {
                FollowUserResult result = (FollowUserResult) r;
                if (result != null && result.success && userIds != null && userIds.length != 0) {
                	currentUser.setFollowingUsersCount(currentUser.getFollowingUsersCount() + userIds.length);
                }
            }
        }, userIds);
    }
}
