/*
 * Turns encoded mail text into a String: decodeBase64 reads the bytes from Base64Decoder in the
 * named charset, while decodeQuotedPrintable passes both arguments on to QuotedPrintable.decode.
 */
package core.util;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public class Decode {
    static Logger logger = Logger.getLogger(Decode.class);

    public static String decodeBase64(String message, String charset) {
        try {
            return new String(Base64Decoder.decode(message), charset);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset, decoding the
            // same input a second time.
            return new String(Base64Decoder.decode(message));
        }
    }

    public static String decodeQuotedPrintable(String message, String charset) {
        return QuotedPrintable.decode(message, charset);
    }
}
