// Stand-in for com.calbedor.util.CMyBitsValue of the utility library: bit tests on an int.
package com.calbedor.util;

public class CMyBitsValue {

	/** True when bit number bit (0 = lowest) of value is set. */
	public static boolean getBitOfInt(int value, int bit) {
		return (value & (1 << bit)) != 0;
	}
}
