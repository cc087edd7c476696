// Stand-in for Acme.Crypto.ShaHash of the ACME Labs Java crypto package (not served by Maven Central):
// the SHA-1 message digest, taken from the JDK.
package Acme.Crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShaHash {

	private final MessageDigest digest;

	public ShaHash() {
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/** Adds the low byte of each character of the string to the hash. */
	public void addASCII(String str) {
		for (int i = 0; i < str.length(); i++) {
			digest.update((byte) str.charAt(i));
		}
	}

	/** Returns the 20-byte digest of what was added and starts a new hash. */
	public byte[] get() {
		return digest.digest();
	}
}
