/*
 * A clickable span drawn in link colour without an underline that, when tapped, opens the feedback
 * screen on the tab matching its ActionKind for the owning widget's post. It then passes the
 * widget's parent MediaAtom to the feed switcher, if one is set.
 */
package com.priberio.ui.widget.mediaatom;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.feedback.FeedbackTab;

final class SeeAllSpan extends ClickableSpan {

	final SeeAllWidget widget;
	private ActionKind type;

	public SeeAllSpan(SeeAllWidget seeAllWidget, ActionKind type) {
		this.widget = seeAllWidget;
		this.type = type;
	}

	@Override
	public final void updateDrawState(TextPaint ds) {
		// Takes the link colour already set on the paint.
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}

	@Override
	public final void onClick(View widget) {
		if (type == ActionKind.COMMENTS) {
			// The widget's context must be a RootTabActivity, or this cast throws.
			Navigation.openFeedback((RootTabActivity) this.widget.context, this.widget.post.getId(), FeedbackTab.COMMENTS, false);
		}
		else if (type == ActionKind.LOVES) {
			Navigation.openFeedback((RootTabActivity) this.widget.context, this.widget.post.getId(), FeedbackTab.LOVERS, false);
		}
		else if (type == ActionKind.REPOSTS) {
			Navigation.openFeedback((RootTabActivity) this.widget.context, this.widget.post.getId(), FeedbackTab.REPOSTS, false);
		}
		if (this.widget.feedSwitcher != null) {
			this.widget.feedSwitcher.onAtomReady((MediaAtom) this.widget.getParent());
		}
	}

}
