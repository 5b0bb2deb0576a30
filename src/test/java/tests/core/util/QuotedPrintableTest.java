package tests.core.util;

import core.structures.Header;
import core.structures.Part;
import core.util.QuotedPrintable;

import java.util.Arrays;

import junit.framework.TestCase;

public class QuotedPrintableTest extends TestCase {

	public void testHexRoundTrip() {
		assertEquals("\u00f6", QuotedPrintable.getCharFromHex("=F6"));
		assertEquals("=F6", QuotedPrintable.getHexFromChar(QuotedPrintable.getCharFromHex("=F6")));
	}

	public void testDecode() {
		// Low escapes and =FF, an encoded "=" before a hard line break, and a CR LF soft break
		assertEquals("a b\r\n\u00ff x=\ny cd", QuotedPrintable.decode("a=20b=0D=0A=FF x=3D\ny c=\r\nd",
				"iso-8859-1"));
		// An attachment keeps its bytes, whatever the platform's charset
		Part pt = new Part();
		pt.setHeader(new Header());
		pt.getHeader().setContentTransferEncoding("quoted-printable");
		pt.setRawText("=FF=80");
		assertTrue(Arrays.equals(new byte[] { (byte) 0xFF, (byte) 0x80 }, pt.getRawContent()));
	}
}
