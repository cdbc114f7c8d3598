/*
 * Package-private holder that caches a single ImageView reference, iv_item.
 */
package com.mivotra.yy.bbs.adapter;

import android.widget.ImageView;

class ViewHolder {

		ImageView iv_item;
		
}
