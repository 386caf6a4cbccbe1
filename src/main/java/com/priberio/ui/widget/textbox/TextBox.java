/*
 * Provides an input bar (edit text, send button, optional camera button, length counter) whose
 * send action depends on a TextBoxType mode: post a comment, create a venue, hand text to a
 * conversation callback, or share an entity to a social network. The constructors only inflate the
 * layout and attach listeners. configure must run before any click, because onClick and
 * shareEntity read the activity, dialog, mode, callback and args it stores. Request results are
 * posted to the UI thread before the TextBoxCallback hears of them. Shares go through shareEntity
 * to SharingController with a ShareCallback that shows toasts, notifies the media listener and
 * closes the dialog.
 */
package com.priberio.ui.widget.textbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.config.ConfigurationManager;
import com.priberio.database.DaoQueries;
import com.priberio.darkroom.BitmapLoader;
import com.priberio.global.GlobalContext;
import com.priberio.media.BitmapCache;
import com.priberio.media.ImageSize;
import com.priberio.network.request.CreateVenueRequest;
import com.priberio.network.request.EntityShortUrlRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PostCommentRequest;
import com.priberio.network.request.Callback;
import com.priberio.network.response.ApiResult;
import com.priberio.network.response.SimpleResult;
import com.priberio.network.response.StringResult;
import com.priberio.network.ServerConfig;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPost.PostType;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.ShareCallback;
import com.priberio.socialnetwork.SharingController;
import com.priberio.socialnetwork.ShareTarget;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.SmartActivity;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.fragmenttabs.mediapage.PostAction;
import com.priberio.ui.mention.HashtagMentionWatcher;
import com.priberio.ui.upload.PriberioChannelsOrUsersPicker;
import com.priberio.ui.widget.feedback.ReloadCallback;
import com.priberio.ui.widget.mediaatom.MediaPageCallback;

import java.io.File;

public class TextBox extends FrameLayout implements View.OnClickListener {
	
	EditText editText;
	ImageButton sendButton;
	TextView limitCounter;
	ViewGroup sendDisabledOverlay;
	
	/**
	 * Set by configure. It picks the character limit, the button icon, and which branch onClick
	 * takes.
	 */
	TextBoxType mode;
	/**
	 * Derived from mode in configure, then enforced by the LengthFilter and passed to the hashtag
	 * watcher in COMMENT mode.
	 */
	int maxChars;
	Dialog dialog;
	TextBoxCallback callback;
	MediaPageCallback mediaListener;
	private RelativeLayout container;
	/**
	 * Caller-supplied extras. Keys read here include post_id, mentioned_user, block_send_btn,
	 * place_latitude/longitude and shared_entity_type/id. onClick dereferences it without a null
	 * check, so the modes that click through need it non-null.
	 */
	private Bundle args;
	
	private TextBoxWatcher textWatcher;
	/**
	 * A COMMENT send goes ahead only while this is true, so the initial true value allows sending,
	 * and block_send_btn in args can set it false until unblockSend is called.
	 */
	private boolean sendBlocked = true;			// Block button if send is in the middle
	
	private ImageButton shootButton;
	private PriberioChannelsOrUsersPicker channelsPicker;
	/**
	 * Read once per instance, defaulting to 5 when the setting is absent, and handed to
	 * HashtagMentionWatcher in COMMENT mode.
	 */
	private final int maxHashTags = 
			ConfigurationManager.getInstance().getInt("Misc.MaxCommentHashTag",5);
	private ReloadCallback uploadListener;
	/**
	 * Set true by configure for COMMENT and SHARE_ON_GPLUS. While true, pressing send asks the
	 * SmartActivity to hide its progress, and a posted comment is not cleared until the server
	 * answers.
	 */
	private boolean sharing;
	
	Activity activity;
	ProgressWorkingDialog sendProgress;

	public TextBox(Context context) {
		super(context);
		initViews();
	}
	
	public TextBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews() {
		
		// The inflated layout fills the width and wraps its height inside this FrameLayout.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) factory.inflate(R.layout.text_box, null);
		
		addView(view, params);

		editText = (EditText) findViewById(R.id.edit_text);
		
		shootButton = (ImageButton) findViewById(R.id.shoot_btn);
		
		sendButton = (ImageButton) findViewById(R.id.send);
		limitCounter = (TextView) findViewById(R.id.limit_counter);
		sendDisabledOverlay = (ViewGroup) findViewById(R.id.send_btn_disabled_overlay);
		container = (RelativeLayout) findViewById(R.id.text_box_container);
		
		sendButton.setOnClickListener(this);
		shootButton.setOnClickListener(this);
		
		
		// TextBoxWatcher gets this instance so it can react to typing. In COMMENT mode a
		// HashtagMentionWatcher is added as a second listener later.
		textWatcher = new TextBoxWatcher(this);
		editText.addTextChangedListener(textWatcher);
	}
	
