package core.util;

import org.apache.log4j.Logger;

/**
 * Decodes Base64 text into bytes.
 */
public class Base64Decoder {
	static Logger logger = Logger.getLogger(Base64Decoder.class);

	/**
	 * Decodes Base64 text, skipping the line breaks in it.
	 * 
	 * @param text the Base64 text, "" gives no bytes
	 * @return the decoded bytes
	 */
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
