/*
 * Holds one folder record; getCompressType keeps only the low four bits of typeCompress.
 */
package com.calbedor.was.infopath.cabfile;

class CFFolder implements CabConstants {
	long coffCabStart;
	int cCFData;
	int typeCompress;
	byte[] abReserve;

	int getCompressType() {
		return typeCompress & 0x000F;
	}
}
