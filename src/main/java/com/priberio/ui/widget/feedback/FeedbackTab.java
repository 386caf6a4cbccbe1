/*
 * Names the three feedback pages: comments, lovers and reposts.
 */
package com.priberio.ui.widget.feedback;

public enum FeedbackTab {
	COMMENTS, LOVERS, REPOSTS;
}
