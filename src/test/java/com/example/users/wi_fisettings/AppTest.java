/*
 * Starts the app as its launcher does, over a stand-in device whose state each test writes, and
 * reaches the tab activities through MainActivity's TabHost.
 */
package com.example.users.wi_fisettings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TabHost;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final Path STATE = Paths.get(System.getenv("WL_DEVICE"));
    static final Path RECORD = Paths.get(System.getenv("WL_DEVICE_RECORD"));
    static final String CHIP = "driver=1.2.3.4\nfirmware=7.45.100 2026-11-30\nsupplicant=v2.10\n";

    Application app;
    MainActivity main;
    TabHost tabHost;

    @Before
    public void device() throws IOException {
        app = RuntimeEnvironment.getApplication();
        chip(CHIP + "rssi=-52\nchannel=6\nchannels=1,6,11\n");
        Files.deleteIfExists(RECORD);
    }

    static void chip(String state) throws IOException {
        Files.write(STATE, state.getBytes(StandardCharsets.UTF_8));
    }

    WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** Wi-Fi on and associated with the given BSSID (null: not associated). */
    void connect(String ssid, String bssid, int rssi) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.1.20"));
        wifi().setWifiEnabled(true);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    /** Launches MainActivity as the launcher does; the login dialog stays open over the tabs. */
    MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabHost = (TabHost) main.findViewById(R.id.tabHost);
        return main;
    }

    /** The activity that runs the given tab, after switching to it. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T tab(int index, int viewInTab) {
        tabHost.setCurrentTab(index);
        idle();
        return (T) tabHost.getCurrentView().findViewById(viewInTab).getContext();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertLeftTheApp() {
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    static List<String> record() throws IOException {
        return Files.exists(RECORD) ? Files.readAllLines(RECORD) : Collections.<String>emptyList();
    }

    static View click(View view) {
        view.performClick();
        idle();
        return view;
    }
}
