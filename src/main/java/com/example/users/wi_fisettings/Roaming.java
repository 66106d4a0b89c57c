/*
 * Presents eight roaming settings as list rows plus three checkbox footers, lets the user pick
 * each value from a dialog, and on confirmation saves them to the "roamingFacts" preferences and
 * passes them to the native roaming_Parameters call. Defaults come from a system XML file when it
 * exists, otherwise from preference keys seeded on first launch. They are held in default_values,
 * indexed by Roaming_params ordinals. The value fields, the selected-index fields and the
 * adapter's RoamingItem list are shared state that every dialog, restore and save path reads and
 * writes. onResume restores saved inputs again after onCreate has built the list.
 */
package com.example.users.wi_fisettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps each setting twice. As text, it lives in the adapter's RoamingItem list, which drives the
 * rows and is what store writes. As parsed fields plus dialog indexes, it preselects the dialogs
 * and is what Save passes to native code. The *Default index fields record where each default sits
 * in its choice list; any dialog pick that differs from them clears the Reset checkbox.
 */
public class Roaming extends Activity {
    /**
     * Parsed setting values passed to roaming_Parameters. Each is set by its dialog and set again
     * from the row text when Save is confirmed.
     */
    public int rssi;
    public int scanInterval;
    /**
     * Position of the chosen entry in scanIntervalList, used to preselect the dialog. The matching
     * Default field is the position of the default value, found by restoreDefaultValues.
     */
    public int scanIntervalIndex;
    public int scanIntervalIndexDefault;
    /**
     * Numeric form of the chosen data rate, parsed with Double.parseDouble so that fractional
     * entries such as 6.5 keep their value. Its String.valueOf text is what the row stores.
     */
    public double rate;
    /**
     * Holds a position in dataRateList, not a rate. It preselects the dialog, is what store saves
     * under "dataRate", and is the value roaming_Parameters receives.
     */
    public int dataRate;
    public int dataRateDefault;
    /**
     * Dialog positions for the RSSI, retries and minimum connection time lists. Each is paired
     * with a Default position that decides whether a pick clears the Reset checkbox.
     */
    public int rssiSelectedIndex;
    public int retriesSelectedIndex;
    public int minConnectionTimeSelectedIndex;
    public int minConnectionTimeSelectedIndexDefault;
    public int retriesSelectedIndexDefault;
    public int rssiSelectedIndexDefault;
    public int rssi_diff;
    public int rssiDiffSelectedIndex;
    public int rssiDiffSelectedIndexDefault;
    public int maxRetries;
    public int minConnectionTime;
    /**
     * Checkbox states passed on Save. enable_ccx is read again from its box at save time, while
     * enable_tkip depends on the listener or a restore having updated it.
     */
    public boolean enable_ccx;
    public boolean enable_tkip;
    private CheckBox ccx;
    private CheckBox tkip;
    /**
     * Footer rows inflated by initializeLayout. They stay null until its first call, and the null
     * checks there keep repeat calls from adding duplicate footers.
     */
    View ccxView;
    View tkipView;
    View reset_buttonView;
    View save_buttonView;
    /**
     * Shared by several paths, most of which look it up again in reset_buttonView before use so
     * they act on the footer's checkbox.
     */
    private CheckBox reset;
    /**
     * Numeric key cache code derived on Save from keyCacheMethod: "PMK" gives 0 and "OKC" gives 1.
     * Any other text leaves the previous value, which is zero on a fresh activity.
     */
    public int keyCaching;
    public int keyCacheMethodSelectedIndex;
    public int keyCacheMethodSelectedIndexDefault;
    WifiManager wifi;
    WifiInfo wifi_info;
    private XmlPullParserFactory xmlFactoryObject;

    /**
     * Default checkbox states. getDefaultRoamParams or the XML parser may replace them before
     * restoreDefaultValues applies them; the checkbox listener compares against them.
     */
    public boolean isEnable_ccxDefault = true;
    public boolean isEnable_tkipDefault = false;
    /**
     * Comma-joined selected channel names, taken from the first row on Save and passed to
     * roaming_Parameters.
     */
    public String channelList = null;
    public String keyCacheMethod = null;
    /**
     * Comma-joined default channel selection, computed by restoreDefaultValues. It is null until
     * that method runs, so before then any channel toggle clears Reset.
     */
    public String channelListDefault = null;
    /**
     * Choice lists loaded from resources in onCreate. Every list except keyCacheList is parsed
     * with Integer.parseInt or Double.parseDouble when an entry is chosen, so those entries must
     * be numeric text.
     */
    public String[] rssiList;
    public String[] rssiDiffList;
    public String[] scanIntervalList;
    public String[] dataRateList;
    public String[] maxRetriesList;
    public String[] minConnectionTimeList;
    public String[] keyCacheList;
    /**
     * Channel names shown in the channel dialog: the result of getChannels when Wi-Fi is
     * connected, otherwise a copy of all_channels. selectedChannels is indexed in step with it.
     */
    public String[] currentChannelList=null;
    /**
     * Recreated by every initializeLayout call. Other methods reach the current rows through
     * Adapter.RoamingList, so it must exist before restoreRoamingInputs, store or
     * restoreDefaultValues run.
     */
    MyCustomAdapter Adapter=null;
    /**
     * Checked state for each channel, with the same length as currentChannelList. The channel
     * dialog edits this array in place, and display_channels reads it.
     */
    boolean []selectedChannels=null;

