/* Stand-in for the Umeng SDK (analytics, share, push, update): accepts the calls and sends nothing. */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
