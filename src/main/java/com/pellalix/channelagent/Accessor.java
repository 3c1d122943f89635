/*
 * Abstract base for a distribution channel. Subclasses implement login, logout, payment, Mai
 * requests and the agent id, while the final callback methods hand results to the one
 * IEventListener the game sets. Singleton() picks the concrete subclass by name from app metadata
 * or a string resource and builds it by reflection, falling back to DefaultChannel. Construction
 * registers the instance with MainActivity, so it receives activity lifecycle and key events,
 * which here mostly do nothing. Callbacks arriving before SetEventListener are dropped; the
 * safe-area value is read from DeviceTool and pushed when the listener is set and again on Init.
 */
package com.pellalix.channelagent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.pellalix.IActivityListener;
import com.pellalix.MainActivity;
import com.pellalix.nativeaccess.DeviceTool;
import com.pellalix.utility.Debugger;

public abstract class Accessor extends IActivityListener {
    /**
     * Null until SetEventListener; each callback checks it and silently discards results while it
     * is null.
     */
    private IEventListener eventListener;
    protected PlatInfo platInfo = new PlatInfo();
    private String deviceId = "";

    private static Accessor s_Singleton = null;

    /**
     * The class name comes from manifest metadata agent_class, else from a string resource of that
     * name. Any failure is logged and DefaultChannel is used, including a missing activity, an
     * unknown class, a class that is not an Accessor, or one Class.newInstance cannot construct
     * without arguments.
     */
    public static Accessor Singleton() {
        if (s_Singleton == null) {
            try {
                // MainActivity.Get() may be null; getApplicationInfo then returns null and the
                // resource lookup below is skipped.
                ApplicationInfo appInfo = getApplicationInfo(MainActivity.Get());
                String accessorname = null;
                if (appInfo != null && appInfo.metaData != null) {
                    accessorname = appInfo.metaData.getString("agent_class");
                }
                if (accessorname == null || accessorname.isEmpty()) {
                    if (MainActivity.Get() != null && MainActivity.Get().getResources() != null) {
                        String pkgname = MainActivity.Get().getPackageName();
                        int resId = MainActivity.Get().getResources().getIdentifier("agent_class", "string", pkgname);
                        if (resId != 0) {
                            accessorname = MainActivity.Get().getResources().getString(resId);
                        }
                    }
                }
                if (accessorname != null && !accessorname.isEmpty()) {
                    Class<?> accessorClass = Class.forName(accessorname);
                    if (accessorClass != null) {
                        // A class that is not an Accessor subclass fails this cast with
                        // ClassCastException, caught below.
                        s_Singleton = (Accessor) accessorClass.newInstance();
                    }
                }
            } catch (Exception e) {
                Debugger.LogE(e.toString());
            }
            if (s_Singleton == null) {
                s_Singleton = new DefaultChannel();
            }
        }
        return s_Singleton;
    }


    public void ExitGame() {
        MainActivity.Get().finish();
        // Ends the process right after finish(), without waiting for the activity to be torn down.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Returns null instead of throwing: a null context raises a RuntimeException that is caught,
     * and an unknown package also gives null.
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        PackageManager packageManager;
        String packageName;
        try {
            packageManager = context.getPackageManager();
            packageName = context.getPackageName();
            if (packageManager == null || packageName == null) {
                return null;
            }
        } catch (RuntimeException r) {
            return null;
        }
        try {
            return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    protected Accessor() {
        // Runs in the base constructor, before any subclass constructor body, so every channel
        // instance is subscribed to activity events.
        MainActivity.ListenActivityEvents(this);
    }

    public final void SetEventListener(IEventListener eventListener) {
        Log.e("SetEventListener", "SetEventListener: " + eventListener);
        this.eventListener = eventListener;
        // Pushes the current safe-area value at once, so a listener set after the insets were
        // measured still receives it.
        PushSafeArea();
    }

    private void PushSafeArea() {
        if(eventListener!=null){
            // Sends the raw DeviceTool value with no prefix, unlike the OAID_ message sent from
            // MainActivity.
            eventListener.onMessage(DeviceTool.get_insetLeft());
        }
    }

    public void Init() {
        // A subclass that overrides Init without calling super skips this second push.
        PushSafeArea();
    }

    public abstract String AgentId();

    public String AccountVariant() {
        return AgentId();
    }


    // Plat
    public PlatInfo GetPlatInfo() {
        return platInfo;
    }

    public void GetPlatInfoNotify(String code, boolean success) {

    }

    public void FacebookActive(String token) {

    }

    public void ConnectPlatGM() {

    }


    /******************************************************************************************************/

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    //Account Callback
    public final void LoginCallBack(LoginData loginData) {

        // Delivery runs on a new thread, so onLogin runs off the caller's thread. It goes through
        // Singleton() rather than this instance, and an exception from the listener is printed
        // rather than thrown.
        class loginRunnable implements Runnable {
            private LoginData data;

            public loginRunnable(LoginData data) {
                this.data = data;
            }

            @Override
            public void run() {
                try {
                    if (Singleton().eventListener != null) {
                        Singleton().eventListener.onLogin(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        new Thread(new loginRunnable(loginData)).start();

    }

    public abstract void Login();

    public void BehaviourTriggerParam(final String type, final String[] codeparams) {

    }

    public final void GetUserInfo() {
        // Sends a newly constructed UserInfo to the listener; nothing from the channel fills it
        // here.
        UserInfo info = new UserInfo();
        if (eventListener != null) {
            eventListener.onRefreshUserInfo(info);
        }
    }

    public abstract void OnUserInfoGet(UserInfo userInfo);

    public final void LogoutCallBack(String msg) {
        if (eventListener != null) {
            eventListener.onLogout(msg);
        }
    }

    public abstract void Logout();


    /******************************************************************************************************/

    //Charge Callback
    public final void ChargeCallBack(ChargeData chargeData) {
        if (eventListener != null) {
            eventListener.onCharge(chargeData);
        }
    }


    public abstract void Charge(String data, String ext, int price);

    //Mai Callback
    public final void MaiCallBack(MaiData data) {
        if (eventListener != null) {
            eventListener.onMai(data);
        }
    }


    public abstract void Mai(MaiRequest data);

    //Extern
    public final void InitCallBack(String msg) {
        if (eventListener != null) {
            eventListener.onInit(msg);
        }
    }

    public final void onMessageCallBack(String msg) {
        if (eventListener != null) {
            eventListener.onMessage(msg);
        }
    }

    public void OnBehaviourTrigger(String msg) {

    }

    /******************************************************************************************************/
    public final void doExit() {
        // 通知Unity调用游戏退出
        if (eventListener != null) {
            eventListener.onRequestExit();
        }
    }


    protected boolean onExitPressed() {
        // Returning false leaves back presses to the activity's base handling; a subclass returns
        // true to consume them.
        return false;
    }

    public void onStart() {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    public void onDestroyed() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration config) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is routed to onExitPressed; all other keys return false, so
        // MainActivity passes them on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onExitPressed();
        }
        return false;
    }

    public void onResume() {
    }
}
