/* Stand-in for the Tencent QQ SDK (a sign-in service): sign-in is refused. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
