/* Stand-in for the Google Mobile Ads SDK (no ad service is reachable here): an ad's error. */
package com.google.android.gms.ads;

public class AdError {
}
