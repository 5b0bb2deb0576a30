/*
 * Writes a temporary settings file, reads it into a fresh Config and checks each parsed value
 * through its getters. A second test expects an IOException when the file's directory does not
 * exist.
 */
package tests.core;

import core.structures.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import junit.framework.TestCase;

public class ConfigTest extends TestCase {

	public void testReadConfig() throws Exception {
		File file = File.createTempFile("jpopc", ".conf");
		file.deleteOnExit();
		FileWriter fw = new FileWriter(file);
		// The text includes a comment line and an unknown key, which reading must pass over. It
		// also has booleans in mixed case: "No" must give false and "YES" must give true.
		fw.write("# a comment\nAddress 127.0.0.1\nPort 3110\nUsername jpopc\nPassword secret\n"
				+ "Unknown key\nCacheMails No\nDeleteAfterDownload YES\nConnectRetries 3\n");
		fw.close();

		Config config = new Config();
		assertTrue(config.readConfig(file.getPath()));
		assertEquals("127.0.0.1", config.getAddress().getHostAddress());
		assertEquals(3110, config.getPort());
		assertEquals("jpopc", config.getUsername());
		assertEquals("secret", config.getPassword());
		assertFalse(config.isCacheMails());
		assertTrue(config.isDeleteAfterDownload());
		assertEquals(3, config.getConnectRetries());
	}

	public void testReadMissingConfig() {
		try {
			new Config().readConfig(new File("no-such-dir", Config.CONFIG_FILE).getPath());
			fail("IOException expected");
		} catch (IOException e) {
		}
	}
}
