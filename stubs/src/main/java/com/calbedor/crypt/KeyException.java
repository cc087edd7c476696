// Stand-in for com.calbedor.crypt.KeyException of the licence library: the checked exception
// with which the licence check refuses a registration key.
package com.calbedor.crypt;

public class KeyException extends Exception {

	public KeyException(String message) {
		super(message);
	}
}
