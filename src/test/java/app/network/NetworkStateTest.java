/*
 * Checks how connectivity events reach ConnectionListener implementations. NetworkStateManager,
 * the shared instance from getInstance, passes each onConnected and onDisconnected call to the
 * listeners added so far, in the order they were added, and stops calling a listener once it is
 * removed. The factory builds a LollipopNetworkMonitor here; both it and BroadcastNetworkMonitor
 * start in UNKNOWN. The Lollipop monitor forwards network callbacks only between start and stop.
 * Recorder writes every event into one shared list, so the order across listeners is asserted as a
 * single string.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * The connectivity watch. The connectivity service's name is hidden, so no monitor reaches the
 * service: the state stays UNKNOWN and no monitor reports a change on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {

    /**
     * Each event is tagged with the recorder's name, so two recorders sharing one list can be told
     * apart.
     */
    private static class Recorder implements ConnectionListener {
        final List<String> events;
        final String name;

        Recorder(List<String> events, String name) {
            this.events = events;
            this.name = name;
        }

        @Override
        public void onConnected() {
            events.add(name + " connected");
        }

        @Override
        public void onDisconnected() {
            events.add(name + " disconnected");
        }
    }

    @Test
    public void managerForwardsEventsToItsListenersInOrderWhileTheyAreAdded() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        Recorder first = new Recorder(events, "first");
        Recorder second = new Recorder(events, "second");
        NetworkStateManager manager = NetworkStateManager.getInstance(context);

        manager.addListener(first);
        manager.addListener(second);
        // Adding a listener delivers no event by itself.
        assertTrue(events.isEmpty());

        manager.onDisconnected();
        manager.removeListener(first);
        manager.onConnected();
        manager.removeListener(second);
        manager.onConnected();
        // Trace: the disconnect reaches both listeners; after first is removed only second sees
        // the connect; after both are removed the last connect reaches nobody.
        assertEquals("[first disconnected, second disconnected, second connected]", events.toString());
    }

    @Test
    public void monitorsReportUnknownAndForwardOnlyWhileStarted() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkMonitor monitor = new NetworkMonitorFactory().create(context);
        // In this test environment the factory returns the callback-based Lollipop monitor.
        assertTrue(monitor instanceof LollipopNetworkMonitor);
        assertEquals(ConnectionState.UNKNOWN, monitor.getState());

        List<String> events = new ArrayList<>();
        LollipopNetworkMonitor lollipop = (LollipopNetworkMonitor) monitor;
        lollipop.start(new Recorder(events, "default"));
        // The network callbacks are invoked by hand, in place of the system calling them.
        lollipop.onAvailable(ShadowNetwork.newInstance(1));
        lollipop.onLost(ShadowNetwork.newInstance(1));
        lollipop.stop();
        // After stop this availability is not forwarded, so no third default event appears.
        lollipop.onAvailable(ShadowNetwork.newInstance(1));

        BroadcastNetworkMonitor broadcast = new BroadcastNetworkMonitor(context);
        assertEquals(ConnectionState.UNKNOWN, broadcast.getState());
        broadcast.start(new Recorder(events, "broadcast"));
        // Even while started, the broadcast monitor adds nothing to the list for this intent, as
        // the final assertion shows.
        broadcast.onReceive(context, new Intent().putExtra("extra", true));
        broadcast.stop();
        assertEquals("[default connected, default disconnected]", events.toString());
    }
}
