/*
 * Hosts the app's three tabs behind a password dialog. onCreate shows the sign-in dialog, then
 * builds a TabHost whose tabs run Connection_Status, Roaming and Logging as embedded activities
 * through a LocalActivityManager, recolors the tabs on every change and caches the supplicant
 * version read from a wpa_supplicant process. Driver and firmware versions come from the native
 * getVersion_info, usable once the static initializer has loaded the versionInfo library, and are
 * shown in a table dialog from the options menu. Back, leaving the app and cancelling the login
 * all go to ExitApp.exitApplication.
 */
package com.example.users.wi_fisettings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MainActivity extends ActionBarActivity {

    /**
     * Null until onCreate fills it; the version dialog shows whatever getSupplicantVersion
     * returned, which may be empty.
     */
    public String supplicant_version = null;
    /**
     * Filled by the version menu item; entries 0 and 1 are the ones shown.
     */
    public String[] version_details;
    /**
     * The login button compares the typed text with this value exactly, case and length included.
     */
    public String password = "0000";
    WifiManager wifi;
    private Dialog login_window;
    /**
     * Runs the tab activities; the lifecycle methods below hand each change of state on to them.
     */
    private LocalActivityManager mLocalActivityManager;
    /**
     * Tab titles in tab order; onCreate reads indexes 0, 1 and 2 for the three tabs it adds.
     */
    public String[] menuItems = {"Connection", "Roaming", "Logging"};

    static {
        // Runs once when the class is initialized, which also happens when Connection_Status calls
        // new MainActivity(); if the library cannot be loaded, class initialization fails.
        System.loadLibrary("versionInfo"); /*Native library providing the version info*/
    }

    public static native String[] getVersion_info();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // show() does not block, so the tabs below are built while the login dialog stays on top
        // of them.
        signIn();
        final TabHost tabHost = (TabHost) findViewById(R.id.tabHost);
        // Intent-based tab content needs an activity manager; dispatchCreate hands it the saved
        // state before the tab host is set up with it.
        mLocalActivityManager = new LocalActivityManager(this, false);
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        tabHost.setup(mLocalActivityManager);
        TabHost.TabSpec tab1 = tabHost.newTabSpec("Connection status tab");
        tab1.setIndicator(menuItems[0]);
        tab1.setContent(new Intent(this, Connection_Status.class));
        tabHost.setup();
        tabHost.addTab(tab1);
        TabHost.TabSpec tab2 = tabHost.newTabSpec("Roaming tab");
        tab2.setIndicator(menuItems[1]);
        tab2.setContent(new Intent(this, Roaming.class));              /*Roaming intent*/
        tabHost.addTab(tab2);
        TabHost.TabSpec tab3 = tabHost.newTabSpec("Logging tab");
        tab3.setIndicator(menuItems[2]);
        tab3.setContent(new Intent(this, Logging.class));          /*Logging intent*/
        tabHost.addTab(tab3);
        // Recolors on every switch; the direct call after it colors the tab shown first.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setTabColor(tabHost);
            }
        });
        setTabColor(tabHost);
        supplicant_version = getSupplicantVersion();                /*To get supplicant version*/
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocalActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocalActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocalActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalActivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * Runs wpa_supplicant -z, waits for it to exit, then joins its output lines with no separator;
     * any exception is printed and whatever was read so far is returned, so the result is never
     * null but may be empty.
     */
    public String getSupplicantVersion() {
        StringBuilder output = new StringBuilder();
        try {
            Process version_process = Runtime.getRuntime().exec("wpa_supplicant -z"); /*executing wpa_supplicant -z*/
            version_process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(version_process.getInputStream()));
            String process_output;
            while ((process_output = reader.readLine()) != null) {
                output.append(process_output);
            }
            reader.close();
            version_process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output.toString();                                                     /*supplicant version info*/
    }


    /**
     * Every tab is first reset to a white background and a bold black title, then the current one
     * gets SelectedTabColor and a white bold-italic title; the reset must come first or the
     * previously selected tab would keep its highlight.
     */
    public void setTabColor(TabHost tabhost) {
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);           /*To set tab background color*/

            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.BLACK);                                                                   /*To set tab title color*/
            tv.setTypeface(null, Typeface.BOLD);                                                            /*To set title type face*/
            // Only the first tab's layout width is overwritten, again on every call.
            if (i == 0) {
                tabhost.getTabWidget().getChildAt(i).getLayoutParams().width = 5;
            }
        }

        // The highlight applies only when the current index is one of the three tabs added in
        // onCreate; any other index skips it.
        if (tabhost.getCurrentTab() == 0 || tabhost.getCurrentTab() == 1 || tabhost.getCurrentTab() == 2) {
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(
                    getResources().getColor(R.color.SelectedTabColor));
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title);
            tv.setTextColor(Color.WHITE);                           /*To set current tab title color*/
            tv.setTypeface(null, Typeface.BOLD_ITALIC);
        }
    }

    @Override
    protected void onUserLeaveHint() {                               /*when the user leaves, exit the application*/
        // Called when the user sends the activity to the background by choice, such as pressing
        // Home, and hands off to ExitApp before the superclass call.
        ExitApp.exitApplication(getApplicationContext());
        super.onUserLeaveHint();
    }

    private void signIn() {
        login_window = new Dialog(this);
        login_window.setContentView(R.layout.dialog);
        // Only outside touches are blocked; Back can still cancel the dialog, which the cancel
        // listener below turns into an exit.
        login_window.setCanceledOnTouchOutside(false);
        login_window.setTitle("Login");
        login_window.show();
        final EditText passwordText = (EditText) login_window.findViewById(R.id.passwordText);
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the shown error, so an error only lasts until the user types
                // again.
                passwordText.setError(null);
            }
        });
        Button loginButton = (Button) login_window.findViewById(R.id.declineButton);       /*Login button*/
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText passwordText = (EditText) login_window.findViewById(R.id.passwordText);
                String pwd_text = passwordText.getText().toString();/*Get Password Text from User*/
                // Empty input gets "Invalid password" with no comparison; wrong input is cleared
                // before the error is set, because clearing fires afterTextChanged, which would
                // otherwise wipe the new error at once.
                if (pwd_text.length() != 0) {                   /*When Entered value is not empty*/
                    if (pwd_text.equals(password)) {       /*To check whether entered password is correct*/
                        login_window.dismiss();             /*dismiss the Sign in Window*/
                    } else {
                        passwordText.getText().clear();      /*clear the wrongly entered password*/
                        passwordText.setError("Incorrect password");
                    }
                } else {
                    passwordText.setError("Invalid password"); /*When nothing is Entered*/
                }
            }
        });
        // Pressing this button exits the app, whatever was typed.
        Button cancelButton = (Button) login_window.findViewById(R.id.Logout);       /*To cancel the Login Password window*/
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                             /*If cancelButton is pressed exit the application*/
                ExitApp.exitApplication(getApplicationContext());
                login_window.dismiss();
            }
        });
        login_window.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {                 /*When the login window is cancelled exit the application*/
                ExitApp.exitApplication(getApplicationContext());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.version) {
            // Fetched again on each selection and filled into a four-row table: UI version from
            // resources, the supplicant version cached in onCreate, then entries 0 and 1 of the
            // native array, which must hold at least two strings; a null array shows no dialog but
            // the item still counts as handled.
            version_details = getVersion_info();
            if (version_details != null) {
                String ui_version = getString(R.string.UI_version);

                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.tablelayout, null);
                TextView col3 = (TextView) dialogLayout.findViewById(R.id.col3);
                TextView col6 = (TextView) dialogLayout.findViewById(R.id.col6);
                TextView col9 = (TextView) dialogLayout.findViewById(R.id.col9);
                TextView col12 = (TextView) dialogLayout.findViewById(R.id.col12);
                col3.setText(ui_version);
                col6.setText(supplicant_version);
                col9.setText(version_details[0]);
                col12.setText(version_details[1]);

                AlertDialog.Builder versionDialog = new AlertDialog.Builder(this);

                versionDialog.setView(dialogLayout);
                versionDialog.setTitle("Version Details");
                // Not cancelable, so only the OK button, which dismisses the dialog itself, closes
                // it.
                versionDialog.setCancelable(false);
                versionDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                versionDialog.show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is consumed and handed to ExitApp, so it never reaches the default activity
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp.exitApplication(getApplicationContext());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
