/*
 * Shows one conversation's messages in a list anchored to the bottom and sends new ones from a
 * text box. onCreateView resolves the conversation id, loads the conversation from the local
 * database, starts a background thread that requests any channel, user, city, post or venue that
 * cached messages reference but the database lacks, and then fills the adapter through
 * populateMessages. Newer messages arrive through the ConversationSource registered with
 * FetchingManager, which advances highestLoadedId. Scrolling up requests older messages below
 * lowestLoadedId and inserts them through olderMessagesCallback. Every path turns messages into
 * rows with buildMessageItems, and sending adds a row at once with a negative temporary id before
 * a PostMessageRequest settles its fate.
 */
package com.priberio.ui.fragmenttabs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.conversation.ConversationSource;
import com.priberio.conversation.ResultCallback;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ChannelRequest;
import com.priberio.network.request.CityRequest;
import com.priberio.network.request.ConversationMessagesRequest;
import com.priberio.network.request.GetPlaceRequest;
import com.priberio.network.request.MessageCallback;
import com.priberio.network.request.MessageResponse;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PostMessageRequest;
import com.priberio.network.request.PostRequest;
import com.priberio.network.request.ReadConversationRequest;
import com.priberio.network.request.UserRequest;
import com.priberio.network.conversation.MessageListResponse;
import com.priberio.scheme.PriberioConversation;
import com.priberio.scheme.PriberioMessage;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.conversations.ConversationItem;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.ConversationAdapter;
import com.priberio.ui.listviewadapters.adaptermessageitems.MessageItemView;
import com.priberio.ui.widget.pulltorefresh.RefreshSnapshot;
import com.priberio.ui.widget.textbox.TextBox;
import com.priberio.ui.widget.textbox.TextBoxCallback;
import com.priberio.ui.widget.textbox.TextBoxType;
import com.priberio.ui.widget.topbar.TopBar;
import com.priberio.ui.widget.topbar.UserTopBar;
import com.priberio.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Fragment showing the messages of a single conversation and sending new ones.
 */
public class ConversationMessagesFragment extends FilteredTabFragment {

    /**
     * Loaded from DaoQueries in onCreateView; when it is null the fragment navigates back and
     * skips the adapter, list, text box and message source setup.
     */
    PriberioConversation conversation;

    /**
     * Working list of rows: populateMessages creates it, and onItemsLoaded clears and refills it
     * with each accepted batch before copying it for the UI thread.
     */
    ArrayList<ConversationItem> messageItems;
    ConversationAdapter messageAdapter;
    ListView messageList;
    EditText messageInput;
    private TextBox textBox;
    /**
     * The conversation's message list as taken by populateMessages; buildMessageItems reads its
     * first or last entry to seed the date-collapsing pass.
     */
    private List<PriberioMessage> messages;
    /**
     * Looked up from the database the first time the top bar action button finds it null; later
     * clicks reuse the cached object.
     */
    PriberioUser otherUser;
    /**
     * Overwritten for every message in buildMessageItems, so after a call it holds the values of
     * the last message processed.
     */
    private String senderUsername;
    private String senderPicture;
    /**
     * Each send uses the negated counter as a temporary id (-1, -2, -3 ...) and then increments
     * it, so local messages keep distinct negative ids.
     */
    int tempIdCounter = 1;
    long conversationId;
    private UserTopBar topBar;
    /**
     * Reference date for hiding repeated dates: buildMessageItems reseeds it on every call, and
     * the send path reloads it from the adapter's last row.
     */
    Calendar lastMessageDate;
    private ConversationSource messageLoader;
    ProgressBar progressBar;
    Calendar sendDate;
    /**
     * First visible row seen by the previous onScroll call; starting at 10 lets an early move
     * toward the top trigger a load.
     */
    int firstVisibleIndex;
    /**
     * Newest message id shown so far; written under loadLock by populateMessages and onItemsLoaded
     * and passed to the ConversationSource as its start point.
     */
    long highestLoadedId;
    /**
     * Oldest message id shown so far and the cursor for older-message requests; 0 means it has not
     * been computed yet.
     */
    long lowestLoadedId;
    /**
     * Exposed to FetchingManager through lastActivityProvider; refreshed when the view is created
     * and when the tab is hidden.
     */
    long lastActivityTime;
    /**
     * Zero until the first onScroll, then fixed at three times the item count seen then, e.g. 20
     * rows give 60, capping which rows may trigger a load.
     */
    int scrollThreshold;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lastActivityTime = System.currentTimeMillis();
        // Registers the provider before anything else so FetchingManager can read lastActivityTime
        // from now on.
        FetchingManager.getInstance().setBackupFeed(lastActivityProvider);

