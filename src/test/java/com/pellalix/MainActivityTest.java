/*
 * Robolectric tests of MainActivity's launch, its forwarding of Activity events to
 * IActivityListener objects, key consumption, the OAID lookup and the safe-area measurement. Each
 * test starts from TestState.reset, because MainActivity, Accessor and DeviceTool keep static
 * state that would otherwise carry over between tests. Launches go through
 * Robolectric.buildActivity(...).setup(), which takes the activity through create, start and
 * resume. Work posted to the main looper runs only when ShadowLooper.idleMainLooper is called.
 */
package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;

import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.DefaultChannel;
import com.pellalix.nativeaccess.DeviceTool;
import com.pellalix.oaid.DeviceID;
import com.pellalix.oaid.IGetter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before every test; without it, a listener or agent left by an earlier test would
     * receive this test's events.
     */
    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    /**
     * Only the action and the key code are set; the hubs read just the code.
     */
    private static KeyEvent key(int keyCode) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    @Test
    public void launchSetsActivityPlayerAndDefaultAgent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, MainActivity.Get());
        assertNotNull(MainActivity.GetUnityPlayer());
        assertTrue(Accessor.Singleton() instanceof DefaultChannel);
        assertEquals("default", Accessor.Singleton().AgentId());
        assertEquals("default", Accessor.Singleton().AccountVariant());
    }

    /** Records each callback it receives, prefixed with its name. */
    static class Hub extends IActivityListener {
        final String name;
        final List<String> log;
        boolean consume;

        Hub(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        /**
         * The hub's name as prefix shows, in the one log, which listener got each event and in
         * what order.
         */
        void add(String event) { log.add(name + ":" + event); }
        @Override public void onResume() { add("onResume"); }
        @Override public void onPause() { add("onPause"); }
        @Override public void onStop() { add("onStop"); }
        @Override public void onStart() { add("onStart"); }
        @Override public void onRestart() { add("onRestart"); }
        @Override public void onDestroy() { add("onDestroy"); }
        @Override public void onNewIntent(Intent intent) { add("onNewIntent " + intent.getAction()); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { add("onActivityResult " + requestCode + " " + resultCode + " " + data.getAction()); }
        @Override public void onConfigurationChanged(Configuration config) { add("onConfigurationChanged " + config.orientation); }
        @Override public void onRestoreInstanceState(Bundle state) { add("onRestoreInstanceState " + state.getString("k")); }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { add("onRequestPermissionsResult " + requestCode + " " + permissions[0] + " " + grantResults[0]); }
        @Override public void onBackPressed() { add("onBackPressed"); }
        @Override public boolean onKeyDown(int keyCode, KeyEvent event) { add("onKeyDown " + keyCode); return consume; }
    }

    @Test
    public void forwardsEveryEventToListenersInOrderUntilUnlistened() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        List<String> log = new ArrayList<String>();
        Hub first = new Hub("A", log);
        // The hubs are added after setup, so the create, start and resume of the launch never
        // reach the log.
        MainActivity.ListenActivityEvents(first);
        MainActivity.ListenActivityEvents(new Hub("B", log));

        // restart runs onRestart, then onStart, before onResume; the expected list follows that
        // order.
        controller.pause().stop().restart().resume();
        activity.onNewIntent(new Intent("new"));
        activity.onActivityResult(1, 2, new Intent("result"));
        Configuration config = new Configuration();
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(config);
        Bundle state = new Bundle();
        state.putString("k", "v");
        activity.onRestoreInstanceState(state);
        activity.onRequestPermissionsResult(3, new String[]{"p"}, new int[]{0});
        activity.onBackPressed();
        List<String> expected = new ArrayList<String>();
        // Each event is expected once from A and then once from B; "onConfigurationChanged 2" is
        // the value of ORIENTATION_LANDSCAPE.
        for (String event : Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent new", "onActivityResult 1 2 result", "onConfigurationChanged 2",
                "onRestoreInstanceState v", "onRequestPermissionsResult 3 p 0", "onBackPressed")) {
            expected.add("A:" + event);
            expected.add("B:" + event);
        }
        assertEquals(expected, log);

        log.clear();
        // Removal uses the same instance that was added.
        MainActivity.UnListenActivityEvents(first);
        // destroy now forwards onDestroy, which could not appear in the first log because the
        // activity was not destroyed then.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("B:onPause", "B:onStop", "B:onDestroy"), log);
    }

    @Test
    public void keyIsHandledWhenAnyListenerConsumesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> log = new ArrayList<String>();
        Hub first = new Hub("A", log);
        MainActivity.ListenActivityEvents(first);
        MainActivity.ListenActivityEvents(new Hub("B", log));

        // Neither hub consumes, so the result is false; KEYCODE_A is 29, the number in the log.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.KEYCODE_A)));
        first.consume = true;
        // A now returns true, yet B is still called, as the second pair of log entries shows:
        // consuming does not stop the loop.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.KEYCODE_A)));
        assertEquals(Arrays.asList("A:onKeyDown 29", "B:onKeyDown 29", "A:onKeyDown 29", "B:onKeyDown 29"), log);
        // The agent alone leaves the back key to the activity.
        assertFalse(Accessor.Singleton().onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void oaidIsStoredAndPushedWhenTheDeviceHasOne() {
        // A pps_oaid value in the global settings before launch is what DeviceIdentifier finds as
        // the OAID.
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "pps_oaid", "oaid-1");
        TestState.Recorder game = new TestState.Recorder();
        // The game's listener is attached before launch so it can record the message the launch
        // leads to.
        Accessor.Singleton().SetEventListener(game);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Pending main-looper work, such as the runnable DeviceID.getOAID posts, runs only here.
        ShadowLooper.idleMainLooper();
        assertEquals("oaid-1", MainActivity.mOAID);
        // The pushed message is the OAID with an OAID_ prefix, so "oaid-1" arrives as
        // "OAID_oaid-1".
        assertTrue(game.calls.contains("onMessage OAID_oaid-1"));
    }

    @Test
    public void withoutOaidNothingIsStoredOrPushed() {
        TestState.Recorder game = new TestState.Recorder();
        Accessor.Singleton().SetEventListener(game);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("", MainActivity.mOAID);
        for (String call : game.calls) {
            assertFalse(call, call.startsWith("onMessage OAID_"));
        }
        final Exception[] error = new Exception[1];
        // Calls DeviceID directly to reach the failure path; the one-element array lets the
        // anonymous class hand its result back to the test.
        DeviceID.getOAID(RuntimeEnvironment.getApplication(), new IGetter() {
            public void onOAIDGetComplete(String oaid) { }
            public void onOAIDGetError(Exception e) { error[0] = e; }
        });
        // Nothing is delivered until the posted runnable runs.
        ShadowLooper.idleMainLooper();
        assertNotNull(error[0]);
    }

    @Test
    public void safeAreaIsMeasuredOnceAndPushedRaw() throws Exception {
        View decor = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // Forgets the inset measured during the launch.
        TestState.reset();
        // A cutout whose left safe inset is 80 pixels, with a bounding rect covering that left
        // strip.
        DisplayCutout cutout = new DisplayCutout(Insets.of(80, 0, 0, 0), new Rect(0, 0, 80, 100), null, null, null);
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        assertEquals("80", DeviceTool.get_insetLeft());
        // A second dispatch without a cutout leaves 80 in place, so later measurements never
        // overwrite the first.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals("80", DeviceTool.get_insetLeft());

        TestState.reset();
        // With the stored value cleared, insets without a cutout fall back to the system's
        // status_bar_height dimension.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        Resources res = decor.getResources();
        // The expected value comes from the same Android resource, so the test does not depend on
        // the emulated screen density.
        String statusBar = String.valueOf(res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")));
        assertEquals(statusBar, DeviceTool.get_insetLeft());
        TestState.Recorder game = new TestState.Recorder();
        // Attaching a listener after the measurement still delivers the stored value, as exactly
        // one message.
        Accessor.Singleton().SetEventListener(game);
        assertEquals(Arrays.asList("onMessage " + statusBar), game.calls);
    }
}
