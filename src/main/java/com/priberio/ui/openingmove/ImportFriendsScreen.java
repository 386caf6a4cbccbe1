/*
 * Lets a user find friends through the address book and up to five social networks, matches the
 * collected ids on the server, and lists the matched users for following before moving on. Each
 * source follows the same path: set its loading flag and show progress, gather ids asynchronously,
 * and send them in an ImportFriendsFromContactsRequest tagged with a SocialSource. On a usable
 * response it then, on the UI thread, clears the flag, hides that source's button row and adds
 * every user not already in followedUserIds. The six loading flags are shared, and isLoading
 * combines them so progress is hidden only by the last source to finish. Social sources already
 * connected at startup load at once; the others, and the address book, wait for a button tap. The
 * top bar button follows the collected ids and then either finishes or opens ImportCelebsScreen
 * with the prefetched celebrity and channel lists.
 */
package com.priberio.ui.openingmove;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.network.conversation.ChannelListResponse;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.DiscoveryChannelsRequest;
import com.priberio.network.request.DiscoveryPeopleRequest;
import com.priberio.network.request.ImportFriendsFromContactsRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.SocialSource;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.callbacks.GPlusAuthListener;
import com.priberio.socialnetwork.core.PagesListener;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiApi;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiAuthCallback;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiFriendsCallback;
import com.priberio.socialnetwork.twitter.AuthCallback;
import com.priberio.socialnetwork.vkontakte.VkontakteAuthCallback;
import com.priberio.socialnetwork.vkontakte.api.VkontakteApiClient;
import com.priberio.socialnetwork.vkontakte.api.VkontakteFriend;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.listviewadapters.UserListAdapter2;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.SocialHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * followedUserIds, celebs, channels, twitter and the progress, follow and item helpers used here
 * are not declared in this class, so they come from ImportUsers; the loaders below all read and
 * write followedUserIds on the UI thread.
 */
public class ImportFriendsScreen extends ImportUsers
{
	/**
	 * Every connection button exists in both containers, so each listener and visibility change is
	 * applied to both, while hideButtonRow reads visibility from the inner one only.
	 */
	ViewGroup innerButtonContainer;
	ViewGroup outerButtonContainer;
	List<UserItem> facebookFriends;
	List<UserItem> contactFriends;
	List<UserItem> twitterFriends;
	List<UserItem> gplusFriends;
	List<UserItem> vkontakteFriends;
	List<UserItem> odnoFriends;
	/**
	 * Read from the intent extras; when true, the top bar button is hidden, back triggers it, and
	 * imported friends are listed without being added to followedUserIds.
	 */
	boolean openedFromSuggestions;
	/**
	 * Holds either the incoming extras, when they carry the suggestions key, or a fresh Bundle;
	 * celeb and channel lists are added to it before it is forwarded to ImportCelebsScreen.
	 */
	Bundle screenExtras;
	/**
	 * Each flag is set true when its source starts loading and set false on the paths where that
	 * load ends, so isLoading can tell whether any other source is still running before progress
	 * is hidden.
	 */
	boolean contactsLoading, facebookLoading, twitterLoading, gplusLoading, vkontakteLoading, odnoLoading;

