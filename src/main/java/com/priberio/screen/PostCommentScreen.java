package com.priberio.screen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.Media;
import com.priberio.data.ScreenStack;
import com.priberio.request.PostComment;
import com.priberio.session.UserSession;

/**
 * Post comment screen.
 * 
 * <p>
 * Receives the media id via the given intent extras, posts a user comment for
 * that media and goes to the previous screen in history.
 */
public class PostCommentScreen extends BackableActivity {

  // Constants.
  /** Maximum number of characters allowed in the comment text box. */
  private static final int COMMENT_MAX_LENGTH = 250;

  /** The key for the media id of the comment in the intent extra. */
  public static final String MEDIA_ID = "media_id";

  // Variables.
  /**
   * A progress dialog that will be shown when something occur in the
   * screen.
   */
  private ProgressDialog progressDialog;

  /** Post comment thread. */
  private Thread postCommentThread;

  /** The post comment task, run again in a new thread after a finished post. */
  private Runnable postCommentTask;

  /** Send button. */
  private Button sendButton;

  /** Number of characters left. */
  private TextView charsLeftTextView;

  /** Text box. */
  private EditText textBox;

  /** User name. */
  private TextView userName;

  /** Media description. */
  private TextView mediaDescription;

  /** Media id. */
  private long mediaId;

  /** Media. */
  private Media media;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Check if user logged-in.
    boolean isUserLoggedIn =
        UserSession.getInstance().isLoggedIn();
    // Without a logged-in user, the screen shows a prompt and the login screen and returns before
    // setContentView, so no view, thread or listener is set up.
    if (!isUserLoggedIn) {
      ScreenStack.getInstance().showToastMessage(this,
          R.string.common_login_prompt_text);
      ScreenStack.getInstance().showLoginScreen(this);
      return;
    }

    // First, set the view.
    setContentView(R.layout.post_comment);

    // Initializing the post comment thread.
    postCommentThread = new Thread() {
      @Override
      public void run() {
        // Sending the comment to the server
        boolean isRequestSucceed = false;
        // The text box and media id are read when the thread runs, after the send click, so the
        // comment holds the text as it was then. Any exception leaves isRequestSucceed false and
        // ends in the failure toast.
        try {
          PostComment postComment =
              new PostComment(getApplicationContext(), textBox.getText()
                  .toString(), mediaId);
          isRequestSucceed = postComment.getRequestResult();
        } catch (Exception e) {
        } finally {
          // The dialog is created in the click handler just before the thread starts, and it is
          // closed whether the request failed or not.
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }

          if (!isRequestSucceed) {
            ScreenStack.getInstance().showToastMessage(PostCommentScreen.this,
                R.string.toast_post_comment_unsuccessfull);
          } else {
            // increase the number of comments the media has.
            media.setNumberComments(media.getNumberComments() + 1);
            // The cached media's comment count grows by one only on success, before the screen is
            // left.
            ScreenStack.getInstance().showPreviousScreen(PostCommentScreen.this);
          }
        }
      }
    };
    postCommentThread.setPriority(Thread.NORM_PRIORITY);
    postCommentTask = postCommentThread;

    // Get media id.
    mediaId = getIntent().getExtras().getLong(MEDIA_ID);

    // Get view elements.
    sendButton = (Button) findViewById(R.id.send_button);
    textBox = (EditText) findViewById(R.id.text_box);
    charsLeftTextView = (TextView) findViewById(R.id.characters_left);
    userName = (TextView) findViewById(R.id.user_name);
    mediaDescription = (TextView) findViewById(R.id.media_description);

    // The media is looked up by id in the local data. Without it there is nothing to show, so the
    // screen goes back at once.
    media = Data.getInstance(getApplicationContext()).getMedia(mediaId);
    if (media == null) {
      // The media was not found in the data, so go back to the previous screen
      ScreenStack.getInstance().showPreviousScreen(this);
    } else {
      // Setting the publisher user name.
      if (media.getPublisherUser() != null) {
        userName.setText(media.getPublisherUser().getUsername());
      }

      // Set the description frame.
      mediaDescription.setText(media.getDescription());

      // Set default number of characters of the text box.
      charsLeftTextView.setText(String.valueOf(COMMENT_MAX_LENGTH));

      /**
       * Set text changed listener for text box.
       * 
       */
      textBox.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
            int count) {
          // If text is too long then erase last added characters
          if (s.length() > COMMENT_MAX_LENGTH) {
            // Over the limit, the characters just inserted (start to start + count) are cut out.
            // setText fires this listener again with the shorter text, and that call updates the
            // counter. Example: 248 characters plus 5 pasted at the end gives start 248, count 5
            // and length 253. The 248 old characters are kept and 2 are shown as left.
            StringBuilder oldContent = new StringBuilder();
            oldContent.append(s.subSequence(0, start)).append(
                s.subSequence(start + count, s.length()));
            textBox.setText(oldContent.toString());
          } else {
            // Update number of characters left
            charsLeftTextView.setText(String.valueOf(COMMENT_MAX_LENGTH
                - s.length()));
          }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });

      /**
       * Set click listener for the send button.
       * 
       */
      sendButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Make sure that the message is not empty.
          if (textBox.getText().length() != 0) {
            progressDialog =
                ProgressDialog.show(PostCommentScreen.this, "", PostCommentScreen.this
                    .getResources()
                    .getString(R.string.post_comment_screen_progress_dialog_text),
                    true, true);
            // A Thread can be started only once, so a finished post is run again in a new thread.
            // The state check keeps clicks during a running post from calling start again.
            if (postCommentThread != null
                && postCommentThread.getState() == Thread.State.TERMINATED) {
              postCommentThread = new Thread(postCommentTask);
              postCommentThread.setPriority(Thread.NORM_PRIORITY);
            }
            if (postCommentThread != null
                && postCommentThread.getState() == Thread.State.NEW
                && !postCommentThread.isAlive()) {
              postCommentThread.start();
            }
          }
        }
      });
    }
  }
}
