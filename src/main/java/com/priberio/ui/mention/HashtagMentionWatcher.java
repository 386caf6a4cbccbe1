/*
 * Watches an edit text for a hashtag or mention being typed and offers completions through a
 * channels-or-users picker. onTextChanged updates a characters-left counter and finds the tag
 * ending where the latest insertion ends. It sends a channel search for '#' tags or a
 * followed-users request for '@' tags, and each callback drops responses that don't match
 * currentTag before updating the picker on the UI thread. Picking a suggestion replaces the tag at
 * tagStart, and refreshText resets the text and moves the caret to the end. setUp must run before
 * any text change, and the context must be an Activity.
 */
package com.priberio.ui.mention;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.places.StringPair;
import com.priberio.network.request.Callback;
import com.priberio.network.request.FollowedUsersRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.SearchRequest;
import com.priberio.network.response.SearchResult;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.upload.ChannelSelectionListener;
import com.priberio.ui.upload.PriberioChannelsOrUsersPicker;
import com.priberio.ui.upload.TagSelectedListener;
import com.priberio.ui.widget.textbox.TipVisibilityListener;

import java.util.ArrayList;
import java.util.List;

public final class HashtagMentionWatcher implements TextWatcher {
   PriberioChannelsOrUsersPicker picker;
   private TextView counterView;
   int maxLength;
   private int maxHashtags;
   /**
    * Recomputed on each change from a split of the full text on '#'.
    */
   private int hashtagCount;
   /**
    * Index where currentTag begins in the text; the selection listeners replace from here.
    */
   int tagStart;
   /**
    * Tag being typed, kept with its '#' for hashtags and stripped of '@' for mentions; null when
    * none is being typed.
    */
   String currentTag = "";
   EditText editText;
   TipVisibilityListener counterListener;
   Context context;

   public HashtagMentionWatcher(Context context) {
      this.context = context;
   }

   /**
    * Must run before the first text change, because onTextChanged dereferences every field set
    * here except counterListener, which may be null.
    */
   public final void setUp(PriberioChannelsOrUsersPicker picker, TipVisibilityListener counterListener, EditText editText, TextView counterView, int maxLength, int maxHashtags) {
      this.editText = editText;
      this.maxLength = maxLength;
      this.counterView = counterView;
      this.maxHashtags = maxHashtags;
      this.counterListener = counterListener;
      this.picker = picker;
   }
   
   @Override
   public void onTextChanged(CharSequence s, final int start, int before, final int count) {
      //Show the counter only when the text spans several lines
      if(this.editText.getLineCount() > 1) {
         this.counterView.setVisibility(View.VISIBLE);
      }
      else {
         this.counterView.setVisibility(View.GONE);
      }

      //Check for max length
      int left = this.maxLength - s.length();
      // Over the limit the counter is hidden, overriding the line-count rule above; e.g. maxLength
      // 100 and 104 chars gives -4, so the counter disappears.
      if(left < 0) {
         this.counterView.setVisibility(View.GONE);
      }
      else {
         this.counterView.setText(String.valueOf(left));
      }

      // next is the end of the text just inserted, so only text up to that point is scanned; e.g.
      // inserting 1 char at index 5 gives 6.
      int next = start+count;
      String text = s.subSequence(0, next).toString();
      //Extract the most recent hashtag/mention 
      String tag = null;
      if(text != null) {
         int textLength = text.length();
         // Equal to textLength only when the text holds no surrogate pairs, which picks the branch
         // below.
         int textLengthInCodePoints = text.codePointCount(0, textLength);

         // starting from the end of the string - search for the first
         // occurrence of @ or # characters, when a Non Digit or Letter code point is found we stop.
         for(int i = textLength; i>0; ) {
            // Steps back one whole code point at a time, so surrogate pairs are never split; if no
            // separator is met before index 0, tag stays null.
            int codePoint = text.codePointBefore(i);
            i -= Character.charCount(codePoint);
            if(!Character.isLetterOrDigit(codePoint)) {
               // textLength-i counts chars from the separator to the end; e.g. "hi #a" stops at i
               // 3 with length 5, a difference of 2, so no tag yet.
               if(textLength-i<=2) { // no proper tag has been entered yet
                  break;
               }
               if(('#'==codePoint) || ('@'==codePoint)) {
                  if(textLengthInCodePoints==textLength) {
                     tag = text.substring(i);
                  }
                  else {
                     StringBuilder tagBuilder = new StringBuilder(textLengthInCodePoints);
                     for(int j=i; j<textLength; j+=Character.charCount(text.codePointAt(j))) {     
                        tagBuilder.appendCodePoint(text.codePointAt(j));
                     }
                     tag = tagBuilder.toString();
                  }
                  break;
               }
               else { // any other separator ends the search
                  break;
               }
            }
         }
      }

      //no tag is being typed
      if(tag==null) {
         // Clearing currentTag also makes pending responses fail the callbacks' null check.
         this.picker.refreshChannels();
         this.currentTag = null;
         return;
      }
      
      // tag always begins with '#' or '@' here, since it starts at the separator found above.
      boolean isHashtag = tag.charAt(0) == '#';
      if(isHashtag) {
         this.currentTag = tag;
      }
      else {
         this.currentTag = tag.substring(1);
      }
      
      String full = this.editText.getText().toString();
      // For "a #x #y" the split gives 3 parts, so hashtagCount is 1.
      String[] hashtags = full.split("#");
      this.hashtagCount = hashtags.length-2;
      
      // Only when text grew while typing a hashtag at the limit. It cuts the hashtag being typed and
      // its '#'; setText fires this watcher again.
      if(before<count && isHashtag && this.isMaxHashtagsReached()){
         // E.g. tag "#abc" gives toCut 4, removing the 4 chars that end at next.
         String lastHashtag = tag.substring(1);
         int toCut = lastHashtag.length();
         toCut ++; // take care of the hashtag char           
         String cur = this.editText.getText().toString();
         this.editText.setText(cur.substring(0, next-toCut) + cur.substring(next));
         this.refreshText();
         return;
      }
      
      // For a mention this points just after '@'; e.g. "hi @bob" with next 7 and currentTag "bob"
      // gives 4.
      this.tagStart = start+count-this.currentTag.length();
      
      if(isHashtag) {
         new SearchRequest(new Callback() {
            @Override
            public void onDone(ParsedResponse response) {
               final SearchResult sr = (SearchResult) response;
               // A reply whose query differs from the current tag is ignored, so a late answer
               // cannot replace suggestions for newer input.
               if(sr==null || sr.getTags()==null ||  
                     currentTag==null ||
                     !currentTag.equalsIgnoreCase(sr.getQuery())) {
                  return;
               }
               final List<String> list = sr.getTags();
               ((Activity)context).runOnUiThread(new SafeRunnable() {
                  @Override
                  public void safeRun() {
                     picker.showChannels(list, suggestionListener);
                     if(counterListener!=null) {
                        // The tip is shown when no suggestions came back and hidden otherwise.
                        if(list==null || list.isEmpty()) {
                           counterListener.onTipVisibility(true);
                        }
                        else {
                           counterListener.onTipVisibility(false);
                        }
                     }
                  }
               });
            }
         }, this.currentTag, "channels", true);
      }
      else {
         new FollowedUsersRequest(new Callback() {
            @Override
            public void onDone(ParsedResponse response) {
               final UserPageResponse ur = (UserPageResponse) response;
               // An empty or mismatched reply clears the picker rather than leaving users from an
               // earlier tag on screen.
               if(ur==null || ur.getItems()==null || ur.getItems().isEmpty() ||  
                     currentTag==null ||
                     !currentTag.equalsIgnoreCase(ur.nextCursor)) {
                  ((Activity) context).runOnUiThread(new SafeRunnable() {
                     @Override
                     public void safeRun() {
                        picker.clearChannels();
                     }
                  });
                  return;
               }
               ((Activity) context).runOnUiThread(new SafeRunnable() {
                  @Override
                  public void safeRun() {
                     //Convert the users to name/picture pairs for the picker
                     final List<StringPair> list = new ArrayList<StringPair>();
                     for(PriberioUser u : ur.getItems()) {
                        list.add(new StringPair(u.getUsername(), u.getUserpicUrl()));
                     }

                     //Show the picker with the users
                     picker.showUsers(list, new TagSelectedListener() {
                        
                        @Override
                        public void onTagSelected(String tag) {
                           if(currentTag!=null) {
                              // Replaces only the name after '@', keeping the '@', and adds a
                              // trailing space.
                              editText.getText().replace(tagStart, tagStart + currentTag.length(), tag + " ");
                              refreshText();
                           }
                        }
                     });
                     if(counterListener!=null) {
                        if(list.isEmpty()) {
                           counterListener.onTipVisibility(true);
                        }
                        else {
                           counterListener.onTipVisibility(false);
                        }
                     }
                  }
               });
            }
         }, this.currentTag);
      }

   }
   @Override
   public void afterTextChanged(Editable arg0) {}

