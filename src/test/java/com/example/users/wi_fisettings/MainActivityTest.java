package com.example.users.wi_fisettings;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void tabsRunConnectionRoamingAndLogging() {
        start();
        TabWidget tabs = tabHost.getTabWidget();
        assertEquals(3, tabs.getTabCount());
        assertEquals("Connection", ((TextView) tabs.getChildTabViewAt(0).findViewById(android.R.id.title)).getText().toString());
        assertEquals("Roaming", ((TextView) tabs.getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());
        assertEquals("Logging", ((TextView) tabs.getChildTabViewAt(2).findViewById(android.R.id.title)).getText().toString());
        assertEquals(Connection_Status.class, tab(0, R.id.listView1).getClass());
        assertEquals(Roaming.class, tab(1, R.id.listViewMain).getClass());
        assertEquals(Logging.class, tab(2, R.id.enable).getClass());
    }
}
