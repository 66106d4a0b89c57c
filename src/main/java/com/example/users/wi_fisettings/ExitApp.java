/*
 * Leaves the app: brings up the home screen in a new task, then ends the app's own process.
 */
package com.example.users.wi_fisettings;

import android.content.Context;
import android.content.Intent;

public class ExitApp {

    public static void exitApplication(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);          /*started from a non-activity context*/
        context.startActivity(home);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
