package core.util;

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
        // "=3D" sits in the last slot so it is replaced last. "=3DFC" then ends as the literal
        // text "=FC" and is not decoded a second time.
        CHARLIST[CHARS-1] = "=";
        HEXLIST[CHARS-1] = "=3D";
    }

    /**
     * Replaces every known hex sequence of the msg with its character and
     * removes soft line breaks afterwards.
     *
     * @param msg The quoted-printable encoded headerline
     * @param charset The charset needed for decoding, p.e. 'iso-8859-1'
     * @return String - the decodet headerfield
     */
    public static String decode(String msg, String charset) {
        String decoded = msg;
        for (int i = 0; i < CHARLIST.length; i++) {
            // Each HEXLIST entry is used as a regex, which works because it holds only "=" and hex
            // digits. Only uppercase hex is matched.
            decoded = decoded.replaceAll(HEXLIST[i], CHARLIST[i]);
        }
        // Soft line breaks are removed after hex replacement. Only "=\n" is matched, not "=\r\n".
        decoded = decoded.replaceAll("=\n", "");
        return decoded;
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
