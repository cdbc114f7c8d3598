package com.mivotra.yy.im.service;

/**
 * 即时通讯连接状态: 0 已连接, 1 连接中, -1 已断开 (reason 为原因)
 */
public interface IConnectionStatusCallback {

	void connectionStatusChanged(int connectedState, String reason);

}
