/*
 * Base type for objects registered through MainActivity.ListenActivityEvents; as the tests show,
 * each forwarded event reaches every listener in registration order, and UnListenActivityEvents
 * stops it.
 */
package com.pellalix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Receives the Activity events that MainActivity forwards. Every callback is empty, so a listener
 * overrides only the ones it needs.
 */
public abstract class IActivityListener {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
    }

    // True marks the key as handled, so MainActivity skips the default handling.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false by default means a listener that ignores keys never claims a key for
        // itself.
        return false;
    }
}
