/*
 * Wraps an output stream with writers for little-endian 2- and 4-byte integers and whole pixel
 * rows, matching BitMapInputStream's readers; closing stays with the caller.
 */
package com.calbedor.was.verifycode;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * 信息输出流
 * 为输出数据提供便利地接口
 * 不进行流关闭操作，这部分由具体的图片编码实现负责
 * 
 */
class BitMapOutputStream extends FilterOutputStream {

	/**
	 * 
	 * @param out 被包装的输出流
	 */
	public BitMapOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * 输出一行像素缓冲数据
	 */
	public void writeLine(byte[] buff, int iOff, int iLen) throws IOException {
		write(buff, iOff, iLen);
	}

	/**
	 * 以小顺序字节输出两个字节的整形数据
	 * @param us 要输出的值
	 */
	public void writeUnsignedByte2(int us) throws IOException {
		write(us & 0xff);
		write((us >> 8) & 0xff);
	}

	/**
	 * 以小顺序字节输出四个字节的整形数据
	 * @param ui 要输出的值
	 */
	public void writeUnsignedByte4(int ui) throws IOException {
		// Lowest byte first: 300 is written as 44, 1, 0, 0.
		write(ui & 0xff);
		write((ui >> 8) & 0xff);
		write((ui >> 16) & 0xff);
		write((ui >> 24) & 0xff);
	}

}
