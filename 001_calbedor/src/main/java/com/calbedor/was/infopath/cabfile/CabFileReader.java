/*
 * Reads cabinet structures in file order from a read-only RandomAccessFile, decoding little-endian
 * unsigned fields and zero-terminated strings. readCFHeader must run first, or the header must be
 * passed in, because folder and data parsing take the reserve sizes from the stored header. Each
 * read advances the shared file position.
 */
package com.calbedor.was.infopath.cabfile;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class CabFileReader implements CabConstants {

	CabFileReader(File file) throws FileNotFoundException {
		m_oAccess = new RandomAccessFile(file, "r");
	}

	/**
	 * Lets a caller that already has a parsed header read folders or data blocks without calling
	 * readCFHeader.
	 */
	CabFileReader(File file, CFHeader header) throws FileNotFoundException {
		m_oAccess = new RandomAccessFile(file, "r");
		m_oHeader = header;
	}


	void skip(int n) throws IOException {
		m_oAccess.skipBytes(n);
	}


	void seek(long pos) throws IOException {
		m_oAccess.seek(pos);
	}


	private final void assertHeader() throws IOException {
		if (m_oHeader == null) {
			throw new IOException("m_oHeader missing");
		}
	}


	private final void assertSignature() throws IOException {
		int c1 = m_oAccess.read();
		int c2 = m_oAccess.read();
		int c3 = m_oAccess.read();
		int c4 = m_oAccess.read();

		// A read that returns -1 makes the OR negative, so a short file gives EOFException rather
		// than a signature mismatch.
		if ((c1 | c2 | c3 | c4) < 0) {
			throw new EOFException();
		}
		if (c1 == 'M' && c2 == 'S' && c3 == 'C' && c4 == 'F') {
			return;
		}
		throw new IOException("signature not match");
	}


	long readU4() throws IOException {
		int c1 = m_oAccess.read();
		int c2 = m_oAccess.read();
		int c3 = m_oAccess.read();
		int c4 = m_oAccess.read();
		if ((c1 | c2 | c3 | c4) < 0) {
			throw new EOFException();
		}
		// Little-endian: the bytes 0x78 0x56 0x34 0x12 give 0x12345678.
		return (c4 << 24) + (c3 << 16) + (c2 << 8) + (c1 << 0);
	}


	int readU2() throws IOException {
		int c1 = m_oAccess.read();
		int c2 = m_oAccess.read();
		if ((c1 | c2) < 0) {
			throw new EOFException();
		}
		// The bytes 0x34 0x12 give 0x1234; results range from 0 to 65535.
		return (c2 << 8) + (c1 << 0);
	}


	final int readU1() throws IOException {
		int c1 = m_oAccess.read();
		if (c1 < 0) {
			throw new EOFException();
		}
		return c1;
	}

	private final static int COUNT_SZ = 4096;


	private final byte[] getBuffer() {
		if (m_oBuffer == null) {
			m_oBuffer = new byte[COUNT_SZ];
		}
		return m_oBuffer;
	}


	byte[] readSZ() throws IOException {
		int aByte = 0;
		int iCount = 0;
		byte[] buffer = getBuffer();
		// Reads up to the zero terminator, which is consumed but not stored. Names are capped at
		// 4095 bytes, and 4096 non-zero bytes throw.
		while (iCount < COUNT_SZ && (aByte = readU1()) != 0) {
			buffer[iCount++] = (byte) aByte;
		}
		if (iCount == COUNT_SZ) {
			throw new IOException("SZ string too long: " + iCount);
		}
		// Copies out of the shared buffer, so the returned array survives the next readSZ.
		byte[] result = new byte[iCount];
		for (int i = 0; i < iCount; i++) {
			result[i] = buffer[i];
		}
		return result;
	}


	CFHeader readCFHeader() throws IOException {
		assertSignature();

		CFHeader header = new CFHeader();
		// The skipped 4-byte fields are read past without being stored.
		skip(4);
		header.cbCabinet = readU4();
		skip(4);
		header.coffFiles = readU4();
		skip(4);
		header.versionMinor = readU1();
		header.versionMajor = readU1();
		header.cFolders = readU2();
		header.cFiles = readU2();
		header.flags = readU2();
		header.setID = readU2();
		header.iCabinet = readU2();

		// The header reserve size takes two bytes, while the folder and data reserve sizes take
		// one byte each, so they range from 0 to 255.
		if ((header.flags & cfhdrRESERVE_PRESENT) != 0) {
			header.cbCFHeader = readU2();
			header.cbCFFolder = readU1();
			header.cbCFData = readU1();
			header.abReserve = new byte[header.cbCFHeader];
			read(header.abReserve, 0, header.cbCFHeader);
		}
		if ((header.flags & cfhdrPREV_CABINET) != 0) {
			header.szCabinetPrev = readSZ();
			header.szDiskPrev = readSZ();
		}
		if ((header.flags & cfhdrNEXT_CABINET) != 0) {
			header.szCabinetNext = readSZ();
			header.szDiskNext = readSZ();
		}

		m_oHeader = header;
		return m_oHeader;
	}


	CFFolder readCFFolder() throws IOException {
		assertHeader();

		CFFolder folder = new CFFolder();
		folder.coffCabStart = readU4();
		folder.cCFData = readU2();
		folder.typeCompress = readU2();

		if ((m_oHeader.flags & cfhdrRESERVE_PRESENT) != 0 && m_oHeader.cbCFFolder > 0) {
			if (folder.abReserve == null || folder.abReserve.length != m_oHeader.cbCFFolder) {
				folder.abReserve = new byte[m_oHeader.cbCFFolder];
			}
			read(folder.abReserve, 0, m_oHeader.cbCFFolder);
		}
		return folder;
	}


	CFFile readCFFile() throws IOException {
		CFFile file = new CFFile();

		file.cbFile = readU4();
		file.uoffFolderStart = readU4();
		file.iFolder = readU2();
		file.date = readU2();
		file.time = readU2();
		file.attribs = readU2();
		file.szName = readSZ();

		return file;
	}


	/**
	 * Fills a caller-owned CFData in place: the 8-byte block header, then any reserve, then cbData
	 * compressed bytes into ab.
	 */
	CFData fillCFData(CFData data) throws IOException {
		assertHeader();

		data.csum = readU4();
		data.cbData = readU2();
		data.cbUncomp = readU2();

		if ((m_oHeader.flags & cfhdrRESERVE_PRESENT) != 0 && m_oHeader.cbCFData > 0) {
			if (data.abReserve == null || data.abReserve.length != m_oHeader.cbCFData) {

				data.abReserve = new byte[m_oHeader.cbCFData];
			}

			read(data.abReserve, 0, m_oHeader.cbCFData);
		}
		read(data.ab, 0, data.cbData);

		return data;
	}


	private void read(byte[] buffer, int offset, int length) throws IOException {
		// RandomAccessFile.read may return fewer bytes than asked, so this loops until all length
		// bytes are in; a -1 before then throws EOFException.
		while (length > 0) {
			int count = m_oAccess.read(buffer, offset, length);
			if (count == -1) {
				throw new EOFException();
			}
			offset += count;
			length -= count;
		}
	}


	void close() {
		if (m_oAccess != null) {
			// Errors on close are swallowed, so cleanup paths don't throw.
			try {
				m_oAccess.close();
			} catch (Exception e) {
			}
		}
	}

	RandomAccessFile m_oAccess;

	CFHeader m_oHeader;

	byte[] m_oBuffer;
}
