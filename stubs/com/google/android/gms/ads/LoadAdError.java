/* Stand-in for the Google Mobile Ads SDK (no ad service is reachable here): a failed ad load. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
