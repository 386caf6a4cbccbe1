/*
 * Removes an ActionKind-specific opening and closing marker from the caller's StringBuilder in
 * place and keeps where each stood, so the span between them is known in the cleaned text.
 */
package com.priberio.ui.widget.mediaatom;

final class SeeAllSentence {

	public final String	prefix;
	public final String	postfix;
	public final ActionKind	type;
	public final int	prefixIndex;
	public final int	postfixIndex;

	public SeeAllSentence(ActionKind type, StringBuilder text) {
		if (type == ActionKind.COMMENTS) {
			this.prefix = "{comments}";
			this.postfix = "{/comments}";
		}
		else if (type == ActionKind.LOVES) {
			this.prefix = "{loves}";
			this.postfix = "{/loves}";
		}
		else {
			this.prefix = "{reposts}";
			this.postfix = "{/reposts}";
		}
		this.type = type;

		try {
			this.prefixIndex = text.indexOf(prefix);
			text.delete(prefixIndex, prefixIndex + prefix.length());
		}
		catch (IndexOutOfBoundsException ex) {
			throw new IllegalArgumentException("See all sentence - The prefix: " + prefix + " is missing or illegal inside: " + text);
		}
		try {
			// Searched after the prefix is gone, so indexes fit the stripped text: "See
			// {comments}all{/comments}" gives prefixIndex 4, then postfixIndex 7.
			this.postfixIndex = text.indexOf(postfix);
			text.delete(postfixIndex, postfixIndex + postfix.length());
		}
		catch (IndexOutOfBoundsException ex) {
			throw new IllegalArgumentException("See all sentence - The postfix: " + postfix + " is missing or illegal inside: " + text);
		}

	}

}
