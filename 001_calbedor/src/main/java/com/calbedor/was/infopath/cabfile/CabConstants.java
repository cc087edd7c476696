package com.calbedor.was.infopath.cabfile;

public interface CabConstants {

	/**
	 * Header flag bits. readCFHeader reads the optional parts in this order: reserve, previous,
	 * next.
	 */
	public static final int cfhdrPREV_CABINET = 0x0001;
	public static final int cfhdrNEXT_CABINET = 0x0002;
	public static final int cfhdrRESERVE_PRESENT = 0x0004;

	/**
	 * Attribute bits tested against CFFile.attribs. _A_NAME_IS_UTF decides how CabEntry decodes
	 * names.
	 */
	public static final int _A_RDONLY = 0x01;
	/* file is read-only */
	public static final int _A_HIDDEN = 0x02;
	/* file is hidden */
	public static final int _A_SYSTEM = 0x04;
	/* file is a system file */
	public static final int _A_ARCH = 0x20;
	/* file modified since last backup */
	public static final int _A_EXEC = 0x40;
	/* run after extracted */
	public static final int _A_NAME_IS_UTF = 0x80;
	/* szName[] contains UTF */

	public static final int tcompMASK_TYPE = 0x000F; /* Mask for compression type */

	/**
	 * Compression type after masking. Only NONE and MSZIP are extracted.
	 */
	public static final int tcompTYPE_NONE = 0x0000; /* No compression */
	public static final int tcompTYPE_MSZIP = 0x0001; /* MSZIP */
	public static final int tcompTYPE_QUANTUM = 0x0002; /* Quantum */
	public static final int tcompTYPE_LZX = 0x0003; /* LZX */
	public static final int tcompBAD = 0x000F; /* Unspecified compression type */

}
