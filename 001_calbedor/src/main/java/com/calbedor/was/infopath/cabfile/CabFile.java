/*
 * Opens a cabinet through one CabFileReader, reads its header, folder records and file records in
 * order, and exposes the file records as CabEntry objects. extract pulls data blocks from the
 * reader's current position, just after the last file record, and spreads their uncompressed bytes
 * across the files in record order. The reader stays open until close.
 */
package com.calbedor.was.infopath.cabfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class CabFile implements CabConstants {

	public CabFile(File file) throws IOException {
		// If reading fails, the half-opened reader is closed before the exception propagates.
		try {
			init(file);
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	public CabFile(String file) throws IOException {
		this(new File(file));
	}

	private void init(File file) throws IOException {
		m_oCabFile = file;
		m_oCabReader = new CabFileReader(file);
		// The header comes first because folder and data parsing need its flags and reserve sizes.
		// Folder and file records are read back to back, with no seeking.
		m_oHeader = m_oCabReader.readCFHeader();
		m_oFolders = new CFFolder[m_oHeader.cFolders];
		for (int i = 0; i < m_oHeader.cFolders; i++) {
			m_oFolders[i] = m_oCabReader.readCFFolder();
		}
		m_oFiles = new CFFile[m_oHeader.cFiles];
		m_oEentries = new CabEntry[m_oHeader.cFiles];
		for (int i = 0; i < m_oHeader.cFiles; i++) {
			m_oFiles[i] = m_oCabReader.readCFFile();
			m_oEentries[i] = new CabEntry(m_oFiles[i]);
		}
	}


	public void close() {
		// The reader is null when opening the file itself failed.
		if (m_oCabReader != null) {
			m_oCabReader.close();
		}
	}


	public Iterator entries() {
		Iterator itr = new Iterator() {


			public boolean hasNext() {
				if (i < m_oEentries.length) {
					return true;
				} else {
					return false;
				}
			}


			public Object next() {
				// i is not checked here, so calling next after the last entry throws
				// ArrayIndexOutOfBoundsException.
				return m_oEentries[i++];
			}


			public void remove() {
				throw new UnsupportedOperationException();
			}

			int i = 0;
		};
		return itr;
	}


	private void ensureDiretory(File diretory) throws IOException {
		if (diretory == null) {
			throw new NullPointerException("diretory is null");
		}
		if (diretory.exists()) {
			if (!diretory.isDirectory()) {
				throw new IOException(diretory.getPath() + " not diretory");
			}
		}
		if (!diretory.exists()) {
			diretory.mkdirs();
		}
		if (!diretory.exists()) {
			throw new IOException("create " + diretory.getPath() + " fail");
		}

	}


	private void ensureInside(File diretory, File file) throws IOException {
		// Canonical paths are compared with a trailing separator. With base /out, an entry
		// resolving to /out2/x is rejected, and so is a name like ../x.
		String base = diretory.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException(file.getPath() + " is outside " + diretory.getPath());
		}
	}


	private CFData getNextCFData(CFFile cffile) throws IOException {
		// A single CFData is shared, so each call overwrites the previous block's buffers.
		if (m_oCFData == null) {
			m_oCFData = new CFData();
		}
		m_oCabReader.fillCFData(m_oCFData);
		try {
			m_oCFData.uncompress(m_oFolders[cffile.iFolder].getCompressType());
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
		return m_oCFData;
	}


	public int extract(File diretory) throws IOException {
		ensureDiretory(diretory);

		// CFDATA
		CFData cfdata = null;
		// iDataRemain and iDataOffset carry over between files. With 100-byte blocks and files of
		// 60 and 70 bytes, the first file takes 60 bytes, and the second takes the remaining 40
		// plus 30 from the next block.
		int iDataRemain = 0;
		int iDataOffset = 0;
		for (int i = 0; i < m_oEentries.length; i++) {
			CFFile cffile = m_oFiles[i];
			CabEntry entry = m_oEentries[i];

			File file = new File(diretory, entry.getName());
			ensureInside(diretory, file);

			FileOutputStream fos = new FileOutputStream(file);
			try {
				long iFileRemain = entry.getSize();
				while (iFileRemain > 0) {
					if (iDataRemain == 0) {

						cfdata = getNextCFData(cffile);
						iDataRemain = cfdata.cbUncomp;
						iDataOffset = 0;
					}

					int block = (int) Math.min(iDataRemain, iFileRemain);
					fos.write(cfdata.abUncomp, iDataOffset, block);
					iFileRemain -= block;
					iDataRemain -= block;
					iDataOffset += block;
				}
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
			file.setLastModified(entry.getTime());
		}
		return m_oEentries.length;
	}


	public CabEntry getEntry(String name) {
		if (m_oEentries != null) {
			// The search runs from the end, so with duplicate names the last entry wins; it
			// returns null when nothing matches.
			for (int i = m_oEentries.length - 1; i >= 0; i--) {
				CabEntry entry = m_oEentries[i];
				if (entry.getName().equals(name)) {
					return entry;
				}
			}
			return null;
		} else {
			return null;
		}
	}


	public InputStream getInputStream(CabEntry entry) throws IOException {
		throw new UnsupportedOperationException("getInputStream(CabEntry)");
	}


	public String getName() {
		return m_oCabFile.getPath();
	}


	public int size() {
		return m_oEentries == null ? 0 : m_oEentries.length;
	}

	private File m_oCabFile;

	private CabFileReader m_oCabReader;

	private CFHeader m_oHeader;

	private CFFolder[] m_oFolders;

	private CFFile[] m_oFiles;

	private CFData m_oCFData;

	private CabEntry[] m_oEentries;
}
