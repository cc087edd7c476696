/*
 * Holds the raw fields of one file record, filled by the reader.
 */
package com.calbedor.was.infopath.cabfile;

class CFFile {

	long cbFile;
	long uoffFolderStart;
	int iFolder;
	int date;
	int time;
	int attribs;
	byte[] szName;
}
