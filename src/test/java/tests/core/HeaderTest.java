/*
 * Checks that Header parses a folded mail header. Before every test, setUp feeds the same
 * multi-hop header into a fresh Header. The tests then read field values back, overwrite them
 * through setters and parse dates in several formats. Two tests call the static unfoldHeaderLines
 * directly, once with list input and once with array input, and compare the result against a
 * hand-unfolded copy. Tests that need other input either build their own Header or call
 * setRawHeader again, which replaces the parsed fields.
 */
package tests.core;

import core.structures.Header;
import core.util.StringTools;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import junit.framework.TestCase;

public class HeaderTest extends TestCase {

	private Header hd = null;
	/**
	 * Continuation lines start with whitespace, so the parser must join them to the field above.
	 * The Date, From, To, CC and Sender values carry extra spaces after the colon, and the getter
	 * tests expect those spaces to be dropped.
	 */
	private String rawHeader = "Received: from mail by mail.relay.example with spam-scanned (Exim 4.50)\n"
			+ "   id 1GfaoJ-00066t-Ai\n"
			+ "   for lkml@ds.relay.example; Thu, 02 Nov 2006 12:32:46 +0100\n"
			+ "Received: from vger.kernel.org ([209.132.176.167])\n"
			+ "   by mail.relay.example with esmtp (Exim 4.50)\n"
			+ "   id 1GfaoI-00066o-U4\n"
			+ "   for lkml@ds.relay.example; Thu, 02 Nov 2006 12:32:39 +0100\n"
			+ "Received: (majordomo@vger.kernel.org) by vger.kernel.org via listexpand\n"
			+ "   id S1752054AbWKBLcW (ORCPT <rfc822;lkml@ds.relay.example>);\n"
			+ "   Thu, 2 Nov 2006 06:32:22 -0500\n"
			+ "Received: (majordomo@vger.kernel.org) by vger.kernel.org id S1752833AbWKBLcW\n"
			+ "   (ORCPT <rfc822;linux-kernel-outgoing>);\n"
			+ "   Thu, 2 Nov 2006 06:32:22 -0500\n"
			+ "Received: from rumms.campus.example ([203.0.113.52]:28802 \"EHLO\n"
			+ "   rumms.campus.example\") by vger.kernel.org with ESMTP\n"
			+ "   id S1752054AbWKBLcV (ORCPT <rfc822;linux-kernel@vger.kernel.org>);\n"
			+ "   Thu, 2 Nov 2006 06:32:21 -0500\n"
			+ "Received: from [203.0.113.188] (eml-pc3.informatik.campus.example [203.0.113.188])\n"
			+ "   (authenticated bits=0)\n"
			+ "   by rumms.campus.example (8.13.8/8.13.8) with ESMTP id kA2BVjrO012099;\n"
			+ "   Thu, 2 Nov 2006 12:31:57 +0100 (MET)\n"
			+ "Message-ID: <4549D722.5090007@ti.campus.example>\n"
			+ "Date:  Thu, 02 Nov 2006 12:31:46 +0100\n"
			+ "From:  John Doe <jdoe@ti.campus.example>\n"
			+ "User-Agent: Thunderbird 1.5.0.7 (X11/20060911)\n"
			+ "MIME-Version: 1.0\n"
			+ "To:    dev+lkml@devel.example\n"
			+ "CC:    linux-kernel@vger.kernel.org\n"
			+ "Subject: Re: mmaping a kernel buffer to user space\n"
			+ "References: <4547150F.8070408@ti.campus.example> <loom.20061101T120846-320@post.gmane.org> <454899E9.1090900@ti.campus.example> <20061102083109.GB1377@box.devel.example>\n"
			+ "In-Reply-To: <20061102083109.GB1377@box.devel.example>\n"
			+ "X-Enigmail-Version: 0.94.1.0\n"
			+ "Content-Type: text/plain; charset=ISO-8859-1\n"
			+ "Content-Transfer-Encoding: 7bit\n"
			+ "Sender:    linux-kernel-owner@vger.kernel.org\n"
			+ "Precedence: bulk\n"
			+ "X-Mailing-List:    linux-kernel@vger.kernel.org\n"
			+ "X-Spam-Checker-Version: SpamAssassin 3.0.3 (2005-04-27) on mail.relay.example\n"
			+ "X-Spam-Level: \n"
			+ "X-Spam-Status: No, score=-2.6 required=5.0 tests=AWL,BAYES_00 autolearn=ham \n"
			+ "   version=3.0.3";
	/**
	 * Expected unfolding replaces each newline plus the following indentation with one space, so
	 * "(Exim 4.50)\n   id" becomes "(Exim 4.50) id". A trailing space on the earlier line is kept,
	 * which gives the two spaces before "version=3.0.3".
	 */
	private String unfoldedHeader = "Received: from mail by mail.relay.example with spam-scanned (Exim 4.50) id 1GfaoJ-00066t-Ai for lkml@ds.relay.example; Thu, 02 Nov 2006 12:32:46 +0100\n"
			+ "Received: from vger.kernel.org ([209.132.176.167]) by mail.relay.example with esmtp (Exim 4.50) id 1GfaoI-00066o-U4 for lkml@ds.relay.example; Thu, 02 Nov 2006 12:32:39 +0100\n"
			+ "Received: (majordomo@vger.kernel.org) by vger.kernel.org via listexpand id S1752054AbWKBLcW (ORCPT <rfc822;lkml@ds.relay.example>); Thu, 2 Nov 2006 06:32:22 -0500\n"
			+ "Received: (majordomo@vger.kernel.org) by vger.kernel.org id S1752833AbWKBLcW (ORCPT <rfc822;linux-kernel-outgoing>); Thu, 2 Nov 2006 06:32:22 -0500\n"
			+ "Received: from rumms.campus.example ([203.0.113.52]:28802 \"EHLO rumms.campus.example\") by vger.kernel.org with ESMTP id S1752054AbWKBLcV (ORCPT <rfc822;linux-kernel@vger.kernel.org>); Thu, 2 Nov 2006 06:32:21 -0500\n"
			+ "Received: from [203.0.113.188] (eml-pc3.informatik.campus.example [203.0.113.188]) (authenticated bits=0) by rumms.campus.example (8.13.8/8.13.8) with ESMTP id kA2BVjrO012099; Thu, 2 Nov 2006 12:31:57 +0100 (MET)\n"
			+ "Message-ID: <4549D722.5090007@ti.campus.example>\n"
			+ "Date:  Thu, 02 Nov 2006 12:31:46 +0100\n"
			+ "From:  John Doe <jdoe@ti.campus.example>\n"
			+ "User-Agent: Thunderbird 1.5.0.7 (X11/20060911)\n"
			+ "MIME-Version: 1.0\n"
			+ "To:    dev+lkml@devel.example\n"
			+ "CC:    linux-kernel@vger.kernel.org\n"
			+ "Subject: Re: mmaping a kernel buffer to user space\n"
			+ "References: <4547150F.8070408@ti.campus.example> <loom.20061101T120846-320@post.gmane.org> <454899E9.1090900@ti.campus.example> <20061102083109.GB1377@box.devel.example>\n"
			+ "In-Reply-To: <20061102083109.GB1377@box.devel.example>\n"
			+ "X-Enigmail-Version: 0.94.1.0\n"
			+ "Content-Type: text/plain; charset=ISO-8859-1\n"
			+ "Content-Transfer-Encoding: 7bit\n"
			+ "Sender:    linux-kernel-owner@vger.kernel.org\n"
			+ "Precedence: bulk\n"
			+ "X-Mailing-List:    linux-kernel@vger.kernel.org\n"
			+ "X-Spam-Checker-Version: SpamAssassin 3.0.3 (2005-04-27) on mail.relay.example\n"
			+ "X-Spam-Level: \n"
			+ "X-Spam-Status: No, score=-2.6 required=5.0 tests=AWL,BAYES_00 autolearn=ham  version=3.0.3";