	/**
	 * Must be called once after construction and before any click. Each mode reads its character
	 * limit from configuration with its own default. For example, COMMENT uses 150 if
	 * Misc.MaxCommentCharacters is unset, and any mode without a branch falls back to 50.
	 */
	public final void configure(Activity activity, Dialog dialog, TextBoxType mode, TextBoxCallback callback, Bundle args) {
		this.activity = activity;
		this.dialog = dialog;
		this.mode = mode;
		this.args = args;
		this.callback = callback;
		
		
		if (mode == TextBoxType.CONVERSATION) {
			this.maxChars = ConfigurationManager.getInstance().getInt("Misc.MaxConversationCharacters",500);
		} else if (mode == TextBoxType.COMMENT) {
			this.maxChars = ConfigurationManager.getInstance().getInt("Misc.MaxCommentCharacters",150);
		} else if (mode == TextBoxType.CREATE_NEW_PLACE) {
			this.maxChars = ConfigurationManager.getInstance().getInt("Misc.MaxNewPlaceCharacters",50);
		} else if (mode == TextBoxType.SHARE_ON_FB) {
			this.maxChars = ConfigurationManager.getInstance().getInt("Misc.MaxFacebookShareCharacters",140);
		} else if (mode == TextBoxType.SHARE_ON_TW) {
			this.maxChars = ConfigurationManager.getInstance().getInt("Misc.MaxTwitterShareCharacters",140);
		} else if (mode == TextBoxType.SHARE_ON_GPLUS) {
			this.maxChars = ConfigurationManager.getInstance().getInt("Misc.MaxGplusShareCharacters",140);
		} else if (mode == TextBoxType.SHARE_ON_ODNOKLASSNIKI) {
			this.maxChars = ConfigurationManager.getInstance().getInt("Misc.MaxOdnoklassnikiShareCharacters",140);
		} else if (mode == TextBoxType.SHARE_ON_VKONTAKTE) {
			this.maxChars = ConfigurationManager.getInstance().getInt("Misc.MaxVkontakteShareCharacters",140);
		} else {
			this.maxChars = 50;
		}

		switch (mode) {
			case COMMENT:
					// COMMENT enables send straight away, unlike CONVERSATION and
					// CREATE_NEW_PLACE, which start disabled behind the overlay.
					this.sharing = true;
					sendButton.setEnabled(true);
					sendDisabledOverlay.setVisibility(GONE);
					sendButton.setImageResource(R.drawable.input_send_icn);
					setKeyboardVisible(true);
					setShootVisible(true);
					
					// Prefills "@name " and moves the cursor to the end, so the user keeps typing
					// after the mention.
					if(args != null && args.containsKey("mentioned_user")) {
						editText.setText("@" + args.getString("mentioned_user") + " ");
						editText.setSelection(editText.getText().length());
					}
					
					if(args != null){
						if(args.containsKey("block_send_btn")) {
							sendBlocked = args.getBoolean("block_send_btn");
						}
						
						if(args.containsKey("upload_media_in_comment_listener")) {
							uploadListener = (ReloadCallback) args.getSerializable("upload_media_in_comment_listener");

						}
					}
					
					//configure taggers (hashtag, mentions, etc.) 
					channelsPicker = (PriberioChannelsOrUsersPicker) TextBox.this.findViewById(R.id.text_box_dialog_channels_or_users_picker);
					channelsPicker.setVisibility(VISIBLE);
					HashtagMentionWatcher watcher = new HashtagMentionWatcher(activity);
					watcher.setUp(channelsPicker, tipListener, editText, limitCounter, maxChars, maxHashTags);
					editText.addTextChangedListener(watcher);
					
				break;
			case CONVERSATION:
					sendButton.setEnabled(false);
					sendDisabledOverlay.setVisibility(VISIBLE);
					sendButton.setImageResource(R.drawable.input_send_icn);
					setKeyboardVisible(true);
					setShootVisible(false);
				break;
			case CREATE_NEW_PLACE:
					sendButton.setEnabled(false);
					sendDisabledOverlay.setVisibility(VISIBLE);
					sendButton.setImageResource(R.drawable.input_send_icn);
					setKeyboardVisible(true);
					setShootVisible(false);
				break;
			// Share modes leave the keyboard hidden and the camera button gone. Only
			// SHARE_ON_GPLUS also sets the sharing flag.
			case SHARE_ON_FB:
					sendButton.setImageResource(R.drawable.uload_fb_on);
					setKeyboardVisible(false);
					setShootVisible(false);
				break;
			case SHARE_ON_TW:
					sendButton.setImageResource(R.drawable.uload_tw_on);
					setKeyboardVisible(false);
					setShootVisible(false);
				break;
			case SHARE_ON_ODNOKLASSNIKI:
					sendButton.setImageResource(R.drawable.upload_ok_on);
					setKeyboardVisible(false);
					setShootVisible(false);
				break;
            case SHARE_ON_VKONTAKTE:
            		sendButton.setImageResource(R.drawable.upload_vk_on);
                    setKeyboardVisible(false);
                    setShootVisible(false);
                break;
			case SHARE_ON_GPLUS:
					this.sharing = true;
					sendButton.setImageResource(R.drawable.uload_gplus_on);
					setKeyboardVisible(false);
					setShootVisible(false);
				break;
		}
		
		//Set limit behavior (for any mode)
		InputFilter[] filterArray = new InputFilter[1];
		// LengthFilter caps the edit text at maxChars in every mode, including pasted text.
		filterArray[0] = new InputFilter.LengthFilter(maxChars);
		editText.setFilters(filterArray);
		
		//set black colors on comment box
		boolean to_show_black_text_box = (args == null) ? false : args.getBoolean("to_show_black_text_box");
		if (mode == TextBoxType.COMMENT && to_show_black_text_box) {
			container.setBackgroundColor(getResources().getColor(R.color.black));
			limitCounter.setTextColor(getResources().getColor(R.color.white));
			editText.setTextColor(getResources().getColor(R.color.white));
			editText.setHintTextColor(getResources().getColor(R.color.white));
		}
	}
	
