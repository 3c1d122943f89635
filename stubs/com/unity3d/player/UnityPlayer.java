// Stand-in for the Unity engine's player, which is not rebuilt here. It only records the activity
// it was created for; it has no view and renders nothing.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }
}
