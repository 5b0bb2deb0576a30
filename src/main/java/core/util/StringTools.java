package core.util;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Conversions between a text and its lines.
 */
public class StringTools {
	static Logger logger = Logger.getLogger(StringTools.class);

	/**
	 * Joins the lines with "\n", with none after the last.
	 * 
	 * @param lines the lines to join
	 * @return the joined text
	 */
	public static String arrayToString(String[] lines) {
		return String.join("\n", lines);
	}

	/**
	 * Splits a text on "\n".
	 * 
	 * @param text the text to split
	 * @return one array field a line
	 */
	public static String[] stringToArray(String text) {
		return text.split("\n");
	}

	/**
	 * Splits a text on "\n".
	 * 
	 * @param text the text to split
	 * @return one list entry a line
	 */
	public static ArrayList<String> stringToArrayList(String text) {
		return new ArrayList<String>(Arrays.asList(stringToArray(text)));
	}

	/**
	 * Cuts the text into lines of n-1 characters, joined by "\n"; the last,
	 * shorter piece gets no line break after it.
	 * 
	 * @param text the text to cut
	 * @param n the line length, plus one
	 * @return the text with its line breaks
	 */
	public static String lineBreakAfterNchars(String text, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i += n - 1) {
			if (i > 0)
				sb.append("\n");
			sb.append(text.substring(i, Math.min(i + n - 1, text.length())));
		}
		return sb.toString();
	}
}
