/*
 * Abstract base for screens, adding no members to SocNetwksCompatScreen.
 */
package com.priberio.ui;

public abstract class SmartActivity extends SocNetwksCompatScreen {}
