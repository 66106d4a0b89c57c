/*
 * Drives a Wi-Fi logging settings screen. An Enable box gates three category boxes (supplicant,
 * driver and firmware); each category opens a multi-choice dialog of zones, and the driver box
 * also unlocks a single-choice log level. Zone choices are held twice: as boolean flags, which the
 * save handler reads, and as arrays that back the dialogs' check marks. restoreLoggingInputs
 * refills both from the SharedPreferences file "loggingFacts" on create and on resume. Saving
 * works only while Wi-Fi is on: it drops categories with no zones, starts or stops the driver and
 * firmware log proxy processes when their state changed, writes the preferences, and then hands
 * everything to the native logging_Opted.
 */
package com.example.users.wi_fisettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All screen state lives in fields that the listeners, dialogs and save handler read and write on
 * the main thread. The only exception is the toast timer tasks, which run on their own Timer
 * thread and only cancel a toast.
 */
public class Logging extends Activity {

    /**
     * Filled by Initialize from the layout. The save handler looks up driverLog and firmware again
     * by the same ids before using them.
     */
    private CheckBox supplicant,driverLog,firmware,enable;
    private Button log_level;
    private TextView log_level_entry;
    /**
     * Position picked in the log level dialog, 0 or 1 in practice. It is stored under
     * "logLevelSelectedIndex" and used on restore to pick the entry text.
     */
    public int logLevelSelectedIndex;
    /**
     * Entries of R.array.priList. Entry 0 is the text shown whenever the log level is reset, by
     * enableLogUiChange(false) or driverLogUiChange(false).
     */
    public String[] log_level_menu;
    /**
     * Per-zone flags that decide the save result: a category whose flags are all false is
     * unchecked at save time and stored as unchecked. They are set by the zone dialogs and by
     * restore, and cleared by the LogUiChange methods.
     */
    public boolean supp_init_state,supp_scan_state,supp_roam_state,supp_connect_state,supp_sec_state;
    public boolean supp_gen_state,supp_ccx_state,driver_scan_state,driver_roam_state,driver_ccx_state,driver_powerSave_state;
    public boolean driver_deInit_state,fw_scan_state,fw_roam_state,fw_powerSave_state;
    /**
     * Checked-state arrays passed to the zone dialogs and indexed by dialog position. onCreate
     * sizes them to 7, 5 and 3, and the store and restore loops run over their lengths. Each slot
     * pairs with one flag, for example selected_supp_zones[5] with supp_ccx_state.
     */
    boolean selected_supp_zones[] = null,selected_driver_zones[] = null,selected_fw_zones[] = null;
    WifiManager wifi;
    /**
     * Kept in a field rather than a local so the timer task can cancel the warning toast after its
     * short delay.
     */
    public Toast msg;

   // One bit represents one detail of supplicant zone
   protected enum Log_zone_level{
        /**
         * Each constant overrides getZoneValue with a single distinct bit. The save handler can
         * therefore OR any chosen set of supplicant zones into one int with no overlap between
         * zones.
         */
        SUPP_INIT       {  public int getZoneValue(){ return 0x1; } },
        SUPP_SCAN       {  public int getZoneValue(){ return 0x2; } },
        SUPP_ROAM       {  public int getZoneValue(){ return 0x4; } },
        SUPP_CONNECT    {  public int getZoneValue(){ return 0x8; } },
        SUPP_SEC        {  public int getZoneValue(){ return 0x10; } },
        SUPP_GENR       {  public int getZoneValue(){ return 0x20; } },
        SUPP_CCX        {  public int getZoneValue(){ return 0x80; } };

        /**
         * Base value for a constant without its own override. Every constant here overrides it, so
         * the save handler never gets 0 from this enum.
         */
        public int getZoneValue(){
            return 0;
        }
    }

    /**
     * Bit mask passed to logging_Opted. It is reset to 0 and rebuilt only when a save finds
     * supplicant logging on with at least one zone; otherwise it keeps the value it last held.
     */
    public int supp_zone_level=0;