	@Override
	protected final int layoutResId()
	{
		return R.layout.import_friends_screen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		innerButtonContainer = (ViewGroup) findViewById(R.id.connect_btns_container_inner);
		outerButtonContainer = (ViewGroup) findViewById(R.id.connect_btns_container_outer);
		contactsLoading = false;
		screenExtras = getIntent().getExtras();
		// Without extras, or without the key, the extras are replaced by an empty Bundle, so any
		// other incoming extras are not forwarded and openedFromSuggestions keeps its default
		// false.
		if (screenExtras == null || !screenExtras.containsKey("opened_from_suggestions_screen"))
		{
			screenExtras = new Bundle();
		}
		else
		{
			openedFromSuggestions = screenExtras.getBoolean("opened_from_suggestions_screen");
		}
		// With the button gone, back is the only way out, and onBackPressed clicks this same
		// button programmatically.
		if (openedFromSuggestions)
		{
			((ViewGroup) findViewById(R.id.top_bar_action_btn)).setVisibility(View.GONE);
		}
		// The request object is not kept; only its callback matters, and celebs is set only for a
		// non-empty list, so it stays null on failure or empty results and is then not forwarded.
		new DiscoveryPeopleRequest(new Callback()
		{
			@Override
			public void onDone(ParsedResponse response)
			{
				UserPageResponse celebResponse = (UserPageResponse) response;
				if (celebResponse != null && celebResponse.getItems() != null && !celebResponse.getItems().isEmpty())
				{
					celebs = UserChannelMapper.toUserItems(celebResponse.getItems());
				}
			}
		});
		// Same pattern as the celebrity prefetch: channels is set only when the response has at
		// least one item.
		new DiscoveryChannelsRequest(new Callback()
		{
			@Override
			public void onDone(ParsedResponse response)
			{
				ChannelListResponse channelResponse = (ChannelListResponse) response;
				if (channelResponse != null && channelResponse.getItems() != null && !channelResponse.getItems().isEmpty())
				{
					channels = UserChannelMapper.toChannelItems(channelResponse.getItems());
				}
			}
		});
		// Vkontakte and Odnoklassniki rows are made visible and wired only inside this region
		// check; outside it these rows are not touched here.
		if (SocialHelper.isCisRegion())
		{
			innerButtonContainer.findViewById(R.id.vkontakte_connection_button_container).setVisibility(View.VISIBLE);
			outerButtonContainer.findViewById(R.id.vkontakte_connection_button_container).setVisibility(View.VISIBLE);
			innerButtonContainer.findViewById(R.id.odno_connection_button_container).setVisibility(View.VISIBLE);
			outerButtonContainer.findViewById(R.id.odno_connection_button_container).setVisibility(View.VISIBLE);
			// With no stored token the row stays and waits for a tap; with one, the row is hidden
			// at once and the friend load starts without any tap.
			if (UserSession.getInstance().getVkontakteAccessToken() == null)
			{
				// One listener instance is shared by the button in both containers; a successful
				// sign-in starts the same load used when a token already exists.
				View.OnClickListener loginListener = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						AnalyticsTracker.getInstance();
						AnalyticsTracker.logEvent(AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_VKONTAKTE);
						connectVkontakte(new VkontakteAuthCallback()
						{
							@Override
							public void onAuthSucceeded()
							{
								loadVkontakteFriends();
							}

							@Override
							public void onAuthFailed()
							{
								// The row is not hidden on failure, so the button stays available
								// for another attempt.
								Navigation.showToastResource(ImportFriendsScreen.this, R.string.vkontakte_failed_auth_toast_text, Toast.LENGTH_LONG);
							}
						});
					}
				};
				innerButtonContainer.findViewById(R.id.vkontakte_connection_button).setOnClickListener(loginListener);
				outerButtonContainer.findViewById(R.id.vkontakte_connection_button).setOnClickListener(loginListener);
			}
			else
			{
				hideButtonRow(R.id.vkontakte_connection_button);
				loadVkontakteFriends();
			}
			// Same choice as for Vkontakte, but keyed on the session's logged-in state rather than
			// a stored token.
			if (!UserSession.getInstance().isOdnoklassnikiLoggedIn())
			{
				View.OnClickListener loginListener = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						AnalyticsTracker.getInstance();
						AnalyticsTracker.logEvent(AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_ODNOKLASSNIKI);
						connectOdnoklassniki(new OdnoklassnikiAuthCallback()
						{
							@Override
							public void onAuthSucceeded()
							{
								loadOdnoFriends();
							}

							@Override
							public void onAuthFailed()
							{
								Navigation.showToastResource(ImportFriendsScreen.this, R.string.odno_failed_auth_toast_text, Toast.LENGTH_LONG);

							}

							// An aborted sign-in shows nothing and leaves the row and its listener
							// in place.
							@Override
							public void onAuthAborted()
							{
							}

						});
					}
				};
				innerButtonContainer.findViewById(R.id.odno_connection_button).setOnClickListener(loginListener);
				outerButtonContainer.findViewById(R.id.odno_connection_button).setOnClickListener(loginListener);
			}
			else
			{
				hideButtonRow(R.id.odno_connection_button);
				loadOdnoFriends();
			}
		}
		// Sign-in goes through facebookAuthListener, whose onFinish starts loadFacebookFriends.
		if (!UserSession.getInstance().isFacebookSessionOpen())
		{
			View.OnClickListener loginListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AnalyticsTracker.getInstance();
					AnalyticsTracker.logEvent(AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_FACEBOOK);
					connectFacebook(facebookAuthListener);
				}
			};
			innerButtonContainer.findViewById(R.id.facebook_connection_button).setOnClickListener(loginListener);
			outerButtonContainer.findViewById(R.id.facebook_connection_button).setOnClickListener(loginListener);
		}
		else
		{
			hideButtonRow(R.id.facebook_connection_button);
			loadFacebookFriends();
		}
		// The token arguments of onAuthorized are not used here; loadTwitterFriends reads the
		// inherited twitter field instead.
		if (UserSession.getInstance().getTwitterTokens() == null)
		{
			View.OnClickListener loginListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AnalyticsTracker.getInstance();
					AnalyticsTracker.logEvent(AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_TWITTER);
					connectTwitter(new AuthCallback()
					{
						@Override
						public void onAuthorized(String token, String tokenSecret)
						{
							loadTwitterFriends();
						}

						@Override
						public void onCancel()
						{
							// A cancelled Twitter sign-in is reported with the failed-auth toast
							// and the row stays visible.
							Navigation.showToastResource(ImportFriendsScreen.this, R.string.twitter_failed_auth_toast_text, Toast.LENGTH_LONG);
						}
					});
				}

			};
			innerButtonContainer.findViewById(R.id.twitter_connection_button).setOnClickListener(loginListener);
			outerButtonContainer.findViewById(R.id.twitter_connection_button).setOnClickListener(loginListener);
		}
		else
		{
			hideButtonRow(R.id.twitter_connection_button);
			loadTwitterFriends();
		}
		// gplusAuthListener calls loadGplusFriends when sign-in succeeds.
		if (!UserSession.getInstance().isGplusConnected())
		{
			View.OnClickListener loginListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AnalyticsTracker.getInstance();
					AnalyticsTracker.logEvent(AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_GPLUS);
					connectGplus(gplusAuthListener);
				}
			};
			innerButtonContainer.findViewById(R.id.gplus_connection_button).setOnClickListener(loginListener);
			outerButtonContainer.findViewById(R.id.gplus_connection_button).setOnClickListener(loginListener);
		}
		else
		{
			hideButtonRow(R.id.gplus_connection_button);
			loadGplusFriends();
		}
		findViewById(R.id.top_bar_action_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// One boolean picks the analytics event and decides whether followSet runs; a null
				// or empty set counts as skipping.
				boolean followed = followedUserIds != null && followedUserIds.size() > 0;
				if (followed)
				{
					trackFollowEvent(AnalyticsEvent.SIGNUP_FOLLOW_FRIENDS);
				}
				else
				{
					trackEvent(AnalyticsEvent.SIGNUP_SKIP_FOLLOW_FRIENDS);
				}
				if (followed)
				{
					followSet(followedUserIds);
				}
				// From suggestions the screen just closes; otherwise the user moves on to
				// ImportCelebsScreen.
				if (openedFromSuggestions)
				{
					finish();
				}
				else
				{
					// The prefetches are asynchronous, so a tap before they answer forwards the
					// extras without these lists; the cast to Serializable throws
					// ClassCastException at runtime if the list type does not implement it.
					if (celebs != null)
					{
						screenExtras.putSerializable("get_attached_celeb_list", (Serializable) celebs);
					}
					if (channels != null)
					{
						screenExtras.putSerializable("get_attached_channel_list", (Serializable) channels);
					}
					Navigation.newActivityBuilder(ImportFriendsScreen.this, ImportCelebsScreen.class).setExtras(screenExtras).setFinishAfter(true).start();
				}
			}
		});
		// The address book has no sign-in step, so its button always starts a load and its row is
		// never hidden at startup.
		View.OnClickListener contactsConnectionButtonListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The flag is set before the worker thread starts, so a concurrent isLoading check
				// already counts this load.
				contactsLoading = true;
				AnalyticsTracker.getInstance();
				AnalyticsTracker.logEvent(AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_ADDRESSBOOK);
				runOnUiThread(new SafeRunnable()
				{

					@Override
					public void safeRun()
					{
						showProgress(true);

					}
				});

				// The contact emails are read on this worker thread rather than on the UI thread.
				new Thread()
				{

					@Override
					public void run()
					{
						String[] contactsEmails = CommonUtils.getContactEmails();
						// With no emails nothing is sent: the flag is cleared, progress hides only
						// if no other source is loading, and the row is hidden.
						if (contactsEmails.length == 0)
						{
							contactsLoading = false;
							Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_no_friends_found_contacts, Toast.LENGTH_LONG);
							if (!isLoading())
							{
								hideProgress();
							}
							hideButtonRow(R.id.contacts_connection_button);
						}
						else
						{
							// The emails go to the server tagged ADDRESS_BOOK; the callback hands
							// its result to the UI thread, where followedUserIds and the views are
							// changed.
							new ImportFriendsFromContactsRequest(new Callback()
							{
								@Override
								public void onDone(final ParsedResponse response)
								{
									final UserPageResponse contactResponse = (UserPageResponse) response;
									runOnUiThread(new SafeRunnable()
									{
										@Override
										public void safeRun()
										{
											// Cleared first so the isLoading check at the end of
											// this block sees this source as done.
											contactsLoading = false;
											// A null response or item list counts as a failed
											// connection; the row is left visible so the user can
											// tap again.
											if (contactResponse == null || contactResponse.getItems() == null)
											{
												Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_contacts_failed_connection, Toast.LENGTH_LONG);
											}
											else
											{
												synchronized (contactResponse)
												{
													// Once the server answered, the row is hidden even
													// when no friend was matched.
													hideButtonRow(R.id.contacts_connection_button);
													if (contactResponse.getItems().isEmpty())
													{
														Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_no_friends_found_contacts, Toast.LENGTH_LONG);
													}
													else
													{
														List<UserItem> contactUsers = UserChannelMapper.toUserItems(contactResponse.getItems());
														// isFirst and isLast come from the position in the
														// server list, counting skipped users; with three
														// users where the first is already followed, only
														// users two and three are added, with isFirst false
														// for both and isLast true for the third.
														for (int i = 0; i < contactUsers.size(); i++)
														{
															UserItem user = contactUsers.get(i);
															// make sure to check if user isn't already a followed user
															if (!followedUserIds.contains(user.id))
															{
																if (!openedFromSuggestions)
																{
																	followedUserIds.add(user.id);
																}
																addUserItem(user, !openedFromSuggestions, i == 0, i == contactUsers.size() - 1);
															}
														}
													}
													// notifyAll wakes any thread waiting on this
													// response object's monitor, and the enclosing
													// synchronized block gives this thread the monitor
													// that notifyAll requires.
													contactResponse.notifyAll();
												}
											}
											// Progress hides only if no other source is still
											// loading; e.g. with Twitter still running it stays up
											// until Twitter's own block clears its flag.
											if (!isLoading())
											{
												hideProgress();
											}
										}
									});
								}
							}, SocialSource.ADDRESS_BOOK, contactsEmails);
						}
					}
				}.start();
			}
		};
		innerButtonContainer.findViewById(R.id.contacts_connection_button).setOnClickListener(contactsConnectionButtonListener);
		outerButtonContainer.findViewById(R.id.contacts_connection_button).setOnClickListener(contactsConnectionButtonListener);
	}

	/**
	 * Posts its work to the UI thread, so the loaders may call it from their worker threads as
	 * well as from UI callbacks.
	 */
	private void hideButtonRow(final int hideId)
	{
		runOnUiThread(new SafeRunnable()
		{
			@Override
			public void safeRun()
			{
				try
				{
					// hide the whole button panel when no other button is left visible
					boolean needToHide = true;
					// The list must hold every connection button id; a button missing here would
					// not keep the panel visible.
					int[] allButtonIds = new int[] { R.id.facebook_connection_button, R.id.twitter_connection_button, R.id.gplus_connection_button,
							R.id.contacts_connection_button, R.id.odno_connection_button, R.id.vkontakte_connection_button };
					for (int i = 0; i < allButtonIds.length; i++)
					{
						if (allButtonIds[i] != hideId)
						{
							// Visibility is read from the inner container only, relying on every
							// change being applied to both containers; e.g. if only the Twitter
							// row is still visible and hideId is Twitter, the loop finds nothing
							// and the whole panel is hidden.
							if (((ViewGroup) innerButtonContainer.findViewById(allButtonIds[i]).getParent()).getVisibility() != View.GONE)
							{
								needToHide = false;
								break;
							}
						}
					}
					// When the whole panel is hidden, the row for hideId itself is not set GONE
					// individually.
					if (needToHide)
					{
						innerButtonContainer.findViewById(R.id.import_friends_btns_container).setVisibility(View.GONE);
						outerButtonContainer.findViewById(R.id.import_friends_btns_container).setVisibility(View.GONE);
					}
					else
					{
						((ViewGroup) innerButtonContainer.findViewById(hideId).getParent()).setVisibility(View.GONE);
						((ViewGroup) outerButtonContainer.findViewById(hideId).getParent()).setVisibility(View.GONE);
					}
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	PagesListener facebookAuthListener = new PagesListener()
	{

		@Override
		public void onStart()
		{

			Navigation.showToastResource(ImportFriendsScreen.this, R.string.facebook_failed_auth_toast_text, Toast.LENGTH_LONG);
		}

		@Override
		public void onLoading()
		{
			Navigation.showToastResource(ImportFriendsScreen.this, R.string.facebook_failed_auth_toast_text, Toast.LENGTH_LONG);
		}

		// The finishing callback of the Facebook sign-in starts the friend load.
		@Override
		public void onFinish()
		{
			loadFacebookFriends();
		}
	};

	/**
	 * Called both at startup and after a Twitter sign-in; the network work runs on its own thread
	 * while progress is shown on the UI thread.
	 */
	final void loadTwitterFriends()
	{
		twitterLoading = true;
		runOnUiThread(new SafeRunnable()
		{

			@Override
			public void safeRun()
			{
				showProgress(true);
			}
		});

		new Thread()
		{
			@Override
			public void run()
			{

				try
				{
					// Only the single getFriendsIDs(-1L) call is made; no further cursor is
					// requested.
					long[] ids = twitter.getFriendsIDs(-1L).getIDs();
					// The server request takes strings, so each numeric id is turned into text,
					// e.g. 12345L becomes "12345".
					String[] idsStr = new String[ids.length];
					for (int i = 0; i < idsStr.length; i++)
					{
						idsStr[i] = String.valueOf(ids[i]);
					}
					// With no ids nothing is sent; the row is hidden and the no-friends toast
					// shown.
					if (idsStr.length == 0)
					{
						twitterLoading = false;
						Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_no_friends_found_twitter, Toast.LENGTH_LONG);
						if (!isLoading())
						{
							hideProgress();
						}
						hideButtonRow(R.id.twitter_connection_button);
					}
					else
					{
						// The same request class is used for every source, here tagged TWITTER.
						new ImportFriendsFromContactsRequest(new Callback()
						{
							@Override
							public void onDone(final ParsedResponse response)
							{
								final UserPageResponse twitterResponse = (UserPageResponse) response;
								runOnUiThread(new SafeRunnable()
								{
									@Override
									public void safeRun()
									{
										twitterLoading = false;
										if (twitterResponse == null || twitterResponse.getItems() == null)
										{
											Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_twitter_failed_connection, Toast.LENGTH_LONG);
										}
										else
										{
											synchronized (twitterResponse)
											{
												hideButtonRow(R.id.twitter_connection_button);
												if (twitterResponse.getItems().isEmpty())
												{
													Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_no_friends_found_twitter, Toast.LENGTH_LONG);
												}
												else
												{
													List<UserItem> twitterUsers = UserChannelMapper.toUserItems(twitterResponse.getItems());
													for (int i = 0; i < twitterUsers.size(); i++)
													{
														UserItem user = twitterUsers.get(i);
														// make sure to check if user isn't already a followed user
														if (!followedUserIds.contains(user.id))
														{
															if (!openedFromSuggestions)
															{
																followedUserIds.add(user.id);
															}
															addUserItem(user, !openedFromSuggestions, i == 0, i == twitterUsers.size() - 1);
														}
													}
												}
												twitterResponse.notifyAll();
											}
										}
										if (!isLoading())
										{
											hideProgress();
										}
									}
								});
							}
						}, SocialSource.TWITTER, idsStr);
					}
				}
				catch (Exception e)
				{
					// Any exception during the id fetch or request setup clears the flag and shows
					// the failure toast, leaving the row visible for another attempt.
					twitterLoading = false;
					runOnUiThread(new SafeRunnable()
					{

						@Override
						public void safeRun()
						{
							if (!isLoading())
							{
								hideProgress();
							}
						}
					});
					Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_twitter_failed_connection, Toast.LENGTH_LONG);
				}
			}
		}.start();
	}

	/**
	 * Uses the active Facebook session to list friend ids, then sends them to the server like the
	 * other sources.
	 */
	final void loadFacebookFriends()
	{
		facebookLoading = true;
		runOnUiThread(new SafeRunnable()
		{

			@Override
			public void safeRun()
			{
				showProgress(true);
			}
		});
		Bundle friendsParams = new Bundle();
		friendsParams.putString("fields", "id");
		// Only the "data" array of this one response is read, so at most the friends returned in
		// this single page of up to 5000 are imported.
		friendsParams.putString("limit", "5000");
		final Request friendsRequest = new Request(Session.getActiveSession(), "me/friends", friendsParams, HttpMethod.GET,
				new Request.Callback()
				{
					@Override
					public void onCompleted(final Response friendsResponse)
					{
						// A null response or one carrying an error counts as a failed connection;
						// the row stays visible.
						if (friendsResponse == null || friendsResponse.getError() != null)
						{
							facebookLoading = false;
							if (!isLoading())
							{
								hideProgress();
							}
							Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_facebook_failed_connection, Toast.LENGTH_LONG);
						}
						else
						{
							try
							{
								JSONObject friendsJSON = friendsResponse.getGraphObject().getInnerJSONObject();
								JSONArray friendsJSONArray = friendsJSON.getJSONArray("data");

								List<String> fids = new ArrayList<String>(friendsJSONArray.length());
								for (int index = 0; index < friendsJSONArray.length(); index++)
								{
									JSONObject friendJSON = friendsJSONArray.getJSONObject(index);
									// Entries without an "id" key are skipped, so the id array can
									// be shorter than the data array; e.g. three entries with one
									// lacking an id give two ids.
									if (friendJSON.has("id"))
									{
										String id = friendJSON.getString("id");
										fids.add(id);
									}
								}
								// Copied into an array because the import request takes a
								// String[].
								String[] fbFriendIds = new String[fids.size()];
								for (int i = 0; i < fids.size(); i++)
								{
									fbFriendIds[i] = fids.get(i);
								}
								if (fbFriendIds.length == 0)
								{
									facebookLoading = false;
									Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_no_friends_found_facebook, Toast.LENGTH_LONG);
									if (!isLoading())
									{
										hideProgress();
									}
									hideButtonRow(R.id.facebook_connection_button);
								}
								else
								{
									// Tagged FACEBOOK; the result is handled on the UI thread
									// exactly as for the address book.
									new ImportFriendsFromContactsRequest(new Callback()
									{
										@Override
										public void onDone(final ParsedResponse response)
										{
											final UserPageResponse facebookResponse = (UserPageResponse) response;
											runOnUiThread(new SafeRunnable()
											{
												@Override
												public void safeRun()
												{
													facebookLoading = false;
													if (facebookResponse == null || facebookResponse.getItems() == null)
													{
														Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_facebook_failed_connection, Toast.LENGTH_LONG);
													}
													else
													{
														synchronized (facebookResponse)
														{
															hideButtonRow(R.id.facebook_connection_button);
															if (facebookResponse.getItems().isEmpty())
															{
																Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_no_friends_found_facebook, Toast.LENGTH_LONG);
															}
															else
															{
																List<UserItem> facebookUsers = UserChannelMapper.toUserItems(facebookResponse.getItems());
																for (int i = 0; i < facebookUsers.size(); i++)
																{
																	UserItem user = facebookUsers.get(i);
																	// make sure to check if user isn't already a followed user
																	if (!followedUserIds.contains(user.id))
																	{
																		if (!openedFromSuggestions)
																		{
																			followedUserIds.add(user.id);
																		}
																		addUserItem(user, !openedFromSuggestions, i == 0, i == facebookUsers.size() - 1);
																	}
																}
															}
															facebookResponse.notifyAll();
														}
													}
													if (!isLoading())
													{
														hideProgress();
													}
												}
											});
										}
									}, SocialSource.FACEBOOK, fbFriendIds);
								}
							}
							catch (Exception e)
							{
								// JSON errors or a missing graph object land here and are reported
								// as a failed connection.
								facebookLoading = false;
								if (!isLoading())
								{
									hideProgress();
								}
								Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_facebook_failed_connection, Toast.LENGTH_LONG);
							}
						}
					}

				});
		new RequestAsyncTask(friendsRequest).execute();
	}

	/**
	 * A field rather than a local because the listener below runs once per page and must keep ids
	 * across calls; it is cleared after the final page is copied, so a later load starts empty.
	 */
	ArrayList<String> gplusFriendIds = new ArrayList<String>(0);

	/**
	 * Public, and called at startup and after a successful sign-in; the client comes from the user
	 * session and the listener below is handed to it on a worker thread.
	 */
	public final void loadGplusFriends()
	{
		gplusLoading = true;
		runOnUiThread(new SafeRunnable()
		{

			@Override
			public void safeRun()
			{
				showProgress(true);
			}
		});

		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					final com.google.android.gms.plus.b_2 client = UserSession.getInstance().getPlusClient();
					client.a(new com.google.android.gms.plus.d()
					{
						@Override
						public void a(com.google.android.gms.common.a_2 status, com.google.android.gms.plus.a.b.l personBuffer, String pageToken)
						{
							// Only when status.b() returns 0 are entries read; any other value
							// clears the flag, hides progress if nothing else is loading and shows
							// the failure toast.
							if (status.b() == 0)
							{
								try
								{
									int bufferSize = personBuffer.a();
									for (int i = 0; i < bufferSize; i++)
									{
										gplusFriendIds.add(personBuffer.b(i).s());
									}
									// a null page token means the last page was loaded
									if (pageToken == null)
									{
										// The ids of all pages are copied out before the clear, so
										// the request keeps them while the field is emptied.
										String[] friends = gplusFriendIds.toArray(new String[gplusFriendIds.size()]);
										gplusFriendIds.clear();
										new ImportFriendsFromContactsRequest(new Callback()
										{
											@Override
											public void onDone(final ParsedResponse response)
											{
												final UserPageResponse gplusResponse = (UserPageResponse) response;
												runOnUiThread(new SafeRunnable()
												{
													@Override
													public void safeRun()
													{
														gplusLoading = false;
														if (gplusResponse == null || gplusResponse.getItems() == null)
														{
															Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_gplus_failed_connection, Toast.LENGTH_LONG);
														}
														else
														{
															synchronized (gplusResponse)
															{
																hideButtonRow(R.id.gplus_connection_button);
																if (gplusResponse.getItems().isEmpty())
																{
																	Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_no_friends_found_gplus, Toast.LENGTH_LONG);
																}
																else
																{
																	List<UserItem> gplusUsers = UserChannelMapper.toUserItems(gplusResponse.getItems());
																	for (int i = 0; i < gplusUsers.size(); i++)
																	{
																		UserItem user = gplusUsers.get(i);
																		// make sure to check if user isn't already a followed user
																		if (!followedUserIds.contains(user.id))
																		{
																			if (!openedFromSuggestions)
																			{
																				followedUserIds.add(user.id);
																			}
																			addUserItem(user, !openedFromSuggestions, i == 0, i == gplusUsers.size() - 1);
																		}
																	}
																}
																gplusResponse.notifyAll();
															}
														}
														if (!isLoading())
														{
															hideProgress();
														}
													}
												});
											}
										}, SocialSource.GPLUS, friends);
									}
									else
									{
										// The same listener instance is passed back with the page
										// token, so the next callback keeps appending to
										// gplusFriendIds.
										client.a(this, pageToken);
									}
								}
								catch (Exception e)
								{
									gplusLoading = false;
									runOnUiThread(new SafeRunnable()
									{

										@Override
										public void safeRun()
										{
											if (!isLoading())
											{
												hideProgress();
											}
										}
									});
									Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_gplus_failed_connection, Toast.LENGTH_LONG);
								}
								finally
								{
									// Runs after every read attempt, whether it succeeded, sent
									// the request or threw.
									personBuffer.b();
								}
							}
							else
							{
								gplusLoading = false;
								runOnUiThread(new SafeRunnable()
								{

									@Override
									public void safeRun()
									{
										if (!isLoading())
										{
											hideProgress();
										}
									}
								});
								Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_gplus_failed_connection, Toast.LENGTH_LONG);
							}
						}
					}, null);
				}
				catch (Exception e)
				{
					gplusLoading = false;
					runOnUiThread(new SafeRunnable()
					{

						@Override
						public void safeRun()
						{
							if (!isLoading())
							{
								hideProgress();
							}
						}
					});
					Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_gplus_failed_connection, Toast.LENGTH_LONG);
				}
			};
		}.start();
	}

	/**
	 * Failure hides progress and shows its toast on the UI thread; success starts the friend load;
	 * cancel calls hideProgress directly without checking isLoading.
	 */
	GPlusAuthListener gplusAuthListener = new GPlusAuthListener(this, false)
	{

		@Override
		public void onAuthFailed()
		{
			runOnUiThread(new SafeRunnable()
			{
				@Override
				public void safeRun()
				{
					hideProgress();
					Navigation.showToastResource(ImportFriendsScreen.this, R.string.gplus_failed_auth_toast_text, Toast.LENGTH_LONG);
				}
			});
		}

		@Override
		public void onAuthSucceeded()
		{
			loadGplusFriends();
		}

		@Override
		public void onAuthCancelled()
		{
			hideProgress();
		}
	};

	/**
	 * A follow state of 1 selects the button and any other value deselects it; e.g. 0 leaves it
	 * unselected, and the adapter then updates the button's parent for the same state.
	 */
	@Override
	protected final void setItemFollowState(ViewGroup celeb, int celebFollowState, boolean userIsCelebOrChannel)
	{
		boolean following = celebFollowState == 1;
		((Button) celeb.findViewById(R.id.follow_btn)).setSelected(following);
		UserListAdapter2.updateFollowButton((ViewGroup) celeb.findViewById(R.id.follow_btn).getParent(), celebFollowState, userIsCelebOrChannel, this);
	}

	/**
	 * True while any source is loading; e.g. with Facebook finished but Twitter still running it
	 * returns true, so progress stays visible.
	 */
	public final boolean isLoading()
	{
		return odnoLoading || vkontakteLoading || facebookLoading || twitterLoading || contactsLoading || gplusLoading;
	}

	/**
	 * Asks Odnoklassniki for the friend list on a worker thread; the callback receives a JSON
	 * array string that is turned into ids and sent to the server.
	 */
	final void loadOdnoFriends()
	{
		odnoLoading = true;
		runOnUiThread(new SafeRunnable()
		{
			@Override
			public void safeRun()
			{
				showProgress(true);
			}
		});
		new Thread(new SafeRunnable()
		{
			@Override
			public void safeRun()
			{
				// These two strings are the method and fields arguments of callMethod; the screen
				// itself is passed as its last argument.
				String method = "friends.get", fields = "get";
				OdnoklassnikiApi.callMethod(method, fields, null, new OdnoklassnikiFriendsCallback()
				{

					@Override
					public void onFriendsReceived(String jsonString)
					{
						try
						{
							JSONArray friends = new JSONArray(jsonString);
							// An empty array hides the row and clears the flag without contacting
							// the server.
							if (friends.length() == 0)
							{
								hideButtonRow(R.id.odno_connection_button);
								odnoLoading = false;
								if (!isLoading())
								{
									hideProgress();
								}
								Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_no_friends_found_odnoklassniki, Toast.LENGTH_LONG);
							}
							else
							{
								String[] odnoFriendIds = new String[friends.length()];
								for (int i = 0; i < odnoFriendIds.length; i++)
								{
									// toString works for both string and numeric array elements,
									// e.g. 123 becomes "123".
									odnoFriendIds[i] = friends.get(i).toString();
								}

								// Tagged ODNOKLASSNIKI; the response is handled on the UI thread
								// like the other sources.
								new ImportFriendsFromContactsRequest(new Callback()
								{
									@Override
									public void onDone(final ParsedResponse response)
									{
										final UserPageResponse odnoResponse = (UserPageResponse) response;
										runOnUiThread(new SafeRunnable()
										{
											@Override
											public void safeRun()
											{
												odnoLoading = false;
												if (odnoResponse == null || odnoResponse.getItems() == null)
												{
													Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_odnoklassniki_failed_connection, Toast.LENGTH_LONG);
												}
												else
												{
													synchronized (odnoResponse)
													{
														hideButtonRow(R.id.odno_connection_button);
														if (odnoResponse.getItems().isEmpty())
														{
															Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_no_friends_found_odnoklassniki,
																	Toast.LENGTH_LONG);
														}
														else
														{
															List<UserItem> odnoUsers = UserChannelMapper.toUserItems(odnoResponse.getItems());
															for (int i = 0; i < odnoUsers.size(); i++)
															{
																UserItem user = odnoUsers.get(i);
																// make sure to check if user isn't already a followed user
																if (!followedUserIds.contains(user.id))
																{
																	if (!openedFromSuggestions)
																	{
																		followedUserIds.add(user.id);
																	}
																	addUserItem(user, !openedFromSuggestions, i == 0, i == odnoUsers.size() - 1);
																}
															}
														}
														odnoResponse.notifyAll();
													}
												}
												if (!isLoading())
												{
													hideProgress();
												}
											}
										});
									}
								}, SocialSource.ODNOKLASSNIKI, odnoFriendIds);
							}
						}
						catch (Exception e)
						{
							// The flag is cleared inside the posted block, before isLoading is
							// checked there.
							runOnUiThread(new SafeRunnable()
							{
								@Override
								public void safeRun()
								{
									// Cleared before isLoading is checked in this same block.
									odnoLoading = false;
									if (!isLoading())
									{
										hideProgress();
									}
								}
							});
							Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_odnoklassniki_failed_connection, Toast.LENGTH_LONG);

						}
					}
				}, ImportFriendsScreen.this);
			}
		}).start();
	}

	/**
	 * Builds a Vkontakte client from the stored token and user id, fetches that user's friends on
	 * a worker thread and sends their ids to the server.
	 */
	final void loadVkontakteFriends()
	{
		vkontakteLoading = true;
		runOnUiThread(new SafeRunnable()
		{
			@Override
			public void safeRun()
			{
				showProgress(true);
			}
		});
		new Thread(new SafeRunnable()
		{
			@Override
			public void safeRun()
			{
				// Replaced by the result of getFriends; the empty starting list is never read.
				List<VkontakteFriend> vkontakteFriends = new ArrayList<VkontakteFriend>();
				VkontakteApiClient vkontakteApiClient = new VkontakteApiClient(UserSession.getInstance().getVkontakteAccessToken(), String.valueOf(UserSession
						.getInstance().getVkontakteUserId()));
				try
				{
					vkontakteFriends = vkontakteApiClient.getFriends(Long.valueOf(UserSession.getInstance().getVkontakteUserId()));
					// With no friends nothing is sent; the no-friends toast appears only together
					// with hideProgress, when no other source is still loading, while the row is
					// hidden either way.
					if (vkontakteFriends.isEmpty())
					{
						vkontakteLoading = false;
						if (!isLoading())
						{
							hideProgress();
							Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_no_friends_found_vkontakte, Toast.LENGTH_LONG);
						}
						hideButtonRow(R.id.vkontakte_connection_button);
					}
					else
					{
						String[] vkontakteFriendIds = new String[vkontakteFriends.size()];
						for (int i = 0; i < vkontakteFriendIds.length; i++)
						{
							// Each friend's id field is turned into text for the request.
							vkontakteFriendIds[i] = String.valueOf(vkontakteFriends.get(i).id);
						}

						// Tagged VKONTAKTE; the response is handled on the UI thread like the
						// other sources.
						new ImportFriendsFromContactsRequest(new Callback()
						{
							@Override
							public void onDone(final ParsedResponse response)
							{
								final UserPageResponse vkontakteResponse = (UserPageResponse) response;
								runOnUiThread(new SafeRunnable()
								{
									@Override
									public void safeRun()
									{
										vkontakteLoading = false;
										if (vkontakteResponse == null || vkontakteResponse.getItems() == null)
										{
											Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_vkontakte_failed_connection, Toast.LENGTH_LONG);
										}
										else
										{
											synchronized (vkontakteResponse)
											{
												hideButtonRow(R.id.vkontakte_connection_button);
												if (vkontakteResponse.getItems().isEmpty())
												{
													Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_no_friends_found_vkontakte, Toast.LENGTH_LONG);
												}
												else
												{
													List<UserItem> vkontakteUsers = UserChannelMapper.toUserItems(vkontakteResponse.getItems());
													for (int i = 0; i < vkontakteUsers.size(); i++)
													{
														UserItem user = vkontakteUsers.get(i);
														// make sure to check if user isn't already a followed user
														if (!followedUserIds.contains(user.id))
														{
															if (!openedFromSuggestions)
															{
																followedUserIds.add(user.id);
															}
															addUserItem(user, !openedFromSuggestions, i == 0, i == vkontakteUsers.size() - 1);
														}
													}
												}
												vkontakteResponse.notifyAll();
											}
										}
										if (!isLoading())
										{
											hideProgress();
										}
									}
								});
							}
						}, SocialSource.VKONTAKTE, vkontakteFriendIds);
					}
				}
				catch (Exception e)
				{
					// The flag is cleared inside the posted block, before isLoading is
					// checked there.
					runOnUiThread(new SafeRunnable()
					{
						@Override
						public void safeRun()
						{
							// Cleared before isLoading is checked in this same block.
							vkontakteLoading = false;
							if (!isLoading())
							{
								hideProgress();
							}
						}
					});
					Navigation.showToastResource(ImportFriendsScreen.this, R.string.opening_move_vkontakte_failed_connection, Toast.LENGTH_LONG);
				}
			}
		}).start();
	}

	/**
	 * After the base class adds the item, the parent of the outer button container is hidden, so
	 * the outer panel disappears once any friend is listed; repeating this for later items has no
	 * further effect.
	 */
	@Override
	protected final void addUserItem(UserItem userItem, boolean isShown, boolean isFirst, boolean isLast)
	{
		super.addUserItem(userItem, isShown, isFirst, isLast);
		((ViewGroup) outerButtonContainer.getParent()).setVisibility(View.GONE);
	}

	/**
	 * When not opened from suggestions, the press does nothing, because super.onBackPressed is
	 * never called.
	 */
	@Override
	public void onBackPressed()
	{
		if (openedFromSuggestions)
		{
			// performClick runs the top bar listener even though the button is hidden, so
			// collected follows are sent before the screen finishes.
			findViewById(R.id.top_bar_action_btn).performClick();
		}
	}
}