	@Override
	protected void setUp() throws Exception {
		// A new instance per test keeps setter calls in one test from leaking into another.
		hd = new Header();
		hd.setRawHeader(rawHeader);
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		hd = null;
		super.tearDown();
	}

	public void testGetContentTransferEncoding() {
		assertEquals("7bit", hd.getContentTransferEncoding());
	}

	/**
	 * The value set here must replace the "7bit" parsed from the raw header.
	 */
	public void testSetContentTransferEncoding() {
		String cte = "8bit";
		hd.setContentTransferEncoding(cte);
		assertEquals(cte, hd.getContentTransferEncoding());
	}

	public void testGetCc() {
		assertEquals("linux-kernel@vger.kernel.org", hd.getCc());
		// Output is only for manual inspection; the assertion above decides the result.
		System.out.println(hd.getCc());
	}

	public void testSetCc() {
		String cc = "test@test.com";
		hd.setCc(cc);
		assertEquals(cc, hd.getCc());
	}

	public void testSetDate() {
		// Epoch zero is far from the parsed header date, so a match shows the setter replaced it.
		Date date = new Date(0L);
		hd.setDate(date);
		assertEquals(date, hd.getDate());
	}

	/**
	 * A header with no Date line goes into a HashSet and is looked up again after a short sleep.
	 * The lookup only succeeds if hashCode and equals give the same answer a few milliseconds
	 * later, so a missing date must not yield a value tied to the clock.
	 */
	public void testWithoutDate() throws Exception {
		Header noDate = new Header();
		noDate.setRawHeader("Subject: Hi");
		HashSet<Header> set = new HashSet<Header>();
		set.add(noDate);
		Thread.sleep(5);
		assertTrue(set.contains(noDate));
	}

