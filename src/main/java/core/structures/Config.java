package core.structures;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Holds POP3 protocol constants and the connection settings read by readConfig. Defaults are port
 * -1, one connect retry, caching on and no deletion after download.
 */
public class Config {

	// Line terminator
	public static final String CRLF = "\r\n";

	// Product identification
	private static final String PRODUCT = "jPOPc";
	private static final String VERSION = "0.1a";
	public static final String SIGNATURE = PRODUCT + " " + VERSION;

	// POP3 Status indicators
	public static final String POP3_STATUS_SUCCESS = "+OK";
	public static final String POP3_STATUS_ERROR = "-ERR";

	// POP3 Commands
	public static final String POP3_CMD_USER = "USER";
	public static final String POP3_CMD_PASS = "PASS";
	public static final String POP3_CMD_STAT = "STAT";
	public static final String POP3_CMD_LIST = "LIST";
	public static final String POP3_CMD_RETR = "RETR";
	public static final String POP3_CMD_DELE = "DELE";
	public static final String POP3_CMD_NOOP = "NOOP";
	public static final String POP3_CMD_RSET = "RSET";
	public static final String POP3_CMD_QUIT = "QUIT";

	// App default values
	public static final long RETRY_WAIT = 50L;
	public static final int GUI_UPDATE_INTERVAL = 6543;

	// Files
	public static final String CONFIG_FILE = "jpopc.conf";
	/**
	 * The cache file for message n is this prefix plus n plus CACHE_EXTENSION; with a tmpdir of
	 * /tmp, message 1 is /tmp/jpopc-tmp-1.eml.
	 */
	public static final String CACHE_BASE_FILENAME = System.getProperty("java.io.tmpdir")
			+ System.getProperty("file.separator") + "jpopc-tmp-";
	public static final String CACHE_EXTENSION = ".eml";

	// App member vars
	private int port = -1;
	private InetAddress address = null;
	private String username = "";
	private String password = "";
	private int connectRetries = 1;
	private boolean deleteAfterDownload = false;
	private boolean cacheMails = true;

	public Config() {

	}

	public InetAddress getAddress() {

		return address;

	}

	public int getConnectRetries() {

		return connectRetries;

	}

	public String getPassword() {

		return password;

	}

	public int getPort() {

		return port;

	}

	public String getUsername() {

		return username;

	}

	public boolean isCacheMails() {

		return cacheMails;

	}

	public boolean isDeleteAfterDownload() {

		return deleteAfterDownload;

	}

	/**
	 * Reads one "Key value" pair per line, split on whitespace, and uses only the first value
	 * token. Keys are case-sensitive; lines starting with # and unknown keys are skipped. A key
	 * without a value throws NoSuchElementException, and a non-numeric Port or ConnectRetries
	 * throws NumberFormatException. The file is closed in any case.
	 */
	public boolean readConfig(String configFile) throws IOException {

		BufferedReader in = new BufferedReader(new FileReader(configFile));
		try {
			String currentLine = "";
			while ((currentLine = in.readLine()) != null) {

				if (currentLine.startsWith("#"))
					continue;

				StringTokenizer tokens = new StringTokenizer(currentLine);
				String currentToken = "";
				if (tokens.hasMoreTokens())
					currentToken = tokens.nextToken();

				if (currentToken.equals("Address")) {

					setAddress(tokens.nextToken());
					continue;

				}

				if (currentToken.equals("Port")) {

					setPort(Integer.parseInt(tokens.nextToken()));
					continue;

				}

				if (currentToken.equals("Username")) {

					setUsername(tokens.nextToken());
					continue;

				}

				if (currentToken.equals("CacheMails")) {

					// The value "no", in any case, turns caching off; any other value leaves the
					// current setting.
					if (tokens.nextToken().trim().toLowerCase().equals("No".toLowerCase())) {

						setCacheMails(false);
						continue;

					}

				}

				if (currentToken.equals("DeleteAfterDownload")) {

					// The value "yes", in any case, turns deletion on.
					if (tokens.nextToken().trim().toLowerCase().equals("Yes".toLowerCase())) {

						setDeleteAfterDownload(true);
						continue;

					}

				}

				if (currentToken.equals("Password")) {

					setPassword(tokens.nextToken());
					continue;

				}

				if (currentToken.equals("ConnectRetries")) {

					setConnectRetries(Integer.parseInt(tokens.nextToken()));
					continue;

				}

			}
		} finally {
			in.close();
		}

		return true;

	}

	public void setAddress(InetAddress address) {

		this.address = address;

	}

	/**
	 * May need a name lookup and throws UnknownHostException when the host cannot be resolved.
	 */
	public void setAddress(String address) throws UnknownHostException {

		this.address = InetAddress.getByName(address);

	}

	public void setCacheMails(boolean cacheMails) {

		this.cacheMails = cacheMails;

	}

	public void setConnectRetries(int connectRetries) {

		this.connectRetries = connectRetries;

	}

	public void setDeleteAfterDownload(boolean deleteAfterDownload) {

		this.deleteAfterDownload = deleteAfterDownload;

	}

	public void setPassword(String password) {

		this.password = password;

	}

	public void setPort(int port) {

		this.port = port;

	}

	public void setUsername(String username) {

		this.username = username;

	}

}