	/**
	 * Clearing the flag makes the next comment send clear the box and call onReset immediately,
	 * instead of waiting for the server reply.
	 */
	public final void resetShareFlag(){
		sharing = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			
			case R.id.shoot_btn:
				// On API 14 and above the camera opens directly with the post id and the current
				// draft text, after the optional upload listener runs. Older versions first need
				// mounted external storage; otherwise a toast is shown.
				if(Build.VERSION.SDK_INT >= 14) {
					 if(uploadListener != null)
						 uploadListener.run();
					
					Navigation.openCamera(activity, args.getLong("post_id"), false, editText.getText().toString());
				} else {
					if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			        	Navigation.showToastResource(activity, R.string.camera_btn_sdcard_not_present_toast, Toast.LENGTH_SHORT);
			        } else {
			        	GlobalContext.getCurrentTabActivity().showCameraChooser(args.getLong("post_id"));
			        }
				}
				break;
				
			case R.id.send:
					// A fresh progress dialog is made on every press, and the share callbacks
					// later dismiss this field.
					sendProgress = new ProgressWorkingDialog(activity);
                    sendProgress.setCancelBehavior(true, true);
                    
                    boolean notConversation = mode != TextBoxType.CONVERSATION;
                    boolean notComment = mode != TextBoxType.COMMENT;
                    boolean notNewPlace = mode != TextBoxType.CREATE_NEW_PLACE;
                    boolean notGplus = mode != TextBoxType.SHARE_ON_GPLUS;					
                    boolean nonEmptyText = editText.getText().toString().trim().length() != 0;
                    
                    // Only SHARE_ON_FB, SHARE_ON_TW, SHARE_ON_VKONTAKTE and SHARE_ON_ODNOKLASSNIKI
                    // pass this test. Once comment, conversation and new place are excluded,
                    // notNewPlace is always true, so the text check never decides.
                    if(notConversation && notGplus && (notNewPlace || nonEmptyText) && notComment) {
                    	sendProgress.show();
                    }
                    
