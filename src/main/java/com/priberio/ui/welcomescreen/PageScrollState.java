package com.priberio.ui.welcomescreen;

/**
 * The rolling direction of the pager.
 */
enum PageScrollState {
	/**
	 * Nothing happening at the moment.
	 */
    IDLE, 
    
	/**
	 * Swiping toward the left. 
	 */
    GOING_LEFT, 
    
    /**
     * Swiping toward the right. 
     */
    GOING_RIGHT;
}
