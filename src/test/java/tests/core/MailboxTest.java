/*
 * Checks which messages Mailbox accepts and how it lays them out as table rows. The message helper
 * builds a Message holding only a header with the given raw text and a fixed Date of 0 ms. Two
 * messages built from the same text therefore differ only in the parts added later.
 */
package tests.core;

import core.structures.Header;
import core.structures.Mailbox;
import core.structures.Message;
import core.structures.Part;

import java.util.Arrays;
import java.util.Date;

import junit.framework.TestCase;

public class MailboxTest extends TestCase {

	private static Message message(String rawHeader) {
		Message msg = new Message();
		Header hd = new Header();
		hd.setRawHeader(rawHeader);
		hd.setDate(new Date(0L));
		msg.setHeader(hd);
		return msg;
	}

	public void testAddMessage() {
		Mailbox mbx = new Mailbox();
		// A header with only a Subject is rejected, while one with only a Cc is accepted. The same
		// Cc header a second time is rejected as a duplicate.
		assertFalse(mbx.addMessage(null));
		assertFalse(mbx.addMessage(new Message()));
		assertFalse(mbx.addMessage(message("Subject: nobody")));
		assertTrue(mbx.addMessage(message("Cc: c@localhost")));
		assertFalse(mbx.addMessage(message("Cc: c@localhost")));
		assertEquals(1, mbx.size());
	}

	public void testAddMessageWithOtherPartCount() {
		Part part = new Part();
		part.setHeader(new Header());
		Message one = message("From: a@localhost");
		one.addPart(part);
		Message two = message("From: a@localhost");
		two.addPart(part);
		two.addPart(part);
		Mailbox mbx = new Mailbox();
		// Messages that are equal except for their part count, one against two, are both accepted
		// in either order.
		assertTrue(mbx.addMessage(one));
		assertTrue(mbx.addMessage(two));
		mbx = new Mailbox();
		assertTrue(mbx.addMessage(two));
		assertTrue(mbx.addMessage(one));
	}

	public void testGetTableData() {
		Mailbox mbx = new Mailbox();
		mbx.addMessage(message("Subject: Hi\nFrom: a@localhost\nTo: b@localhost"));
		mbx.addMessage(message("Subject: Re: Hi\nFrom: b@localhost\nTo: a@localhost"));
		assertEquals(Arrays.asList("Subject", "From", "To", "Date", "# Parts"), Arrays.asList(mbx
				.getTableHeaders()));
		assertEquals(2, mbx.getTableData().length);
		// Row 1 is the second message added. Date is shown as its toString, and "# Parts" is the
		// part count as text, 0 here.
		assertEquals(Arrays.asList("Re: Hi", "b@localhost", "a@localhost", new Date(0L).toString(), "0"),
				Arrays.asList(mbx.getTableData()[1]));
	}
}
