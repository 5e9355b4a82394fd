// Stand-in for the Ralrorix ad service: the calls Brower makes, doing nothing.
// It receives no push messages and shows no sprite or floating bar.
package com.ralrorix.ad;

import android.content.Context;

public class RalrorixAdsManager {
	private static final RalrorixAdsManager instance = new RalrorixAdsManager();

	public static RalrorixAdsManager getInstance() {
		return instance;
	}

	public void receivePushMessage(Context context, boolean receive) {
	}

	public void showRalrorixSprite(Context context, int type) {
	}

	public void setKuzaiPosition(boolean top, int y) {
	}
}
