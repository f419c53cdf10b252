/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not here): an Activity that
 * keeps its context for getContext() and declares the showDialog call the game makes.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Real onCreate also sets up the engine's GL view.
        sContext = this;
    }

    public abstract void showDialog(String type, String message);
}
