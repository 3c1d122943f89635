package com.pellalix;

import android.provider.Settings;
import android.view.KeyEvent;

import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.MaiRequest;
import com.pellalix.nativeaccess.DeviceTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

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
        ShadowLooper.idleMainLooper();
        System.out.println("mOAID: " + MainActivity.mOAID);
        System.out.println("inset: " + DeviceTool.get_insetLeft());

        Accessor agent = Accessor.Singleton();
        System.out.println("agent: " + agent.AgentId());
        agent.Init();
        agent.Login();
        game.loggedIn.await(5, TimeUnit.SECONDS);
        agent.GetUserInfo();
        agent.Logout();
        agent.Charge("order-1", "gems", 600);
        MaiRequest request = new MaiRequest();
        request.data = "mai-1";
        agent.Mai(request);
        agent.doExit();
        boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (String call : game.calls) {
            System.out.println(call);
        }
        System.out.println("back key handled by the activity: " + handled);
    }
}
