/*
 * Checks MainActivity as the host of the three tabs and as the gate in front of them: tab titles
 * and the activity each tab runs, tab activities following the host's lifecycle, the highlight on
 * the current tab, the password dialog shown at launch, the version table, and the ways that leave
 * the app.
 */
package com.example.users.wi_fisettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void tabsRunConnectionRoamingAndLogging() {
        start();
        TabWidget tabs = tabHost.getTabWidget();
        assertEquals(3, tabs.getTabCount());
        assertEquals("Connection", title(0).getText().toString());
        assertEquals("Roaming", title(1).getText().toString());
        assertEquals("Logging", title(2).getText().toString());
        assertEquals(Connection_Status.class, tab(0, R.id.listView1).getClass());
        assertEquals(Roaming.class, tab(1, R.id.listViewMain).getClass());
        assertEquals(Logging.class, tab(2, R.id.enable).getClass());
    }

    @Test
    public void tabActivitiesFollowTheAppsLifecycle() {
        start();
        Activity logging = tab(2, R.id.enable);
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
        assertEquals(Stage.RESUMED, monitor.getLifecycleStageOf(logging));
        // The tab activities pause, resume and get destroyed with the host, as the
        // LocalActivityManager inside the TabHost runs them.
        controller.pause();
        assertEquals(Stage.PAUSED, monitor.getLifecycleStageOf(logging));
        controller.resume();
        assertEquals(Stage.RESUMED, monitor.getLifecycleStageOf(logging));
        controller.pause().stop().destroy();
        assertEquals(Stage.DESTROYED, monitor.getLifecycleStageOf(logging));
    }

    @Test
    public void currentTabIsHighlightedOnEveryChange() {
        start();
        assertHighlighted(0);
        // No idle() between switches: the highlight must be applied during setCurrentTab itself.
        tabHost.setCurrentTab(2);
        assertHighlighted(2);
        tabHost.setCurrentTab(1);
        assertHighlighted(1);
    }

    private void assertHighlighted(int current) {
        for (int i = 0; i < 3; i++) {
            View tab = tabHost.getTabWidget().getChildTabViewAt(i);
            boolean selected = i == current;
            // Selected tab: SelectedTabColor background with a white bold-italic title; others:
            // white background and black bold title.
            assertEquals(selected ? main.getResources().getColor(R.color.SelectedTabColor) : Color.WHITE,
                    ((ColorDrawable) tab.getBackground()).getColor());
            assertEquals(selected ? Color.WHITE : Color.BLACK, title(i).getCurrentTextColor());
            assertEquals(selected ? Typeface.BOLD_ITALIC : Typeface.BOLD, title(i).getTypeface().getStyle());
        }
    }

    private TextView title(int tab) {
        // android.R.id.title exists because HostShadows lets the real TabHost build its default
        // indicators.
        return (TextView) tabHost.getTabWidget().getChildTabViewAt(tab).findViewById(android.R.id.title);
    }

    @Test
    public void loginTakesOnlyThePassword() {
        start();
        Dialog login = ShadowDialog.getLatestDialog();
        EditText password = (EditText) login.findViewById(R.id.passwordText);
        // declineButton is the button that submits the password here.
        View loginButton = login.findViewById(R.id.declineButton);
        click(loginButton);
        // An empty field gets one error, a wrong password another that also clears the field;
        // typing clears the error, and the dialog stays up until the right password.
        assertEquals("Invalid password", password.getError().toString());
        password.setText("1234");
        assertNull(password.getError());
        click(loginButton);
        assertEquals("", password.getText().toString());
        assertEquals("Incorrect password", password.getError().toString());
        assertTrue(login.isShowing());
        password.setText("0000");
        click(loginButton);
        assertFalse(login.isShowing());
        // A correct login starts no activity, so the app is not left.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginCancelButtonLeavesTheApp() {
        start();
        // The Logout button and cancelling the dialog both end the app the way Back does.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.Logout));
        assertLeftTheApp();
    }

    @Test
    public void cancellingTheLoginLeavesTheApp() {
        start();
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertLeftTheApp();
    }

    @Test
    public void versionMenuShowsTheVersionTable() throws Exception {
        start();
        // The table holds the same values as VERSION_MESSAGE but keeps both firmware fields in one
        // cell.
        View table = shadowOf(versionDialog(main, R.id.version)).getView();
        assertEquals("1.1", text(table, R.id.col3));
        assertEquals("v2.10", text(table, R.id.col6));
        assertEquals("1.2.3.4", text(table, R.id.col9));
        assertEquals("7.45.100 2026-11-30", text(table, R.id.col12));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void backLeavesTheApp() {
        start();
        pressBack(main);
        assertLeftTheApp();
    }

    @Test
    public void leavingByHomeLeavesTheApp() {
        start();
        // userLeaving() delivers the hint Android sends when the user presses Home.
        controller.userLeaving();
        assertLeftTheApp();
    }
}
