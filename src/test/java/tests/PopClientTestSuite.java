/*
 * Builds one JUnit 3 suite that runs the project's test classes together. suite() first sets up
 * log4j console output, then adds each test class in a fixed order: string, decoding and header
 * utilities first, then config and mailbox, then the reader, connection and fetch-thread tests.
 */
package tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

import tests.core.ConfigTest;
import tests.core.DecodeTest;
import tests.core.FetchMailThreadTest;
import tests.core.HeaderTest;
import tests.core.MailReaderTest;
import tests.core.MailboxTest;
import tests.core.Pop3ConnectionTest;
import tests.core.util.QuotedPrintableTest;
import tests.core.util.SixBitTest;
import tests.core.util.StringToolsTest;

public class PopClientTestSuite extends TestCase {
    static Logger logger = Logger.getLogger(PopClientTestSuite.class);

    public static Test suite() {
        // Sets up console output for the loggers of the tested classes. Each call to suite adds
        // another console appender.
        BasicConfigurator.configure();
        // The name given here is what a JUnit runner shows as the root of this suite.
        TestSuite popcTestSuite = new TestSuite("jPOPc POP3-Client TestSuite");
        //$JUnit-BEGIN$
        popcTestSuite.addTestSuite(StringToolsTest.class);
        popcTestSuite.addTestSuite(DecodeTest.class);
        popcTestSuite.addTestSuite(HeaderTest.class);
        popcTestSuite.addTestSuite(SixBitTest.class);
        popcTestSuite.addTestSuite(QuotedPrintableTest.class);
        popcTestSuite.addTestSuite(ConfigTest.class);
        popcTestSuite.addTestSuite(MailboxTest.class);
        popcTestSuite.addTestSuite(MailReaderTest.class);
        // TestSuite runs its entries in the order they were added, so the connection and
        // fetch-thread tests run after all the parsing and config tests.
        popcTestSuite.addTestSuite(Pop3ConnectionTest.class);
        popcTestSuite.addTestSuite(FetchMailThreadTest.class);
        //$JUnit-END$
        return popcTestSuite;
    }
}
