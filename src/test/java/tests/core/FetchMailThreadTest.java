/*
 * Runs FetchMailThread synchronously, by calling run on the test thread, against the GreenMail
 * server holding the two sample mails. The Mailbox passed in wraps addMessage to count every call.
 */
package tests.core;

import core.structures.Mailbox;
import core.structures.Message;
import core.threads.FetchMailThread;

import java.net.ServerSocket;

import tests.Pop3ServerTestCase;

public class FetchMailThreadTest extends Pop3ServerTestCase {

	/**
	 * Raised on each addMessage call, including calls that return false, so it counts hand-overs
	 * rather than stored mails.
	 */
	private int added = 0;

	/**
	 * Counts every message handed to it.
	 */
	private Mailbox mailbox = new Mailbox() {
		@Override
		public synchronized boolean addMessage(Message msg) {
			added++;
			return super.addMessage(msg);
		}
	};

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		deliverSamples();
		config.setConnectRetries(3);
	}

	public void testFetchWithoutCache() {
		config.setCacheMails(false);
		new FetchMailThread(config, mailbox).run();
		// One RETR a mail: none for message 0, no second round after the fetch worked
		assertEquals(2, added);
		assertEquals(2, mailbox.size());
		assertEquals(2, greenMail.getReceivedMessages().length);
	}

	public void testFetchWithCacheAndDelete() throws Exception {
		config.setDeleteAfterDownload(true);
		new FetchMailThread(config, mailbox).run();
		assertEquals(0, mailsOnServer(0));
		// The mailbox is polled up to 100 times, 50 ms apart, before its size is checked.
		for (int i = 0; i < 100 && mailbox.size() < 2; i++)
			Thread.sleep(50);
		assertEquals(2, mailbox.size());
	}

	public void testGivesUpWithoutServer() throws Exception {
		// Port 0 binds a free port, and closing it leaves nothing listening there. With three
		// retries set, run must return without adding any mail.
		ServerSocket socket = new ServerSocket(0);
		config.setPort(socket.getLocalPort());
		socket.close();
		new FetchMailThread(config, mailbox).run();
		assertEquals(0, added);
	}
}
