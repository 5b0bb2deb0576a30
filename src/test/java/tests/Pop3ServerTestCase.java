package tests;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import core.structures.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

import junit.framework.TestCase;

/**
 * Runs GreenMail's POP3 server in-process on a free loopback port for each test, with one user
 * whom config logs in as.
 */
public abstract class Pop3ServerTestCase extends TestCase {

	protected GreenMail greenMail = null;
	private GreenMailUser user = null;
	protected Config config = null;

	@Override
	protected void setUp() throws Exception {
		greenMail = new GreenMail(ServerSetupTest.POP3.dynamicPort());
		greenMail.start();
		user = greenMail.setUser("jpopc@localhost", "jpopc", "secret");
		config = new Config();
		config.setAddress("127.0.0.1");
		config.setPort(greenMail.getPop3().getPort());
		config.setUsername("jpopc");
		config.setPassword("secret");
	}

	@Override
	protected void tearDown() throws Exception {
		greenMail.stop();
	}

	/**
	 * Delivers raw RFC 822 text to the user.
	 */
	protected void deliver(String rawMail) {
		user.deliver(GreenMailUtil.newMimeMessage(rawMail));
	}

	/**
	 * Waits up to five seconds for the server to hold n mails, as the answer to QUIT is not read.
	 */
	protected int mailsOnServer(int n) throws InterruptedException {
		for (int i = 0; i < 100 && greenMail.getReceivedMessages().length != n; i++)
			Thread.sleep(50);
		return greenMail.getReceivedMessages().length;
	}

	/**
	 * Delivers the two sample mails of stubs/mail: 1 is plain text, 2 is multipart.
	 */
	protected void deliverSamples() throws Exception {
		String dir = "stubs/mail/jpopc@localhost/INBOX/";
		deliver(new String(Files.readAllBytes(Paths.get(dir + "1-plain.eml")), "US-ASCII"));
		deliver(new String(Files.readAllBytes(Paths.get(dir + "2-multipart.eml")), "US-ASCII"));
	}
}
