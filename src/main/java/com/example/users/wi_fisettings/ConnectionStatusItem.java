/*
 * Holds the single text value one status list row starts with, set by the constructor.
 */
package com.example.users.wi_fisettings;

public class ConnectionStatusItem {
    String wifiInfoValue;

    public ConnectionStatusItem(String wifiInfoValue){          /*Parameterized Constructor*/
        this.wifiInfoValue = wifiInfoValue;
    }

    public String getWifiInfoValue() {
        return wifiInfoValue;
    }

}
