/*
 * Starts the app as its launcher does, over a stand-in device whose state each test writes, and
 * reaches the tab activities through MainActivity's TabHost.
 */
package com.example.users.wi_fisettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Base for the screen tests under Robolectric: device() writes the chip file, removes the record
 * and shares one Wi-Fi state across contexts before each test, start() launches MainActivity, and
 * the static helpers click, idle the main looper and read the latest dialog.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The chip file the app reads its RSSI, channel, channel list and versions from; both
     * variables must be set, as Paths.get throws on a null string and the class then fails to
     * load.
     */
    static final Path STATE = Paths.get(System.getenv("WL_DEVICE"));
    /**
     * Where the app writes what it hands to the chip, one line per action; device() deletes it so
     * each test sees only its own lines.
     */
    static final Path RECORD = Paths.get(System.getenv("WL_DEVICE_RECORD"));
    /**
     * Versions only, with no rssi or channel lines, so writing it alone makes the status rows fall
     * back to WifiInfo.
     */
    static final String CHIP = "driver=1.2.3.4\nfirmware=7.45.100 2026-11-30\nsupplicant=v2.10\n";

    Application app;
    ActivityController<MainActivity> controller;
    MainActivity main;
    TabHost tabHost;

    /*
     * Wi-Fi is one device-wide state, but Robolectric gives every context a WifiManager of its own:
     * each activity's gets the state before its onCreate, and every change reaches them all.
     */
    private final List<WifiManager> wifis = new ArrayList<>();
    /**
     * The shared state applyWifi() pushes: on, an empty WifiInfo and no scan results until a test
     * changes them.
     */
    private boolean wifiOn = true;
    private WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
    private List<ScanResult> scanResults = Collections.emptyList();
    /**
     * Registers each activity's WifiManager at PRE_ON_CREATE, tab activities included, and applies
     * the state at once, so onCreate already reads it.
     */
    private final ActivityLifecycleCallback sameWifi = (activity, stage) -> {
        if (stage == Stage.PRE_ON_CREATE) {
            wifis.add((WifiManager) activity.getSystemService(Context.WIFI_SERVICE));
            applyWifi();
        }
    };

    @Before
    public void device() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Default chip state: the versions plus RSSI -52, channel 6 and channels 1, 6 and 11, so
        // the Connection rows show -52 and 6 even when WifiInfo says -60.
        chip(CHIP + "rssi=-52\nchannel=6\nchannels=1,6,11\n");
        Files.deleteIfExists(RECORD);
        wifis.add((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        // Added after the application's manager is listed, so every activity created from here on
        // gets the state through the callback.
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(sameWifi);
    }

    /**
     * Replaces the whole file, so each call drops every line the previous one wrote.
     */
    static void chip(String state) throws IOException {
        Files.write(STATE, state.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void releaseWifi() {
        // The registry outlives the test, so leaving the callback would feed later activities into
        // this test's list.
        ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(sameWifi);
    }

    private void applyWifi() {
        // Every change goes to all registered managers, so an activity created before it still
        // sees it.
        for (WifiManager wifi : wifis) {
            wifi.setWifiEnabled(wifiOn);
            shadowOf(wifi).setConnectionInfo(wifiInfo);
            shadowOf(wifi).setScanResults(scanResults);
        }
    }

    /** Wi-Fi on, associated with the given BSSID (null or all zeros: not associated). */
    WifiInfo connect(String ssid, String bssid, int rssi) throws Exception {
        wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf(wifiInfo).setBSSID(bssid);
        shadowOf(wifiInfo).setRssi(rssi);
        shadowOf(wifiInfo).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.20"));
        // connect() always switches Wi-Fi back on, also after wifiOff().
        wifiOn = true;
        applyWifi();
        return wifiInfo;
    }

    void wifiOff() {
        wifiOn = false;
        applyWifi();
    }

    void scanResults(ScanResult... results) {
        scanResults = Arrays.asList(results);
        applyWifi();
    }

    /** Launches MainActivity as the launcher does; the login dialog stays open over the tabs. */
    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tabHost = (TabHost) main.findViewById(R.id.tabHost);
        return main;
    }

    /** The activity that runs the given tab, after switching to it. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T tab(int index, int viewInTab) {
        tabHost.setCurrentTab(index);
        idle();
        // A view inside the tab has the tab's activity as its context; T is unchecked, so a wrong
        // type fails with ClassCastException at the caller.
        return (T) tabHost.getCurrentView().findViewById(viewInTab).getContext();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertLeftTheApp() {
        // Checks both steps of ExitApp.exitApplication: the home intent started and this process
        // killed.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    static List<String> record() throws IOException {
        // A missing file means the app has written nothing since device() removed it.
        return Files.exists(RECORD) ? Files.readAllLines(RECORD) : Collections.<String>emptyList();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void pressBack(Activity activity) {
        // Only the key-down event is sent; the back tests rely on it alone leaving the app.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static AlertDialog dialog() {
        // Null when no AlertDialog has been shown in this test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks the given items of the latest list dialog, as taps. */
    static AlertDialog pick(int... items) {
        for (int item : items) {
            // Taps go in the given order to whichever list dialog is latest at each tap.
            shadowOf(dialog()).clickOnItem(item);
        }
        return dialog();
    }

    static void press(int button) {
        // button is a DialogInterface.BUTTON_* constant; idle() lets the click's effects run.
        dialog().getButton(button).performClick();
        idle();
    }

    /** The version menu of the given activity: none without the chip's versions, else the dialog. */
    static AlertDialog versionDialog(Activity activity, int item) throws IOException {
        // With only the supplicant version the menu item is still handled but no dialog opens; the
        // assertNull needs that no AlertDialog was shown earlier in the test.
        chip("supplicant=v2.10\n");
        assertTrue(shadowOf(activity).clickMenuItem(item));
        assertNull(dialog());
        // Also drops the rssi and channel lines device() wrote.
        chip(CHIP);
        assertTrue(shadowOf(activity).clickMenuItem(item));
        assertEquals("Version Details", shadowOf(dialog()).getTitle().toString());
        return dialog();
    }

    static String versionMessage(Activity activity, int item) throws IOException {
        return shadowOf(versionDialog(activity, item)).getMessage().toString();
    }

    /**
     * The exact text the version menus of all three tabs show for CHIP: UI comes from the app, the
     * rest from the chip, and the firmware's second field sits on a padded line of its own.
     */
    static final String VERSION_MESSAGE = "UI                    : 1.1\nSupplicant  : v2.10\nDriver            : 1.2.3.4\n"
            + "FW                 : 7.45.100\n                          2026-11-30";
}
