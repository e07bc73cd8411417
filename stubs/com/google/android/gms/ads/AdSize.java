// Stand-in for Google Mobile Ads' AdSize: the banner size, which nothing here measures.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
