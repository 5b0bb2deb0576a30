/*
 * Checks that SixBit turns a Base64 character into its six bits, most significant first. A
 * character outside the alphabet, '*', must give six false bits.
 */
package tests.core.util;

import core.util.SixBit;

import java.util.Arrays;

import junit.framework.TestCase;

@SuppressWarnings("deprecation")
public class SixBitTest extends TestCase {

	public void testSixBit() {
		// 'l' is 37 in the Base64 alphabet: 100101
		assertTrue(Arrays.equals(new boolean[] { true, false, false, true, false, true }, new SixBit(
				'l').getBitArray()));
		assertTrue(Arrays.equals(new boolean[6], new SixBit('*').getBitArray()));
	}
}
