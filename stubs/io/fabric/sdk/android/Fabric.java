// Stand-in for Fabric (io.fabric.sdk.android), which no registry here serves: starting a kit such
// as Crashlytics records nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
