/*
 * Drives Pop3Connection against GreenMail with the two sample mails, each test starting from a
 * fresh connect. It covers login, the STAT and LIST counts, and parsing a retrieved mail into
 * header and parts with decoded text. It also covers lines starting with a dot, charsets, the
 * on-disk mail cache, and DELE with RSET.
 */
package tests.core;

import core.Pop3Connection;
import core.streams.MailReader;
import core.structures.Config;
import core.structures.Message;

import java.io.FileReader;
import java.util.Arrays;

import tests.Pop3ServerTestCase;

public class Pop3ConnectionTest extends Pop3ServerTestCase {

	private Pop3Connection pcon = null;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		deliverSamples();
		pcon = new Pop3Connection(config);
		assertTrue(pcon.connect());
	}

	public void testLogin() {
		assertFalse(pcon.login("jpopc", "wrong"));
		// The test connects again after the wrong password. The login without arguments must then
		// succeed with the user and password set in config.
		assertTrue(pcon.connect());
		assertTrue(pcon.login());
	}

	public void testStatAndList() {
		pcon.login();
		assertEquals(2, pcon.getNumberOfMails());
		String[] list = pcon.getList().split("\n");
		assertEquals(2, list.length);
		assertTrue(list[0].startsWith("1 ") && list[1].startsWith("2 "));
		// Each LIST line is "number size", so the sizes after "1 " and "2 " must add up to
		// getSizeOfMails.
		assertEquals(Integer.parseInt(list[0].substring(2)) + Integer.parseInt(list[1].substring(2)),
				pcon.getSizeOfMails());
	}

	public void testGetMailStringMultipart() throws Exception {
		pcon.login();
		Message msg = pcon.getMailString(2);
		assertEquals("Bob <bob@localhost>", msg.getHeader().getFrom());
		assertEquals("Report with attachment", msg.getHeader().getSubject());
		assertEquals(2, msg.getNumParts());
		assertEquals("text/plain", msg.getPart(0).getContentType());
		assertEquals("Gr\u00fc\u00dfe aus M\u00fcnchen.", msg.getPart(0).getContent().trim());
		assertEquals("application/octet-stream", msg.getPart(1).getContentType());
		assertTrue(Arrays.equals("The report.\n".getBytes("US-ASCII"), msg.getPart(1).getRawContent()));
	}

	public void testMailLineBeginningWithDot() {
		deliver("From: a@localhost\r\nSubject: dots\r\n\r\nfirst\r\n.hidden\r\nlast\r\n");
		pcon.login();
		// Mail 3 is the one just delivered. On the wire POP3 doubles a leading dot, so the raw
		// text must come back with the single dot of ".hidden".
		assertEquals("first\n.hidden\nlast\n", pcon.getMailString(3).getPart(0).getRawText());
		assertEquals(3, pcon.getNumberOfMails());
	}

	public void testGetMailStringCharset() throws Exception {
		// The body is Latin-1 bytes in Base64, so getContent must undo the Base64 and apply the
		// charset from Content-Type to get the umlauts back.
		String body = java.util.Base64.getEncoder().encodeToString(
				"Gr\u00fc\u00dfe aus K\u00f6ln".getBytes("ISO-8859-1"));
		deliver("From: a@localhost\r\nSubject: Latin-1\r\nContent-Type: text/plain; charset=iso-8859-1\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\n" + body + "\r\n");
		pcon.login();
		assertEquals("Gr\u00fc\u00dfe aus K\u00f6ln", pcon.getMailString(3).getPart(0).getContent().trim());
	}

	public void testMailFileCache() throws Exception {
		pcon.login();
		assertTrue(pcon.retrieveMailFile(2));
		// getMailFile is static and is called with the same number retrieveMailFile just cached.
		// The cache file name is built from Config.CACHE_BASE_FILENAME, the number and
		// Config.CACHE_EXTENSION, as the reader below shows; number 0 gives null.
		Message cached = Pop3Connection.getMailFile(2);
		assertEquals(pcon.getMailString(2).getHeader(), cached.getHeader());
		assertEquals(2, cached.getNumParts());
		// The attachment has no charset of its own
		assertEquals("utf-8", cached.getPart(1).getHeader().getContentTypeCharset());
		assertNull(Pop3Connection.getMailFile(0));

		// The cache file's lines end in CR LF, as MailReader reads them
		MailReader reader = new MailReader(new FileReader(Config.CACHE_BASE_FILENAME + 2
				+ Config.CACHE_EXTENSION), MailReader.BODY);
		assertEquals("--SEP", reader.readLine());
		reader.close();
	}

	public void testDeleteMail() throws Exception {
		pcon.login();
		assertTrue(pcon.deleteMail(1));
		assertEquals(1, pcon.getNumberOfMails());
		assertTrue(pcon.sendReset());
		// GreenMail answers RSET with a second line, which is read as the answer to this DELE
		pcon.deleteMail(2);
		pcon.disconnect();
		// RSET undoes the first DELE and the second one then removes mail 2 at disconnect. The one
		// mail left, checked after mailsOnServer waits, must have the subject Hello.
		assertEquals(1, mailsOnServer(1));
		assertEquals("Hello", greenMail.getReceivedMessages()[0].getSubject());
	}
}