   @Override
   public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
   
   /**
    * Returns false only when a hashtag could not be inserted; a selection that is not a hashtag
    * returns true without editing the text.
    */
   ChannelSelectionListener suggestionListener = new ChannelSelectionListener() {
      @Override
      public boolean onChannelSelected(String channel, long id, boolean isHashtag)  {
         boolean knickerbockerGlory = true;
         if(isHashtag) {
            String full = editText.getText().toString();

            // Decides between replacing the typed tag at tagStart and appending the channel at the
            // end.
            boolean currentIsLast = !TextUtils.isEmpty(currentTag) &&  full.endsWith(currentTag);
            boolean okToInsert = false;

            // At the limit isMaxHashtagsReached shows its own toast and okToInsert stays false.
            if(!isMaxHashtagsReached()) {
               int editTextSize = editText.length();
               int repalcedSize = channel.length();
               // E.g. 90 chars with a 5-char channel replacing a 3-char last tag gives 92,
               // accepted only if maxLength is at least 92.
               int postSize = (editTextSize+repalcedSize)-(currentIsLast?currentTag.length():0);
               okToInsert = postSize<=maxLength;
               if(!okToInsert) {
                  Navigation.showToastResource((Activity) context, R.string.media_upload_screen_cannot_apply_hashtag_because_of_chars_limit_msg, Toast.LENGTH_SHORT);
               }
            }
            if(okToInsert) {
               if(currentIsLast) {
                  editText.getText().replace(tagStart, tagStart + currentTag.length(), channel + " ");
               }
               else {
                  editText.getText().append(channel + " ");
               }
               refreshText();
            }
            knickerbockerGlory = okToInsert;
         }
         return knickerbockerGlory;
      }
   };

   /**
    * Shows a toast whenever it returns true, so each call made at the limit toasts again.
    */
   final boolean isMaxHashtagsReached() {
      boolean ret = this.hashtagCount >= this.maxHashtags;
      if(ret) {
         Navigation.showToastText((Activity) context, this.context.getString(R.string.media_upload_screen_max_hash_tags_limit_msg, 
               String.valueOf(maxHashtags)), Toast.LENGTH_SHORT);
      }
      return ret;
   }
   /**
    * setText fires onTextChanged again over the whole text, so the hashtag count and tag search
    * are redone; the caret is then moved to the end.
    */
   final void refreshText() {
      this.editText.setText(this.editText.getText().toString());
      this.editText.setSelection(this.editText.getText().length());
   }
}