                    if(sharing) {
                    	((SmartActivity)activity).showProgress(false);
                    }
				switch(mode){
					case CONVERSATION:
						// Whitespace-only text does nothing. Otherwise the text is left in the box
						// for the callback to read through getEditText.
						if (editText.getText().toString().trim().length() > 0) {
							callback.onResult(true, null);
						}
							break;
					case CREATE_NEW_PLACE:
						if (editText.getText().toString().trim().length() > 0) {
							// The venue name is sent untrimmed. Bundle.getDouble yields 0.0 for
							// missing coordinates. The reply is handled on the UI thread: a null
							// result reports failure, and a successful one closes the dialog and
							// passes result.data to the callback.
							new CreateVenueRequest(new Callback() {
	                            @Override
	                            public void onDone(final ParsedResponse input) {
	                                final SimpleResult result = (SimpleResult)input;
	                                activity.runOnUiThread(new SafeRunnable() {
	                                    @Override
	                                    public void safeRun() {
	                                    	sendProgress.dismiss();
	                                        if (result == null) {
	                                        	if (callback != null) callback.onResult(false, null);
	                                        } else {
	                                        	if (result.success)
	                                        		dialog.dismiss();
	                                        	if (callback != null) callback.onResult(result.success, result.data);
	                                        }
	                                    }
	                                });
	                            }
	                        }, editText.getText().toString(), args.getDouble("place_latitude"), args.getDouble("place_longitude"));
						}
							break;
					
					case COMMENT:
						// Sending needs sendBlocked to be true and non-blank text; otherwise the
						// activity is asked to show its comment-required message. The trimmed text
						// is posted under args' post_id.
						if(sendBlocked && editText.getText().toString().trim().length() > 0) {
							new PostCommentRequest(new Callback() {
								
								@Override
								public void onDone(final ParsedResponse input) {
									final ApiResult result = (ApiResult)input;
									activity.runOnUiThread(new SafeRunnable() {
										
										@Override
										public void safeRun() {
											 // On a null result the network-error toast sits
											 // inside the callback check, so it appears only when
											 // a callback is set.
											 if (result == null) {
												 if (callback != null) {
													 callback.onResult(false, null);
													 Navigation.showToastResource(activity, R.string.network_error_msg, Toast.LENGTH_LONG);
												 }
											 } else {
						                            // A server-supplied message wins over the generic
						                            // failure string. Only a success hides the keyboard
						                            // and clears the draft.
						                            if (!result.success && result.message != null) {
						                            	Navigation.showToastText(activity, result.message, Toast.LENGTH_LONG);
						                            } else if (!result.success) {
						                            	Navigation.showToastResource(activity, R.string.comment_posting_failed, Toast.LENGTH_LONG);
						                            } else {
	                     								setKeyboardVisible(false);
										                editText.setText("");
						                            }
						                            
						                            if (callback != null) callback.onResult(result.success, null);
											 }
				                            
						               }
									});
								
								}
							
							},args.getLong("post_id"), editText.getText().toString().trim());
							
							// When not sharing, the box is cleared and onReset fires right after
							// the request starts, before the response arrives. In that case
							// callback must be non-null.
							if(!sharing) {
								setKeyboardVisible(false);
								editText.setText("");
								callback.onReset();
							}
							
						} else {
							((SmartActivity)activity).showCommentRequired();
						}
							break;
				
					case SHARE_ON_FB:
					case SHARE_ON_TW:
					case SHARE_ON_VKONTAKTE:
					case SHARE_ON_ODNOKLASSNIKI:
					case SHARE_ON_GPLUS:
						// valueOf expects the enum constant name, such as "MEDIA", and throws
						// IllegalArgumentException for anything else, including the lowercase
						// value strings.
						EntityType entityType = EntityType.valueOf(args.getString("shared_entity_type"));
						long entityId = args.getLong("shared_entity_id");
						// For example, MEDIA with id 42 gives websiteUrl + "media/show/id/42".
						final String fullUrl = ServerConfig.websiteUrl + entityType.getValue() + "/show/id/" + entityId;
						// Only media, users and channels ask the server for a short URL. If the
						// response is null, the full URL is used as the short one.
						if (entityType == EntityType.MEDIA || entityType == EntityType.USER || entityType == EntityType.CHANNEL) {
							// Build short url
							new EntityShortUrlRequest(new Callback() {
								
								@Override
								public void onDone(ParsedResponse input) {
									String shortUrl = fullUrl;
									StringResult shortUrlResponse = (StringResult)input;
									if (shortUrlResponse != null) {
										shortUrl = shortUrlResponse.value;
									} 
									shareEntity(mode,fullUrl,shortUrl,editText.getText().toString());
								}
							}, entityType, entityId);
						} else {
							// Cities and venues build their short form locally. For example, CITY
							// with id 7 gives websiteUrl + "city/7".
							String shortUrl = ServerConfig.websiteUrl + entityType.getValue() + "/" + entityId;
							shareEntity(mode,fullUrl,shortUrl,editText.getText().toString());
						}
						
					default:
						break;
				}
			
