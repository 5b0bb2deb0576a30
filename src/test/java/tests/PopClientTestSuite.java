package tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

import tests.core.DecodeTest;
import tests.core.HeaderTest;
import tests.core.util.StringToolsTest;

public class PopClientTestSuite extends TestCase {
    static Logger logger = Logger.getLogger(PopClientTestSuite.class);

    public static Test suite() {
        // Sets up console output for the loggers of the tested classes. Each call to suite adds
        // another console appender.
        BasicConfigurator.configure();
        TestSuite popcTestSuite = new TestSuite("jPOPc POP3-Client TestSuite");
        //$JUnit-BEGIN$
        popcTestSuite.addTestSuite(StringToolsTest.class);
        popcTestSuite.addTestSuite(DecodeTest.class);
        popcTestSuite.addTestSuite(HeaderTest.class);
        //$JUnit-END$
        return popcTestSuite;
    }
}
