/*
 * Holds one data block: the reader fills ab and cbData, and uncompress writes the expanded bytes
 * into abUncomp. One instance is reused block after block, so the Inflater and the previous
 * block's output length carry over between calls.
 */
package com.calbedor.was.infopath.cabfile;

import java.util.zip.Inflater;

class CFData implements CabConstants {

	long csum;
	int cbData;
	int cbUncomp;

	byte[] abReserve;
	byte[] ab = new byte[65536];
	byte[] abUncomp = new byte[65536];

	void uncompress(int method) throws Exception {
		switch (method) {
		case tcompTYPE_NONE : {
			uncompress0();
			break;
		}
		case tcompTYPE_MSZIP : {
			uncompress1();
			break;
		}
		case tcompTYPE_QUANTUM : {
			uncompressBad();
			break;
		}
		case tcompTYPE_LZX : {
			uncompressBad();
			break;
		}
		default : {
			uncompressBad();
		}
		}
	}

	void uncompress0() throws Exception {
		System.arraycopy(ab, 0, abUncomp, 0, cbData);
	}

	void uncompress1() throws Exception {
		if (m_oInflater == null) {
			m_oInflater = new Inflater(true);
		} else {
			m_oInflater.reset();
			// From the second block on, inflation uses the previous block's output, still in
			// abUncomp, as its preset dictionary.
			m_oInflater.setDictionary(abUncomp, 0, m_iPrevUncomp);
		}
		// extra zero byte after the block, skipping the 2-byte block signature
		ab[cbData] = 0;
		// With offset 2 and length cbData - 1, the input covers bytes 2 to cbData, which is the
		// block less its signature plus the added zero.
		m_oInflater.setInput(ab, 2, cbData - 1);
		m_oInflater.inflate(abUncomp);
		m_iPrevUncomp = m_oInflater.getTotalOut();
	}

	void uncompressBad() {
		throw new UnsupportedOperationException("Unsupported compress method");
	}

	private Inflater m_oInflater;
	private int m_iPrevUncomp;
}
