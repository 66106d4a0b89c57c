/*
 * Shows the live Wi-Fi connection details as a seven-row list, one row per
 * Connection_status_params constant, and refreshes every row about once a second. initializeLayout
 * builds seven placeholder items for MyCustomAdapter, whose getView inflates a layout chosen by
 * position and starts a Timer for that row. Each timer task reads WifiManager on the timer thread,
 * then posts the text update to the UI thread through a Handler. Signal strength and channel come
 * from the native getRssi_Channel, the rest from WifiInfo and scan results. The options menu shows
 * native version data in a dialog, and Back goes to ExitApp.
 */
package com.example.users.wi_fisettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Connection_Status extends Activity {
    /**
     * Shared by every row's timer task: each tick overwrites wifi and wifi_info, and the runnable
     * it posts reads whatever the latest tick left here.
     */
    WifiInfo wifi_info;
    WifiManager wifi;
    /**
     * Set from getRssi_Channel on each tick; index 0 is read as RSSI and index 1 as channel, so a
     * non-null result needs at least two elements.
     */
    int[] rssi_channel_info;
    /**
     * Null until initializeLayout runs from onCreate.
     */
    MyCustomAdapter dataAdapter = null;

    /**
     * Implemented in native code; the posted update treats a null result as RSSI 0 and channel 0,
     * which the RSSI row replaces with WifiInfo's own reading and the channel row shows as "-".
     */
    public native int[] getRssi_Channel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initializeLayout looks up listView1 in it.
        setContentView(R.layout.activity_connection__status);
        initializeLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every row's refresh timer, so no thread keeps polling for the destroyed screen.
        for (Timer timer : dataAdapter.timers) {
            if (timer != null) {
                timer.cancel();
            }
        }
    }


    private void initializeLayout() {
        // Exactly seven items, one per Connection_status_params constant in declaration order, all
        // starting as empty text; getView maps list position to constant by ordinal, so a new row
        // needs an item here, a constant in the enum and a branch in both chains in getView.
        ArrayList<ConnectionStatusItem> wifiInfoList = new ArrayList<ConnectionStatusItem>();
        wifiInfoList.add(new ConnectionStatusItem(""));                              /*Adding Connection details to the WifiInfoList*/
        wifiInfoList.add(new ConnectionStatusItem(""));
        wifiInfoList.add(new ConnectionStatusItem(""));
        wifiInfoList.add(new ConnectionStatusItem(""));
        wifiInfoList.add(new ConnectionStatusItem(""));
        wifiInfoList.add(new ConnectionStatusItem(""));
        wifiInfoList.add(new ConnectionStatusItem(""));
        // getView inflates its own layout for each position, so ssid_row only matters to
        // ArrayAdapter's default view creation, which getView overrides.
        dataAdapter = new MyCustomAdapter(this, R.layout.ssid_row, wifiInfoList);
        ListView listView = (ListView) findViewById(R.id.listView1);
        /*Assign adapter to the listView*/
        listView.setAdapter(dataAdapter);
    }

    /*Custom adapter showing one connection detail per row*/
    private class MyCustomAdapter extends ArrayAdapter<ConnectionStatusItem> {

        /**
         * Private copy filled by the constructor; getView reads each row's starting text from it
         * by position.
         */
        private ArrayList<ConnectionStatusItem> wifiInfoList = new ArrayList<ConnectionStatusItem>();
        /**
         * Each position's refresh timer, for the row's latest view; onDestroy cancels them all.
         */
        private Timer[] timers = new Timer[Connection_status_params.values().length];

        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<ConnectionStatusItem> wifiInfoList) {
            super(context, textViewResourceId, wifiInfoList);
            this.wifiInfoList.addAll(wifiInfoList);
        }



        /**
         * Holds the row's value TextView; it is set as the row's tag, and the timer runnables
         * write to holder.name through the captured final reference.
         */
        private class ViewHolder {
            TextView name;
        }

        /**
         * Builds a new row on every call and ignores convertView: inflate the layout for this
         * position, pick its value TextView and background, then start a Timer that keeps that
         * TextView current. Only positions 0 to 6 match an ordinal; any other position leaves
         * rowView null and fails at its first use.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = null;
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each position has its own row layout, and the view ids looked up in the second chain
            // must exist in the layout inflated for the same position.
            if (position == Connection_status_params.MAC_ADDRESS_TAB.ordinal()) {
                rowView = vi.inflate(R.layout.mac_address_row, parent, false);
            } else if (position == Connection_status_params.SSID_TAB.ordinal()) {
                rowView = vi.inflate(R.layout.ssid_row, parent, false);
            } else if (position == Connection_status_params.BSSID_TAB.ordinal()) {
                rowView = vi.inflate(R.layout.bssid_row, parent, false);
            } else if (position == Connection_status_params.IP_ADDRESS_TAB.ordinal()) {
                rowView = vi.inflate(R.layout.ipaddress_row, parent, false);
            } else if (position == Connection_status_params.RSSI_TAB.ordinal()) {
                rowView = vi.inflate(R.layout.rssi_row, parent, false);
            } else if (position == Connection_status_params.CHANNEL_TAB.ordinal()) {
                rowView = vi.inflate(R.layout.current_channel_row, parent, false);
            } else if (position == Connection_status_params.SECURITY_TYPE_TAB.ordinal()) {
                rowView = vi.inflate(R.layout.security_type_row, parent, false);
            }
            final ViewHolder holder = new ViewHolder();
            assert rowView != null;   /*Alerting App Bugs*/

            // Backgrounds alternate by position: even ordinals (MAC, BSSID, RSSI, security) get
            // RowColor2 and odd ones (SSID, IP, channel) get RowColor1.
            if (position == Connection_status_params.MAC_ADDRESS_TAB.ordinal()) {
                holder.name = (TextView) rowView.findViewById(R.id.macAddressText);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor2));
            } else if (position == Connection_status_params.SSID_TAB.ordinal()) {
                holder.name = (TextView) rowView.findViewById(R.id.ssidText);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor1));
            } else if (position == Connection_status_params.BSSID_TAB.ordinal()) {
                holder.name = (TextView) rowView.findViewById(R.id.bssidText);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor2));
            } else if (position == Connection_status_params.IP_ADDRESS_TAB.ordinal()) {
                holder.name = (TextView) rowView.findViewById(R.id.IPAddressText);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor1));
            } else if (position == Connection_status_params.RSSI_TAB.ordinal()) {
                holder.name = (TextView) rowView.findViewById(R.id.rssiText);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor2));
            } else if (position == Connection_status_params.CHANNEL_TAB.ordinal()) {
                holder.name = (TextView) rowView.findViewById(R.id.channelText);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor1));
            } else if (position == Connection_status_params.SECURITY_TYPE_TAB.ordinal()) {
                holder.name = (TextView) rowView.findViewById(R.id.securityText);
                rowView.setBackgroundColor(getResources().getColor(R.color.RowColor2));
            }

            rowView.setTag(holder);
            /*Refresh the wifi info every second*/
            final Timer timer = new Timer();
            // A new view for a position replaces the old one, so the old view's timer stops.
            if (timers[position] != null) {
                timers[position].cancel();
            }
            timers[position] = timer;
            // Created on the thread running getView, which for a ListView is the UI thread, so
            // runnables posted from the Timer thread touch views only on the UI thread.
            final Handler handler = new Handler();
            TimerTask doAsynchronousTask = new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer's own thread: fetches the service and a fresh WifiInfo
                    // into the shared fields before posting the UI work.
                    wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    wifi_info = wifi.getConnectionInfo();
                    handler.post(new Runnable() {
                        public void run() {
                            // Defaults kept when the native call returns null or is never reached.
                            int rssi = 0;
                            int channel_value = 0;
                            // Three outcomes: Wi-Fi disabled puts "-" in every row; Wi-Fi enabled
                            // but not associated keeps MAC live and puts "-" in the other six;
                            // otherwise every row gets live data.
                            if (wifi.isWifiEnabled()) {
                                int ip_address = wifi_info.getIpAddress();
                                String ipString = String.format("%d.%d.%d.%d", (ip_address & 0xff), (ip_address >> 8 & 0xff), (ip_address >> 16 & 0xff), (ip_address >> 24 & 0xff));
                                String ssid = wifi_info.getSSID();
                                String bssid = wifi_info.getBSSID();
                                // Unquoted so it can be shown and compared with ScanResult.SSID
                                // below.
                                String ssid_without_quotation = removeQuotationsInCurrentSSID(ssid); /*Removing quotations for ssid*/

                                if (position == Connection_status_params.MAC_ADDRESS_TAB.ordinal()) {
                                    holder.name.setText(wifi_info.getMacAddress());
                                }
                                // A null BSSID, a BSSID of all zeros or a null SSID counts as not
                                // associated and sends the six non-MAC rows to "-".
                                if ((bssid != null) && !((bssid.equals("00:00:00:00:00:00"))) && (ssid != null)) {
                                    // Called once per tick by every row's task, since each row
                                    // runs its own timer.
                                    rssi_channel_info = getRssi_Channel();
                                    if (rssi_channel_info != null) {
                                        rssi = rssi_channel_info[0];
                                        channel_value = rssi_channel_info[1];
                                    }
                                    if (position == Connection_status_params.SSID_TAB.ordinal()) {
                                        holder.name.setText(ssid_without_quotation);
                                    }
                                    if (position == Connection_status_params.BSSID_TAB.ordinal()) {
                                        holder.name.setText(bssid);
                                    }
                                    if (position == Connection_status_params.IP_ADDRESS_TAB.ordinal()) {
                                        if (ipString.equals("0.0.0.0")) {
                                            holder.name.setText("Connecting...");
                                        } else {
                                            holder.name.setText(ipString);
                                        }
                                    }
                                    if (position == Connection_status_params.RSSI_TAB.ordinal()) {
                                        // A non-negative native RSSI, including the 0 left by a
                                        // null result, is replaced by WifiInfo.getRssi(), shown
                                        // only when strictly between -97 and -1, so -40 shows
                                        // "-40" while -100 or -1 shows "-". A negative native
                                        // value is shown as it is.
                                        if (rssi >= 0) {
                                            int rssi_init = wifi_info.getRssi();
                                            if (rssi_init < -1 && rssi_init > -97) {
                                                holder.name.setText(String.valueOf(rssi_init));
                                            } else {
                                                holder.name.setText("-");
                                            }
                                        } else {
                                            holder.name.setText(String.valueOf(rssi));
                                        }
                                    }

                                    if (position == Connection_status_params.CHANNEL_TAB.ordinal()) {
                                        // Channel 0, also the default when the native call returns
                                        // null, is shown as "-".
                                        if (channel_value == 0) {
                                            holder.name.setText("-");
                                        } else {
                                            holder.name.setText(String.valueOf(channel_value));
                                        }
                                    }

                                    // Every scan result whose SSID equals the unquoted current
                                    // SSID sets the security text, so with several matches the
                                    // last one in the list wins, and with none the row keeps its
                                    // earlier text.
                                    List<ScanResult> networkList;
                                    networkList = wifi.getScanResults();
                                    if (networkList != null) {
                                        for (ScanResult network : networkList) {
                                            if (network.SSID.equals(ssid_without_quotation)) {
                                                String Capabilities = network.capabilities;
                                                if (position == Connection_status_params.SECURITY_TYPE_TAB.ordinal()) {
                                                    // Order matters because these are substring tests:
                                                    // "[WPA2-PSK-CCMP][ESS]" also contains "WPA2" and
                                                    // "WPA", so the most specific label is tried first;
                                                    // capabilities with none of the five tokens are
                                                    // shown as Unsecured.
                                                    if (Capabilities.contains("WPA2-PSK")) {
                                                        holder.name.setText("WPA2-PSK");
                                                    } else if (Capabilities.contains("WPA2")) {
                                                        holder.name.setText("WPA2");
                                                    } else if (Capabilities.contains("WPA-PSK")) {
                                                        holder.name.setText("WPA-PSK");
                                                    } else if (Capabilities.contains("WPA")) {
                                                        holder.name.setText("WPA");
                                                    } else if (Capabilities.contains("WEP")) {
                                                        holder.name.setText("WEP");
                                                    } else {
                                                        holder.name.setText("Unsecured");
                                                    }
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    if (position == Connection_status_params.SSID_TAB.ordinal()) {
                                        holder.name.setText("-");
                                    }
                                    if (position == Connection_status_params.BSSID_TAB.ordinal()) {
                                        holder.name.setText("-");
                                    }
                                    if (position == Connection_status_params.IP_ADDRESS_TAB.ordinal()) {
                                        holder.name.setText("-");
                                    }
                                    if (position == Connection_status_params.RSSI_TAB.ordinal()) {
                                        holder.name.setText("-");
                                    }
                                    if (position == Connection_status_params.CHANNEL_TAB.ordinal()) {
                                        holder.name.setText("-");
                                    }
                                    if (position == Connection_status_params.SECURITY_TYPE_TAB.ordinal()) {
                                        holder.name.setText("-");
                                    }
                                }
                            } else {
                                // MAC is set to "-" only in this branch, when Wi-Fi is disabled.
                                if (position == Connection_status_params.MAC_ADDRESS_TAB.ordinal()) {
                                    holder.name.setText("-");
                                }
                                if (position == Connection_status_params.SSID_TAB.ordinal()) {
                                    holder.name.setText("-");
                                }
                                if (position == Connection_status_params.BSSID_TAB.ordinal()) {
                                    holder.name.setText("-");
                                }
                                if (position == Connection_status_params.IP_ADDRESS_TAB.ordinal()) {
                                    holder.name.setText("-");
                                }
                                if (position == Connection_status_params.RSSI_TAB.ordinal()) {
                                    holder.name.setText("-");
                                }
                                if (position == Connection_status_params.CHANNEL_TAB.ordinal()) {
                                    holder.name.setText("-");
                                }
                                if (position == Connection_status_params.SECURITY_TYPE_TAB.ordinal()) {
                                    holder.name.setText("-");
                                }
                            }
                        }
                    });
                }
            };
            // First run after 1 ms, then every 1000 ms; the posted runnable waits in the UI queue
            // until getView returns, so the starting text set below shows first and is then
            // overwritten.
            timer.schedule(doAsynchronousTask, 1, 1000);
            // Starting text is the item's value, empty for every row, and the item also becomes
            // the TextView's tag.
            ConnectionStatusItem connectionStatus = wifiInfoList.get(position);
            holder.name.setText(connectionStatus.getWifiInfoValue());
            holder.name.setTag(connectionStatus);
            return rowView;
        }


    }

    /**
     * Declaration order is the row order: getView compares list positions with these ordinals, and
     * initializeLayout adds one item per constant.
     */
    public enum Connection_status_params {
        MAC_ADDRESS_TAB,
        SSID_TAB,
        BSSID_TAB,
        IP_ADDRESS_TAB,
        RSSI_TAB,
        CHANNEL_TAB,
        SECURITY_TYPE_TAB
    }


    /*To remove the quotation chars around the ssid on API 17 and above*/
    public String removeQuotationsInCurrentSSID(String ssid) {
        // Only on API 17 and above is a value wrapped in double quotes stripped, so "HomeNet" in
        // quotes becomes HomeNet; null, unquoted values and any value on older APIs come back
        // unchanged.
        String ssid_without_quotation = ssid;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid_without_quotation = ssid.substring(1, ssid.length() - 1);
            }
        }
        return ssid_without_quotation;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_connection__status, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle action bar item clicks here.

        int id = item.getItemId();
        if (id == R.id.version2) {
            // This MainActivity instance is not started as an activity; it only holds the native
            // version array and runs getSupplicantVersion.
            MainActivity objAppVersion = new MainActivity();
            // getVersion_info is static, so its result is simply stored on the throwaway instance.
            objAppVersion.version_details = MainActivity.getVersion_info();
            // A null native result shows no dialog, but the item still counts as handled.
            if (objAppVersion.version_details != null) {
                StringBuffer version = new StringBuffer();
                String ui_version = getString(R.string.UI_version);
                String Supplicant_version = objAppVersion.getSupplicantVersion();
                // version_details needs at least two entries, and its second must contain a space,
                // because Firmware[0] and Firmware[1] are both read; for a value "X Y" the FW line
                // shows X and the indented line below it shows Y.
                String[] Firmware = objAppVersion.version_details[1].split(" ");
                version.append("UI                    : ");

                version.append(ui_version);
                version.append("\nSupplicant  : ");
                version.append(Supplicant_version);

                version.append("\nDriver            : ");
                version.append(objAppVersion.version_details[0]);


                version.append("\n");
                version.append("FW                 : ");
                version.append(Firmware[0]);
                version.append("\n                          ");
                version.append(Firmware[1]);

                AlertDialog.Builder version_window = new AlertDialog.Builder(this);

                version_window.setTitle("Version Details");
                version_window.setMessage(version);
                // Not cancelable, so only OK closes it; the empty listener relies on AlertDialog
                // dismissing itself when a button is pressed.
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

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is consumed and handed to ExitApp.exitApplication, so the default back handling
        // never runs for this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp.exitApplication(getApplicationContext());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
