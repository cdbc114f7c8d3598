/* Stand-in for the Baidu map SDK (a renderer: draws nothing, keeps the markers and status the code sets), called members only. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
		addParts(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addParts(context);
	}

	/** The SDK's own children: the map surface, the logo and the zoom buttons (the code hides the last two). */
	private void addParts(Context context) {
		addView(new android.view.View(context));
		addView(new android.widget.ImageView(context));
		addView(new android.widget.ZoomControls(context));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
