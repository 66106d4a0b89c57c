/*
 * Host configuration for running the app under Robolectric, named in robolectric.properties.
 * Robolectric's own TabHost and TabSpec shadows only record tabs; these pass-through shadows let
 * the real ones build the indicators and start the tab activities. The sdk-sandbox check that
 * ActivityThread makes while the LocalActivityManager launches them needs a context it lacks here,
 * and no tab activity is a sandbox activity.
 */
package com.example.users.wi_fisettings;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

public class HostShadows {

    @Implements(TabHost.class)
    public static class PassThroughTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PassThroughTabSpec {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandboxActivity {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
