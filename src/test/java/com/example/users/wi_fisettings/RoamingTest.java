/*
 * Drives the Roaming tab, the second one: eight rows, the channel row with a multi-choice list and
 * the other seven with single-choice lists, plus the Ccx, Tkip and Reset boxes. Any change away
 * from a default unticks Reset, and ticking it asks before restoring DEFAULTS. Save (ok2) asks to
 * confirm; with Wi-Fi on it writes a roaming_Parameters line to the record and stores the rows in
 * "roamingFacts", while cancelling goes back to the stored values.
 */
package com.example.users.wi_fisettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RoamingTest extends AppTest {
    /**
     * Row values on first start, row 0 (channels) to row 7 (key cache method); row 0 starts with
     * no channel shown.
     */
    private static final String[] DEFAULTS = {"", "-65", "5", "5", "1", "12", "5", "PMK"};

    private Roaming roaming;

    private Roaming openRoaming() {
        start();
        return roaming = tab(1, R.id.listViewMain);
    }

    /** A row as the list makes it, with its tap listener. */
    private View row(int position) {
        ListView list = (ListView) roaming.findViewById(R.id.listViewMain);
        // A null convertView makes the adapter build a new row on each call.
        return list.getAdapter().getView(position, null, list);
    }

    private static String value(View row) {
        // Assumes each row is a group whose second child is the value text.
        return ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
    }

    private String[] values() {
        String[] values = new String[8];
        for (int i = 0; i < values.length; i++) {
            values[i] = value(row(i));
        }
        return values;
    }

    private CheckBox box(int id) {
        return (CheckBox) roaming.findViewById(id);
    }

    private SharedPreferences saved() {
        return app.getSharedPreferences("roamingFacts", 0);
    }

    private void save(int button) {
        click(roaming.findViewById(R.id.ok2));
        assertEquals("Roaming", shadowOf(dialog()).getTitle().toString());
        press(button);
    }

    @Test
    public void firstStartShowsAndSeedsTheDefaults() {
        openRoaming();
        assertArrayEquals(DEFAULTS, values());
        assertTrue(box(R.id.Ccx).isChecked());
        assertFalse(box(R.id.Tkip).isChecked());
        assertTrue(box(R.id.Reset).isChecked());
        // The defaults are stored under *Default keys on first start, before any save.
        assertEquals("-65", saved().getString("RssiDefault", null));
        assertEquals("PMK", saved().getString("KeyCacheMethodDefault", null));
        assertTrue(saved().getBoolean("EnableCcxDefault", false));
        click(row(0));
        assertEquals(38, dialog().getListView().getCount());
    }

    @Test
    public void connectedChannelDialogListsTheChipsChannels() throws Exception {
        connect("HomeNet", "11:22:33:44:55:66", -60);
        openRoaming();
        click(row(0));
        // Not connected, the channel list has 38 entries; connected, it holds the chip file's
        // channels 1, 6 and 11.
        assertEquals(3, dialog().getListView().getCount());
        assertEquals("11", dialog().getListView().getItemAtPosition(2).toString());
    }

    @Test
    public void eachRowOpensItsListAtTheCurrentPickAndShowsTheNewOne() {
        openRoaming();
        // Per row 1 to 7: list size, the default's index, a pick off the default and the text it
        // shows; e.g. row 1 (RSSI) has nine entries with -65 at index 2, and pick 4 shows -75.
        int[] sizes = {9, 5, 3, 5, 6, 6, 2};
        int[] current = {2, 0, 0, 0, 2, 1, 0};
        int[] picks = {4, 1, 2, 4, 0, 0, 1};
        String[] shown = {"-75", "10", "20", "6.5", "4", "1", "OKC"};
        for (int i = 0; i < sizes.length; i++) {
            View row = row(i + 1);
            click(row);
            assertEquals(sizes[i], dialog().getListView().getCount());
            assertEquals(current[i], dialog().getListView().getCheckedItemPosition());
            pick(current[i]);
            // Re-picking the default leaves Reset ticked; only a different value unticks it.
            assertTrue("a pick of the default keeps Reset", box(R.id.Reset).isChecked());
            pick(picks[i]);
            assertEquals(shown[i], value(row));
            // The tapped row and a newly built row must show the same text.
            assertEquals(shown[i], value(row(i + 1)));
            assertFalse(box(R.id.Reset).isChecked());
            // Re-ticked directly so the next row starts from a ticked Reset.
            box(R.id.Reset).setChecked(true);
        }
    }

    @Test
    public void moreThanNineChannelsShowAsNineAndDots() {
        openRoaming();
        View row = row(0);
        click(row);
        // Ten channels from the 38-entry list: the tapped row shows the first nine and one dot, a
        // rebuilt row nine and five dots.
        pick(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        assertEquals("1,2,3,4,5,6,7,8,9.", value(row));
        assertEquals("1,2,3,4,5,6,7,8,9.....", value(row(0)));
        assertFalse(box(R.id.Reset).isChecked());
    }

    @Test
    public void ccxAndTkipOffTheirDefaultsUntickReset() {
        openRoaming();
        // Ccx starts ticked and Tkip unticked, so one tap each moves it off its default.
        click(box(R.id.Ccx));
        assertFalse(box(R.id.Reset).isChecked());
        box(R.id.Reset).setChecked(true);
        click(box(R.id.Tkip));
        assertFalse(box(R.id.Reset).isChecked());
    }

    @Test
    public void resetAsksThenRestoresTheDefaultsOrUnticks() {
        openRoaming();
        click(row(1));
        pick(4);
        click(box(R.id.Tkip));
        click(box(R.id.Reset));
        assertEquals("RESET", shadowOf(dialog()).getTitle().toString());
        // Negative keeps the changed values and leaves Reset unticked; positive restores every row
        // and both boxes.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(box(R.id.Reset).isChecked());
        assertEquals("-75", value(row(1)));
        click(box(R.id.Reset));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(box(R.id.Reset).isChecked());
        assertArrayEquals(DEFAULTS, values());
        assertTrue(box(R.id.Ccx).isChecked());
        assertFalse(box(R.id.Tkip).isChecked());
    }

    @Test
    public void confirmedSaveStoresTheRowsAndHandsThemToTheChip() throws Exception {
        connect("HomeNet", "11:22:33:44:55:66", -60);
        openRoaming();
        click(row(0));
        // Picks 0 and 2 of the chip list are channels 1 and 11; the record line is compared whole.
        pick(0, 2);
        click(row(1));
        pick(4);
        click(row(4));
        pick(3);
        click(row(7));
        pick(1);
        click(box(R.id.Tkip));
        save(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("roaming_Parameters -75 1,11 5 3 5 12 5 1 true true"), record());
        assertEquals("-75", saved().getString("RSSI", null));
        assertEquals("1,11", saved().getString("Channel", null));
        assertEquals("OKC", saved().getString("keyCacheMethod", null));
        // Reset is stored too, false after these changes.
        assertFalse(saved().getBoolean("Reset", true));
    }

    @Test
    public void saveWithWifiOffOnlyWarns() throws Exception {
        openRoaming();
        wifiOff();
        click(row(1));
        pick(4);
        // With Wi-Fi off the confirm still appears, but Save writes no record line and stores no
        // RSSI.
        save(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wi-Fi is OFF!", ShadowToast.getTextOfLatestToast());
        assertTrue(record().isEmpty());
        assertNull(saved().getString("RSSI", null));
    }

    @Test
    public void cancelledSaveGoesBackToWhatWasSaved() throws Exception {
        openRoaming();
        click(row(0));
        pick(0);
        click(row(1));
        pick(4);
        save(DialogInterface.BUTTON_POSITIVE);
        click(row(0));
        pick(1);
        click(row(1));
        pick(6);
        // Cancel puts back the values of the first save, not the defaults, and writes no second
        // record line.
        save(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", value(row(0)));
        assertEquals("-75", value(row(1)));
        assertEquals(1, record().size());
    }

    @Test
    public void savedValuesComeBackOnTheNextStart() {
        openRoaming();
        click(row(5));
        pick(5);
        click(box(R.id.Ccx));
        save(DialogInterface.BUTTON_POSITIVE);
        openRoaming();
        // Row 5's entry 5 shows 24; on the next start the stored value, the unticked Ccx and an
        // unticked Reset come back, and the list reopens at entry 5.
        assertEquals("24", value(row(5)));
        assertFalse(box(R.id.Ccx).isChecked());
        assertFalse(box(R.id.Reset).isChecked());
        click(row(5));
        assertEquals(5, dialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void defaultsFileSetsTheDefaultsItNames() throws Exception {
        openRoaming();
        // Written under target/ after openRoaming(), since the parser is an instance method of the
        // tab activity.
        File file = new File("target/default_roam_params.xml");
        Files.write(file.toPath(), ("<resources><string name=\"RssiDefault\">-70</string>"
                + "<string name=\"KeyCacheMethodDefault\"></string>"
                + "<string name=\"EnableCcxDefault\">false</string></resources>").getBytes(StandardCharsets.UTF_8));
        assertTrue(roaming.roamParamsFileParser(file));
        // default_values follows the row order of DEFAULTS: index 1 is RSSI, index 7 the key cache
        // method.
        assertEquals("-70", roaming.default_values[1]);
        assertEquals("PMK", roaming.default_values[7]);
        assertFalse(roaming.isEnable_ccxDefault);
    }

    @Test
    public void versionMenuShowsTheVersions() throws Exception {
        assertEquals(VERSION_MESSAGE, versionMessage(openRoaming(), R.id.version3));
    }

    @Test
    public void backLeavesTheApp() {
        pressBack(openRoaming());
        assertLeftTheApp();
    }
}
