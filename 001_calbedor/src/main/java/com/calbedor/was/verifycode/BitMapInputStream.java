package com.calbedor.was.verifycode;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 信息输入流
 * 为读取数据提供便利地接口
 * 不进行流关闭操作，这部分由具体的图片读取实现负责
 * 
 */
class BitMapInputStream extends FilterInputStream {

	/**
	 * 构造方法
	 * @param in 外部调用者创建的流对象
	 * @throws FileNotFoundException Description of the Exception
	 */
	protected BitMapInputStream(InputStream in) throws FileNotFoundException {
		super(in);
	}


	/**
	 * 以小顺序字节读出两个字节的数据并返回整形
	 * @exception EOFException
	 * @return The unsignedByte2 value
	 */
	public int readUnsignedByte2() throws IOException {
		// A and B are the first and second bytes, in little-endian order. Reaching end of stream
		// on either byte throws EOFException instead of returning -1.
		int A = read(), B = read();
		if (A != -1 && B != -1) {
			return ((B & 0xff) << 8 | (A & 0xff));
		} else {
			throw new EOFException();
		}
	}

	/**
	 * 以小顺序字节读出四个字节的数据并返回整形
	 * @exception EOFException
	 * @return The unsignedByte4 value
	 */
	public int readUnsignedByte4() throws IOException {
		int A = read(), B = read(), C = read(), D = read();
		if (A != -1 && B != -1 && C != -1 && D != -1) {
			// A value with the top bit set comes back as a negative int.
			return ((D & 0xff) << 24 | (C & 0xff) << 16 | (B & 0xff) << 8 | (A & 0xff));
		} else {
			throw new EOFException();
		}
	}

}
