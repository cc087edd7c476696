/*
 * Holds the parsed cabinet header. The reserve sizes and the neighbour cabinet names are set only
 * when the matching flag bit is set.
 */
package com.calbedor.was.infopath.cabfile;

class CFHeader {

	long cbCabinet;

	long coffFiles;

	// CFHEADER
	int versionMinor;
	int versionMajor;
	int cFolders;
	int cFiles;
	int flags;
	int setID;
	int iCabinet;

	// assert(flags & cfhdrRESERVE_PRESENT)
	int cbCFHeader;
	int cbCFFolder;
	int cbCFData;
	byte[] abReserve;

	// assert(flags & cfhdrPREV_CABINET)
	byte[] szCabinetPrev;

	byte[] szDiskPrev;

	// assert(flags & cfhdrNEXT_CABINET)
	byte[] szCabinetNext;

	byte[] szDiskNext;
}
