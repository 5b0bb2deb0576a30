package core.util;

import org.apache.log4j.Logger;

/**
 * The Base64 alphabet.
 */
public class Base64 {
	static Logger logger = Logger.getLogger(Base64.class);

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Returns the value of a char in the Base64 alphabet.
	 * 
	 * @param c the char, p.e. <code>'B'</code>
	 * @return its value from 0 to 63, p.e. 1, or 64 for a char outside the alphabet
	 */
	public static int get64Value(char c) {
		int value = ALPHABET.indexOf(c);
		return value < 0 ? 64 : value;
	}
}