        Bundle params = getArguments();
        RefreshSnapshot currentConSnap = null;
        // A refresh snapshot, when present, takes priority over the plain "conversation_id"
        // argument.
        if (params.containsKey("conversation_params")) {
            currentConSnap = (RefreshSnapshot) params.get("conversation_params");
        }
        if(currentConSnap == null) {
            conversationId = getArguments().getLong("conversation_id");
        } else {
            // The snapshot carries the conversation id in its timestamp field; its holder is
            // detached from its container so it no longer points at an old view.
            conversationId = currentConSnap.timestamp;
            if(currentConSnap.holder != null)
                currentConSnap.holder.setContainer(null);
        }

        // Resizing lets the keyboard shrink the list instead of covering it; onTabHidden switches
        // back to panning.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        DaoQueries.getInstance();
        conversation = DaoQueries.getConversation(conversationId);
        
        // Copies the list so the background thread iterates a snapshot; the send path later
        // inserts into the original, which would otherwise break the iteration.
        final List<PriberioMessage> prefetchMessages = conversation == null ? new ArrayList<PriberioMessage>() : new ArrayList<PriberioMessage>(conversation.getConversationsToMessage());
        // For each cached message naming an entity, checks the matching local table and requests
        // the entity only when it is absent; the callbacks do nothing with the response.
        new Thread(new SafeRunnable() {
			public void safeRun() {
				for(PriberioMessage message : prefetchMessages) {
					// Messages with an empty entity id or no entity type are skipped; the id must
					// parse as a long.
					if(!TextUtils.isEmpty(message.getEntityId()) && message.getEntityType() != null){
						long entityId = Long.parseLong(message.getEntityId());
						String entityType = message.getEntityTypeInternal();
						if("channel".equals(entityType)) {
							DaoQueries.getInstance();
							if(DaoQueries.getChannel(entityId) == null) {
								new ChannelRequest(new Callback(){
									@Override
									public void onDone(ParsedResponse response) {
										
									}}, entityId);
							}
						} else if("user".equals(entityType)) {
							DaoQueries.getInstance();
							if(DaoQueries.getUser(entityId) == null) {
								new UserRequest(new Callback() {
									@Override
									public void onDone(ParsedResponse response) {
										
									}
								}, entityId);
							}
						} else if("city".equals(entityType)) {
							DaoQueries.getInstance();
							if(DaoQueries.getCity(entityId) == null) {
								new CityRequest(new Callback() {
									@Override
									public void onDone(ParsedResponse response) {
										
									}
								}, entityId);
							}
						} else if("post".equals(entityType)) {
							DaoQueries.getInstance();
							if(DaoQueries.getPost(entityId) == null) {
								new PostRequest(new Callback() {

									@Override
									public void onDone(ParsedResponse response) {
										
									}
								}, entityId);
							}
						} else if("venue".equals(entityType)) {
							DaoQueries.getInstance();
							if(DaoQueries.getPlace(entityId) == null) {
								new GetPlaceRequest(new Callback() {

									@Override
									public void onDone(ParsedResponse response) {
										
									}
								}, entityId);
							}
						}
					}
				}
			};
		}).start();

        // A missing conversation still inflates and returns the page layout after going back, but
        // every field set up below stays null on this path.
        if( conversation == null) {
            getActivity().onBackPressed();

            rootView = (ViewGroup)inflater.inflate(R.layout.conversation_page, container, false);
            return rootView;
        }

        messages = new ArrayList<PriberioMessage>();

