package tests.core.util;

import core.util.QuotedPrintable;

import junit.framework.TestCase;

public class QuotedPrintableTest extends TestCase {

	public void testHexRoundTrip() {
		assertEquals("\u00f6", QuotedPrintable.getCharFromHex("=F6"));
		assertEquals("=F6", QuotedPrintable.getHexFromChar(QuotedPrintable.getCharFromHex("=F6")));
	}
}
