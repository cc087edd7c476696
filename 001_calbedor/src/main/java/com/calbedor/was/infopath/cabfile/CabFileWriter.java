package com.calbedor.was.infopath.cabfile;

/**
 * not implements
 */
class CabFileWriter implements CabConstants {

	/**
	 * not implement
	 */
	public CabFileWriter() {
	}
}
