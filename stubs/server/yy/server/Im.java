/* Stand-in back end: the IM account of each user (<UserId>, the user's password) on the XMPP server, made and kept
 * by in-band registration, as the real back end would. Settings: yy.xmpp.host, yy.xmpp.port, yy.xmpp.domain. */
package yy.server;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

import java.net.InetAddress;

class Im {

	private static XMPPTCPConnection connection(String user, String password) throws Exception {
		XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(System.getProperty("yy.xmpp.domain", "localhost"))
				.setHostAddress(InetAddress.getByName(System.getProperty("yy.xmpp.host", "127.0.0.1")))
				.setPort(Integer.parseInt(System.getProperty("yy.xmpp.port", "5222")))
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		if (user != null)
			config.setUsernameAndPassword(user, password);
		return new XMPPTCPConnection(config.build());
	}

	/** Makes the account; one that exists already is left as it is. */
	static void register(String userId, String password) {
		try {
			XMPPTCPConnection connection = connection(null, null);
			try {
				connection.connect();
				AccountManager accounts = AccountManager.getInstance(connection);
				accounts.sensitiveOperationOverInsecureConnection(true);
				accounts.createAccount(Localpart.from(userId), password);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			System.out.println("IM account " + userId + " not made: " + e.getMessage());
		}
	}

	static void changePassword(String userId, String oldPassword, String newPassword) {
		try {
			XMPPTCPConnection connection = connection(userId, oldPassword);
			try {
				connection.connect().login();
				AccountManager accounts = AccountManager.getInstance(connection);
				accounts.sensitiveOperationOverInsecureConnection(true);
				accounts.changePassword(newPassword);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			System.out.println("IM password of " + userId + " not changed: " + e.getMessage());
		}
	}
}
