package core.util;

import org.apache.log4j.Logger;

/**
 * DEPRECATED !!! 
 * 
 * This will convert a char from base64-encoding into 6 bits
 */
@Deprecated
public class SixBit {
	/**
	 * Initialized bit-array
	 */
	boolean[] bitArray = new boolean[6];

    static Logger logger = Logger.getLogger(SixBit.class);

	/**
	 * Will convert the for encoding used base64-char into six bits
	 * 
	 * @param x char to convert
	 */
	public SixBit(char x) {
		// A value of 64 or above is logged and treated as 0.
		int tmp = Base64.get64Value(x);
        if (tmp >= 64) {
        	logger.error("Value not specified!");
        	tmp = 0;
        } 
        
        // Bits fill most significant first. For example, 37 gives true, false, false, true, false,
        // true.
        if (tmp >= 32) {
            bitArray[0] = true;     // 2^5
        }
        tmp = (tmp % 32);

        if (tmp >= 16) {
            bitArray[1] = true;     // 2^4
        }
        tmp = (tmp % 16);

        if (tmp >= 8) {
            bitArray[2] = true;     // 2^3
        }
        tmp = (tmp % 8);
        
        if (tmp >= 4) {
            bitArray[3] = true;     // 2^2
        }
        tmp = (tmp % 4);

        if (tmp >= 2) {
            bitArray[4] = true;     // 2^1
        }
        tmp = (tmp % 2);

        if (tmp == 1) {
            bitArray[5] = true;     // 2^0
        }
	}

	public boolean[] getBitArray() {
		// Returns the internal array itself, so changes by the caller alter this object.
		return this.bitArray;
	}
}
