// Stand-in for the ad SDK's AdRequest: an empty request that AdView.loadAd accepts.
package com.google.ads;

public class AdRequest {
}
