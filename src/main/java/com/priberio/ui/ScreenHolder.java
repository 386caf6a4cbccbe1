/*
 * Serializable base that holds the WelcomeScreen it was built for, readable within this package.
 */
package com.priberio.ui;

import java.io.Serializable;

public abstract class ScreenHolder implements Serializable {

    final WelcomeScreen screen;

    public ScreenHolder(WelcomeScreen screen) {
        this.screen = screen;
    }

}