    /**
     * Fallback channel names, used when the native lookup is skipped or returns null.
     */
    public String[] all_channels = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","36","40","44","48","52","56","60",
                     "64","100","104","108","112","116","120","124","128","132","136","140","149","153","157","161","165"};

    /**
     * Row titles indexed by Roaming_params ordinal, so their order must match the enum.
     */
    public String[] Roaming_entries = { "Channel List",
            "RSSI(dBm)",
            "RSSI Difference(dBm)",
            "Roam Scan Interval(seconds)",
            "DataRate(Mbps)",
            "Maximum Retries",
            "Minimum Connection Time(seconds)",
            "Key Caching"};

    /**
     * Default values indexed by ordinal, compared and assigned as text. getDefaultRoamParams
     * overwrites them from the XML file or from preferences before any restore uses them.
     */
    public String default_values[] = {"","-65","5","5","1","12","5","PMK"};

    /**
     * The order of steps matters here. The resource lists must be loaded before initializeLayout
     * searches them for default positions. selectedChannels must be sized to the final channel
     * list before any restore marks entries in it.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roaming);

        // Runs first so the preference default keys exist even when the system XML file is absent.
        // They are seeded from the array's initial values.
        createDefaultParamsFile();

        rssiList = getResources().getStringArray(R.array.rssiList);
        rssiDiffList = getResources().getStringArray(R.array.rssidiffList);
        scanIntervalList=getResources().getStringArray(R.array.scanIntervalList);
        dataRateList=getResources().getStringArray(R.array.rateList);
        maxRetriesList=getResources().getStringArray(R.array.retriesList);
        minConnectionTimeList=getResources().getStringArray(R.array.minConnectionTimeList);
        keyCacheList = getResources().getStringArray(R.array.keyCacheList);

        // The native channel query runs only while Wi-Fi is enabled and the connection info
        // reports a BSSID.
        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        boolean wifi_state= wifi.isWifiEnabled();
        wifi_info=wifi.getConnectionInfo();

        if( wifi_state && wifi_info.getBSSID()!=null ) {
            currentChannelList = getChannels();
        }

        // Covers both the skipped query and a null native result, so currentChannelList is never
        // null after this point.
        if(currentChannelList==null) {
            currentChannelList = new String[all_channels.length];
            System.arraycopy(all_channels, 0, currentChannelList, 0, all_channels.length);
        }

        // Sized after the channel list is final. A Java boolean array starts all false, so no
        // channel is selected until a restore marks some.
        selectedChannels = new boolean[currentChannelList.length];
        // initializeLayout builds the rows and restores their values; saveButtonClick then
        // attaches the Save handler to the footer button.
        initializeLayout();
        saveButtonClick();

    }

    /**
     * Rebuilds the eight rows, attaches the footers once, loads the defaults, then either applies
     * them or restores saved inputs depending on the Reset checkbox. Save's Cancel and a confirmed
     * reset also call it to discard edits, so every call replaces the adapter and its RoamingItem
     * list.
     */
    private void initializeLayout() {

        ArrayList<RoamingItem> RoamingList = new ArrayList<RoamingItem>();

        // Rows are added in Roaming_params order so that list positions equal ordinals. getView,
        // the dialogs, store and both restores rely on this through hard-coded indexes 0 to 7.
        RoamingList.add(new RoamingItem(Roaming_entries[Roaming_params.CHANNEL_TAB.ordinal()],default_values[Roaming_params.CHANNEL_TAB.ordinal()]));

        RoamingList.add(new RoamingItem(Roaming_entries[Roaming_params.RSSI_TAB.ordinal()],default_values[Roaming_params.RSSI_TAB.ordinal()]));

        RoamingList.add(new RoamingItem(Roaming_entries[Roaming_params.RSSI_DIFF_TAB.ordinal()], default_values[Roaming_params.RSSI_DIFF_TAB.ordinal()]));

        RoamingList.add(new RoamingItem(Roaming_entries[Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()],default_values[Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()]));

        RoamingList.add(new RoamingItem(Roaming_entries[Roaming_params.DATA_RATE_TAB.ordinal()], default_values[Roaming_params.DATA_RATE_TAB.ordinal()]));

        RoamingList.add(new RoamingItem(Roaming_entries[Roaming_params.MAX_RETRIES_TAB.ordinal()], default_values[Roaming_params.MAX_RETRIES_TAB.ordinal()]));

        RoamingList.add(new RoamingItem(Roaming_entries[Roaming_params.MIN_CONN_TIME_TAB.ordinal()], default_values[Roaming_params.MIN_CONN_TIME_TAB.ordinal()]));

        RoamingList.add(new RoamingItem(Roaming_entries[Roaming_params.KEY_CACHING_METHOD.ordinal()], default_values[Roaming_params.KEY_CACHING_METHOD.ordinal()]));

        // The adapter copies this list, so later reads and writes go through Adapter.RoamingList
        // rather than this local variable.
        Adapter = new MyCustomAdapter(this, R.layout.channel_info, RoamingList);
        ListView listView = (ListView) findViewById(R.id.listViewMain);

        // Footers are added before setAdapter, because ListView on older Android releases accepted
        // footers only before an adapter was set. The null guard keeps repeat calls from adding
        // them again.
        if(ccxView==null) {
            ccxView = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ccx_entry,null);
            listView.addFooterView(ccxView);
        }

        if(tkipView==null) {
            tkipView = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tkip_entry,null);
            listView.addFooterView(tkipView);

        }

        if(reset_buttonView==null) {
            reset_buttonView = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.resetbox,null);
            reset_buttonView.setBackgroundColor(getResources().getColor(R.color.RowColor2));
            listView.addFooterView(reset_buttonView);
        }

        // Listeners are attached again on each call. checkboxListener tells the boxes apart by
        // reference, so ccx and tkip must point at these footer views.
        ccx=  (CheckBox) ccxView.findViewById(R.id.Ccx);
        ccx.setOnClickListener(checkboxListener);
        tkip=  (CheckBox) tkipView.findViewById(R.id.Tkip);
        tkip.setOnClickListener(checkboxListener);

        reset=  (CheckBox) reset_buttonView.findViewById(R.id.Reset);
        // Defaults must be loaded before either restore path, since both copy from default_values
        // and the default checkbox flags.
        getDefaultRoamParams();
        // On the first call the box holds its layout state. restoreRoamingInputs then sets it from
        // the saved "Reset" flag and falls back to defaults when that flag is set or missing.
        if(reset.isChecked()) {
            restoreDefaultValues();
        }
        else {
            restoreRoamingInputs();
        }
        reset.setOnClickListener(checkboxListener);

        if(save_buttonView==null) {
             save_buttonView = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.savebutton, null);
            listView.addFooterView(save_buttonView);
        }

        // The new adapter redraws all rows from the items the restore just filled.
        listView.setAdapter(Adapter);

        //highlight the save button while it is pressed
        Button save=(Button)findViewById(R.id.ok2);
        // Only changes the colour while the button is pressed. Returning false lets the touch
        // continue to the click listener set in saveButtonClick.
        save.setOnTouchListener(new Button.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               if(event.getAction()==MotionEvent.ACTION_DOWN)
                   v.setBackgroundColor(getResources().getColor(R.color.saveOnclickColor));
               else if(event.getAction()==MotionEvent.ACTION_UP)
                   v.setBackgroundColor(getResources().getColor(R.color.saveButtonColor));
                return false;
            }
        });
    }

    /**
     * Walks selectedChannels in list order and writes two forms. channels gets every chosen
     * channel, comma-joined, for storage and comparison. shownChannels gets a display form capped
     * at nine names: from the tenth chosen channel on it receives a dot instead of the separator
     * and no name. For example, choosing channels 1 to 12 gives "1,2,3,4,5,6,7,8,9..." with three
     * dots.
     */
    void display_channels(StringBuilder channels,StringBuilder shownChannels)
    {
        // foundOne suppresses the separator before the first chosen name, so neither output starts
        // with a separator.
        boolean foundOne = false;
        int channel_count=0;
        for(int i=0; i < currentChannelList.length; ++i)
        {

            if(selectedChannels[i]) {
                channel_count++;
                if(foundOne) {
                    channels.append(",");
                    if(channel_count<10)
                        shownChannels.append(",");
                    else
                        shownChannels.append(".");
                }
                foundOne = true;
                channels.append(currentChannelList[i]);
                if(channel_count<10)
                    shownChannels.append(currentChannelList[i]);

            }
        }
    }

    /**
     * Supplies one row per setting, each with its own layout, and opens the matching choice dialog
     * when a row is tapped. Its RoamingList copy is read and edited directly by the activity, with
     * positions equal to Roaming_params ordinals.
     */
    private class MyCustomAdapter extends ArrayAdapter< RoamingItem> {

        /**
         * This copy, not the base adapter's storage, is what getView reads and what the activity's
         * save and restore code changes.
         */
        private ArrayList< RoamingItem>RoamingList=new ArrayList< RoamingItem>();

        public MyCustomAdapter(Context context, int textViewResourceId,ArrayList< RoamingItem> RoamingList) {

            super(context, textViewResourceId, RoamingList);
            this.RoamingList.addAll(RoamingList);

        }

        /**
         * Holds the title and value views of one row so the dialog callbacks can update that row's
         * value text directly.
         */
        private class ViewHolder {
            TextView name;
            TextView input;
        }

        /**
         * Inflates a fresh view on every call and ignores convertView, so rows with different
         * layouts are never reused for one another. The view is then chosen, coloured and wired by
         * position, and filled from its item, with the channel text trimmed to its first nine
         * entries.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView=null;
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (position==Roaming_params.CHANNEL_TAB.ordinal())
            rowView = vi.inflate(R.layout.channel_info, parent, false);

            if (position==Roaming_params.RSSI_TAB.ordinal())
                rowView = vi.inflate(R.layout.rssi_info, parent, false);

            if (position==Roaming_params.RSSI_DIFF_TAB.ordinal())
                rowView = vi.inflate(R.layout.rssidiff_info, parent, false);

            if (position==Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal())
                rowView = vi.inflate(R.layout.roam_scan_interval_info, parent, false);

            if (position==Roaming_params.DATA_RATE_TAB.ordinal())
                rowView = vi.inflate(R.layout.rate_info, parent, false);

            if (position==Roaming_params.MAX_RETRIES_TAB.ordinal())
                rowView = vi.inflate(R.layout.retries_info, parent, false);

            if (position==Roaming_params.MIN_CONN_TIME_TAB.ordinal())
                rowView = vi.inflate(R.layout.connection_time_info, parent, false);

            if (position==Roaming_params.KEY_CACHING_METHOD.ordinal())
                rowView = vi.inflate(R.layout.key_caching_info, parent, false);

            final ViewHolder holder = new ViewHolder();

            // Every position from 0 to 7 matches one of the checks above, so rowView is set for
            // every row this adapter produces.
            assert rowView != null;

            // Background colours alternate by position. The channel row uses the same colour as
            // the reset footer.
            if (position==Roaming_params.CHANNEL_TAB.ordinal()) {
                holder.name = (TextView) rowView.findViewById(R.id.channelText);
                holder.input = (TextView) rowView.findViewById(R.id.channelValue);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor2));
            }

            if (position==Roaming_params.RSSI_TAB.ordinal()) {
                holder.name = (TextView) rowView.findViewById(R.id.rssiText);
                holder.input = (TextView) rowView.findViewById(R.id.rssiValue);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor1));
            }

            else if(position==Roaming_params.RSSI_DIFF_TAB.ordinal()){
                holder.name= (TextView) rowView.findViewById(R.id.rssidiffText);
                holder.input = (TextView) rowView.findViewById(R.id.rssidiffvalue);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor2));

            }

            else if(position==Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()){
                holder.name= (TextView) rowView.findViewById(R.id.scanIntervalText);
                holder.input = (TextView) rowView.findViewById(R.id.scanIntervalValue);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor1));

            }

            else if(position==Roaming_params.DATA_RATE_TAB.ordinal()){
                holder.name= (TextView) rowView.findViewById(R.id.rateText);
                holder.input = (TextView) rowView.findViewById(R.id.ratevalue);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor2));

            }

            else if(position==Roaming_params.MAX_RETRIES_TAB.ordinal()){
                holder.name= (TextView) rowView.findViewById(R.id.retriesText);
                holder.input = (TextView) rowView.findViewById(R.id.retriesvalue);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor1));

            }

            else if(position==Roaming_params.MIN_CONN_TIME_TAB.ordinal()){
                holder.name= (TextView) rowView.findViewById(R.id.connectionTimeText);
                holder.input = (TextView) rowView.findViewById(R.id.connectionTimeValue);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor2));

            }

            else if(position==Roaming_params.KEY_CACHING_METHOD.ordinal()){
                holder.name= (TextView) rowView.findViewById(R.id.keyCacheText);
                holder.input = (TextView) rowView.findViewById(R.id.keyCacheValue);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor1));

            }

            rowView.setTag(holder);

            // Each row's listener captures its position and holder. A dialog pick therefore writes
            // straight into that row's text and its RoamingItem without refreshing the whole list.
            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The dialog's checked array is selectedChannels itself. The dialog opens
                    // showing the current selection, and each toggle updates that state at once,
                    // before OK is pressed.
                    if (position == Roaming_params.CHANNEL_TAB.ordinal()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Roaming.this);
                        builder.setTitle("Channel List")
                                .setMultiChoiceItems(currentChannelList, selectedChannels, new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        // Guards the array write. The row text and item value are
                                        // then rebuilt from the whole array, not just the toggled
                                        // entry.
                                        if (selectedChannels != null && which < selectedChannels.length) {
                                            selectedChannels[which] = isChecked;
                                        }
                                        StringBuilder channels = new StringBuilder();
                                        StringBuilder shownChannels = new StringBuilder();
                                        display_channels(channels, shownChannels);
                                        // The row shows the capped display form, while the item
                                        // keeps the full comma list that store saves and Save
                                        // sends.
                                        holder.input.setText(shownChannels.toString());
                                        RoamingItem item = RoamingList.get(0);
                                        item.setInputValue(channels.toString());
                                        // A selection that differs from the recorded default
                                        // clears Reset, so the next restoreRoamingInputs reads
                                        // saved values instead of defaults. Returning to the
                                        // default does not tick Reset again.
                                        if(!item.getInputValue().equals(channelListDefault)) {
                                            reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                                            if(reset.isChecked()) {
                                                reset.setChecked(false);
                                            }
                                        }
                                    }
                                })
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    // OK only dismisses the dialog, because each toggle was
                                    // applied as it happened. The other dialogs work the same way.
                                    public void onClick(DialogInterface dialog, int id) {}
                                });
                        builder.show();
                    }

                    if (position == Roaming_params.RSSI_TAB.ordinal()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        // Preselects rssiSelectedIndex, and a tap is applied immediately. The
                        // cases cover list positions 0 to 8.
                        builder.setTitle("RSSI")
                                .setSingleChoiceItems(R.array.rssiList, rssiSelectedIndex, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Each case parses the chosen entry, records its position
                                        // and shows it. A position beyond the listed cases leaves
                                        // all three unchanged.
                                        switch(which){

                                            case 0:
                                                rssi=Integer.parseInt(rssiList[0]);
                                                rssiSelectedIndex=0;
                                                holder.input.setText(rssiList[0]);
                                                break;

                                            case 1:
                                                rssi=Integer.parseInt(rssiList[1]);
                                                rssiSelectedIndex=1;
                                                holder.input.setText(rssiList[1]);
                                                break;

                                            case 2:
                                                rssi=Integer.parseInt(rssiList[2]);
                                                rssiSelectedIndex=2;
                                                holder.input.setText(rssiList[2]);
                                                break;

                                            case 3:
                                                rssi=Integer.parseInt(rssiList[3]);
                                                rssiSelectedIndex=3;
                                                holder.input.setText(rssiList[3]);
                                                break;

                                            case 4:
                                                rssi=Integer.parseInt(rssiList[4]);
                                                rssiSelectedIndex=4;
                                                holder.input.setText(rssiList[4]);
                                                break;

                                            case 5:
                                                rssi=Integer.parseInt(rssiList[5]);
                                                rssiSelectedIndex=5;
                                                holder.input.setText(rssiList[5]);
                                                break;

                                            case 6:
                                                rssi=Integer.parseInt(rssiList[6]);
                                                rssiSelectedIndex=6;
                                                holder.input.setText(rssiList[6]);
                                                break;

                                            case 7:
                                                rssi=Integer.parseInt(rssiList[7]);
                                                rssiSelectedIndex=7;
                                                holder.input.setText(rssiList[7]);
                                                break;

                                            case 8:
                                                rssi=Integer.parseInt(rssiList[8]);
                                                rssiSelectedIndex=8;
                                                holder.input.setText(rssiList[8]);
                                                break;
                                        }

                                        // The item stores the text of the parsed number, so an
                                        // entry "-65" is kept as "-65" and parsed again on Save.
                                        RoamingItem item=RoamingList.get(1);
                                        item.setInputValue(String.valueOf(rssi));
                                        // Reset is cleared when the chosen position differs from
                                        // the default's position. The check compares indexes, not
                                        // values.
                                        if(rssiSelectedIndex!=rssiSelectedIndexDefault) {
                                            reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                                            if(reset.isChecked()) {
                                                reset.setChecked(false);
                                            }
                                        }
                                    }
                                });
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();

                    }

                    if (position == Roaming_params.RSSI_DIFF_TAB.ordinal()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        // Same flow as the RSSI dialog, with five RSSI difference entries.
                        builder.setTitle("RSSI Difference")
                                .setSingleChoiceItems(R.array.rssidiffList, rssiDiffSelectedIndex, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch(which){

                                            case 0:
                                                rssi_diff=Integer.parseInt(rssiDiffList[0]);
                                                rssiDiffSelectedIndex=0;
                                                holder.input.setText(rssiDiffList[0]);
                                                break;

                                            case 1:
                                                rssi_diff=Integer.parseInt(rssiDiffList[1]);
                                                rssiDiffSelectedIndex=1;
                                                holder.input.setText(rssiDiffList[1]);
                                                break;

                                            case 2:
                                                rssi_diff=Integer.parseInt(rssiDiffList[2]);
                                                rssiDiffSelectedIndex=2;
                                                holder.input.setText(rssiDiffList[2]);
                                                break;

                                            case 3:
                                                rssi_diff=Integer.parseInt(rssiDiffList[3]);
                                                rssiDiffSelectedIndex=3;
                                                holder.input.setText(rssiDiffList[3]);
                                                break;

                                            case 4:
                                                rssi_diff=Integer.parseInt(rssiDiffList[4]);
                                                rssiDiffSelectedIndex=4;
                                                holder.input.setText(rssiDiffList[4]);
                                                break;
                                        }

                                        // Here the Reset check runs before the item is updated.
                                        // The order does not change the outcome, because the two
                                        // steps touch separate state.
                                        if(rssiDiffSelectedIndex!=rssiDiffSelectedIndexDefault) {
                                            reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                                            if(reset.isChecked()) {
                                                reset.setChecked(false);
                                            }
                                        }

                                        RoamingItem item=RoamingList.get(2);
                                        item.setInputValue(String.valueOf(rssi_diff));

                                    }
                                });

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();

                    }

                    if (position == Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        // Three interval entries, at positions 0 to 2.
                        builder.setTitle("Roam Scan Interval")
                                .setSingleChoiceItems(R.array.scanIntervalList, scanIntervalIndex, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch(which){

                                            case 0:
                                                scanInterval=Integer.parseInt(scanIntervalList[0]);
                                                scanIntervalIndex=0;
                                                holder.input.setText(scanIntervalList[0]);
                                                break;

                                            case 1:
                                                scanInterval=Integer.parseInt(scanIntervalList[1]);
                                                scanIntervalIndex=1;
                                                holder.input.setText(scanIntervalList[1]);
                                                break;

                                            case 2:
                                                scanInterval=Integer.parseInt(scanIntervalList[2]);
                                                scanIntervalIndex=2;
                                                holder.input.setText(scanIntervalList[2]);
                                                break;

                                        }

                                        if(scanIntervalIndex!=scanIntervalIndexDefault) {
                                            reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                                            if(reset.isChecked()) {
                                                reset.setChecked(false);
                                            }
                                        }

                                        RoamingItem item=RoamingList.get(3);
                                        item.setInputValue(String.valueOf(scanInterval));

                                    }
                                });

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();
                    }

                    if (position == Roaming_params.DATA_RATE_TAB.ordinal()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        // dataRate also serves as the preselected position. Each case sets it to
                        // the chosen index and parses the entry as a double.
                        builder.setTitle("Data Rate")
                                .setSingleChoiceItems(R.array.rateList, dataRate, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch(which){

                                            case 0:
                                                dataRate=0;
                                                rate=Double.parseDouble(dataRateList[0]);
                                                holder.input.setText(dataRateList[0]);
                                                break;

                                            case 1:
                                                dataRate=1;
                                                rate=Double.parseDouble(dataRateList[1]);
                                                holder.input.setText(dataRateList[1]);
                                                break;

                                            case 2:
                                                dataRate=2;
                                                rate=Double.parseDouble(dataRateList[2]);
                                                holder.input.setText(dataRateList[2]);
                                                break;

                                            case 3:
                                                dataRate=3;
                                                rate=Double.parseDouble(dataRateList[3]);
                                                holder.input.setText(dataRateList[3]);
                                                break;

                                            case 4:
                                                dataRate=4;
                                                rate=Double.parseDouble(dataRateList[4]);
                                                holder.input.setText(dataRateList[4]);
                                                break;

                                        }

                                        if(dataRate!=dataRateDefault) {
                                            reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                                            if(reset.isChecked()) {
                                                reset.setChecked(false);
                                            }
                                        }

                                        RoamingItem item=RoamingList.get(4);
                                        // String.valueOf of a double always includes a decimal
                                        // part, so an entry "1" is stored as "1.0" while "6.5"
                                        // stays "6.5". On Save, text that the rate switch does not
                                        // list leaves dataRate at the index this dialog set.
                                        item.setInputValue(String.valueOf(rate));

                                    }
                                });

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();
                    }

                    if (position == Roaming_params.MAX_RETRIES_TAB.ordinal()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        // Six retry entries, handled like the RSSI dialog.
                        builder.setTitle("Maximum Retries")
                                .setSingleChoiceItems(R.array.retriesList, retriesSelectedIndex, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch(which){

                                            case 0:
                                                maxRetries=Integer.parseInt(maxRetriesList[0]);
                                                retriesSelectedIndex=0;
                                                holder.input.setText(maxRetriesList[0]);
                                                break;

                                            case 1:
                                                maxRetries=Integer.parseInt(maxRetriesList[1]);
                                                retriesSelectedIndex=1;
                                                holder.input.setText(maxRetriesList[1]);
                                                break;

                                            case 2:
                                                maxRetries=Integer.parseInt(maxRetriesList[2]);
                                                retriesSelectedIndex=2;
                                                holder.input.setText(maxRetriesList[2]);
                                                break;

                                            case 3:
                                                maxRetries=Integer.parseInt(maxRetriesList[3]);
                                                retriesSelectedIndex=3;
                                                holder.input.setText(maxRetriesList[3]);
                                                break;

                                            case 4:
                                                maxRetries=Integer.parseInt(maxRetriesList[4]);
                                                retriesSelectedIndex=4;
                                                holder.input.setText(maxRetriesList[4]);
                                                break;

                                            case 5:
                                                maxRetries=Integer.parseInt(maxRetriesList[5]);
                                                retriesSelectedIndex=5;
                                                holder.input.setText(maxRetriesList[5]);
                                                break;
                                        }

                                        if(retriesSelectedIndex!=retriesSelectedIndexDefault) {
                                            reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                                            if(reset.isChecked()) {
                                                reset.setChecked(false);
                                            }
                                        }

                                        RoamingItem item=RoamingList.get(5);
                                        item.setInputValue(String.valueOf(maxRetries));

                                    }
                                });

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();
                    }

                    if (position == Roaming_params.MIN_CONN_TIME_TAB.ordinal()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        // Six minimum connection time entries, handled like the RSSI dialog.
                        builder.setTitle("Minimum Connection Time")
                                .setSingleChoiceItems(R.array.minConnectionTimeList, minConnectionTimeSelectedIndex, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch(which){

                                            case 0:
                                                minConnectionTime=Integer.parseInt(minConnectionTimeList[0]);
                                                minConnectionTimeSelectedIndex=0;
                                                holder.input.setText(minConnectionTimeList[0]);
                                                break;

                                            case 1:
                                                minConnectionTime=Integer.parseInt(minConnectionTimeList[1]);
                                                minConnectionTimeSelectedIndex=1;
                                                holder.input.setText(minConnectionTimeList[1]);
                                                break;

                                            case 2:
                                                minConnectionTime=Integer.parseInt(minConnectionTimeList[2]);
                                                minConnectionTimeSelectedIndex=2;
                                                holder.input.setText(minConnectionTimeList[2]);
                                                break;

                                            case 3:
                                                minConnectionTime=Integer.parseInt(minConnectionTimeList[3]);
                                                minConnectionTimeSelectedIndex=3;
                                                holder.input.setText(minConnectionTimeList[3]);
                                                break;

                                            case 4:
                                                minConnectionTime=Integer.parseInt(minConnectionTimeList[4]);
                                                minConnectionTimeSelectedIndex=4;
                                                holder.input.setText(minConnectionTimeList[4]);
                                                break;

                                            case 5:
                                                minConnectionTime=Integer.parseInt(minConnectionTimeList[5]);
                                                minConnectionTimeSelectedIndex=5;
                                                holder.input.setText(minConnectionTimeList[5]);
                                                break;
                                        }

                                        if(minConnectionTimeSelectedIndex!=minConnectionTimeSelectedIndexDefault) {
                                            reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                                            if(reset.isChecked()) {
                                                reset.setChecked(false);
                                            }
                                        }

                                        RoamingItem item=RoamingList.get(6);
                                        item.setInputValue(String.valueOf(minConnectionTime));

                                    }
                                });
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();
                    }

                    if (position == Roaming_params.KEY_CACHING_METHOD.ordinal()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Roaming.this);
                        // Two key cache entries. keyCacheMethod keeps the entry text itself, which
                        // Save maps to the numeric keyCaching code.
                        builder.setTitle("Key Caching")
                                .setSingleChoiceItems(R.array.keyCacheList,keyCacheMethodSelectedIndex, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch(which){

                                            case 0:
                                                keyCacheMethod=keyCacheList[0];
                                                keyCacheMethodSelectedIndex=0;
                                                holder.input.setText(keyCacheList[0]);
                                                break;

                                            case 1:
                                                keyCacheMethod=keyCacheList[1];
                                                keyCacheMethodSelectedIndex=1;
                                                holder.input.setText(keyCacheList[1]);
                                                break;
                                        }

                                        if(keyCacheMethodSelectedIndex!=keyCacheMethodSelectedIndexDefault) {
                                            reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                                            if(reset.isChecked()) {
                                                reset.setChecked(false);
                                            }
                                        }

                                        RoamingItem item=RoamingList.get(7);
                                        item.setInputValue(String.valueOf(keyCacheMethod));

                                    }
                                });
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.show();
                    }

                }
            });

            // The row is filled from its item on every getView call, so it always shows the item's
            // current text, including values set by a restore.
            RoamingItem item = RoamingList.get(position);
            holder.name.setText(item.getName());
            String inputText = item.getInputValue();
            // For the channel row, k counts commas. At the ninth comma the text is cut just before
            // it, "....." is appended, and the loop stops. For "1,2,3,4,5,6,7,8,9,10" the ninth
            // comma follows "9", giving "1,2,3,4,5,6,7,8,9.....". Nine or fewer channels have at
            // most eight commas and pass through unchanged.
            int k=0;
            if (position==Roaming_params.CHANNEL_TAB.ordinal()) {
                for(int i=0 ; i < inputText.length() && k!=9 ; ++i) {
                    if(inputText.charAt(i) == ',') {
                        if(++k == 9) {
                            inputText = inputText.substring(0,i) + ".....";
                        }
                    }
                }
                holder.input.setText(inputText);
            }

            // The remaining rows show their stored text unchanged.
            if (position==Roaming_params.RSSI_TAB.ordinal()) {
                holder.input.setText(inputText);
            }

            if (position==Roaming_params.RSSI_DIFF_TAB.ordinal()) {
                holder.input.setText(inputText);
            }

            if (position==Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()) {
                holder.input.setText(inputText);
            }

            if (position==Roaming_params.DATA_RATE_TAB.ordinal()) {
                holder.input.setText(inputText);
            }

            if (position==Roaming_params.MAX_RETRIES_TAB.ordinal()) {
                holder.input.setText(inputText); }

            if (position==Roaming_params.MIN_CONN_TIME_TAB.ordinal()) {
                holder.input.setText(inputText); }

            if (position==Roaming_params.KEY_CACHING_METHOD.ordinal()) {
                holder.input.setText(inputText); }

            holder.name.setTag(item);
            holder.input.setTag(item);

            return rowView;

        }
    }

    /**
     * Attaches the Save handler, which asks for confirmation. OK with Wi-Fi on copies the row
     * texts into the value fields, fills empty rows with defaults, stores everything and calls
     * roaming_Parameters. OK with Wi-Fi off only flashes a toast. Cancel rebuilds the list and
     * drops unsaved dialog edits.
     */
    private void saveButtonClick() {

        Button save=(Button)findViewById(R.id.ok2);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                StringBuffer responseText = new StringBuffer();
                responseText.append("Do you want to save the current configuration ?").append("\n");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Roaming.this);
                alertDialog.setTitle("Roaming");
                alertDialog.setMessage(responseText);
                // Not cancelable, so the back key or a tap outside does not dismiss it; the user
                // must choose OK or Cancel.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Wi-Fi state is checked again at confirmation time, because it may have
                        // changed since the screen opened.
                        wifi= (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        boolean enabled= wifi.isWifiEnabled();
                        if(enabled) {

                            // Values are read by position from the adapter's list, from 0
                            // (channels) to 7 (key caching), matching the enum order.
                            ArrayList<RoamingItem>RoamingList=Adapter.RoamingList;
                            RoamingItem item=RoamingList.get(0);
                            channelList=item.getInputValue();

                            // The ccx box is read here, unlike tkip, whose field comes from the
                            // listener or the last restore.
                            ccx= (CheckBox) ccxView.findViewById(R.id.Ccx);
                            enable_ccx=ccx.isChecked();

                            item = RoamingList.get(1);
                            // An empty row falls back to the current default. Its index is reset
                            // to the default's position, and the default text is written back into
                            // the row so store saves it. Any other text must be an integer, or
                            // Integer.parseInt throws NumberFormatException.
                            if(item.getInputValue().equals("")){
                                rssi=Integer.parseInt(default_values[Roaming_params.RSSI_TAB.ordinal()]);
                                rssiSelectedIndex=rssiSelectedIndexDefault;
                                item.setInputValue(default_values[Roaming_params.RSSI_TAB.ordinal()]);

                            }else
                                rssi=Integer.parseInt(item.getInputValue());


                            item=RoamingList.get(2);
                            if(item.getInputValue().equals("")){
                                rssi_diff=Integer.parseInt(default_values[Roaming_params.RSSI_DIFF_TAB.ordinal()]);
                                rssiDiffSelectedIndex=rssiDiffSelectedIndexDefault;
                                item.setInputValue(default_values[Roaming_params.RSSI_DIFF_TAB.ordinal()]);
                            }else
                                rssi_diff=Integer.parseInt(item.getInputValue());


                            item=RoamingList.get(3);
                            if(item.getInputValue().equals("")){
                                scanInterval=Integer.parseInt(default_values[Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()]);
                                scanIntervalIndex=scanIntervalIndexDefault;
                                item.setInputValue(default_values[Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()]);

                            }
                            else
                                scanInterval=Integer.parseInt(item.getInputValue());

                            item=RoamingList.get(4);

                            String rateText;
                            if(item.getInputValue().equals("")) {
                                rateText = default_values[Roaming_params.DATA_RATE_TAB.ordinal()];
                                dataRate = dataRateDefault;
                                item.setInputValue(default_values[Roaming_params.DATA_RATE_TAB.ordinal()]);
                            }
                            else
                                rateText = item.getInputValue();

                            // Maps the rate text to its list position by exact match: "1" gives 0,
                            // "2" gives 1, "6" gives 2, "9" gives 3 and "6.5" gives 4. Text not
                            // listed, such as "1.0", leaves dataRate as the dialog or the last
                            // restore set it.
                            switch(rateText) {

                                case "1" :
                                    dataRate=0;
                                    break;

                                case "2" :
                                    dataRate=1;
                                    break;

                                case "6" :
                                    dataRate=2;
                                    break;

                                case "9" :
                                    dataRate=3;
                                    break;

                                case "6.5" :
                                    dataRate=4;
                                    break;

                            }

                            item=RoamingList.get(5);
                            if(item.getInputValue().equals("")){
                                maxRetries=Integer.parseInt(default_values[Roaming_params.MAX_RETRIES_TAB.ordinal()]);
                                retriesSelectedIndex=retriesSelectedIndexDefault;
                                item.setInputValue(default_values[Roaming_params.MAX_RETRIES_TAB.ordinal()]);
                            } else
                                maxRetries=Integer.parseInt(item.getInputValue());

                            item=RoamingList.get(6);
                            if(item.getInputValue().equals("")) {
                                minConnectionTime=Integer.parseInt(default_values[Roaming_params.MIN_CONN_TIME_TAB.ordinal()]);
                                minConnectionTimeSelectedIndex=minConnectionTimeSelectedIndexDefault;
                                item.setInputValue(default_values[Roaming_params.MIN_CONN_TIME_TAB.ordinal()]);
                            } else
                                minConnectionTime = Integer.parseInt(item.getInputValue());

                            item=RoamingList.get(7);
                            if(item.getInputValue().equals("")) {
                                keyCacheMethod=default_values[Roaming_params.KEY_CACHING_METHOD.ordinal()];
                                keyCacheMethodSelectedIndex=keyCacheMethodSelectedIndexDefault;
                                item.setInputValue(default_values[Roaming_params.KEY_CACHING_METHOD.ordinal()]);
                            }
                            else
                                keyCacheMethod = item.getInputValue();

                            // Only "PMK" and "OKC" are mapped. Any other method text leaves
                            // keyCaching at its previous value.
                            switch(keyCacheMethod) {
                                case "PMK" :
                                    keyCaching = 0;
                                    break;

                                case "OKC" :
                                    keyCaching = 1;
                                    break;
                            }

                            // Preferences are written first; the same values then go to native
                            // code.
                            store();

                            // The argument order must match the native declaration. dataRate is
                            // passed as the list position and keyCaching as its 0 or 1 code, with
                            // the two booleans last.
                            roaming_Parameters(rssi,channelList, minConnectionTime, dataRate, scanInterval, maxRetries, rssi_diff, keyCaching, enable_ccx, enable_tkip);

                        }
                        else{
                            // The toast is shown, and a Timer cancels it after 200 ms and then
                            // cancels itself so the timer thread ends. The message is therefore
                            // visible only briefly.
                            final Toast msg = Toast.makeText(getApplicationContext(), "Wi-Fi is OFF!", Toast.LENGTH_SHORT);
                            msg.show();
                            final Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    msg.cancel();
                                    t.cancel();
                                }

                            }, 200);
                        }


                    }

                });

                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               // Rebuilding the list restores saved or default values and discards
                               // choices made in dialogs since the last save.
                               initializeLayout();
                            }
                        });
                alertDialog.show();
            }

        });

    }

    /**
     * Native query for channel names. onCreate uses a non-null result as currentChannelList.
     */
    public native String[] getChannels();

    /**
     * Native entry that receives the confirmed settings. The shown code calls it only from the
     * Save handler, after store.
     */
    public native void roaming_Parameters(int rssi,String channel,int minConnectionTime, int dataRate, int scanInterval, int maxRetries, int rssi_diff, int keyCaching, boolean ccx, boolean tkip);

    /**
     * Writes each adapter row's text under one key per position, then the per-channel flags, the
     * dialog indexes and the three checkbox states. restoreRoamingInputs reads the row texts,
     * indexes and checkbox states back, and the saved Reset flag decides whether it uses them at
     * all.
     */
    private void store() {

        // All state lives in the "roamingFacts" preferences, the same file the restore and default
        // paths read.
        SharedPreferences preference= getApplicationContext().getSharedPreferences("roamingFacts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preference.edit();
        ArrayList<RoamingItem>RoamingList=Adapter.RoamingList;

        for (int i=0;i<RoamingList.size();i++){

            RoamingItem item= RoamingList.get(i);

            // Case numbers are list positions, so each key lines up with a Roaming_params ordinal.
            switch (i) {

                case 0:
                    editor.putString("Channel", item.getInputValue());
                    break;

                case 1:
                    editor.putString("RSSI", item.getInputValue());
                    break;

                case 2:
                    editor.putString("RSSIdiff", item.getInputValue());
                    break;

                case 3:
                    editor.putString("ScanInterval", item.getInputValue());
                    break;

                case 4:
                    editor.putString("Datarate", item.getInputValue());
                    break;

                case 5:
                    editor.putString("MaxRetry", item.getInputValue());
                    break;

                case 6:
                    editor.putString("connectionTime", item.getInputValue());
                    break;

                case 7:
                    editor.putString("keyCacheMethod", item.getInputValue());
                    break;
            }
        }

        // Saved as a count plus keys "selectedChannels0", "selectedChannels1" and so on, one for
        // each channel in currentChannelList order.
        editor.putInt("selectedChannels_size",selectedChannels.length);
        for(int i=0;i<selectedChannels.length;i++)
            editor.putBoolean("selectedChannels"+i,selectedChannels[i]);

        editor.putInt("rssiSelectedIndex",rssiSelectedIndex);
        editor.putInt("rssiDiffSelectedIndex", rssiDiffSelectedIndex);
        editor.putInt("ScanIntervalIndex", scanIntervalIndex);
        editor.putInt("dataRate", dataRate);
        editor.putInt("retriesSelectedIndex", retriesSelectedIndex);
        editor.putInt("minConnectionTimeSelectedIndex", minConnectionTimeSelectedIndex);
        editor.putInt("keyCacheSelected", keyCacheMethodSelectedIndex);

        // Saving while Reset is ticked means the next restore ignores these values and applies
        // defaults again.
        reset=  (CheckBox) reset_buttonView.findViewById(R.id.Reset);
        editor.putBoolean("Reset", reset.isChecked());

        ccx=  (CheckBox) ccxView.findViewById(R.id.Ccx);
        editor.putBoolean("enableCCX", ccx.isChecked());

        tkip=  (CheckBox) tkipView.findViewById(R.id.Tkip);
        editor.putBoolean("enableTKIP", tkip.isChecked());

        // apply commits to memory at once and writes to disk in the background, so a restore right
        // after this sees the new values.
        editor.apply();
    }

    /**
     * Applies saved inputs again each time the activity returns to the foreground, including right
     * after onCreate on first start. It relies on initializeLayout having created the footers and
     * the adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        restoreRoamingInputs();
    }

    /**
     * One listener for the ccx, tkip and reset boxes, which it tells apart by reference. Moving
     * ccx or tkip away from its default clears Reset. Ticking Reset asks for confirmation before
     * the list is rebuilt with defaults.
     */
    View.OnClickListener checkboxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( v == ccx ) {
                enable_ccx = ccx.isChecked();
                // Only a move away from the default clears Reset; moving back does not tick it
                // again.
                if(enable_ccx != isEnable_ccxDefault) {
                    CheckBox reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                    reset.setChecked(false);
                }
            }
            if( v == tkip ) {
                enable_tkip=tkip.isChecked();
                if(enable_tkip != isEnable_tkipDefault) {
                    CheckBox reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                    reset.setChecked(false);
                }
            }
            // Reacts only when the box becomes ticked. Unticking Reset needs no confirmation and
            // changes nothing else.
            if( v==reset && reset.isChecked() ) {
                AlertDialog.Builder resetDialog = new AlertDialog.Builder(Roaming.this);
                resetDialog.setTitle("RESET");
                resetDialog.setMessage("Do you want to reset all the fields to default values?");
                resetDialog.setCancelable(false);
                resetDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       // initializeLayout sees Reset ticked and applies
                                                       // restoreDefaultValues to every row and checkbox.
                                                       initializeLayout();
                                                   }
                                               }
                );
                resetDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       // Cancel removes the tick so the box matches the
                                                       // values still shown.
                                                       CheckBox reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                                                       reset.setChecked(false);
                                                   }
                                               }
                );
                resetDialog.show();
                resetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            CheckBox reset = (CheckBox) reset_buttonView.findViewById(R.id.Reset);
                            reset.setChecked(false);
                        }
                        return true;
                    }
                });
            }
        }
    };

    /**
     * Sets the Reset box from the saved flag and either restores saved inputs or applies defaults
     * through restoreDefaultValues. When the box is unticked, each row's text comes from its saved
     * key, with the current default as the fallback for that key, and the dialog indexes and
     * checkbox states come from their own saved keys.
     */
    public void restoreRoamingInputs(){

        SharedPreferences preference = getApplicationContext().getSharedPreferences("roamingFacts",Context.MODE_PRIVATE);

        reset=  (CheckBox) reset_buttonView.findViewById(R.id.Reset);
        // The fallback of true means a first run with nothing saved takes the default path.
        reset.setChecked(preference.getBoolean("Reset", true));

        ArrayList<RoamingItem>RoamingList=Adapter.RoamingList;
        if(!reset.isChecked()) {
            for (int i = 0; i < RoamingList.size(); i++) {
                RoamingItem item = RoamingList.get(i);
                int ch_index;
                switch (i) {

                    case 0:
                        // Saved channel names are marked in selectedChannels by their position in
                        // currentChannelList. Names not in the current list are dropped, and
                        // marks left by unsaved dialog picks are cleared first.
                        Arrays.fill(selectedChannels, false);
                        String[] storedChannels = preference.getString("Channel", "").split(",");
                        for (String storedChannel : storedChannels) {
                            if (Arrays.asList(currentChannelList).contains(storedChannel)) {
                                ch_index = Arrays.asList(currentChannelList).indexOf(storedChannel);
                                selectedChannels[ch_index] = true;
                            }
                        }
                        StringBuilder channels = new StringBuilder();
                        StringBuilder shownChannels = new StringBuilder();
                        display_channels(channels, shownChannels);
                        // The row gets the full comma list rebuilt from the marks, in
                        // currentChannelList order rather than the saved order.
                        item.setInputValue(channels.toString());
                        break;

                    case 1:
                        item.setInputValue(preference.getString("RSSI", default_values[Roaming_params.RSSI_TAB.ordinal()]));
                        break;

                    case 2:
                        item.setInputValue(preference.getString("RSSIdiff", default_values[Roaming_params.RSSI_DIFF_TAB.ordinal()]));
                        break;

                    case 3:
                        item.setInputValue(preference.getString("ScanInterval", default_values[Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()]));
                        break;

                    case 4:
                        item.setInputValue(preference.getString("Datarate", default_values[Roaming_params.DATA_RATE_TAB.ordinal()]));
                        break;

                    case 5:
                        item.setInputValue(preference.getString("MaxRetry", default_values[Roaming_params.MAX_RETRIES_TAB.ordinal()]));
                        break;

                    case 6:
                        item.setInputValue(preference.getString("connectionTime", default_values[Roaming_params.MIN_CONN_TIME_TAB.ordinal()]));
                        break;

                    case 7:
                        item.setInputValue(preference.getString("keyCacheMethod", default_values[Roaming_params.KEY_CACHING_METHOD.ordinal()]));
                        break;
                }
            }

            // Fallback positions used when an index key was never saved. They are fixed literals,
            // not derived from default_values.
            rssiSelectedIndex = preference.getInt("rssiSelectedIndex", 2);
            rssiDiffSelectedIndex = preference.getInt("rssiDiffSelectedIndex", 0);
            scanIntervalIndex = preference.getInt("ScanIntervalIndex", 0);
            dataRate = preference.getInt("dataRate", 0);
            retriesSelectedIndex = preference.getInt("retriesSelectedIndex", 2);
            minConnectionTimeSelectedIndex = preference.getInt("minConnectionTimeSelectedIndex", 1);
            keyCacheMethodSelectedIndex = preference.getInt("keyCacheSelected", 0);

            // Each checkbox field and its box are set together, so Save and the listener see
            // matching state.
            enable_ccx = preference.getBoolean("enableCCX",isEnable_ccxDefault);
            ccx.setChecked(enable_ccx);
            enable_tkip = preference.getBoolean("enableTKIP",isEnable_tkipDefault);
            tkip.setChecked(enable_tkip);
        }
        else{
            restoreDefaultValues();
        }
    }

    /**
     * Loads defaults into default_values and the default checkbox flags, from the system XML file
     * when it exists and otherwise from the preference keys createDefaultParamsFile seeded. The
     * preference path also sets enable_ccx and enable_tkip; the XML path changes only the default
     * flags.
     */
    private void getDefaultRoamParams() {
        File roamParamsFile = new File("/system/etc/wifi/", "default_roam_params.xml");
        if (!roamParamsFile.exists()) {
            SharedPreferences preference = getApplicationContext().getSharedPreferences("roamingFacts", Context.MODE_PRIVATE);
            // Each key falls back to the array's current entry, so a missing key keeps the
            // built-in default.
            default_values[Roaming_params.CHANNEL_TAB.ordinal()] = preference.getString("ChannelDefault", default_values[Roaming_params.CHANNEL_TAB.ordinal()]);
            default_values[Roaming_params.RSSI_TAB.ordinal()] = preference.getString("RssiDefault", default_values[Roaming_params.RSSI_TAB.ordinal()]);
            default_values[Roaming_params.RSSI_DIFF_TAB.ordinal()] = preference.getString("RssiDiffDefault", default_values[Roaming_params.RSSI_DIFF_TAB.ordinal()]);
            default_values[Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()] = preference.getString("RoamScanIntervalDefault", default_values[Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()]);
            default_values[Roaming_params.DATA_RATE_TAB.ordinal()] = preference.getString("DataRateDefault", default_values[Roaming_params.DATA_RATE_TAB.ordinal()]);
            default_values[Roaming_params.MAX_RETRIES_TAB.ordinal()] = preference.getString("MaxRetriesDefault", default_values[Roaming_params.MAX_RETRIES_TAB.ordinal()]);
            default_values[Roaming_params.MIN_CONN_TIME_TAB.ordinal()] = preference.getString("MinimumConnectionTimeDefault", default_values[Roaming_params.MIN_CONN_TIME_TAB.ordinal()]);
            default_values[Roaming_params.KEY_CACHING_METHOD.ordinal()] = preference.getString("KeyCacheMethodDefault", default_values[Roaming_params.KEY_CACHING_METHOD.ordinal()]);

            isEnable_ccxDefault = enable_ccx = preference.getBoolean("EnableCcxDefault", true);
            isEnable_tkipDefault = enable_tkip = preference.getBoolean("EnableTkipDefault", false);
        }
        else {
            roamParamsFileParser(roamParamsFile);
        }
    }

    /**
     * Sets every row to its default text. For the single-choice rows it also finds the default's
     * position in the resource list and stores it both as the current selection and as the Default
     * index the dialogs compare against. A default that matches no list entry leaves both index
     * fields unchanged.
     */
    private void restoreDefaultValues() {

        ArrayList<RoamingItem>RoamingList=Adapter.RoamingList;

        for(int i=0;i<RoamingList.size();i++){

            RoamingItem item= RoamingList.get(i);

            int index;

            switch (i) {

                case 0:
                    String[] storedChannels=default_values[Roaming_params.CHANNEL_TAB.ordinal()].split(",");
                    // Clears all channels first, as the saved-input restore does, so only the
                    // default channels end up selected.
                    for(int m=0;m<currentChannelList.length;m++) {
                        selectedChannels[m] = false;
                    }
                    int ch_index;
                    for (String storedChannel : storedChannels) {
                        if (Arrays.asList(currentChannelList).contains(storedChannel)) {
                            ch_index = Arrays.asList(currentChannelList).indexOf(storedChannel);
                            selectedChannels[ch_index] = true;
                        }
                    }
                    StringBuilder channels = new StringBuilder();
                    StringBuilder shownChannels = new StringBuilder();
                    display_channels(channels, shownChannels);
                    item.setInputValue(channels.toString());
                    // Recorded so the channel dialog can tell when the selection moves away from
                    // the default.
                    channelListDefault = channels.toString();
                    break;

                case 1:
                    item.setInputValue(default_values[Roaming_params.RSSI_TAB.ordinal()]);
                    index=0;
                    for(String s: rssiList) {
                        if(s.equals(default_values[Roaming_params.RSSI_TAB.ordinal()])) {
                            rssiSelectedIndex = index;
                            rssiSelectedIndexDefault = index;
                            break;
                        }
                        index++;
                    }
                    break;

                case 2:
                    item.setInputValue(default_values[Roaming_params.RSSI_DIFF_TAB.ordinal()]);
                    index=0;
                    for(String s: rssiDiffList) {
                        if(s.equals(default_values[Roaming_params.RSSI_DIFF_TAB.ordinal()])) {
                            rssiDiffSelectedIndex = index;
                            rssiDiffSelectedIndexDefault = index;
                            break;
                        }
                        index++;
                    }
                    break;

                case 3:
                    item.setInputValue(default_values[Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()]);
                    index=0;
                    for(String s: scanIntervalList) {
                        if(s.equals(default_values[Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()])) {
                            scanIntervalIndex= index;
                            scanIntervalIndexDefault= index;
                            break;
                        }
                        index++;
                    }
                    break;

                case 4:
                    item.setInputValue(default_values[Roaming_params.DATA_RATE_TAB.ordinal()]);
                    index=0;
                    // Matching uses exact text, so a default "1" matches the entry "1" but not a
                    // differently written entry such as "1.0".
                    for(String s: dataRateList) {
                        if(s.equals(default_values[Roaming_params.DATA_RATE_TAB.ordinal()])) {
                            dataRate= index;
                            dataRateDefault= index;
                            break;
                        }
                        index++;
                    }
                    break;

                case 5:
                    item.setInputValue(default_values[Roaming_params.MAX_RETRIES_TAB.ordinal()]);
                    index=0;
                    for(String s: maxRetriesList) {
                        if(s.equals(default_values[Roaming_params.MAX_RETRIES_TAB.ordinal()])) {
                            retriesSelectedIndex= index;
                            retriesSelectedIndexDefault= index;
                            break;
                        }
                        index++;
                    }
                    break;

                case 6:
                    item.setInputValue(default_values[Roaming_params.MIN_CONN_TIME_TAB.ordinal()]);
                    index=0;
                    for(String s: minConnectionTimeList) {
                        if(s.equals(default_values[Roaming_params.MIN_CONN_TIME_TAB.ordinal()])) {
                            minConnectionTimeSelectedIndex= index;
                            minConnectionTimeSelectedIndexDefault= index;
                            break;
                        }
                        index++;
                    }
                    break;

                case 7:
                    item.setInputValue(default_values[Roaming_params.KEY_CACHING_METHOD.ordinal()]);
                    index=0;
                    for(String s: keyCacheList) {
                        if(s.equals(default_values[Roaming_params.KEY_CACHING_METHOD.ordinal()])) {
                            keyCacheMethodSelectedIndex= index;
                            keyCacheMethodSelectedIndexDefault= index;
                            break;
                        }
                        index++;
                    }
                    break;

            }

        }

        // Checkbox fields and boxes follow the default flags, which getDefaultRoamParams must
        // already have set.
        enable_ccx = isEnable_ccxDefault;
        ccx.setChecked(isEnable_ccxDefault);
        enable_tkip = isEnable_tkipDefault;
        tkip.setChecked(isEnable_tkipDefault);

    }

    /**
     * Seeds the preference default keys from default_values only on first use, judged by whether
     * "ChannelDefault" is present. Later launches leave the stored defaults unchanged.
     */
    private void createDefaultParamsFile() {
        SharedPreferences preference = getApplicationContext().getSharedPreferences("roamingFacts",Context.MODE_PRIVATE);
        if(!preference.contains("ChannelDefault")) {
            SharedPreferences.Editor editor = preference.edit();
            // Called at the start of onCreate, so these are the array's initial values.
            editor.putString("ChannelDefault", default_values[Roaming_params.CHANNEL_TAB.ordinal()]);
            editor.putString("RssiDefault", default_values[Roaming_params.RSSI_TAB.ordinal()]);
            editor.putString("RssiDiffDefault", default_values[Roaming_params.RSSI_DIFF_TAB.ordinal()]);
            editor.putString("RoamScanIntervalDefault", default_values[Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()]);
            editor.putString("DataRateDefault", default_values[Roaming_params.DATA_RATE_TAB.ordinal()]);
            editor.putString("MaxRetriesDefault", default_values[Roaming_params.MAX_RETRIES_TAB.ordinal()]);
            editor.putString("MinimumConnectionTimeDefault", default_values[Roaming_params.MIN_CONN_TIME_TAB.ordinal()]);
            editor.putString("KeyCacheMethodDefault", default_values[Roaming_params.KEY_CACHING_METHOD.ordinal()]);
            editor.putBoolean("EnableCcxDefault", true);
            editor.putBoolean("EnableTkipDefault", false);
            editor.apply();
        }
    }

    /**
     * Ordinals index Roaming_entries, default_values and adapter positions, and many switches use
     * the matching numbers 0 to 7 directly. Reordering or inserting constants would misalign all
     * of them.
     */
    public enum Roaming_params {
        CHANNEL_TAB,
        RSSI_TAB,
        RSSI_DIFF_TAB,
        ROAM_SCAN_INTERVAL_TAB,
        DATA_RATE_TAB,
        MAX_RETRIES_TAB,
        MIN_CONN_TIME_TAB,
        KEY_CACHING_METHOD
    }

    /**
     * Opens the file, creates a pull parser without namespace processing, and hands it to
     * parseRoamParamsFile. Returns true once that call returns, which it always does because it
     * catches its own exceptions. Returns false only when creating or configuring the parser
     * throws XmlPullParserException.
     */
    public boolean roamParamsFileParser(File src) {

        InputStream inputstream = null;
        boolean res = false;
        try {
            try {
                inputstream = new FileInputStream(src);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myparser = xmlFactoryObject.newPullParser();
            myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the document.
            myparser.setInput(inputstream, null);
            parseRoamParamsFile(myparser);
            res = true;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Scans events to the end of the document and acts only on elements named "string". The name
     * attribute selects the setting, and the element's text becomes its default. For example, a
     * string element named RssiDefault with text -65 sets the RSSI default text to "-65". The two
     * Enable keys go through Boolean.parseBoolean, so any text other than "true", in any case,
     * gives false.
     */
    public void parseRoamParamsFile(XmlPullParser myParser){
        try {
            int event = myParser.getEventType();
            String roamAttributeValue = null;
            String TAG_ITEM = "string";
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = myParser.getName();
                        if(tagName.equals(TAG_ITEM)) {
                            roamAttributeValue = myParser.getAttributeValue(null, "name");
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next call to next moves past the element.
                            String roamDefaultValue = myParser.nextText();
                            // Empty text skips the element and keeps the existing default. This
                            // break leaves the event switch, not the loop.
                            if (roamDefaultValue == null || roamDefaultValue.equals("")) {
                                break;
                            }
                            // Unknown names are ignored. A string element without a name attribute
                            // yields null here, the switch then throws, and the catch below ends
                            // the scan, keeping the defaults read so far.
                            switch (roamAttributeValue) {
                                case "ChannelDefault":
                                    default_values[Roaming_params.CHANNEL_TAB.ordinal()] = roamDefaultValue;
                                    break;
                                case "RssiDefault":
                                    default_values[Roaming_params.RSSI_TAB.ordinal()] = roamDefaultValue;
                                    break;
                                case "RssiDiffDefault":
                                    default_values[Roaming_params.RSSI_DIFF_TAB.ordinal()] = roamDefaultValue;
                                    break;
                                case "RoamScanIntervalDefault":
                                    default_values[Roaming_params.ROAM_SCAN_INTERVAL_TAB.ordinal()] = roamDefaultValue;
                                    break;
                                case "DataRateDefault":
                                    default_values[Roaming_params.DATA_RATE_TAB.ordinal()] = roamDefaultValue;
                                    break;
                                case "MaxRetriesDefault":
                                    default_values[Roaming_params.MAX_RETRIES_TAB.ordinal()] = roamDefaultValue;
                                    break;
                                case "MinimumConnectionTimeDefault":
                                    default_values[Roaming_params.MIN_CONN_TIME_TAB.ordinal()] = roamDefaultValue;
                                    break;
                                case "KeyCacheMethodDefault":
                                    default_values[Roaming_params.KEY_CACHING_METHOD.ordinal()] = roamDefaultValue;
                                    break;
                                case "EnableCcxDefault":
                                    isEnable_ccxDefault = Boolean.parseBoolean(roamDefaultValue);
                                    break;
                                case "EnableTkipDefault":
                                    isEnable_tkipDefault = Boolean.parseBoolean(roamDefaultValue);
                                    break;
                            }
                        }
                        break;
                }
                event = myParser.next();
            }
        } catch (Exception e) {
            // Any failure stops the scan, and values already assigned stay in place.
            e.printStackTrace();
        }
    }

    /**
     * Consumes the back key and passes it to ExitApp.exitApplication instead of the default
     * handling; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp.exitApplication(getApplicationContext());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_roaming, menu);
        return true;
    }

    /**
     * Handles the version item by building a message from MainActivity's version data. Nothing is
     * shown when getVersion_info returns null.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id==R.id.version3){
            // A MainActivity instance is created here with new, only to carry version_details and
            // to call getSupplicantVersion.
            MainActivity mainObj = new MainActivity();
            mainObj.version_details=MainActivity.getVersion_info();
            if(mainObj.version_details!=null) {
                StringBuffer versionText = new StringBuffer();
                String uiVersion = getString(R.string.UI_version);
                String supplicant_version= mainObj.getSupplicantVersion();
                // The second version entry is split on spaces, and its first two parts are shown
                // on separate lines. It must contain at least one space, or FWVersion[1] throws
                // ArrayIndexOutOfBoundsException.
                String []FWVersion = mainObj.version_details[1].split(" ");
                versionText.append("UI                    : ").append(uiVersion);
                versionText.append("\nSupplicant  : ").append(supplicant_version);
                versionText.append("\nDriver            : ").append(mainObj.version_details[0]).append("\n");
                versionText.append("FW                 : ").append(FWVersion[0]);
                versionText.append("\n                          ").append(FWVersion[1]);

                AlertDialog.Builder version_window = new AlertDialog.Builder(this);
                version_window.setTitle("Version Details");
                version_window.setMessage(versionText);
                // Not cancelable, so the OK button, which does nothing else, is how the dialog is
                // closed.
                version_window.setCancelable(false);
                version_window.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                version_window.show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
