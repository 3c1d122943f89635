/*
 * reset reaches private statics by name through reflection, so renaming s_Singleton,
 * s_MainActivity, s_insetLeft or eventListeners in the main code breaks every test's setUp.
 * Recorder turns each callback into one line of text, and the tests compare those lines as whole
 * lists, so the exact wording of each line is part of the expected values.
 */
package com.pellalix;

import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.ChargeData;
import com.pellalix.channelagent.IEventListener;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.MaiData;
import com.pellalix.channelagent.MaiRequest;
import com.pellalix.channelagent.UserInfo;
import com.pellalix.nativeaccess.DeviceTool;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helpers: resets the project's static state as a new process would have it, and records
 * what the agent answers the game.
 */
public class TestState {

    public static void reset() throws Exception {
        // Nulls the agent singleton, so no agent or listener of its own survives from an earlier
        // test.
        field(Accessor.class, "s_Singleton").set(null, null);
        field(MainActivity.class, "s_MainActivity").set(null, null);
        field(DeviceTool.class, "s_insetLeft").set(null, "");
        ((List<?>) field(MainActivity.class, "eventListeners").get(null)).clear();
        MainActivity.mOAID = "";
        UnityPlayer.currentActivity = null;
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The game's side: one line for each callback it receives. */
    public static class Recorder implements IEventListener {
        /**
         * CopyOnWriteArrayList because a callback can arrive on another thread, as the login does,
         * while the test thread reads the list.
         */
        public final List<String> calls = new CopyOnWriteArrayList<String>();
        /**
         * Counts down on the first login only; later logins leave it at zero.
         */
        public final CountDownLatch loggedIn = new CountDownLatch(1);
        /**
         * volatile so the test thread sees which thread the login callback ran on.
         */
        public volatile Thread loginThread;

        public void onMessage(String msg) { calls.add("onMessage " + msg); }
        public void onLogin(LoginData data) {
            loginThread = Thread.currentThread();
            calls.add("onLogin " + data.uid);
            loggedIn.countDown();
        }
        public void onRefreshUserInfo(UserInfo info) { calls.add("onRefreshUserInfo"); }
        public void onLogout(String msg) { calls.add("onLogout " + msg); }
        public void onCharge(ChargeData d) { calls.add("onCharge " + d.data + " " + d.ext + " " + d.price + " success " + d.success); }
        public void onMai(MaiData d) { calls.add("onMai " + d.data + " success " + d.success); }
        public void onInit(String msg) { calls.add("onInit " + msg); }
        public void onRequestExit() { calls.add("onRequestExit"); }

        /** Calls each job as the game does, waiting for the login that answers on its own thread. */
        public void callEveryJob(Accessor agent) throws InterruptedException {
            agent.Init();
            agent.Login();
            // Login answers on its own thread, so the later jobs wait up to five seconds for it;
            // this keeps the call order, and with it the recorded order, fixed.
            if (!loggedIn.await(5, TimeUnit.SECONDS)) {
                throw new AssertionError("no login answer");
            }
            agent.GetUserInfo();
            agent.Logout();
            agent.Charge("order-1", "gems", 600);
            MaiRequest request = new MaiRequest();
            request.data = "mai-1";
            agent.Mai(request);
            agent.doExit();
        }
    }
}
