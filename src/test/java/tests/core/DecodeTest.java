/*
 * Checks Decode against known plain texts: a wrapped Base64 body and a quoted-printable body, both
 * read as UTF-8, plus the RFC 4648 Base64 vectors from empty input up to six characters. Each test
 * compares the whole decoded string, so a character lost or added at a line break fails it.
 */
package tests.core;

import core.util.Decode;

import junit.framework.TestCase;

public class DecodeTest extends TestCase {
    /**
     * The Base64 body is wrapped with "\n" breaks, so the decoder must skip them for the result to
     * equal messageBase64Clear.
     */
    private String messageBase64 = "SW4gZGVyIFF1YW50ZW5weWhzaWsgYmVzYWd0IGRpZSBVbnNjaMOkcmZlcmVsYXRpb24sIGRhc3Mg\nbmljaHQgZ2xlaWNoemVpdGlnIE9ydCB1bmQgSW1wdWxzIGVpbmVzIFRlaWxjaGVucyBnZW5hdSBi\nZXN0aW1tdCB3ZXJkZW4ga8O2bm5lbi4gQmVpIGVpbmVtIE9ydCB4IHVuZCBlaW5lbSBJbXB1bHMg\ncCBleGlzdGllcnQgaW1tZXIgZWluZSBzb2dlbmFubnRlIE9ydHN1bnNjaMOkcmZlIM6UeCB1bmQg\nZWluZSBJbXB1bHN1bnNjaMOkcmZlIM6UcCwgendpc2NoZW4gZGVuZW4gZm9sZ2VuZGUgUmVsYXRp\nb24gYmVzdGVodDoNCg0KzpR4zpRwIOKJpSBoLzTPgCA9IMSnLzINCg0KRGFiZWkgaXN0IHBsYW5j\na3NjaGUgV2lya3VuZ3NxdWFudHVtIGggPSA2LDYyNjHCtzEwXi0zNCBKcy4NCg0KTWl0IGZyZXVu\nZGxpY2hlbiBHcsO8w59lbi4NCg==";
    private String messageBase64Clear = "In der Quantenpyhsik besagt die Unsch\u00e4rferelation, dass nicht gleichzeitig Ort und Impuls eines Teilchens genau bestimmt werden k\u00f6nnen. Bei einem Ort x und einem Impuls p existiert immer eine sogenannte Ortsunsch\u00e4rfe \u0394x und eine Impulsunsch\u00e4rfe \u0394p, zwischen denen folgende Relation besteht:\r\n\r\n\u0394x\u0394p \u2265 h/4\u03c0 = \u0127/2\r\n\r\nDabei ist plancksche Wirkungsquantum h = 6,6261\u00b710^-34 Js.\r\n\r\nMit freundlichen Gr\u00fc\u00dfen.\r\n";
    /**
     * Contains soft breaks "=\n" that must disappear, hard "\n" breaks that must stay, escaped
     * quotes, and UTF-8 letters of two bytes each.
     */
    private String messageQP = "Dar=C3=BCber hinaus verwenden die meisten europ=C3=A4ischen Sprachen noch weiter=\ne Zeichen,\ndie sogenannten \"diakritischen Zeichen\". Bekannt sind die Akzente wie =C3=A9 =\nund =C3=A8, die in\nvielen Sprachen zur Kennzeichnung der Betonung verwendet werden, die C=C3=A9d=\nille (=C3=A7),\naus den Romanischen Sprachen oder das spanische enje (=C3=B1).";
    private String messageQPClear = "Dar\u00fcber hinaus verwenden die meisten europ\u00e4ischen Sprachen noch weitere Zeichen,\ndie sogenannten \"diakritischen Zeichen\". Bekannt sind die Akzente wie \u00e9 und \u00e8, die in\nvielen Sprachen zur Kennzeichnung der Betonung verwendet werden, die C\u00e9dille (\u00e7),\naus den Romanischen Sprachen oder das spanische enje (\u00f1).";

    /**
     * No fixtures are needed, because the test strings are fields set when the test object is
     * built.
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testDecodeBase64() {
        assertEquals(messageBase64Clear, Decode.decodeBase64(messageBase64, "utf-8"));
    }

    public void testDecodeQuotedPrintable() {
        assertEquals(messageQPClear, Decode.decodeQuotedPrintable(messageQP, "utf-8"));
    }

    /**
     * Tests from RFC 4648
     *  
     * -- BEGIN RFC 4648
     * 
     * Examples:
     * -"" --> ""
     * 
     * -"f" --> "Zg=="
     * 
     * -"fo" --> "Zm8="
     * 
     * -"foo" --> "Zm9v"
     * 
     * -"foob" --> "Zm9vYg=="
     * 
     * -"fooba" --> "Zm9vYmE="
     * 
     * -"foobar" --> "Zm9vYmFy"
     * 
     * -- END RFC 4648
     * 
     */
    public void testEmptyString() {
    	assertEquals("", Decode.decodeBase64("", "utf-8"));
    }
    
    public void testFString() {
    	// One byte padded with "==" must come back as exactly one character, with the padding
    	// dropped.
    	assertEquals("f", Decode.decodeBase64("Zg==", "utf-8"));
    }
    
    public void testFoString() {
    	// Two bytes with one "=" of padding.
    	assertEquals("fo", Decode.decodeBase64("Zm8=", "utf-8"));
    }
    
    public void testFooString() {
    	// Three bytes fill a four-character group with no padding.
    	assertEquals("foo", Decode.decodeBase64("Zm9v", "utf-8"));
    }
    
    public void testFoobString() {
    	// A full group followed by a padded one checks that decoding carries on past the first
    	// group.
    	assertEquals("foob", Decode.decodeBase64("Zm9vYg==", "utf-8"));
    }
    
    public void testFoobaString() {
    	assertEquals("fooba", Decode.decodeBase64("Zm9vYmE=", "utf-8"));
    }
    
    public void testFoobarString() {
    	assertEquals("foobar", Decode.decodeBase64("Zm9vYmFy", "utf-8"));
    }
}