	public void testGetFrom() {
		assertEquals("John Doe <jdoe@ti.campus.example>", hd
				.getFrom());
		System.out.println(hd.getFrom());
	}

	public void testSetFrom() {
		String from = "test@test.com";
		hd.setFrom(from);
		assertEquals(from, hd.getFrom());
	}

	/**
	 * The raw text must come back exactly as given, folding included, not in its unfolded form.
	 */
	public void testGetRawHeader() {
		assertEquals(rawHeader, hd.getRawHeader());
	}

	public void testParseDate() {
		// 12:31:46 at +0100 is 11:31:46 UTC.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes the milliseconds and other fields taken from the current time; without it
		// getTime() would not equal the parsed instant.
		utc.clear();
		utc.set(2006, Calendar.NOVEMBER, 2, 11, 31, 46);
		assertEquals(utc.getTime(), Header.parseDate("Thu, 02 Nov 2006 12:31:46 +0100"));
		assertEquals(utc.getTime(), hd.getDate());
		// The two-digit year "06" with GMT must map to 2006.
		assertEquals(utc.getTime(), Header.parseDate("Thursday, 02-Nov-06 11:31:46 GMT"));
		// This asctime-style form carries no zone, and the expected value shows it is read as UTC.
		assertEquals(utc.getTime(), Header.parseDate("Thu, Nov 2 11:31:46 2006"));
	}

	/**
	 * Quoted parameter values lose their quotes, so "SEP" becomes SEP, while unquoted ones such as
	 * utf-8 come back as written. The name parameter of Content-Type and the filename parameter of
	 * Content-Disposition are reported through separate getters.
	 */
	public void testContentParameters() {
		hd = new Header();
		hd.setRawHeader("Content-Type: multipart/mixed; boundary=\"SEP\"; charset=utf-8; name=\"a.txt\"\n"
				+ "Content-Disposition: attachment; filename=\"b.txt\"");
		assertEquals("multipart/mixed", hd.getContentType());
		assertEquals("SEP", hd.getContentMultipartBoundary());
		assertEquals("utf-8", hd.getContentTypeCharset());
		assertEquals("a.txt", hd.getContentTypeFilename());
		assertEquals("attachment", hd.getContentDisposition());
		assertEquals("b.txt", hd.getContentDispositionFilename());
	}

	public void testGetSender() {
		assertEquals("linux-kernel-owner@vger.kernel.org", hd.getSender());
	}

	public void testSetSender() {
		String sender = "test@test.com";
		hd.setSender(sender);
		assertEquals(sender, hd.getSender());
	}

	public void testGetSubject() {
		assertEquals("Re: mmaping a kernel buffer to user space", hd
				.getSubject());
	}

	/**
	 * An empty "Subject:" must yield "" rather than null, and the From line after it must still be
	 * parsed as its own field.
	 */
	public void testTagWithoutValue() {
		hd.setRawHeader("Subject:\nFrom: a@localhost");
		assertEquals("", hd.getSubject());
		assertEquals("a@localhost", hd.getFrom());
	}

	public void testSetSubject() {
		// The escaped non-ASCII and punctuation characters must come back from the getter
		// unchanged.
		String subj = "This is a really nice Test-Subject. \u00ef\u00bf\u0153\u00df\u00b0!\"\u00ef\u00bf\u0153$%&/()=?`^+*~'-_.:,';<>|@\u00ef\u00bf\u0153\u00ef\u00bf\u0153";
		hd.setSubject(subj);
		assertEquals(subj, hd.getSubject());
	}

	public void testGetTo() {
		assertEquals("dev+lkml@devel.example", hd.getTo());
	}

	public void testSetTo() {
		String to = "test@test.com";
		hd.setTo(to);
		assertEquals(to, hd.getTo());
	}

	public void testGetContentType() {
		assertEquals("text/plain", hd.getContentType());
	}

	public void testSetContentType() {
		String ct = "text/plain";
		hd.setContentType(ct);
		assertEquals(ct, hd.getContentType());
	}

	/**
	 * The ArrayList overload must give the same result as the String[] overload tested below, once
	 * rejoined by arrayToString.
	 */
	public void testUnfoldHeaderLinesArrayListOfString() {
		assertEquals(unfoldedHeader, StringTools.arrayToString(Header.unfoldHeaderLines(StringTools
				.stringToArrayList(rawHeader))));
	}

	public void testUnfoldHeaderLinesStringArray() {
		assertEquals(unfoldedHeader, StringTools.arrayToString(Header.unfoldHeaderLines(StringTools
				.stringToArray(rawHeader))));
	}
}
