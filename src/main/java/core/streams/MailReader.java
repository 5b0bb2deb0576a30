/*
 * Reads a raw mail and returns either only its header or only its body through readLine, depending
 * on the mode fixed at construction. Header lines end only at CR LF, and the empty line after them
 * sets headerRead. In BODY mode the first call reads past the header without returning it, and
 * later calls use the inherited line splitting.
 */
package core.streams;

import core.structures.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

@Deprecated
public class MailReader extends BufferedReader {

	/**
	 * Never reset, so each reader returns or skips the header just once.
	 */
	private boolean headerRead = false;

	private int mode = 0;
	public static final int HEADER = 0;
	public static final int BODY = 1;

	public MailReader(Reader r, int mode) {

		super(r);
		this.mode = mode;

	}

	@Override
	public String readLine() throws IOException {

		if (mode == HEADER && headerRead)
			return null;

		if (mode == HEADER && !headerRead) {

			int buffer = -1;
			String currentLine = "";
			while ((buffer = super.read()) != -1) {
				if (buffer != '\r')
					currentLine += (char) buffer;
				else if (super.read() == '\n') {
					// The blank separator line comes back as "" and sets headerRead, so the next
					// call returns null.
					if (currentLine.equals("\r\n") || currentLine.length() < 1)
						headerRead = true;
					return currentLine;
				} else
					currentLine += "\n";

			}
			if (currentLine.length() < 1)
				return null;
			else
				return currentLine;

		} else if (mode == BODY && headerRead)
			return super.readLine();
		else if (mode == BODY && !headerRead) {
			// Skip header lines until the empty line separating header and body
			while (!headerRead) {
				int buffer = 0;
				String currentLine = "";
				while ((buffer = super.read()) != -1) {
					if (buffer != '\r')
						currentLine += (char) buffer;
					else if (super.read() == '\n') {
						if (currentLine.equals("\r\n") || currentLine.length() < 1) {
							headerRead = true;
						}
						break;
					} else
						currentLine += "\n";

				}
				// Stream ended before the header was complete
				if (buffer == -1)
					break;
			}
			// Returns null if the stream ended inside the header.
			return super.readLine();
		} else
			return null;

	}

	public static void main(String[] args) throws IOException {

		File mail = new File(Config.CACHE_BASE_FILENAME + 1 + Config.CACHE_EXTENSION);
		FileReader fr = new FileReader(mail);
		MailReader mr = new MailReader(fr, MailReader.BODY);
		String buffer = "";
		while ((buffer = mr.readLine()) != null)
			System.out.println(buffer);

	}

}
