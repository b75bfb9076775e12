package net.youmi.android;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner, which is not rebuilt here: a plain, empty View with the one
 * constructor the app calls. It fetches and shows no ads.
 */
public class AdView extends View {
	public AdView(Context context, int backgroundColor, int textColor, int alpha) {
		super(context);
	}
}
