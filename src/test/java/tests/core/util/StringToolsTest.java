/*
 * Checks StringTools.lineBreakAfterNchars with a limit of 80 on a long string that has no spaces
 * and contains replacement characters.
 */
package tests.core.util;

import core.util.StringTools;

import junit.framework.TestCase;

public class StringToolsTest extends TestCase {

	public final void testLineBreakAfterNchars() {
		String testInput = "jjjlkjlk\ufffdgjskfdljslkdfjlksfdjgklfsdjglksdjfglkfdjglkjflkjgslk\ufffdjdglks\ufffdfjglkshfdgjerhjglkdnfgjnmdlksfjgkljeorshiztoegieojrgkerjiogfdoguz8e5ihjzgiorksmlgxhj3098jmisioejsf";
		// The expected text breaks after every 79 input characters and ends with the 9-character
		// remainder "misioejsf", so each line plus its newline spans 80 characters.
		String correctOutput = "jjjlkjlk\ufffdgjskfdljslkdfjlksfdjgklfsdjglksdjfglkfdjglkjflkjgslk\ufffdjdglks\ufffdfjglkshfdg\njerhjglkdnfgjnmdlksfjgkljeorshiztoegieojrgkerjiogfdoguz8e5ihjzgiorksmlgxhj3098j\nmisioejsf";
		String testOutput = StringTools.lineBreakAfterNchars(testInput, 80);
		assertEquals(testOutput, correctOutput);
	}

}
