/*
 * Checks the Connection tab's seven rows, MAC, SSID, BSSID, IP address, RSSI, channel and
 * security, against the Wi-Fi state and chip file AppTest sets up before start(). Each row
 * refreshes on a timer thread of its own, so rows() waits for a tick and then idles the main
 * looper before reading the texts. Further tests count those timer threads across a rebind and a
 * destroy, and check the version menu and Back.
 */
package com.example.users.wi_fisettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.WifiScanResultBuilder;

public class ConnectionStatusTest extends AppTest {

    /** The seven rows' texts after the rows' timers have ticked. */
    private String[] rows() throws InterruptedException {
        // 1.1 s covers one tick only if the rows' period is at most that; idle() then runs what
        // the ticks posted.
        Thread.sleep(1100);
        idle();
        ListView list = (ListView) tabHost.getCurrentView().findViewById(R.id.listView1);
        String[] rows = new String[7];
        for (int i = 0; i < rows.length; i++) {
            // getChildAt sees only laid-out rows, so all seven must fit on the screen.
            rows[i] = ((TextView) list.getChildAt(i)).getText().toString();
        }
        return rows;
    }

    private void scanResult(String capabilities) {
        scanResults(new WifiScanResultBuilder()
                .setSsid("\"HomeNet\"").setBssid("11:22:33:44:55:66").setCapabilities(capabilities).build());
    }

    @Test
    public void associatedRowsShowTheLiveConnection() throws Exception {
        connect("HomeNet", "11:22:33:44:55:66", -60);
        scanResult("[WPA2-PSK-CCMP][ESS]");
        start();
        // RSSI and channel come from the chip file (-52, 6), not WifiInfo's -60; security keeps
        // WPA2-PSK and drops the cipher and ESS tags of [WPA2-PSK-CCMP][ESS].
        assertEquals(Arrays.asList("aa:bb:cc:dd:ee:ff", "HomeNet", "11:22:33:44:55:66", "192.168.1.20", "-52", "6", "WPA2-PSK"),
                Arrays.asList(rows()));
    }

    @Test
    public void withoutTheChipsDataRssiComesFromWifiInfoAndChannelIsDash() throws Exception {
        // Without rssi and channel lines, RSSI falls back to WifiInfo, channel shows a dash, and
        // an RSSI of -100 shows as a dash too.
        chip(CHIP);
        connect("HomeNet", "11:22:33:44:55:66", -60);
        start();
        assertEquals("-60", rows()[4]);
        assertEquals("-", rows()[5]);
        connect("HomeNet", "11:22:33:44:55:66", -100);
        assertEquals("-", rows()[4]);
    }

    @Test
    public void unassignedAddressShowsConnecting() throws Exception {
        shadowOf(connect("HomeNet", "11:22:33:44:55:66", -60)).setInetAddress(InetAddress.getByName("0.0.0.0"));
        start();
        assertEquals("Connecting...", rows()[3]);
    }

    @Test
    public void securityComesFromTheMostSpecificCapability() throws Exception {
        connect("HomeNet", "11:22:33:44:55:66", -60);
        start();
        // EAP shows only WPA2 or WPA, PSK keeps its suffix, and a result with no security tag
        // shows Unsecured.
        String[][] cases = {{"[WPA2-EAP-CCMP]", "WPA2"}, {"[WPA-PSK-TKIP]", "WPA-PSK"}, {"[WPA-EAP-TKIP]", "WPA"},
                {"[WEP]", "WEP"}, {"[ESS]", "Unsecured"}};
        for (String[] c : cases) {
            scanResult(c[0]);
            // c[0] names the failing case in the message.
            assertEquals(c[0], c[1], rows()[6]);
        }
    }

    @Test
    public void notAssociatedKeepsOnlyTheMac() throws Exception {
        // An all-zero or null BSSID counts as not associated: only the MAC stays.
        connect("HomeNet", "00:00:00:00:00:00", -60);
        start();
        assertEquals(Arrays.asList("aa:bb:cc:dd:ee:ff", "-", "-", "-", "-", "-", "-"), Arrays.asList(rows()));
        connect("HomeNet", null, -60);
        assertEquals(Arrays.asList("aa:bb:cc:dd:ee:ff", "-", "-", "-", "-", "-", "-"), Arrays.asList(rows()));
    }

    @Test
    public void wifiOffShowsDashesEverywhere() throws Exception {
        connect("HomeNet", "11:22:33:44:55:66", -60);
        wifiOff();
        start();
        assertEquals(Arrays.asList("-", "-", "-", "-", "-", "-", "-"), Arrays.asList(rows()));
    }

    /** The timer threads started since the given threads were taken, once cancelled ones have ended. */
    private static long timersSince(Set<Thread> before) throws InterruptedException {
        // 300 ms lets cancelled timers' threads end; java.util.Timer names its threads "Timer-"
        // plus a number.
        Thread.sleep(300);
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-") && !before.contains(thread)).count();
    }

    @Test
    public void rowTimersStopWithTheirRowsAndWithTheScreen() throws Exception {
        // Snapshot before start() so timers from earlier tests are not counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start();
        ListView list = (ListView) tabHost.getCurrentView().findViewById(R.id.listView1);
        ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
        idle();
        assertEquals(7, timersSince(before));
        controller.pause().stop().destroy();
        assertEquals(0, timersSince(before));
    }

    @Test
    public void versionMenuShowsTheVersions() throws Exception {
        start();
        assertEquals(VERSION_MESSAGE, versionMessage(tab(0, R.id.listView1), R.id.version2));
    }

    @Test
    public void backLeavesTheApp() {
        start();
        pressBack(tab(0, R.id.listView1));
        assertLeftTheApp();
    }
}
