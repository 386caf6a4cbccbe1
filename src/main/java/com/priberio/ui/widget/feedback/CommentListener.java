/*
 * Contract for reacting to a comment being added or removed, plus a boolean hasMore query.
 */
package com.priberio.ui.widget.feedback;

import com.priberio.scheme.PriberioComment;

public interface CommentListener {
	public void onCommentRemoved(final PriberioComment c);
	public void onCommentAdded(final PriberioComment c);
	public boolean hasMore();
}
