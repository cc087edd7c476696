// Stand-in for Acme.Crypto.CryptoUtils of the ACME Labs Java crypto package (not served by Maven Central):
// only toStringBlock, which turns a digest into the text stored as a password.
package Acme.Crypto;

public class CryptoUtils {

	private static final String HEXITS = "0123456789abcdef";

	/** Returns the bytes as lower-case hex digits, two per byte. */
	public static String toStringBlock(byte[] block) {
		StringBuffer buf = new StringBuffer(block.length * 2);
		for (int i = 0; i < block.length; i++) {
			buf.append(HEXITS.charAt((block[i] >>> 4) & 0xf));
			buf.append(HEXITS.charAt(block[i] & 0xf));
		}
		return buf.toString();
	}
}