    /**
     * Builds the screen and restores the saved choices, then wires the three row layouts and the
     * save button's click and touch handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logging);
        // The arrays must exist before Initialize and restoreLoggingInputs run. Restore writes
        // into them, and enableLogUiChange(false) clears selected_driver_zones. Initialize in
        // turn must come before restore, so the check boxes it reads are not null.
        selected_supp_zones=new boolean[7];
        selected_driver_zones = new boolean[5];
        selected_fw_zones = new boolean[3];
        Initialize();
        restoreLoggingInputs();

        // Tapping anywhere on a row opens that category's zone dialog, ticking the box first if
        // needed. See SupplicantZones, DriverZones and FirmwareZones below.
        RelativeLayout supplicant_row = (RelativeLayout) findViewById(R.id.supplicantLayout);
        supplicant_row.setOnClickListener(SupplicantZones);

        LinearLayout driver_row = (LinearLayout) findViewById(R.id.driver_layout);
        driver_row.setOnClickListener(DriverZones);

        RelativeLayout fw_row = (RelativeLayout) findViewById(R.id.fw_layout);
        fw_row.setOnClickListener(FirmwareZones);

        save_button_click();

        Button save = (Button) findViewById(R.id.save_button);
        // Only tints the button while it is pressed. Returning false leaves the event unconsumed,
        // so the click listener set in save_button_click still fires.
        save.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    v.setBackgroundColor(getResources().getColor(R.color.saveOnclickColor));
                }
                else {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        v.setBackgroundColor(getResources().getColor(R.color.saveButtonColor));
                    }
                }
                return false;
            }
        });
    }


    /**
     * Looks up the widgets and attaches listeners. Every other method dereferences these fields,
     * so this must run first. The menu strings are read here so that later resets can show entry
     * 0.
     */
    public void Initialize(){
        enable = (CheckBox) findViewById(R.id.enable);
        supplicant = (CheckBox) findViewById(R.id.supplicant);
        driverLog = (CheckBox) findViewById(R.id.driver);
        firmware = (CheckBox) findViewById(R.id.fwBox);
        log_level = (Button) findViewById(R.id.log_level);
        log_level_entry = (TextView) findViewById(R.id.log_levelEntry);

        enable.setOnClickListener(loggingListener);
        supplicant.setOnClickListener(loggingListener);
        driverLog.setOnClickListener(loggingListener);
        firmware.setOnClickListener(loggingListener);
        log_level.setOnClickListener(logLevel_listener);

        log_level_menu = getResources().getStringArray(R.array.priList);
    }
    /**
     * Save button click Processing
     */
    private void save_button_click(){
        // The whole save runs inside this click listener. Nothing is checked, stored or started
        // unless WifiManager reports Wi-Fi enabled; otherwise a "Wi-Fi is OFF!" toast shows for
        // 350 ms.
        Button save=(Button)findViewById(R.id.save_button);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                boolean wifiFlag = wifi.isWifiEnabled();
                if(wifiFlag) {
                    // responseText collects the lines for the result dialog. warningText
                    // collects warnings for categories that were ticked with no zones, and these
                    // go to a toast.
                    StringBuffer responseText = new StringBuffer();
                    StringBuffer warningText = new StringBuffer();

                    driverLog = (CheckBox) findViewById(R.id.driver);
                    firmware = (CheckBox) findViewById(R.id.fwBox);

                    boolean Logging_checked = ((CheckBox) findViewById(R.id.enable)).isChecked();
                    boolean Supplicant_checked = ((CheckBox) findViewById(R.id.supplicant)).isChecked();
                    boolean Driver_checked=((CheckBox)findViewById(R.id.driver)).isChecked();
                    // The log level is sent to native code as the visible entry text, not as
                    // logLevelSelectedIndex.
                    String Log_level=log_level_entry.getText().toString();
                    boolean firmware_checked=((CheckBox)findViewById(R.id.fwBox)).isChecked();

                    // A ticked category with no zones is unticked both on screen and in the local
                    // flag. It is then neither reported as enabled, nor stored as checked, nor
                    // passed as enabled.
                    if(Supplicant_checked){
                        if(!supp_init_state && !supp_scan_state && !supp_roam_state && !supp_connect_state && !supp_sec_state
                                && !supp_gen_state && !supp_ccx_state) {
                            Supplicant_checked = false;
                            supplicant.setChecked(false);
                            supplicantLogUiChange(false);
                            warningText.append("\nNo Supplicant zones selected !");
                        }
                        else{
                            responseText.append("Supplicant Logging enabled\n");
                            // Rebuilt from zero so zones deselected since the last save drop out.
                            // Worked example: init, roam and sec chosen gives 0x1 | 0x4 | 0x10 =
                            // 0x15, which is 21.
                            supp_zone_level=0;
                            /* Check the each supplicant zone selected
                               and combine them into one bit level */
                            if(supp_init_state){
                                supp_zone_level=supp_zone_level | Log_zone_level.SUPP_INIT.getZoneValue();
                            }
                            if(supp_scan_state){
                                supp_zone_level=supp_zone_level | Log_zone_level.SUPP_SCAN.getZoneValue();
                            }
                            if(supp_roam_state){
                                supp_zone_level=supp_zone_level | Log_zone_level.SUPP_ROAM.getZoneValue();
                            }
                            if(supp_connect_state){
                                supp_zone_level=supp_zone_level | Log_zone_level.SUPP_CONNECT.getZoneValue();
                            }
                            if(supp_sec_state){
                                supp_zone_level=supp_zone_level | Log_zone_level.SUPP_SEC.getZoneValue();
                            }
                            if(supp_gen_state){
                                supp_zone_level=supp_zone_level | Log_zone_level.SUPP_GENR.getZoneValue();
                            }
                            if(supp_ccx_state){
                                supp_zone_level=supp_zone_level | Log_zone_level.SUPP_CCX.getZoneValue();
                            }
                        }
                    }

                    // Same rule as for the supplicant: a ticked driver box with no zones is
                    // unticked, and driverLogUiChange(false) also greys the log level and resets
                    // it to entry 0.
                    if(Driver_checked) {
                        if(!driver_scan_state && !driver_roam_state && !driver_powerSave_state
                                && !driver_ccx_state && !driver_deInit_state) {
                            Driver_checked=false;
                            driverLog.setChecked(false);
                            driverLogUiChange(false);
                            warningText.append("No Driver zones selected !");
                        }
                        else
                            responseText.append("Driver Logging enabled\n");
                    }

                    // Same rule for firmware, checked against its three zone flags.
                    if(firmware_checked) {
                        if(!fw_roam_state && !fw_powerSave_state && !fw_scan_state) {
                            firmware_checked=false;
                            firmware.setChecked(false);
                            firmwareLogUiChange(false);
                            warningText.append("\nNo Firmware zones selected !");
                        }
                        else
                            responseText.append("Firmware Logging enabled\n");
                    }

                    // Shows the warnings toast only when some category was dropped. A Timer
                    // cancels it after 450 ms, and the task also cancels its own Timer so the
                    // timer thread ends.
                    if (warningText.length() > 0)
                    {
                        msg = Toast.makeText(getApplicationContext(),warningText ,Toast.LENGTH_SHORT);
                        msg.show();
                        final Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            public void run() {
                                msg.cancel();
                                t.cancel();
                            }
                        }, 450);
                    }