				break;
		}
	}
	
	/**
	 * Shares the entity to the network given by type
	 * @param type - target network
	 * @param fullUrl - url
	 * @param shortUrl - short url
	 * @param msg - user message
	 */
	final void shareEntity(TextBoxType type,String fullUrl, String shortUrl, String msg) {
		// Re-reads the entity from args, so args must still hold shared_entity_type and
		// shared_entity_id when this runs, possibly from the short-URL callback.
		long entityId = args.getLong("shared_entity_id");
		EntityType entityType = EntityType.valueOf(args.getString("shared_entity_type"));
		ShareTarget shareTarget = new ShareTarget(entityType, entityId);
		
		Bitmap pageBitmap = null;
		File pageBitmapFile = null;
		if (entityType == EntityType.MEDIA) {
			PriberioPost post = DaoQueries.getInstance().getPost(entityId);
			boolean is_the_user_the_owner_of_this_media = post.getOwner().getId() == UserSession.getInstance().getId();
			// A bitmap is attached only for the user's own non-video media or for a LIVE post. The
			// image cache is tried first, and loadBitmap is the fallback when nothing is cached.
			if ( (is_the_user_the_owner_of_this_media && !post.isVideo()) || post.getType() == PostType.LIVE) {
				//only handle image share, dont handle video and other users photos
				String url = post.getThumbUrl();
				BitmapCache imageCache = GlobalContext.getImageLoader(ImageSize.BIG);
				BitmapDrawable photoDrawable = imageCache.getCachedDrawable(url);
				if (photoDrawable != null) {
					pageBitmap = photoDrawable.getBitmap();
				}
				if (pageBitmap == null) {
					pageBitmap = imageCache.loadBitmap(url);
				}
				
				// A saved JPEG file is produced only for Google+. pageBitmapFile stays null for
				// every other target, including the Twitter call below.
				if (type == TextBoxType.SHARE_ON_GPLUS) {
					if (!post.isVideo()) {
						// Google needs a local file path of the pic
						url = post.getThumbUrl();
						BitmapLoader bitmapLoader = new BitmapLoader(getContext());
						pageBitmapFile = bitmapLoader.saveToFile(url, null, activity, Bitmap.CompressFormat.JPEG);
					}
				}
			}
		}

		// A final copy lets the anonymous callback read the type passed in. The action mapping
		// reads the mode field instead.
		final TextBoxType typeCopy = type;
		ShareCallback shareCallback = new ShareCallback() {
			@Override
			public void onResult(final boolean postSucceeded) {
				// SHARE_ON_GPLUS has no action branch, so the media listener receives null for it.
				if (mediaListener != null) {
					PostAction action = null;
					if (mode == TextBoxType.SHARE_ON_FB) {
						action = PostAction.FACEBOOK;
					} else if (mode == TextBoxType.SHARE_ON_TW) {
						action = PostAction.TWITTER;
					} else if (mode == TextBoxType.SHARE_ON_VKONTAKTE) {
						action = PostAction.VKONTAKTE;
					} else if (mode == TextBoxType.SHARE_ON_ODNOKLASSNIKI) {
						action = PostAction.ODNOKLASSNIKI;
					}
					mediaListener.onPageUpdate(action);
				}
				
				activity.runOnUiThread(new SafeRunnable() {
					@Override
					public void safeRun() {
						sendProgress.dismiss();
						
						// A messageId of 0 (Google+) means no toast. Success toasts are short,
						// failure toasts long, and only a success closes the dialog.
						int messageId = 0;
						if (typeCopy == TextBoxType.SHARE_ON_FB) {
							messageId = postSucceeded ? R.string.share_to_facebook_success_message : R.string.share_to_facebook_fail_message;
						} else if (typeCopy == TextBoxType.SHARE_ON_TW) {
							messageId = postSucceeded ? R.string.share_to_twitter_success_message : R.string.share_to_twitter_fail_message;
						} else if (typeCopy == TextBoxType.SHARE_ON_VKONTAKTE) {
							messageId = postSucceeded ? R.string.share_to_vkontakte_success_message : R.string.share_to_vkontakte_fail_message;
						} else if (typeCopy == TextBoxType.SHARE_ON_ODNOKLASSNIKI) {
							messageId = postSucceeded ? R.string.share_to_odnoklassniki_success_message : R.string.share_to_odnoklassniki_fail_message;
						}
						
						if (messageId != 0)
							Navigation.showToastResource(activity, messageId, postSucceeded ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
				
						if (postSucceeded) {
							dialog.dismiss();
						}
					}
				});
			}
		};

		if (type == TextBoxType.SHARE_ON_FB) {
			// Facebook
            SharingController.shareToFacebook(fullUrl, msg, shareTarget, shareCallback, pageBitmap , activity, false);

		} else if (type == TextBoxType.SHARE_ON_TW) {
			// Twitter
			SharingController.shareToTwitter(shortUrl, msg, shareTarget, shareCallback, 
	            		pageBitmapFile, activity, false);
		} else if (type == TextBoxType.SHARE_ON_VKONTAKTE) {
			// Vkontakte
			SharingController.shareToVkontakte(shortUrl, msg, shareTarget, shareCallback, 
					pageBitmap, false);
		} else if (type == TextBoxType.SHARE_ON_ODNOKLASSNIKI) {
			// Odnoklassniki
			SharingController.shareToOdnoklassniki(shortUrl, msg, shareTarget, shareCallback, 
					pageBitmap, activity, false);
		}  else if (type == TextBoxType.SHARE_ON_GPLUS) {
			// Google+
			Boolean isVideo = false;
			// Google+ receives a video flag from the post looked up by target id, staying false
			// when no post is found. It also gets the saved file's path or null. shareCallback is
			// not passed on this path.
			PriberioPost post = DaoQueries.getInstance().getPost(shareTarget.getTargetId());
			if (post != null) isVideo = post.isVideo();
			
			boolean isMedia = (entityType == EntityType.MEDIA);
			SharingController.shareToGooglePlus((SmartActivity)activity, shareTarget, isVideo, shortUrl, 
	            		msg, pageBitmapFile == null ? null : pageBitmapFile.getAbsolutePath(), isMedia);
		}
	}
	
	/**
	 * The edit text's parent gets a different left padding depending on whether the camera button
	 * occupies that space. Top, right and bottom padding are kept as they are.
	 */
	private void setShootVisible(boolean visible) {
		shootButton.setVisibility(visible ? VISIBLE : GONE);
		
		FrameLayout parent = (FrameLayout)editText.getParent();
		int left_padding_with_camera_btn = getContext().getResources().getDimensionPixelSize(R.dimen.text_box_edittext_left_right_padding);
		int left_padding_without_camera_btn = getContext().getResources().getDimensionPixelSize(R.dimen.text_box_left_padding_without_camera_btn);
		
		// If camera button is invisible, left padding from the view should be increased
		parent.setPadding(visible ? left_padding_with_camera_btn : left_padding_without_camera_btn, 
				parent.getPaddingTop(), 
				parent.getPaddingRight(),
				parent.getPaddingBottom());
	}
	
	/**
	 * Focus is requested before showSoftInput, because the input method shows only for the focused
	 * view. Hiding uses the edit text's window token.
	 */
	final void setKeyboardVisible(boolean value) {

		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (value) {
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	/**
	 * Callback to show or hide the comment types tip in the dialog
	 */
	private TipVisibilityListener tipListener = new TipVisibilityListener() {
		
		@Override
		public void onTipVisibility(boolean toShow) {
			if (dialog != null) {
				if (toShow) {
					dialog.findViewById(R.id.tip_comments_types_title).setVisibility(View.VISIBLE);
				} else {
					dialog.findViewById(R.id.tip_comments_types_title).setVisibility(View.INVISIBLE);
				}
			}
		}
	};
	
	public final EditText getEditText() {
		return editText;
	}
	
	public final void setMediaListener(MediaPageCallback listener) {
		this.mediaListener = listener;
	}
	
	/**
	 * Builds the same full URL as the send path, for example websiteUrl + "user/show/id/5" for
	 * USER 5.
	 */
	public static String buildEntityUrl(EntityType type, long entityId) {
		final String fullUrl = ServerConfig.websiteUrl + type.getValue() + "/show/id/" + entityId;
		return fullUrl;
	}
	
	/**
	 * Restores sendBlocked to true, the value that lets the COMMENT branch in onClick post again.
	 */
	public final void unblockSend() {
		this.sendBlocked = true;
	}
	
}
