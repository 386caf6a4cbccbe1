/*
 * Names the three kinds of action on a post: comments, loves and reposts.
 */
package com.priberio.ui.widget.mediaatom;

enum ActionKind {
    COMMENTS,

    LOVES,

    REPOSTS;

}
