/*
 * A one-way flag that starts false and stays true once markConsumed has run.
 */
package com.priberio.ui.widget.mediaatom;

public final class ConsumedFlag {

    private boolean consumed;


    public final void markConsumed() {
        consumed = true;
    }

    public final boolean isConsumed() {
        return consumed;
    }

}
