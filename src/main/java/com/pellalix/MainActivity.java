/*
 * Extends the Unity player activity to host the game. It sets up a full-screen, edge-to-edge
 * window, works out a notch or status-bar inset, requests the OAID device identifier where
 * supported, and passes every lifecycle, result, permission and key callback to a static list of
 * IActivityListener objects. onCreate calls Accessor.Singleton() last. The first such call builds
 * the channel, whose constructor adds it to that list, so it receives the callbacks that follow.
 * The inset is stored in DeviceTool for the channel to read back. The OAID goes out through
 * Accessor.onMessageCallBack, and static getters expose the activity and UnityPlayer.
 */
package com.pellalix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.pellalix.channelagent.Accessor;
import com.pellalix.nativeaccess.DeviceTool;
import com.pellalix.oaid.DeviceID;
import com.pellalix.oaid.DeviceIdentifier;
import com.pellalix.oaid.IGetter;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Set only through SetMainActivity or lazily by Get; onCreate does not assign it.
     */
    private static Activity s_MainActivity;
    /**
     * Copied from the inherited mUnityPlayer after super.onCreate, so GetUnityPlayer returns null
     * until onCreate has run.
     */
    private static UnityPlayer s_UnityPlayer;
    /**
     * Holds the latest OAID known: first the synchronous DeviceIdentifier value, then the
     * asynchronous result; stays empty when OAID is unsupported.
     */
    public static String mOAID = "";
    /**
     * Shared across instances; the dispatch loops iterate it with for-each, so a listener that
     * registers or unregisters from inside a callback makes the loop throw
     * ConcurrentModificationException.
     */
    private static List<IActivityListener> eventListeners = new ArrayList<IActivityListener>();

    /**
     * ArrayList accepts duplicates, so registering the same listener twice delivers every event to
     * it twice.
     */
    public static void ListenActivityEvents(IActivityListener activityListener) {
        eventListeners.add(activityListener);
    }

    /**
     * Removes only the first matching entry, so a listener added twice keeps getting events until
     * removed twice.
     */
    public static void UnListenActivityEvents(IActivityListener activityListener) {
        eventListeners.remove(activityListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not handed to the Unity base class, so it always starts fresh; the
        // real bundle still reaches the channel at the end of onCreate.
        super.onCreate(null);
        s_UnityPlayer = mUnityPlayer;
        setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        if (DeviceID.supportedOAID(this)) {
            // Gives mOAID a value right away; the callback below may overwrite it later.
            mOAID = DeviceIdentifier.getOAID(this);
            DeviceID.getOAID(this, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oid) {
                    mOAID = oid;
                    // Sent to the channel's event listener with an OAID_ prefix; if no listener is
                    // set yet, the message is dropped.
                    Accessor.Singleton().onMessageCallBack("OAID_" + mOAID);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.e("nirvana", "onCreate Async getOAID Error:" + error.getMessage());
                }
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = getWindow().getDecorView();
            // Lays content out behind the status and navigation bars while they stay visible, with
            // stable insets when bars toggle.
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiFlags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;//刘海模式
            getWindow().setAttributes(lp);
            View decorView = this.getWindow().getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @SuppressLint("NewApi")
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Computes the inset only while DeviceTool.get_insetLeft() returns an empty
                    // string; otherwise the pass goes straight to the default handling below.
                    if (DeviceTool.get_insetLeft().equals("")) {
                        int height = 0;
                        DisplayCutout cutout = insets.getDisplayCutout();
                        // Without a cutout the status bar height resource is used as the inset; if
                        // that resource is not found, height stays 0.
                        if (cutout == null) {
                            Resources res = v.getResources();
                            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                height = res.getDimensionPixelSize(resourceId);
                            }
                            Log.e("nirvana", "cutout==null, is not notch screen height" + height);
                        } else {
                            List<Rect> rects = cutout.getBoundingRects();
                            if (rects == null || rects.size() == 0) {
                                height = 0;
                                Log.e("nirvana", "rects==null || rects.size()==0, is not notch screen");
                            } else {
                                Log.e("nirvana", "rect size:" + rects.size());
                                // Each pass derives the same value from the cutout: the first
                                // positive safe inset in the order top, bottom, left, right.
                                // Example: top 0, bottom 0, left 80 gives 80; all four zero leaves
                                // 0.
                                for (Rect rect : rects) {
                                    //刘海可能在任意一边，取第一个非零的安全边距
                                    if (cutout.getSafeInsetTop() > 0) {
                                        height = cutout.getSafeInsetTop();
                                    } else if (cutout.getSafeInsetBottom() > 0) {
                                        height = cutout.getSafeInsetBottom();
                                    } else if (cutout.getSafeInsetLeft() > 0) {
                                        height = cutout.getSafeInsetLeft();
                                    } else if (cutout.getSafeInsetRight() > 0) {
                                        height = cutout.getSafeInsetRight();
                                    }
                                }
                            }
                        }
                        // Whatever was found, including 0, goes to DeviceTool, which Accessor
                        // later reads back and pushes as the safe area.
                        DeviceTool.set_insetLeft(height);
                    }
                    // Default inset handling still runs, so the view keeps its normal inset
                    // behaviour.
                    return v.onApplyWindowInsets(insets);
                }
            });
        }
        // At the latest, this call builds the channel and registers it as a listener, so it
        // receives the lifecycle callbacks from onStart onward; it gets the original bundle that
        // super did not.
        Accessor.Singleton().onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners run in registration order, after the base class has handled the event; the
        // other forwarding methods follow the same pattern.
        for (IActivityListener listener : eventListeners) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IActivityListener listener : eventListeners) {
            listener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IActivityListener listener : eventListeners) {
            listener.onStop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IActivityListener listener : eventListeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (IActivityListener listener : eventListeners) {
            listener.onRestart();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are told after the base teardown and are not removed here, so they remain in
        // the static list.
        super.onDestroy();
        for (IActivityListener listener : eventListeners) {
            listener.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IActivityListener listener : eventListeners) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IActivityListener listener : eventListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IActivityListener listener : eventListeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (IActivityListener listener : eventListeners) {
            listener.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (IActivityListener listener : eventListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The base class handles the back press first; listeners are only notified and cannot stop
        // it.
        super.onBackPressed();
        for (IActivityListener listener : eventListeners) {
            listener.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every listener is asked even after one returns true, so all of them see the key. If any
        // claimed it, the base class is skipped. Example: with only the channel registered, back
        // calls its onExitPressed, which returns false by default, so the key reaches super.
        boolean handled = false;
        for (IActivityListener listener : eventListeners) {
            if (listener.onKeyDown(keyCode, event))
                handled = true;
        }
        if (handled)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public static void SetMainActivity(Activity act) {
        s_MainActivity = act;
    }

    /**
     * Falls back to UnityPlayer.currentActivity when SetMainActivity was never called and caches
     * it; if that is null too, it returns null and retries on the next call.
     */
    public static Activity Get() {
        if (s_MainActivity == null) {
            s_MainActivity = UnityPlayer.currentActivity;
        }
        return s_MainActivity;
    }

    public static UnityPlayer GetUnityPlayer() {
        return s_UnityPlayer;
    }
}
