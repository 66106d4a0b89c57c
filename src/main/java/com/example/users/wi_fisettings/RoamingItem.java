/*
 * One roaming settings row: its title and the value text the row shows, which dialogs, restores
 * and Save change.
 */
package com.example.users.wi_fisettings;

public class RoamingItem {
    String name;
    String inputValue;

    public RoamingItem(String name, String inputValue){          /*Parameterized Constructor*/
        this.name = name;
        this.inputValue = inputValue;
    }

    public String getName() {
        return name;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

}
