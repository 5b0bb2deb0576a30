/*
 * Reads one CR LF mail through MailReader in both modes. HEADER yields the header lines, then the
 * empty separator line, then null. BODY skips the header and yields only the body lines, without
 * their CR LF.
 */
package tests.core;

import core.streams.MailReader;

import java.io.StringReader;

import junit.framework.TestCase;

public class MailReaderTest extends TestCase {

	private static final String MAIL = "From: a@localhost\r\nSubject: Hi\r\n\r\nline 1\r\nline 2\r\n";

	public void testHeaderMode() throws Exception {
		MailReader reader = new MailReader(new StringReader(MAIL), MailReader.HEADER);
		assertEquals("From: a@localhost", reader.readLine());
		assertEquals("Subject: Hi", reader.readLine());
		assertEquals("", reader.readLine());
		assertNull(reader.readLine());
	}

	public void testBodyMode() throws Exception {
		MailReader reader = new MailReader(new StringReader(MAIL), MailReader.BODY);
		assertEquals("line 1", reader.readLine());
		assertEquals("line 2", reader.readLine());
		assertNull(reader.readLine());
	}
}
