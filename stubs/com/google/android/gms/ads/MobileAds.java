// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads), which no registry here
// serves: there is no ad server, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
