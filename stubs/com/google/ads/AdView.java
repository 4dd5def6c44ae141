// Stand-in for the ad SDK's AdView: a plain empty View that layouts can hold. It shows no ads.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ads are served here, so a request loads nothing. */
	public void loadAd(AdRequest request) {
	}
}
