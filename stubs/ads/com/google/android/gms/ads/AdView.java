// Stand-in for the ads SDK's AdView, which no registry here serves: a plain view that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private boolean loading;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** The request is taken and never answered, so the view stays loading. */
	public void loadAd(AdRequest adRequest) {
		loading = true;
	}

	public void destroy() {
		loading = false;
	}

	public boolean isLoading() {
		return loading;
	}
}
