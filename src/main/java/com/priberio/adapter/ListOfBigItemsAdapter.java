/*
 * Shows media as large list rows, extending ListOfItemsAdapter with its own layout, image loading
 * and a larger view holder. Each row gets a counter of comments, likes and favorites, a love
 * button and a comment button; both buttons sit inside wrappers that forward taps to them, and
 * both use VerifySignStatusOnClickListener, whose onClickOfLoggedInUser holds the action. Love
 * requests run on a worker thread and report back to the row on the UI thread. The comment button
 * offers camera, library or text replies to the media.
 */
package com.priberio.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Media;
import com.priberio.data.ScreenStack;
import com.priberio.imageloader.LargeImagesImageLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.LoveMedia;
import com.priberio.request.UnLoveMedia;
import com.priberio.screen.clicklistener.VerifySignStatusOnClickListener;
import com.priberio.screen.upload.ChooseMediaTypeScreen;

import java.util.List;

public class ListOfBigItemsAdapter extends ListOfItemsAdapter {

    /**
     * Adds the quick-action buttons, their wrappers, the counter and the love button's spinner to
     * the base holder's views.
     */
    public static class BigItemViewHolder extends ListOfItemsAdapter.ViewHolder {
        public TextView actionsCounter;
        public Button commentQuickAction;
        public ViewGroup commentQuickActionWrapper;
        public ProgressBar loveButtonProgressBar;
        public Button loveQuickAction;
        public ViewGroup loveQuickActionWrapper;
    }

    public ListOfBigItemsAdapter(Activity activity, List<Media> listOfItems, int maxNumberOfMedia, int currentPage, int mediaListType, long objectId) {
        super(activity, listOfItems, maxNumberOfMedia, currentPage, mediaListType, objectId);
        // The loader ids name the image view and progress bar that are looked up inside each row's
        // image wrapper.
        this.imageLoader = new LargeImagesImageLoader(activity.getApplicationContext(), R.id.thumb, R.id.thumb_progress_bar);
    }

    @Override
    protected int getListItemLayoutResId() {
        return R.layout.big_list_item;
    }

    @Override
    protected void displayImage(long mediaToDisplayId, View imageWrapper) {
        // The full image URL is stored as the wrapper's tag, and the loader is given both the full
        // and the thumbnail URL for the same media id.
        String imageURL = APIConstants.getImageURL(mediaToDisplayId);
        imageWrapper.setTag(imageURL);
        this.imageLoader.displayImage(APIConstants.getImageURL(mediaToDisplayId), APIConstants.getImageThumbURL(mediaToDisplayId), imageWrapper);
    }

    @Override
    protected ListOfItemsAdapter.ViewHolder createNewViewHolder() {
        return new BigItemViewHolder();
    }

