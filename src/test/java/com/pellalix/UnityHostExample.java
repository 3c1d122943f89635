/*
 * A random UUID serves as the OAID, so the printed mOAID can only have come from the settings
 * read. The output lists the stored OAID, the inset, the agent id, every recorded callback and the
 * back-key result. Nothing is asserted; it only prints.
 */
package com.pellalix;

import android.provider.Settings;
import android.view.KeyEvent;

import com.pellalix.channelagent.Accessor;
import com.pellalix.nativeaccess.DeviceTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

/**
 * Starts the game's Java side as Android and the game's C# code would: the device holds an OAID,
 * the game sets its listener on the agent, MainActivity is launched, then the game calls the agent
 * and every answer is printed. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        String oaid = UUID.randomUUID().toString();
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "pps_oaid", oaid);
        System.out.println("device OAID: " + oaid);
        TestState.Recorder game = new TestState.Recorder();
        Accessor.Singleton().SetEventListener(game);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted OAID callback, so mOAID is set before it is printed.
        ShadowLooper.idleMainLooper();
        System.out.println("mOAID: " + MainActivity.mOAID);
        System.out.println("inset: " + DeviceTool.get_insetLeft());

        Accessor agent = Accessor.Singleton();
        System.out.println("agent: " + agent.AgentId());
        game.callEveryJob(agent);
        // The back key goes to the activity itself, and its answer is printed after the callbacks.
        boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (String call : game.calls) {
            System.out.println(call);
        }
        System.out.println("back key handled by the activity: " + handled);
    }
}
