/*
 * Acts as a second user's device: a Smack XMPP client that logs in when it is built. It connects
 * to domain localhost over loopback, on the port in the yy.xmpp.port property, with TLS disabled.
 * Every incoming presence and every incoming chat body is appended to lists that tests read while
 * Smack's listener threads write them, hence the copy-on-write lists. Subscriptions are manual, so
 * nothing is agreed unless a test calls accept or the listener sees a request back from someone
 * this client already asked.
 */
package com.mivotra.yy.im;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jxmpp.jid.impl.JidCreate;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another user's phone in the tests: a plain XMPP client on the loopback prosody. */
class Phone implements AutoCloseable {

	final XMPPTCPConnection connection;
	final List<String> messages = new CopyOnWriteArrayList<String>();
	final List<Presence> presences = new CopyOnWriteArrayList<Presence>();

	Phone(String user, String password) throws Exception {
		connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
				.setHostAddress(InetAddress.getLoopbackAddress())
				.setPort(Integer.parseInt(System.getProperty("yy.xmpp.port")))
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setUsernameAndPassword(user, password)
				.build());
		// Manual mode leaves incoming subscribe requests unanswered by Smack, so the tests decide
		// each answer.
		Roster.getInstanceFor(connection).setSubscriptionMode(Roster.SubscriptionMode.manual);
		connection.addAsyncStanzaListener(stanza -> {
			Presence presence = (Presence) stanza;
			presences.add(presence);
			// one whom this phone asked asks back: agreed, as the app does
			String from = presence.getFrom().getLocalpartOrNull().toString();
			try {
				// A first request from someone not yet in the roster is only recorded and left for
				// accept or refuse.
				if (presence.getType() == Presence.Type.subscribe
						&& Roster.getInstanceFor(connection).getEntry(JidCreate.bareFrom(jid(from))) != null)
					presence(from, Presence.Type.subscribed, null);
			} catch (Exception e) {
				// The listener lambda cannot throw checked exceptions, so failures are rethrown
				// unchecked on Smack's thread.
				throw new IllegalStateException(e);
			}
		}, StanzaTypeFilter.PRESENCE);
		ChatManager.getInstanceFor(connection).addIncomingListener((from, message, chat) -> messages.add(message.getBody()));
		connection.connect().login();
	}

	static String jid(String user) {
		return user + "@localhost";
	}

	private void presence(String user, Presence.Type type, String status)
			throws org.jxmpp.stringprep.XmppStringprepException, org.jivesoftware.smack.SmackException.NotConnectedException, InterruptedException {
		Presence presence = new Presence(type);
		presence.setTo(JidCreate.bareFrom(jid(user)));
		presence.setStatus(status);
		connection.sendStanza(presence);
	}

	/**
	 * createItem adds the roster entry with no name and at most one group; this entry is what the
	 * listener looks for later. The status text is the request message that the app shows.
	 */
	void request(String user, String group, String status) throws Exception {
		Roster.getInstanceFor(connection).createItem(JidCreate.bareFrom(jid(user)), null,
				group == null ? null : new String[] { group });
		presence(user, Presence.Type.subscribe, status);
	}

	/** Agrees to a request, and asks back, as the app does. */
	void accept(String user) throws Exception {
		presence(user, Presence.Type.subscribed, null);
		presence(user, Presence.Type.subscribe, null);
	}

	/** Refuses a request. */
	void refuse(String user) throws Exception {
		presence(user, Presence.Type.unsubscribed, null);
	}

	/**
	 * Scans every presence recorded since connecting, comparing bare jids so that the sender's
	 * resource does not matter.
	 */
	boolean asked(String user) {
		for (Presence p : presences)
			if (p.getType() == Presence.Type.subscribe && p.getFrom().asBareJid().toString().equals(jid(user)))
				return true;
		return false;
	}

	boolean isFriend(String user) throws org.jxmpp.stringprep.XmppStringprepException {
		RosterEntry entry = Roster.getInstanceFor(connection).getEntry(JidCreate.bareFrom(jid(user)));
		// canSeeHisPresence is true for subscription to or both, so a pending or refused request
		// reads as not a friend.
		return entry != null && entry.canSeeHisPresence();
	}

	void say(String user, String text) throws Exception {
		ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(jid(user))).send(text);
	}

	@Override
	public void close() {
		connection.disconnect();
	}
}