    @Override
    protected void initAdditionalViewsInHolder(View fromView, ListOfItemsAdapter.ViewHolder viewHolder, final Media media, final int mediaPositionInsideTheList) {
        final BigItemViewHolder holder = (BigItemViewHolder) viewHolder;
        holder.loveQuickAction = (Button) fromView.findViewById(R.id.quick_action_love);
        holder.loveQuickActionWrapper = (ViewGroup) fromView.findViewById(R.id.quick_action_love_wrapper);
        holder.commentQuickAction = (Button) fromView.findViewById(R.id.quick_action_comment);
        holder.commentQuickActionWrapper = (ViewGroup) fromView.findViewById(R.id.quick_action_comment_wrapper);
        holder.actionsCounter = (TextView) fromView.findViewById(R.id.quick_actions_counter);
        holder.loveButtonProgressBar = (ProgressBar) fromView.findViewById(R.id.love_btn_progress_bar);
        // Adds the three counts into one total, e.g. 3 comments, 5 likes and 2 favorites show as
        // 10.
        int actionsCounter = 0 + media.getNumberComments() + media.getNumberLikes() + media.getNumberFavorites();
        holder.actionsCounter.setText(String.valueOf(actionsCounter));
        // The love button's selected state mirrors the media's loved flag.
        if (media.isLoved()) {
            holder.loveQuickAction.setSelected(true);
        } else {
            holder.loveQuickAction.setSelected(false);
        }
        holder.loveQuickActionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding through performClick means a tap on the wider wrapper runs the same
                // listener as a tap on the button itself.
                holder.loveQuickAction.performClick();
            }
        });
        holder.loveQuickAction.setOnClickListener(new VerifySignStatusOnClickListener() {
            @Override
            public void onClickOfLoggedInUser(View v) {
                // Disabling and hiding the button while the spinner shows stops another tap from
                // starting a second request before this one returns.
                holder.loveQuickAction.setEnabled(false);
                holder.loveQuickAction.setVisibility(View.INVISIBLE);
                holder.loveButtonProgressBar.setVisibility(View.VISIBLE);
                // Send the love/unlove request off the UI thread, then update the button and counter
                new Thread() {
                    @Override
                    public void run() {
                        boolean requestSuccessful = false;
                        // The current loved flag decides the request: a loved media gets an unlove
                        // request, any other a love request.
                        if (media.isLoved()) {
                            UnLoveMedia unLoveMedia = new UnLoveMedia(ListOfBigItemsAdapter.this.activity.getApplicationContext(), media);
                            requestSuccessful = unLoveMedia.getRequestResult();
                        } else {
                            LoveMedia loveMedia = new LoveMedia(ListOfBigItemsAdapter.this.activity.getApplicationContext(), media);
                            requestSuccessful = loveMedia.getRequestResult();
                        }
                        // Any exception thrown while posting to the UI thread is caught and
                        // ignored, and the row then gets no update.
                        try {
                            final boolean finalRequestSuccessful = requestSuccessful;
                            // Views may only be touched on the UI thread, so the result is posted
                            // there through the activity.
                            ListOfBigItemsAdapter.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int actionsCounter = 0;
                                    try {
                                        // The counter is read back from the text shown; if that is
                                        // not a number, counting starts from 0.
                                        actionsCounter = Integer.valueOf(holder.actionsCounter.getText().toString()).intValue();
                                    } catch (NumberFormatException e) {
                                    }
                                    holder.loveQuickAction.setEnabled(true);
                                    holder.loveQuickAction.setVisibility(View.VISIBLE);
                                    holder.loveButtonProgressBar.setVisibility(View.GONE);
                                    // A failed request only restores the button and spinner; the
                                    // flag, selection and counter keep their values.
                                    if (finalRequestSuccessful) {
                                        if (media.isLoved() && finalRequestSuccessful) {
                                            media.setLoved(true);
                                            holder.loveQuickAction.setSelected(true);
                                            holder.actionsCounter.setText(String.valueOf(actionsCounter + 1));
                                        } else {
                                            media.setLoved(false);
                                            holder.loveQuickAction.setSelected(false);
                                            // The counter is lowered only when above 0, so it
                                            // never shows a negative total.
                                            if (actionsCounter > 0) {
                                                holder.actionsCounter.setText(String.valueOf(actionsCounter - 1));
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }.start();
            }
        });
        holder.commentQuickActionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.commentQuickAction.performClick();
            }
        });
        holder.commentQuickAction.setOnClickListener(new VerifySignStatusOnClickListener() {
            @Override
            public void onClickOfLoggedInUser(View v) {
                // The row's position is saved on the current screen's extras before the dialog
                // opens, under the same "item_position" key the grid adapter uses.
                ScreenStack.getInstance().getScreenStack().getCurrentScreen().extras.putInt("item_position", mediaPositionInsideTheList);
                // The dialog offers three ways to reply to this media; each choice dismisses it
                // after starting the next screen.
                final Dialog dialog = new Dialog(ListOfBigItemsAdapter.this.activity, R.style.CommonCustomDialogTheme);
                dialog.setContentView(R.layout.media_screen_choose_comment_type_dialog);
                Button cameraButton = (Button) dialog.findViewById(R.id.camera_button);
                Button libraryButton = (Button) dialog.findViewById(R.id.library_button);
                Button textButton = (Button) dialog.findViewById(R.id.text_button);
                cameraButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        Intent chooseSourceIntent = new Intent(ListOfBigItemsAdapter.this.activity, ChooseMediaTypeScreen.class);
                        // Camera and library both open ChooseMediaTypeScreen and differ only in
                        // is_shoot_chooser, true here and false for the library; each passes the
                        // displayed media's id as response_to_media_id.
                        chooseSourceIntent.putExtra("is_shoot_chooser", true);
                        chooseSourceIntent.putExtra("response_to_media_id", media.getMediaToDisplayId());
                        ListOfBigItemsAdapter.this.activity.startActivity(chooseSourceIntent);
                        dialog.dismiss();
                    }
                });
                libraryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        Intent chooseSourceIntent = new Intent(ListOfBigItemsAdapter.this.activity, ChooseMediaTypeScreen.class);
                        chooseSourceIntent.putExtra("is_shoot_chooser", false);
                        chooseSourceIntent.putExtra("response_to_media_id", media.getMediaToDisplayId());
                        ListOfBigItemsAdapter.this.activity.startActivity(chooseSourceIntent);
                        dialog.dismiss();
                    }
                });
                textButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        // The text reply passes the media id in a Bundle to ScreenStack's
                        // post-comment screen instead of starting an activity directly.
                        Bundle data = new Bundle();
                        data.putLong("media_id", media.getMediaToDisplayId());
                        ScreenStack.getInstance().showPostCommentScreen(ListOfBigItemsAdapter.this.activity, data);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