                    // With logging on but every category off, the dialog says nothing is selected.
                    // With logging off, it says logging is disabled. Otherwise only the
                    // per-category lines stand.
                    if(!Supplicant_checked && !Driver_checked && !firmware_checked && Logging_checked)
                    {
                        responseText.append("No item selected\n");
                    }
                    else if(!Logging_checked)
                    {
                        responseText.append("Logging Disabled\n");
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Logging.this);
                    alertDialog.setTitle("Logging");
                    alertDialog.setMessage(responseText);
                    alertDialog.setCancelable(false);

                    // The preferences are read here, before storeInputs overwrites them, so
                    // "fwChecked" and "driverChecked" still hold the values from the previous
                    // save.
                    final SharedPreferences preferences=getApplicationContext().getSharedPreferences("loggingFacts", Context.MODE_PRIVATE);

                    boolean fw_oldvalue=preferences.getBoolean("fwChecked",false);
                    // Acts only when the firmware state changed since the last save. Turning it on
                    // first kills any running wl_fwlogproxy and then starts a new one, so this
                    // path never leaves two running. Turning it off only kills it.
                    if(firmware_checked != fw_oldvalue){
                        if (firmware_checked){
                            try{
                                killFirmwareProcess();
                                Runtime.getRuntime().exec("wl_fwlogproxy");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                            killFirmwareProcess();
                        }

                    }

                    // Same change-only logic for the driver log proxy: wl_logproxy is killed and
                    // restarted when driver logging turns on, and killed when it turns off.
                    boolean driver_oldvalue=preferences.getBoolean("driverChecked",false);
                    if(Driver_checked != driver_oldvalue) {
                        if (Driver_checked) {
                            try{
                                killDriverProcess();
                                Runtime.getRuntime().exec("wl_logproxy");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            killDriverProcess();

                        }
                    }
                    //Save all the fields to shared preferences
                    storeInputs();

                    // Receives the final flags after the zone checks above. isInterface_present is
                    // always false from this call site, and supp_zone_level is passed as the field
                    // stands.
                    logging_Opted(Log_level,Logging_checked,Supplicant_checked,Driver_checked,
                            false,driver_scan_state, driver_roam_state, driver_powerSave_state,
                            driver_deInit_state,driver_ccx_state, firmware_checked, fw_roam_state,
                            fw_scan_state, fw_powerSave_state, supp_zone_level);

                    // The OK button only closes the dialog. Because the dialog is not cancelable,
                    // the user must press it to dismiss the result.
                    alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
                else{
                    final Toast msg = Toast.makeText(getApplicationContext(), "Wi-Fi is OFF!", Toast.LENGTH_SHORT);
                    msg.show();
                    final Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        public void run() {
                            msg.cancel();
                            t.cancel();
                        }
                    }, 350);
                }
            }
        });
    }
    //Method to kill the firmware process
    protected void killFirmwareProcess(){
        // Finds the wl_fwlogproxy process by running ps and kills it with kill -9. Matching lines
        // are appended with no separator, so when several processes match, only the PID from the
        // first matching line is used.
        StringBuilder output = new StringBuilder();
        try{
            Process p = Runtime.getRuntime().exec("/system/bin/ps");
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;

            while((line=reader.readLine()) != null){
                if(line.contains("wl_fwlogproxy"))
                    output.append(line);
            }
            // Waits for ps only after its whole listing is read, so a listing larger than the pipe
            // can't leave ps blocked on a full pipe.
            p.waitFor();
            p.destroy();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        String str = output.toString();

        // When no ps line matched, str is empty and nothing is killed.
        if(str.length()>0 && str.contains("wl_fwlogproxy")){
            // Takes the second whitespace-separated token, the column after the user name in ps
            // output, as the PID. For example, "root 1234 1 ... wl_fwlogproxy" splits into root,
            // 1234, ... and runs kill -9 1234.
            String pid_string = str.split("\\s+")[1];
            int pid = Integer.parseInt(pid_string);
            try {
                Runtime.getRuntime().exec("kill -9 "+pid);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    //Method to kill the driver process
    protected void killDriverProcess(){
        // Same steps as killFirmwareProcess, but matching "wl_logproxy". A "wl_fwlogproxy" line
        // does not contain that string, so this method never picks up the firmware proxy.
        StringBuilder output = new StringBuilder();
        try{
            Process p = Runtime.getRuntime().exec("/system/bin/ps");
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while((line=reader.readLine()) != null){
                if(line.contains("wl_logproxy"))
                    output.append(line);
            }
            p.waitFor();
            p.destroy();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        String str = output.toString();
        // Takes the PID from the second token exactly as killFirmwareProcess does. For example,
        // "root 987 1 ... wl_logproxy" gives kill -9 987.
        if(str.length()>0 && str.contains("wl_logproxy")){
            String pid_string = str.split("\\s+")[1];
            int pid = Integer.parseInt(pid_string);
            try {
                Runtime.getRuntime().exec("kill -9 "+pid);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    Logging check handler
     */
    View.OnClickListener loggingListener = new View.OnClickListener() {
        // Dispatches on which box was clicked. A CheckBox toggles itself before its click listener
        // runs, so isChecked already gives the new state.
        @Override
        public void onClick(View v) {
            if (v == enable) {
                if (((CheckBox) v).isChecked()) {
                    enableLogUiChange(true);
                    // Sets this same listener on the three category boxes again; Initialize has
                    // already attached it.
                    supplicant.setOnClickListener(loggingListener);
                    driverLog.setOnClickListener(loggingListener);
                    firmware.setOnClickListener(loggingListener);
                } else {
                    // Also clears every category's flags, through the categories' helpers.
                    enableLogUiChange(false);
                }
            } else if (v == supplicant) {
                // Ticking opens the zone dialog, with ticks taken from the current array.
                // Unticking clears that category's flags and array.
                if (((CheckBox) v).isChecked()) {
                    showSupplicantZones();
                } else {
                    supplicantLogUiChange(false);
                }
            } else if (v == driverLog) {
                if (((CheckBox) v).isChecked()) {
                    // The driver box also unlocks the log level control before its zone dialog
                    // opens.
                    driverLogUiChange(true);
                    showDriverZones();
                } else {
                    driverLogUiChange(false);
                }
            }
            else if (v==firmware) {
                if (((CheckBox) v).isChecked() ) {
                    showFirmwareZones();
                } else {
                    firmwareLogUiChange(false);
                }
            }
        }
    };

    View.OnClickListener SupplicantZones = new View.OnClickListener() {
        // Row taps do nothing while Enable is off. Otherwise the box is ticked if needed and the
        // dialog always opens. Ticking it with setChecked does not fire loggingListener, so the
        // dialog opens only once.
        @Override
        public void onClick(View v) {
            if(enable.isChecked()) {
                if (supplicant.isChecked()) {
                    showSupplicantZones();
                } else {
                    supplicant.setChecked(true);
                    showSupplicantZones();
                }
            }
        }
    };

    View.OnClickListener FirmwareZones = new View.OnClickListener() {
        // Same as the supplicant row, for the firmware box and its zone dialog.
        @Override
        public void onClick(View v) {
            if(enable.isChecked()) {
                if (firmware.isChecked()) {
                    showFirmwareZones();
                } else {
                    firmware.setChecked(true);
                    showFirmwareZones();
                }
            }
        }
    };

    View.OnClickListener DriverZones = new View.OnClickListener() {
        // Unlike the other rows, when it ticks the box this also calls driverLogUiChange(true),
        // matching what loggingListener does for the driver box.
        @Override
        public void onClick(View v) {
            if(enable.isChecked()) {
                if (driverLog.isChecked()) {
                    showDriverZones();
                } else {
                    driverLog.setChecked(true);
                    driverLogUiChange(true);
                    showDriverZones();
                }
            }
        }
    };

    /*
    Method to change the Logging UI when it is disabled or enabled
    */
    public void enableLogUiChange(boolean checked){
        //When Logging is enabled
        if(checked) {
            // Enabling only turns the three boxes back on and white. It neither re-ticks them nor
            // enables the log level, which follows the driver box alone.
            supplicant.setEnabled(true);
            driverLog.setEnabled(true);
            firmware.setEnabled(true);
            supplicant.setTextColor(Color.WHITE);
            driverLog.setTextColor(Color.WHITE);
            firmware.setTextColor(Color.WHITE);
        }
        else{
            // Disabling unticks, disables and greys all three boxes. It then clears the
            // supplicant, firmware and driver zones through their helpers; the driver's also greys
            // the log level, resetting it to index 0 and entry 0.
            supplicant.setChecked(false);
            driverLog.setChecked(false);
            firmware.setChecked(false);
            supplicant.setEnabled(false);
            firmware.setEnabled(false);
            driverLog.setEnabled(false);
            firmware.setEnabled(false);
            supplicant.setTextColor(Color.GRAY);
            driverLog.setTextColor(Color.GRAY);
            firmware.setTextColor(Color.GRAY);

            supplicantLogUiChange(false);
            firmwareLogUiChange(false);
            driverLogUiChange(false);
        }
    }
    /*
    Method to change the UI of Supplicant when it is unchecked
     */
    public void supplicantLogUiChange(boolean selected){
        // Only the false path does anything. It clears all seven supplicant flags and the dialog
        // array, so the next dialog opens with nothing ticked.
        if(!selected){
            supp_init_state = supp_scan_state = supp_roam_state = supp_connect_state = false;
            supp_sec_state = supp_gen_state = supp_ccx_state=false;
           for(int i = 0;i < selected_supp_zones.length;i++){
                selected_supp_zones[i] = false;
            }
        }
    }
    /*
   Method to change the UI of Driver Module when it is unchecked
    */
    public void driverLogUiChange(boolean checked){
        // true unlocks the log level button and whitens its text. false greys it, resets the index
        // to 0 and the text to entry 0, and clears the driver flags and array.
        if(checked){
            log_level.setEnabled(true);
            log_level.setTextColor(Color.WHITE);
            log_level_entry.setTextColor(Color.WHITE);
        }
        else{
            log_level.setTextColor(Color.GRAY);
            log_level.setEnabled(false);
            logLevelSelectedIndex=0;
            log_level_entry.setText(log_level_menu[0]);
            log_level_entry.setTextColor(Color.GRAY);
            driver_scan_state= driver_roam_state = driver_ccx_state = false;
            driver_powerSave_state = driver_deInit_state = false;
           for(int i = 0;i < selected_driver_zones.length;i++){
                selected_driver_zones[i] = false;
            }
        }
    }
    /*
   Method to change the UI of Firmware when it is unchecked
    */
    public void firmwareLogUiChange(boolean selected){
        // Only the false path acts: it clears the three firmware flags and the firmware dialog
        // array.
        if(!selected){
            fw_scan_state= fw_roam_state =fw_powerSave_state = false;
            for(int i = 0;i < selected_fw_zones.length;i++){
                selected_fw_zones[i] = false;
            }
        }
    }
    /*
    Method to store all the input UI values in shared preferences
     */
    private void storeInputs(){
        // Writes Enable, each category's box state and zones, and the log level index. A category
        // is stored as unchecked when all its flags are off, even if its box is ticked.
        SharedPreferences preferences=getApplicationContext().getSharedPreferences("loggingFacts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();

        editor.putBoolean("Enable",enable.isChecked());

        Boolean supp_checked=supplicant.isChecked();
        // Zone arrays are stored by position under SupplicantZones0..6, DriverZones0..4 and
        // FirmwareZones0..2, the same keys restoreLoggingInputs reads.
        for (int i = 0; i < selected_supp_zones.length; i++) {
            editor.putBoolean("SupplicantZones" + i, selected_supp_zones[i]);
        }
        if(!supp_init_state && !supp_scan_state && !supp_roam_state && !supp_connect_state && !supp_sec_state
                && !supp_gen_state && !supp_ccx_state)
            supp_checked=false;
        editor.putBoolean("supplicantChecked",supp_checked);

        Boolean driverChecked=driverLog.isChecked();
        for (int i = 0; i < selected_driver_zones.length; i++) {
            editor.putBoolean("DriverZones" + i, selected_driver_zones[i]);
        }
        if(!driver_scan_state && !driver_roam_state && !driver_ccx_state
                && !driver_powerSave_state && !driver_deInit_state)
            driverChecked=false;
        editor.putBoolean("driverChecked",driverChecked);


        Boolean fw_checked=firmware.isChecked();
        for (int i = 0; i < selected_fw_zones.length; i++) {
            editor.putBoolean("FirmwareZones" + i, selected_fw_zones[i]);
        }
        if(!fw_scan_state && !fw_roam_state && !fw_powerSave_state)
            fw_checked=false;
        editor.putBoolean("fwChecked",fw_checked);

        editor.putInt("logLevelSelectedIndex",logLevelSelectedIndex);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process see the new values.
        editor.apply();
    }
    /*
        Method to reload the saved settings whenever the activity resumes
     */
    @Override
    protected void onResume() {
        // Restores the stored state each time the screen comes back. On first start it runs right
        // after onCreate's own call.
        super.onResume();
        restoreLoggingInputs();
    }
    /*
    Method that retains the old settings when the user returns to this activity
    */
    public void restoreLoggingInputs(){
        // If Enable was saved, re-enables the boxes and ticks them from their stored states. Zone
        // flags are loaded only for ticked categories; the flags of unticked categories are
        // cleared, so zones picked but never saved are not sent by the next save.
        final SharedPreferences preferences = getApplicationContext().getSharedPreferences("loggingFacts", Context.MODE_PRIVATE);
        enable.setChecked(preferences.getBoolean("Enable",false));

        //When Logging is enabled
        if (enable.isChecked()){
            enableLogUiChange(true);
            supplicant.setChecked(preferences.getBoolean("supplicantChecked",false));
            driverLog.setChecked(preferences.getBoolean("driverChecked",false));
            firmware.setChecked(preferences.getBoolean("fwChecked",false));
            //If Supplicant checkbox is ticked
            if(supplicant.isChecked()){
                // The index-to-flag mapping matches showSupplicantZones, where position 5 is ccx
                // and 6 is gen, even though the enum lists GENR before CCX.
                supp_init_state = preferences.getBoolean("SupplicantZones0",false);
                supp_scan_state = preferences.getBoolean("SupplicantZones1",false);
                supp_roam_state = preferences.getBoolean("SupplicantZones2",false);
                supp_connect_state = preferences.getBoolean("SupplicantZones3",false);
                supp_sec_state = preferences.getBoolean("SupplicantZones4",false);
                supp_ccx_state = preferences.getBoolean("SupplicantZones5",false);
                supp_gen_state = preferences.getBoolean("SupplicantZones6",false);
            }
            else{
                supplicantLogUiChange(false);
            }
            //If Driver checkbox is ticked
            if(driverLog.isChecked()){
                driver_scan_state = preferences.getBoolean("DriverZones0",false);
                driver_roam_state = preferences.getBoolean("DriverZones1",false);
                driver_ccx_state = preferences.getBoolean("DriverZones2",false);
                driver_powerSave_state = preferences.getBoolean("DriverZones3",false);
                driver_deInit_state = preferences.getBoolean("DriverZones4",false);
                // Unlocks the log level before the stored index is applied.
                driverLogUiChange(true);

                // Restoring log-level value based on the value selected
                logLevelSelectedIndex=preferences.getInt("logLevelSelectedIndex", 0);
                log_level_entry=(TextView)findViewById(R.id.log_levelEntry);
                // Only indexes 0 and 1 set the text. Any other stored index leaves the entry
                // showing whatever it already held.
                switch (logLevelSelectedIndex) {
                    case 0:
                        log_level_entry.setText(log_level_menu[0]);
                        break;
                    case 1:
                        log_level_entry.setText(log_level_menu[1]);
                        break;
                }

            }
            else{
                driverLogUiChange(false);
            }
            //If Firmware checkbox is ticked
            if(firmware.isChecked()){
                fw_scan_state = preferences.getBoolean("FirmwareZones0",false);
                fw_roam_state = preferences.getBoolean("FirmwareZones1",false);
                fw_powerSave_state = preferences.getBoolean("FirmwareZones2",false);
            }
            else{
                firmwareLogUiChange(false);
            }

        }
        else{
            // With Enable off, the whole category block is unticked, greyed and reset.
            enableLogUiChange(false);
        }
        //To populate the selected_supp_zones (Checked->true/Unchecked->false) values
        for(int i=0;i<selected_supp_zones.length;i++){
            selected_supp_zones[i] = preferences.getBoolean("SupplicantZones"+i,false);
        }
        //To populate the selected_Driver_zones (Checked->true/Unchecked->false) values
        for(int i=0;i<selected_driver_zones.length;i++){
            selected_driver_zones[i] = preferences.getBoolean("DriverZones"+i,false);
        }
        //To populate the selected_Firmware_zones (Checked->true/Unchecked->false) values
        for( int i=0;i<selected_fw_zones.length;i++){
            selected_fw_zones[i] = preferences.getBoolean("FirmwareZones"+i,false);
        }
    }

    /*
   Method which shows the supplicant zones for multiple selection
    */
    public void showSupplicantZones() {
        // Lists zone names from R.array.supplicantZones, ticked according to selected_supp_zones.
        // Each tap updates both the array and the matching flag at once, so closing the dialog by
        // any means keeps the changes.
        String[] supplicant_zone_menu = getResources().getStringArray(R.array.supplicantZones);
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(Logging.this);
        builder.setTitle("Supplicant zones")
                .setMultiChoiceItems(supplicant_zone_menu, selected_supp_zones,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // which is the item position, 0 to 6, the same index used for the
                                // array and the SupplicantZones keys.
                                selected_supp_zones[which] = isChecked;

                                switch (which){
                                    case 0:
                                        supp_init_state = isChecked;
                                        break;
                                    case 1:
                                        supp_scan_state = isChecked;
                                        break;
                                    case 2:
                                        supp_roam_state = isChecked;
                                        break;
                                    case 3:
                                        supp_connect_state = isChecked;
                                        break;
                                    case 4:
                                        supp_sec_state = isChecked;
                                        break;
                                    case 5:
                                        supp_ccx_state = isChecked;
                                        break;
                                    case 6:
                                        supp_gen_state = isChecked;
                                        break;
                                }

                            }
                        })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    }
                });

        builder.show();
    }

    public void showDriverZones() {
        // Same pattern as showSupplicantZones, for the five driver zones. Positions 0 to 4 map to
        // scan, roam, ccx, powerSave and deInit, matching restore's DriverZones keys.
        String[] driver_zone_menu = getResources().getStringArray(R.array.driverZones);
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(Logging.this);
        builder.setTitle("Driver zones")
                .setMultiChoiceItems(driver_zone_menu, selected_driver_zones,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                selected_driver_zones[which] = isChecked;
                                switch (which){
                                    case 0:
                                        driver_scan_state = isChecked;
                                        break;
                                    case 1:
                                        driver_roam_state = isChecked;
                                        break;
                                    case 2:
                                        driver_ccx_state = isChecked;
                                        break;
                                    case 3:
                                        driver_powerSave_state = isChecked;
                                        break;
                                    case 4:
                                        driver_deInit_state = isChecked;
                                        break;
                                }
                            }
                        })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    }
                });
        builder.show();

    }

    public void showFirmwareZones() {
        // Same pattern for the three firmware zones: positions 0 to 2 map to scan, roam and
        // powerSave.
        String[] firmware_zone_menu = getResources().getStringArray(R.array.firmwareZones);
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(Logging.this);
        builder.setTitle("Firmware zones")
                .setMultiChoiceItems(firmware_zone_menu, selected_fw_zones,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                selected_fw_zones[which] = isChecked;
                                switch (which){
                                    case 0:
                                        fw_scan_state = isChecked;
                                        break;
                                    case 1:
                                        fw_roam_state = isChecked;
                                        break;
                                    case 2:
                                        fw_powerSave_state = isChecked;
                                        break;
                                }
                            }
                        })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                    }
                });

        builder.show();
    }


    /**
     * Log level Method Binding
     */
    View.OnClickListener logLevel_listener=new View.OnClickListener() {
        // Opens a single-choice dialog over R.array.priList with the current index preselected. A
        // tap sets the index and writes the literal text ERROR or DEBUG into the entry, which the
        // save handler then sends as the level.
        @Override
        public void onClick(View v) {
            // Looks up the entry view again; Initialize has already stored it in this field.
            log_level_entry=(TextView)findViewById(R.id.log_levelEntry);
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(Logging.this);
            builder.setTitle("Log level")
                    .setSingleChoiceItems(R.array.priList, logLevelSelectedIndex,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only positions 0 and 1 are handled. Tapping any other
                                    // position changes neither the index nor the text.
                                    switch (which){
                                        case 0:
                                            logLevelSelectedIndex = 0;
                                            log_level_entry.setText("ERROR");
                                            break;
                                        case 1:
                                            logLevelSelectedIndex = 1;
                                            log_level_entry.setText("DEBUG");
                                            break;
                                    }
                                }
                            })
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        }
    };


    /**
     * Inflates R.menu.menu_logging; returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_logging, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Check the id for version detail menu
        if (item.getItemId() == R.id.version1) {
            // Creates a MainActivity object only to reach its version helpers. version_details
            // comes from the static getVersion_info, and nothing is shown when that returns null.
            MainActivity mainObj = new MainActivity();
            mainObj.version_details = MainActivity.getVersion_info();
            if (mainObj.version_details != null) {
                String supplicant_version = "";

                StringBuffer versionText = new StringBuffer();

                String uiVersion = getString(R.string.UI_version);

                supplicant_version = mainObj.getSupplicantVersion();

                // Needs a string at index 1 with at least two space-separated words. The first is
                // shown after FW and the second on the next line; index 0 is shown as the driver
                // version.
                String [] FWVersion = mainObj.version_details[1].split(" ");

                versionText.append("UI                    : ").append(uiVersion);
                versionText.append("\nSupplicant  : ").append(supplicant_version);
                versionText.append("\nDriver            : ").append(mainObj.version_details[0]).append("\n")
                        .append("FW                 : ").append(FWVersion[0]);
                versionText.append("\n                          ").append(FWVersion[1]);

                AlertDialog.Builder version_window = new AlertDialog.Builder(Logging.this);
                version_window.setTitle("Version Details");
                version_window.setMessage(versionText);
                version_window.setCancelable(false);
                version_window.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                version_window.show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back calls ExitApp.exitApplication and returns true, so the default back handling does not
     * run. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean ret = false;

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp.exitApplication(getApplicationContext());
            ret = true;
        } else
            ret = super.onKeyDown(keyCode,event);

        return ret;
    }
    /**
     * Implemented in native code; calling it needs the library that provides it to be loaded, or
     * the JVM throws UnsatisfiedLinkError. It takes the log level text, the enable and category
     * flags, the per-zone driver and firmware flags, and the supplicant zones as one bit mask.
     */
    public native void logging_Opted(String loglevel,boolean enbl,boolean supp_enable,boolean driver_enable,boolean isInterface_present,
                                     boolean driver_scan,boolean driver_roam, boolean driver_powerSave,
                                     boolean driver_deInit,boolean driver_ccx,boolean fw_enable,
                                     boolean fw_roam,boolean fw_scan, boolean fw_powerSave, int supp_zone_level);
}
