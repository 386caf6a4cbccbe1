/*
 * Shows a fixed network error layout; both refresh hooks are empty, so refreshing this screen
 * neither loads nor changes anything.
 */
package com.priberio.screen;

import android.os.Bundle;

import com.priberio.R;
import com.priberio.exception.NetworkException;

public class NetworkErrorScreen extends BaseScreen {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_error_screen);
    }

    @Override
    protected void refreshScreenContents() {
        
    }
    
    @Override
    protected void getFreshScreenContents() throws NetworkException {
    }

}
