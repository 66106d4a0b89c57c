/*
 * Drives the Logging tab, the third one: the enable box gates the supplicant, driver and firmware
 * boxes, each of which opens a zone list of seven, five and three entries, plus a log level list.
 * Save reports what it turned on in a "Logging" dialog, writes a logging_Opted line and proxy
 * starts to the record, and stores the choices in the "loggingFacts" preferences, which the next
 * start() restores.
 */
package com.example.users.wi_fisettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoggingTest extends AppTest {
    private Logging logging;

    private Logging openLogging() {
        start();
        // Each call launches a fresh MainActivity, so a second call within a test stands for the
        // next start with the stored preferences kept.
        return logging = tab(2, R.id.enable);
    }

    private CheckBox box(int id) {
        return (CheckBox) logging.findViewById(id);
    }

    private String levelShown() {
        return ((TextView) logging.findViewById(R.id.log_levelEntry)).getText().toString();
    }

    /** Taps the box or row, checks the zone dialog it opens and ticks the given zones. */
    private void zones(int tap, String title, int size, int... picks) {
        click(logging.findViewById(tap));
        assertEquals(title, shadowOf(dialog()).getTitle().toString());
        assertEquals(size, dialog().getListView().getCount());
        pick(picks);
    }

    private String save() {
        click(logging.findViewById(R.id.save_button));
        assertEquals("Logging", shadowOf(dialog()).getTitle().toString());
        // Only for saves that reach the dialog; with Wi-Fi off the test clicks the button itself.
        return shadowOf(dialog()).getMessage().toString();
    }

    /** The record once it holds the given number of lines: the log proxies write it on their own. */
    private static List<String> record(int lines) throws Exception {
        // Polls up to 50 times 100 ms, about five seconds, then returns whatever is there, so a
        // shortfall shows in the caller's assertion.
        for (int i = 0; i < 50 && record().size() < lines; i++) {
            Thread.sleep(100);
        }
        return record();
    }

    private SharedPreferences saved() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("loggingFacts", 0);
    }

    @Test
    public void enableGatesTheBoxesWhoseTapsOpenTheirZones() {
        openLogging();
        assertFalse(box(R.id.enable).isChecked());
        // Before enable is ticked the boxes are disabled and grey, and tapping a category's row
        // opens no dialog.
        assertFalse(box(R.id.supplicant).isEnabled());
        assertEquals(Color.GRAY, box(R.id.fwBox).getCurrentTextColor());
        click(logging.findViewById(R.id.supplicantLayout));
        assertNull(dialog());
        click(box(R.id.enable));
        assertTrue(box(R.id.supplicant).isEnabled() && box(R.id.driver).isEnabled() && box(R.id.fwBox).isEnabled());
        assertEquals(Color.WHITE, box(R.id.fwBox).getCurrentTextColor());
        // Tapping a box opens its zone list with nothing ticked; while no zone is picked the level
        // row stays disabled.
        zones(R.id.supplicant, "Supplicant zones", 7);
        zones(R.id.fwBox, "Firmware zones", 3);
        assertFalse(logging.findViewById(R.id.log_level).isEnabled());
        // Picking driver zone 0 through the row ticks the driver box and enables the level list,
        // where item 1 is DEBUG.
        zones(R.id.driver_layout, "Driver zones", 5, 0);
        assertTrue(box(R.id.driver).isChecked());
        click(logging.findViewById(R.id.log_level));
        assertEquals("DEBUG", pick(1).getListView().getItemAtPosition(1).toString());
        assertEquals("DEBUG", levelShown());
        // Unticking enable clears and disables every category and resets the level to ERROR.
        click(box(R.id.enable));
        assertFalse(box(R.id.supplicant).isChecked() || box(R.id.driver).isChecked() || box(R.id.fwBox).isChecked());
        assertFalse(box(R.id.driver).isEnabled());
        assertEquals("ERROR", levelShown());
    }

    @Test
    public void saveTurnsOnTheCategoriesWithZonesAndStartsTheirProxies() throws Exception {
        openLogging();
        click(box(R.id.enable));
        zones(R.id.supplicant, "Supplicant zones", 7, 0, 2, 4);
        zones(R.id.driver, "Driver zones", 5, 0);
        zones(R.id.fwBox, "Firmware zones", 3);
        // Only categories with at least one zone are reported; firmware with none gets a toast and
        // its box is unticked.
        assertEquals("Supplicant Logging enabled\nDriver Logging enabled\n", save());
        assertEquals("\nNo Firmware zones selected !", ShadowToast.getTextOfLatestToast());
        assertFalse(box(R.id.fwBox).isChecked());
        // Compared as a set: the proxy writes its line on its own, so the order of the two lines
        // is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("wl_logproxy started",
                "logging_Opted ERROR true true true false true false false false false false false false false 21")),
                new HashSet<>(record(2)));
        assertTrue(saved().getBoolean("driverChecked", false));
        assertFalse(saved().getBoolean("fwChecked", true));
        // Picked supplicant zone 4 is stored under SupplicantZones4.
        assertTrue(saved().getBoolean("SupplicantZones4", false));

        zones(R.id.fw_layout, "Firmware zones", 3, 1);
        save();
        List<String> record = record(4);
        assertTrue(record.contains("wl_fwlogproxy started"));
        // A second save starts the firmware proxy but does not start the log proxy a second time.
        assertEquals(1, record.stream().filter("wl_logproxy started"::equals).count());
    }

    @Test
    public void saveReportsLoggingDisabledOrNothingSelected() throws Exception {
        openLogging();
        // Nothing enabled still writes a logging_Opted line, with every flag false.
        assertEquals("Logging Disabled\n", save());
        assertEquals("logging_Opted ERROR false false false false false false false false false false false false false 0",
                record().get(0));
        click(box(R.id.enable));
        // Enabled without zones reports nothing selected, yet the enable choice is stored.
        assertEquals("No item selected\n", save());
        assertTrue(saved().getBoolean("Enable", false));
    }

    @Test
    public void saveWithWifiOffOnlyWarns() throws Exception {
        openLogging();
        wifiOff();
        click(box(R.id.enable));
        // No Logging dialog opens with Wi-Fi off, so save() is not used here.
        click(logging.findViewById(R.id.save_button));
        assertEquals("Wi-Fi is OFF!", ShadowToast.getTextOfLatestToast());
        assertTrue(record().isEmpty());
        assertFalse(saved().contains("Enable"));
    }

    @Test
    public void storedChoicesComeBackOnTheNextStart() throws Exception {
        openLogging();
        click(box(R.id.enable));
        zones(R.id.supplicant, "Supplicant zones", 7, 1, 6);
        zones(R.id.driver, "Driver zones", 5, 3);
        click(logging.findViewById(R.id.log_level));
        pick(1);
        // Saves supplicant zones 1 and 6, driver zone 3 and DEBUG; firmware has none.
        save();
        openLogging();
        assertTrue(box(R.id.enable).isChecked() && box(R.id.supplicant).isChecked() && box(R.id.driver).isChecked());
        assertFalse(box(R.id.fwBox).isChecked());
        assertEquals("DEBUG", levelShown());
        assertTrue(logging.findViewById(R.id.log_level).isEnabled());
        zones(R.id.supplicantLayout, "Supplicant zones", 7);
        // The second start restores the zone ticks, not just the category boxes.
        assertEquals("{1=true, 6=true}", dialog().getListView().getCheckedItemPositions().toString());
        save();
        assertEquals("logging_Opted DEBUG true true true false false false true false false false false false false 34",
                record(3).stream().filter(line -> line.startsWith("logging_Opted")).reduce((first, last) -> last).get());
    }

    @Test
    public void zonesPickedButNotSavedAreNotSavedAfterTheScreenComesBack() {
        openLogging();
        click(box(R.id.enable));
        zones(R.id.driver, "Driver zones", 5, 0);
        // Pause and resume drop picks not yet saved: the enable box is unticked again and the
        // driver list opens empty.
        controller.pause().resume();
        assertFalse(box(R.id.enable).isChecked());
        click(box(R.id.enable));
        zones(R.id.driver, "Driver zones", 5);
        assertEquals("No item selected\n", save());

        zones(R.id.supplicant, "Supplicant zones", 7, 0);
        // After a save the stored enable survives the pause, but an unsaved supplicant pick does
        // not.
        controller.pause().resume();
        assertFalse(box(R.id.supplicant).isChecked());
        zones(R.id.supplicant, "Supplicant zones", 7);
        assertEquals("No item selected\n", save());
    }

    @Test
    public void versionMenuShowsTheVersions() throws Exception {
        assertEquals(VERSION_MESSAGE, versionMessage(openLogging(), R.id.version1));
    }

    @Test
    public void backLeavesTheApp() {
        pressBack(openLogging());
        assertLeftTheApp();
    }
}
