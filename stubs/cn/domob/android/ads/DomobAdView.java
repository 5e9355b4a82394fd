// Stand-in for the Domob ad SDK's banner view: a plain empty View that main.xml inflates.
// It loads and shows no ads.
package cn.domob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DomobAdView extends View {
	public DomobAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
