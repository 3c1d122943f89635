/*
 * Tests how MainActivity picks its agent from the application's agent_class meta-data, and how
 * DefaultChannel answers each job. launchWithAgentClass writes that meta-data into Robolectric's
 * package manager before launch, so the activity reads it as if it came from the manifest. A class
 * name that cannot be loaded gives DefaultChannel.
 */
package com.pellalix.channelagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.pellalix.MainActivity;
import com.pellalix.TestState;
import com.pellalix.nativeaccess.DeviceTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccessorTest {

    /** A channel named by the manifest. */
    public static class NamedAgent extends DefaultChannel {
        @Override
        public String AgentId() {
            return "named";
        }
    }

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    private static Accessor launchWithAgentClass(String agentClass) {
        Bundle metaData = new Bundle();
        metaData.putString("agent_class", agentClass);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.pellalix").applicationInfo.metaData = metaData;
        Robolectric.buildActivity(MainActivity.class).setup();
        return Accessor.Singleton();
    }

    @Test
    public void agentClassComesFromManifest() {
        assertEquals(NamedAgent.class, launchWithAgentClass(NamedAgent.class.getName()).getClass());
    }

    @Test
    public void unknownAgentClassFallsBackToDefault() {
        assertEquals(DefaultChannel.class, launchWithAgentClass("com.pellalix.NoSuchAgent").getClass());
    }

    @Test
    public void defaultChannelAnswersEveryCall() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Set after launch, so the login uid is this value whatever the device lookup produced.
        MainActivity.mOAID = "oaid-1";
        Accessor agent = Accessor.Singleton();
        TestState.Recorder game = new TestState.Recorder();
        agent.SetEventListener(game);
        // Drops whatever SetEventListener pushed itself, so the list holds only the jobs' answers.
        game.calls.clear();

        game.callEveryJob(agent);
        // The login answer came from another thread, which is why callEveryJob waits on its latch.
        assertNotSame(Thread.currentThread(), game.loginThread);
        // Init first sends the stored inset as a message, through super.Init, and then onInit with
        // the agent id.
        assertEquals(Arrays.asList("onMessage " + DeviceTool.get_insetLeft(),
                "onInit default", "onLogin oaid-1", "onRefreshUserInfo", "onLogout logout",
                "onCharge order-1 gems 600 success false", "onMai mai-1 success false", "onRequestExit"), game.calls);
    }

    @Test
    public void callsWithoutListenerAreDropped() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Accessor agent = Accessor.Singleton();
        agent.Init();
        agent.GetUserInfo();
        agent.Logout();
        agent.Charge("order-1", "gems", 600);
        agent.Mai(new MaiRequest());
        agent.doExit();
        agent.onMessageCallBack("OAID_x");
    }
}
