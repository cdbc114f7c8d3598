/* Stand-in back end: the IM account of each user (<UserId>, the user's password) on the XMPP server, made and kept
 * by in-band registration, as the real back end would. Settings: yy.xmpp.host, yy.xmpp.port, yy.xmpp.domain. */
package yy.server;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;

class Im {

	private static XMPPTCPConnection connection(String user, String password) throws Exception {
		XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(System.getProperty("yy.xmpp.domain", "localhost"))
				.setHostAddress(InetAddress.getByName(System.getProperty("yy.xmpp.host", "127.0.0.1")))
				.setPort(Integer.parseInt(System.getProperty("yy.xmpp.port", "5222")))
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
				// never online: requests and messages to the user still reach only the user's own devices
				.setSendPresence(false);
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

	/** The user names of the user's IM friends (roster entries with a subscription), as the IM server keeps them. */
	static List<String> friends(String userId, String password) {
		List<String> friends = new ArrayList<String>();
		try {
			XMPPTCPConnection connection = connection(userId, password);
			try {
				Roster roster = Roster.getInstanceFor(connection);
				roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
				connection.connect().login();
				roster.reloadAndWait();
				for (RosterEntry entry : roster.getEntries())
					if (entry.canSeeHisPresence() || entry.canSeeMyPresence())
						friends.add(entry.getJid().getLocalpartOrNull().toString());
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			System.out.println("IM friends of " + userId + " not read: " + e.getMessage());
		}
		return friends;
	}
}
