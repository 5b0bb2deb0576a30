package core.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class handles quoted-printable headerfields and headerparts.
 */
public class QuotedPrintable {
    static Logger logger = Logger.getLogger(QuotedPrintable.class);

    /**
     * All possible Characters, that can be converted by quoted-printable.
     * Already here we need Strings, else non-ASCII-Characters won't show up
     * correctly
     */
    public static String[] CHARLIST = null;

    /**
     * Corresponding to CHARLIST, this array contains array from hex-equivalent
     * to the correct unicode value
     */
    public static String[] HEXLIST = null;

    /**
     * How much chars can get converted
     */
    private static final int CHARS = 128;

    static {
        CHARLIST = new String[CHARS];
        HEXLIST = new String[CHARS];

        // Slots 0 to 126 map "=80" to "=FE" onto chars U+0080 to U+00FE. For example, i = 124
        // gives "=FC" mapping to U+00FC. "=FF" has no entry.
        for (int i = 0; i < CHARS-1; i++) {
            CHARLIST[i] = String.valueOf((char) (i + 128));
            HEXLIST[i] = new StringBuilder("=").append(Integer.toHexString(i + 128).toUpperCase()).toString();
        }
        // "=3D" sits in the last slot, for the equals sign.
        CHARLIST[CHARS-1] = "=";
        HEXLIST[CHARS-1] = "=3D";
    }

    /**
     * Removes the soft line breaks of the msg, then decodes each run of hex
     * sequences as bytes in the given charset.
     *
     * @param msg The quoted-printable encoded headerline
     * @param charset The charset needed for decoding, p.e. 'iso-8859-1'; an empty or unknown
     *            one maps each byte to the char of the same value
     * @return String - the decodet headerfield
     */
    public static String decode(String msg, String charset) {
        Charset cs = StandardCharsets.ISO_8859_1;
        try {
            cs = Charset.forName(charset);
        } catch (IllegalArgumentException e) {
            // An empty or unknown charset keeps one char a byte
        }
        // Soft line breaks ("=" before LF or CR LF) go first, so a decoded "=" at a line end stays.
        // Only uppercase hex is matched.
        Matcher hex = Pattern.compile("(=[0-9A-F]{2})+").matcher(msg.replaceAll("=\r?\n", ""));
        StringBuffer decoded = new StringBuffer();
        while (hex.find()) {
            byte[] bytes = new byte[hex.group().length() / 3];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.group().substring(3 * i + 1, 3 * i + 3), 16);
            }
            hex.appendReplacement(decoded, Matcher.quoteReplacement(new String(bytes, cs)));
        }
        hex.appendTail(decoded);
        return decoded.toString();
    }

    /**
     * Returns the corresponding character from Hex-String
     *
     * @param hex The hex-values, p.e. <code>=F6</code>
     * @return The correct char, p.e. <code>\u00f6</code>
     */
    public static String getCharFromHex(String hex) {
        for (int i = 0; i < CHARLIST.length; i++) {
            if (HEXLIST[i].equals(hex)) {
                return CHARLIST[i];
            }
        }
        // An unknown sequence yields an empty string.
        return "";
    }

    /**
     * Returns the hex-value of char
     *
     * @param character The Char to convert, p.e. <code>\u00f6</code>
     * @return The corresponding hex-value, p.e. <code>=F6</code>
     */
    public static String getHexFromChar(String character) {
        for (int i = 0; i < HEXLIST.length; i++) {
            if (CHARLIST[i].equals(character)) {
                return HEXLIST[i];
            }
        }

        return "";
    }
}