        // Seeds the scroll comparison so the first scroll to a row above 10 counts as moving
        // toward the top.
        firstVisibleIndex = 10;
        rootView = (ViewGroup)inflater.inflate(R.layout.conversation_page, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        messageAdapter = new ConversationAdapter((RootTabActivity)getActivity(), keyboardHideListener, conversation);

        messageList = (ListView) rootView.findViewById(R.id.mylist);
        messageList.setVerticalFadingEdgeEnabled(false);
        messageList.setFocusableInTouchMode(true);

        // Together with stacking from the bottom, this keeps the newest message in view and
        // scrolls down whenever rows are added; loading older messages switches to normal mode.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageList.setAdapter(messageAdapter);
        messageList.setSmoothScrollbarEnabled(true);
        messageList.setStackFromBottom(true);

        // The spinner appears only for existing conversations; populateMessages hides it once the
        // cached messages are shown.
        if (!conversation.isNewConversation()) {
            runOnUiThreadSafely(new SafeRunnable() {
                public void safeRun() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        textBox = (TextBox)rootView.findViewById(R.id.textbox);
        textBox.configure(getActivity(), null, TextBoxType.CONVERSATION, textBoxListener, null);

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open as soon as the screen appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        messageInput = textBox.getEditText();
        messageInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Must run after the adapter and list exist, and before the message source below is built
        // so that the source starts from the highestLoadedId it sets.
        populateMessages();

        messageList.setScrollingCacheEnabled(false);
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount, int totalItemCount) {
                // Computed once, from the first item count reported.
                if (scrollThreshold == 0) {
                    scrollThreshold = totalItemCount * 3;
                }

                // Loads older messages when the top half is visible, no load is running, and the
                // first visible row moved up below the threshold; e.g. 40 rows, first row 5 after
                // 8: 35 > 20, 5 < 8, 5 < 120, so a request starts.
                if (totalItemCount - firstVisibleItem > totalItemCount / 2 && !loadingMore && (firstVisibleItem < firstVisibleIndex && firstVisibleItem < scrollThreshold)) {
                    loadingMore = true;
                    // Falls back to the cached messages for the cursor when populateMessages found
                    // none.
                    if(lowestLoadedId == 0) {
                        lowestLoadedId = MessageIdPicker.pickCursorId(conversation.getConversationsToMessage(), IdOrder.LOWEST_ID);
                    }
                    new ConversationMessagesRequest(olderMessagesCallback, conversationId, lowestLoadedId, false, false, false);
                }

                firstVisibleIndex = firstVisibleItem;
            }
        });

        // Handles batches of newer messages from the fetching cycle; the whole handler runs under
        // loadLock so it cannot interleave with populateMessages updating the cursors.
        messageLoader = new ConversationSource(highestLoadedId, conversationId) {
            @Override
            public void onItemsLoaded(java.util.List<PriberioMessage> messages, int newItemsCount) {
                synchronized(loadLock) {
                    // Accepts several messages, or a single one with a positive id; a lone message
                    // with id 0 or below is ignored.
                    if(messages.size() > 1 || (messages.size() == 1 && messages.get(0).getId() > 0)) {
                        long candidate = MessageIdPicker.pickCursorId(messages, IdOrder.HIGHEST_ID);
                        // Only a batch reaching past highestLoadedId is applied, so repeated or
                        // older batches change nothing.
                        if(candidate > highestLoadedId) {
                            // On the very first batch the whole list counts as new, whatever count
                            // the source reported.
                            if(highestLoadedId == 0) {
                                newItemsCount = messages.size();
                            }
                            highestLoadedId = candidate;
                            // Moves the source's start point to the new high mark so the next
                            // fetch continues after it.
                            setStartTime(highestLoadedId);
                            messageItems.clear();

                            List<PriberioMessage> netMessages = new ArrayList<PriberioMessage>();
                            // The loop takes the newItemsCount newest messages whatever the list
                            // order: index i when newest-first, size - 1 - i otherwise; e.g. 5
                            // oldest-first messages with 2 new take indexes 4 and 3.
                            boolean newMessagePrepended = isNewestFirst(messages);
                            for(int i = 0; i < newItemsCount; i++) {
                                int index;
                                if(messages.size() == 1) {
                                    index = 0;
                                } else {
                                    if(newMessagePrepended) {
                                        index = i;
                                    } else {
                                        index = messages.size() - i - 1;
                                    }
                                }

                                final PriberioMessage message = messages.get(index);

                                // Own messages are skipped; they are added locally when sent
                                if (message.getSenderId().intValue() != (int) UserSession.getInstance().getId()) {
                                    netMessages.add(message);
                                }
                            }

                            // buildMessageItems reverses its input, so these newest-first messages
                            // become oldest-first rows.
                            messageItems.addAll(buildMessageItems(netMessages, conversation));
                            // A copy is handed to the UI thread so the next batch clearing
                            // messageItems cannot change the rows being added.
                            final List<ConversationItem> newItems = new ArrayList<ConversationItem>(messageItems);

                            runOnUiThreadSafely(new SafeRunnable() {
                                public void safeRun() {
                                    for(final ConversationItem newItem : newItems) {
                                        runOnUiThreadSafely(new SafeRunnable() {
                                            @Override
                                            public void safeRun() {
                                                // Passing true appends the row; the list then jumps
                                                // to the last row.
                                                messageAdapter.addConversation(newItem, true);
                                                messageAdapter.notifyDataSetChanged();
                                                messageList.setSelection(messageAdapter.getCount() - 1);

                                                if (progressBar.getVisibility() == View.VISIBLE) {
                                                    hideProgress();
                                                }
                                            }
                                        });
                                    }

                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        hideProgress();
                                    }

                                    messageList.setSelection(messageAdapter.getCount() - 1);
                                };
                            });

                        }
                    }

                    // Wakes any thread waiting on loadLock after every batch, applied or not.
                    loadLock.notifyAll();
                }
            };
        };
        // From here FetchingManager delivers new messages to this fragment's source.
        FetchingManager.getInstance().setMessageSource(messageLoader);


        // A throwaway dialog is shown and dismissed at once before the view is returned.
        Dialog dialog = new Dialog(getActivity());
        dialog.show();
        dialog.dismiss();

        return rootView;
    }

    @Override
    protected final ResultCallback<PriberioMessage> getUpdateListener() {
        // Null when the conversation was missing, because the source is then never built.
        return messageLoader;
    }

    /**
     * Monitor shared by populateMessages and the message source when updating the id cursors.
     */
    Object loadLock = new Object();
    /**
     * Set by the scroll listener before an older-message request and cleared only at the end of
     * olderMessagesCallback, so one request runs at a time.
     */
    boolean loadingMore = false;
    /**
     * Inserts older messages above the current ones and keeps the user's place, then lowers the
     * cursor to the oldest id in the batch.
     */
    Callback<MessageListResponse> olderMessagesCallback = new Callback() {
        @Override
        public void onDone(ParsedResponse response) {
            final MessageListResponse result = (MessageListResponse) response;
            ConversationMessagesFragment.this.runOnUiThreadSafely(new SafeRunnable() {
                @Override
                public void safeRun() {
                    try {
                        if(result != null && result.getItems().size() > 0) {
                            List<ConversationItem> items = ConversationMessagesFragment.this.buildMessageItems(result.getItems(), ConversationMessagesFragment.this.conversation);
                            int newItemsCount = result.getItems().size();
                            // Read before any row is added so the view can be restored relative to
                            // it.
                            int firstVisiblePosition = messageList.getFirstVisiblePosition();
                            // Without this, the always-scroll transcript mode would jump to the
                            // bottom as the older rows are added.
                            messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                            int count = items.size();
                            // Rows are handed to the adapter from the last built row to the first,
                            // each with false, unlike the newer-message path which passes true.
                            for(int i = 0; i < count; i++) {
                                final ConversationItem newItem = items.get(count - i - 1);
                                runOnUiThreadSafely(new SafeRunnable() {
                                    @Override
                                    public void safeRun() {
                                        messageAdapter.addConversation(newItem, false);
                                        messageAdapter.notifyDataSetChanged();
                                        messageList.setSelection(messageAdapter.getCount() - 1);

                                        if (progressBar.getVisibility() == View.VISIBLE) {
                                            hideProgress();
                                        }
                                    }
                                });
                            }
                            // Shifts the selection down by the number of rows added so the same
                            // message stays at the top; e.g. first visible 0 with 20 older
                            // messages selects row 20.
                            messageList.setSelectionFromTop(firstVisiblePosition + newItemsCount, 0);
                            lowestLoadedId = MessageIdPicker.pickCursorId(result.getItems(), IdOrder.LOWEST_ID);
                        }
                    } catch (Exception e) {
                        // A failure only logs; loadingMore is still cleared below so scrolling can
                        // retry.
                        Log.e("ConversationMessages", "Failed to add older messages", e);
                    }
                    // Cleared even when the response was null or empty.
                    loadingMore = false;
                }
            });
        }
    };

    /**
     * Shows the conversation's cached messages, oldest first, and sets both id cursors from them;
     * the spinner is hidden even when there are none.
     */
    private void populateMessages() {
        messageItems = new ArrayList<ConversationItem>();
        messages = conversation.getConversationsToMessage();
        if(messages != null && !messages.isEmpty()) {
            List<ConversationItem> items = buildMessageItems(messages, conversation);
            int count = items.size();
            for(int i = 0; i < count; i++) {
                // buildMessageItems returns rows in reverse message order, so newest-first
                // messages are copied as is and oldest-first ones reversed; either way
                // messageItems ends up oldest-first.
                if(isNewestFirst(messages)) {
                    messageItems.add(items.get(i));
                } else {
                    messageItems.add(items.get(count - i - 1));
                }
            }
            synchronized (loadLock) {
                // Written under loadLock because the message source may be handling a batch on
                // another thread.
                highestLoadedId = MessageIdPicker.pickCursorId(messages, IdOrder.HIGHEST_ID);
                lowestLoadedId = MessageIdPicker.pickCursorId(messages, IdOrder.LOWEST_ID);
                loadLock.notifyAll();
            }


            messageAdapter.addConversations(messageItems);
            messageAdapter.notifyDataSetChanged();
            // Selects the last row so the newest message is visible.
            messageList.setSelection(messageAdapter.getCount() - 1);


        }

        hideProgress();
    }

    @Override
    protected final EditText getSearchBox() {
        return messageInput;
    }

    /**
     * Guesses list order by comparing the first and last ids; an empty or one-element list counts
     * as newest-first. A last id of -1 is skipped for the one before it, e.g. [9, 5, -1] compares
     * 9 with 5 and returns true.
     */
    public static boolean isNewestFirst(List<PriberioMessage> messages) {
        if(messages.size() == 0 || messages.size() == 1) return true;
        if(messages.get(messages.size() - 1).getId() == -1) {
            return messages.get(0).getId() > messages.get(messages.size() - 2).getId();
        }
        return messages.get(0).getId() > messages.get(messages.size() - 1).getId();
    }

    /**
     * Builds one row per message, walking the input from its end so the output is in reverse
     * order, then hides a row's date when it falls on the same formatted day as the row examined
     * before it.
     */
    private synchronized List<ConversationItem> buildMessageItems(List<PriberioMessage> messages, PriberioConversation conversation) {
    	int i = 0;
        int count = messages.size();
        List<ConversationItem> conversations = new ArrayList<ConversationItem>();
        
        // The seed comes from the fragment's own message list, not from the parameter: its newest
        // message's date, or the current time when that list is empty.
        if (ConversationMessagesFragment.this.messages != null && !ConversationMessagesFragment.this.messages.isEmpty()) {
    		if (isNewestFirst(ConversationMessagesFragment.this.messages)) {
    	    	lastMessageDate = TimeUtils.toCalendar(ConversationMessagesFragment.this.messages.get(0).getCreatedDate());
    	    } else { 
    	    	lastMessageDate = TimeUtils.toCalendar(ConversationMessagesFragment.this.messages.get(ConversationMessagesFragment.this.messages.size() - 1).getCreatedDate());
    	    }
        } else {
        	lastMessageDate = Calendar.getInstance();
        }

        FragmentActivity context = getActivity();
        for(i = 0; i < count; i++) {
        	final PriberioMessage message = messages.get(count - i - 1);
        	// Own messages take the session user's name and picture; all others take the
        	// conversation's name and picture.
        	if(message.getSenderId().intValue() == (int) UserSession.getInstance().getId()) {
        		senderUsername = UserSession.getInstance().getUsername();
        		senderPicture = UserSession.getInstance().getProfilePicUrl();
        	} else {
        		senderUsername = conversation.getSenderUsername();
        		senderPicture = conversation.getUserpic();
        	}
            Calendar date = TimeUtils.toCalendar(message.getCreatedDate());
            
        	// Each row keeps the full date for grouping and a formatted date-time string for
        	// display.
        	ConversationItem newItem = new ConversationItem(
            		retryListener,
            		message.getText(),
            		senderUsername,
            		message.getPriberioConversationOneToManyRelId(),
            		senderPicture,
            		TimeUtils.formatDateTime(context, date),
            		message.getSenderId().intValue(),
            		message.getId().longValue(),
            		message.getEntityId(),
            		message.getMessageEntityType(),
            		date
            		);
        	conversations.add(newItem);
        }

        count = conversations.size();
        
        // Walks the rows from last to first; a row whose day matches lastMessageDate loses its
        // date, otherwise its date becomes the new reference, e.g. rows on days A, A, B with seed
        // A keep a date only on the B row.
        for(i = count-1; i >= 0; i--) {
        	final ConversationItem item = conversations.get(i);
        	// For the first row examined, a differing day keeps its date but does not replace the
        	// seed.
        	if (i == count-1) {
		        if (lastMessageDate != null) {
		        	if(TimeUtils.formatDate(context, item.getDate()).equals(TimeUtils.formatDate(context, lastMessageDate))) {
			        		lastMessageDate = item.getDate();
			        		item.setDate(null);
		        		}
		        }
        	} else {
        		if(TimeUtils.formatDate(context, item.getDate()).equals(TimeUtils.formatDate(context, lastMessageDate))) 
        			item.setDate(null);
	        		else
	        			lastMessageDate = item.getDate();

        	}
        }

        return conversations;
    }

    @Override
    protected final View createHeaderView() {
        // Titled with the other participant's name when the conversation exists.
        topBar = new UserTopBar(getActivity());
        if(conversation != null) {
            topBar.setTitle(conversation.getSenderUsername());
        }

        try {
            if (topBar != null) {
                topBar.setActionButtonListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Zero means the conversation is missing or its user id could not be read,
                        // and then no menu appears.
                        long userId = getUserId();
                        if (userId != 0) {
                            menuItems = new ArrayList<ListItem>();

                            if (otherUser == null) {
                                DaoQueries.getInstance();
                                otherUser = DaoQueries.getUser(getUserId());
                            }

                            // The single menu entry's label and listener follow the user's blocked
                            // state; with no user found, the entry keeps its previous values.
                            if (otherUser != null) {
                                if (otherUser.isBlocked()) {
                                    blockMenuLabelIds[0] = R.string.action_btn_user_screen_unblock_this_user;
                                    menuClickListeners[0] = blockClickListener;
                                } else {
                                    blockMenuLabelIds[0] = R.string.action_btn_user_screen_block_this_user;
                                    menuClickListeners[0] = unblockClickListener;
                                }
                            }

                            // Writes go to element 0 of a static label array, so the label chosen
                            // here is shared by every instance of this fragment.
                            for (int i = 0; i < blockMenuLabelIds.length; i++) {
                                menuItems.add(new ListItem(blockMenuLabelIds[i], menuClickListeners[i]));
                            }
                            ((RootTabActivity) getActivity()).getTopBar().showActions(menuItems);
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }

        return topBar;
    }

    /**
     * Given to every row built here and to each sent message; its reset only shows a toast.
     */
    public Resettable retryListener = new Resettable() {
        @Override
        public void reset() {
            Navigation.showToastResource(getActivity(), R.string.messages_retry_message, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Handed to the adapter so rows can close the keyboard, using the message input's window
     * token.
     */
    Refreshable keyboardHideListener = new Refreshable() {
        @Override
        public void refresh() {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getSearchBox().getWindowToken(), 0);
        }
    };

    /**
     * Listener for sending messages
     */
    private TextBoxCallback textBoxListener = new TextBoxCallback() {
        @Override
        public void onResult(boolean success, Object result) {
            // The callback's success flag and result are ignored; the input text is read on the UI
            // thread and blank text is dropped.
            runOnUiThreadSafely(new SafeRunnable() {
                @Override
                public void safeRun() {
                    String message = messageInput.getText().toString();
                    if (!StringUtils.isBlank(message)) {
                        messageInput.setText(null);
                        sendDate = Calendar.getInstance();
                        // The adapter's last row decides whether the new row needs its own date.
                        lastMessageDate = messageAdapter.getLastConversationDate();
                        
                        FragmentActivity context = getActivity();
                        String currentTime = TimeUtils.formatNow(context);
                        // unsent messages get negative temporary ids
                        final ConversationItem newItem = new ConversationItem(
                        		retryListener,
                        		message,
                        		getResources().getString(R.string.conversation_you),
                        		conversationId,
                        		UserSession.getInstance().getProfilePicUrl(),
                        		currentTime,
                        		UserSession.getInstance().getId(),
                        		(-1 * tempIdCounter),
                        		"0",
                        		null,
                        		null
                        		);

                        // A date is attached only when there is no previous date or the previous
                        // row is on a different formatted day than now.
                        if(!(lastMessageDate != null && TimeUtils.formatDate(context, lastMessageDate).equals(TimeUtils.formatDate(context, sendDate)))) {
                    		newItem.setDate(sendDate);
                        }
                        
                        // The stored message reuses the row's negative id so both describe the
                        // same unsent message.
                        final PriberioMessage userMessage = new PriberioMessage(
                        		(long)(-1 * tempIdCounter),
                        		(int)UserSession.getInstance().getId(),
                        		conversationId,
                        		true,
                        		TimeUtils.toDate(sendDate),
                        		message,
                        		"",
                        		"0",
                        		null,
                        		conversationId
                        		);

                        // Incremented only after both objects have taken the current value.
                        tempIdCounter++;
                        // Inserted at the front of the conversation's message list.
                        conversation.getConversationsToMessage().add(0, userMessage);

                        runOnUiThreadSafely(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                messageAdapter.addConversation(newItem, true);
                                messageAdapter.notifyDataSetChanged();
                                messageList.setSelection(messageAdapter.getCount() - 1);

                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    hideProgress();
                                }
                            }
                        });

                        // Settles the optimistic row: success stores the server's id as the
                        // conversation timestamp and replaces the unsent entry; a null response
                        // shows a network error and marks the row unsent; a failure with an error
                        // text shows it and removes the entry.
                        MessageCallback callback = new MessageCallback() {
                            @Override
                            public void onDone(ParsedResponse result) {
                                MessageResponse msgResponse = (MessageResponse) result;
                                if (msgResponse != null && msgResponse.success) {
                                    conversation.setTimestamp(msgResponse.message.getId().longValue());

                                    messageAdapter.replaceUnsentConversation(conversation);
                                    ConversationMessagesFragment.this.conversation.setLastMessage(msgResponse.message.getText());
                                } else if (msgResponse == null) {
                                    Navigation.showToastResource(getActivity(), R.string.network_error_msg, Toast.LENGTH_SHORT);

                                    int positionOfConversation = messageAdapter.getConversations().indexOf(conversation);
                                    ConversationItem item = messageAdapter.getConversations().get(positionOfConversation);
                                    item.resetRequestPending();

                                    // getChildAt indexes only visible rows, so the adapter
                                    // position is offset by the first visible one; e.g. position
                                    // 25 with row 20 at the top and no headers gives child 5.
                                    int listPosition = messageList.getFirstVisiblePosition() - messageList.getHeaderViewsCount();

                                    try {
                                        MessageItemView view = (MessageItemView) messageList.getChildAt(positionOfConversation - listPosition);
                                        view.getUnsentListener().onUnsent();
                                    } catch (Exception ex) {
                                        // the view of the item is not visible
                                    }
                                } else if (msgResponse.errorMessage != null && msgResponse.errorMessage.length() > 0) {
                                    // A failed response with an empty error text matches none of
                                    // these branches and changes nothing.
                                    Navigation.showToastText(getActivity(), msgResponse.errorMessage, Toast.LENGTH_SHORT);
                                    messageAdapter.getConversations().remove(conversation);
                                    messageAdapter.notifyDataSetChanged();
                                    messageList.invalidateViews();
                                }
                            }
                        };
                        // The request is issued first; the callback is then linked to the row and
                        // to the temporary message.
                        new PostMessageRequest(callback, conversationId, message);
                        newItem.setCallback(callback);
                        callback.conversation = newItem;
                        callback.message = userMessage;
                    }
                }
            });
        }
    };

    /**
     * Posts to the UI thread, so it can be called from the loading threads as well.
     */
    final void hideProgress() {
    	runOnUiThreadSafely(new SafeRunnable() {
			public void safeRun() {
				progressBar.setVisibility(View.GONE);
			}
		});
    }

    /**
     * Static, so the label written by the top bar action applies to all instances; the listener
     * array below is per instance.
     */
    static int[] blockMenuLabelIds = new int[] { R.string.action_btn_user_screen_block_this_user };
    /**
     * The inherited listener field is already set when this initializer runs, because superclass
     * fields initialize first.
     */
    View.OnClickListener[] menuClickListeners = new View.OnClickListener[] { unblockClickListener };

    @Override
    protected final boolean hasSnapTabs() {
        return false;
    }

    @Override
    public final void onTabHidden() {
        // Records the leave time for FetchingManager's provider.
        lastActivityTime = System.currentTimeMillis();
        // Restores panning, undoing the resize mode set on creation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);

        // Sends a read request for this conversation with no callback.
        new ReadConversationRequest(null, conversationId);

        FetchingManager.getInstance().stopNewMessagesTimer();

        MainTabActivity current = GlobalContext.getCurrentTabActivity();
        if(current != null) {
            current.setCounterVisible(CounterType.BOTTOM_COUNTER, true);
            current.setCounterVisible(CounterType.NOTIFICATIONS_COUNTER, true);
            // Shows the bottom and notification counters again and hides the conversation counter.
            current.setCounterVisible(CounterType.CONVERSATIONS_COUNTERS, false);
        }

        // Runs after this screen's own cleanup.
        super.onTabHidden();
    }

    /**
     * Left empty; this screen loads through populateMessages, the message source and the scroll
     * listener.
     */
    @Override
    protected final void refreshFeed() {
    }

    @Override
    protected final void bindFeed() {
    }

    @Override
    protected final void onTabChanged(int currentTabId){
    }

    /**
     * Any failure, including a missing conversation, yields 0, which the top bar treats as no
     * user.
     */
    @Override
    protected final long getUserId() {
        long id = 0;
        try {
            id = conversation.getUserId();
        } catch (Exception ignore) {}
        return id;
    }

    @Override
    protected final String getFeedName() {
        return "conversation_messages";
    }

    @Override
    public final boolean hasTopBar() {
        return true;
    }

    /**
     * Reports lastActivityTime to FetchingManager after onCreateView registers it as the backup
     * feed.
     */
    private TimestampProvider lastActivityProvider = new TimestampProvider() {
        @Override
        public long getLastRefreshMillis() {
            return lastActivityTime;
        }
    };

    @Override
    public final FeedRequest getScreenInfo() {
    	// The request names the conversation-messages feed type with id 0 rather than the
    	// conversation id.
    	return new FeedRequest(FeedType.CONVERSATION_MESSAGES, 0L);
    }

    @Override
    protected final List<View> getPageViews() {
        // This screen supplies no page views.
        return null;
    }

    @Override
    protected final void onFeedLoaded() {
        AnalyticsTracker.getInstance();
        // Logs entry into the messages list for analytics.
        AnalyticsTracker.logEvent(AnalyticsEvent.LIST_ENTER, new EventParam("list_name", "conversation_messages_list"));
    }

    @Override
    protected final void onTabsReady() {
        RootTabActivity activity = (RootTabActivity)getActivity();
        // Hides any action sheet left open on the shared top bar once the tabs are ready.
        activity.getTopBar().hideActionSheet();
    }

    @Override
    public final boolean shouldShowNewItems() {
        // Returns false, declining the new-items display for this screen.
        return false;
    }
}
