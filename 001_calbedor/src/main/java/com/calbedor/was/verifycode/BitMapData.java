/*
 * Holds one bitmap as its file header fields, info header fields, the raw palette bytes after the
 * info header, and pixel rows, each row a byte array of four-byte-aligned length. load fills
 * everything from a BitMapInputStream in file order, allocating rows through getDataBuff once
 * width and height are known. save writes the same layout to a BitMapOutputStream after
 * recomputing data size, data offset and file size from width, height, header size and palette
 * length; getFileData wraps save into a byte array. Row length counts one bit per pixel, so row
 * sizes fit monochrome images.
 */
package com.calbedor.was.verifycode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 包含了一个位图文件的文件头、信息头和图片数据
 * 这里的getLineData()与setLineData()都未加入y轴转换功能，使用者需注意！
 * 
 */
class BitMapData {
	
    /** 文件头类型 BM */
    static final byte[] FILE_TYPE_BYTES = new byte[] { (byte) 'B', (byte) 'M' };
    /** 文件头类型 BM */
    static final int FILE_TYPE_MAGIC = (FILE_TYPE_BYTES[0]) | (FILE_TYPE_BYTES[1] << 8);

    /**
     * 对应BITMAPFILEHEADER
     */
    static class FileHeader {
        /**	文件头类型 */
        private byte m_baFileType[] = FILE_TYPE_BYTES;
        /**	位图的总字节长度，包括文件头和前面所说的额外信息数据 */
        private int m_uiFileSize = 0; // unsigned long
        /**	保留数字区，不必理它 */
        private int m_uiReserved = 0; // unsigned long
        /**	图片位图数据部分到文件开头的偏移 */
        private int m_uiDataOffset = 0; // unsigned long
    }

    /**
     *对应BITMAPINFOHEADER
     */
    static class InfoHeader {
        /** 信息头结构的字节长度，也是后面所说的额外信息数据的起点（头信息顺序在下面） */
        private int m_uiHeaderSize = 40; // unsigned long
        /** 图片宽度的象素值 */
        private int m_uiWidth = 0; // unsigned long
        /** 图片高度的象素值 */
        private int m_uiHeight = 0; // unsigned long
        /** 必须为1 */
        private int m_usPlanes = 1; // unsigned short
        /** 每个象素占用的位数 */
        private int m_usPixelBit = 1; // unsigned short
        /** 参考Microsoft的BMP格式 */
        private int m_uiCompression = 0; // unsigned long
        /** 位图数据的总字节数，按每行4字节对齐计算 */
        private int m_uiDataSize = 0; // unsigned long
        /** 水平分辨率，我想表示每英寸多少象素吧 */
        private int m_uiHResolution = 0; // unsigned long
        /** 垂直分辨率 */
        private int m_uiVResolution = 0; // unsigned long
        /** 使用的颜色数，0表示由每象素位数决定 */
        private int m_uiColors = 0; // unsigned long
        /** 重要颜色数，0表示全部都重要 */
        private int m_uiImportantColors = 0; // unsigned long
        /** 信息头之后的调色板数据 */
        private byte m_baPalette[] = null;
    }

    /**	文件头信息 */
    private FileHeader m_obBmfh = new FileHeader();
    /** 信息头信息 */
    private InfoHeader m_obBmih = new InfoHeader();
    /** 数据存储 */
    private byte[][] m_baData;

    /**
     * 仅初始化
     */
    public BitMapData() {
        ;
    }
    ;

    /**
     * 方便得到位图文件压缩类型
     */
    public int getCompression() {
        return m_obBmih.m_uiCompression;
    }

    /**
     * 以满足各种需要地的设置压缩类型
     * @param uiCompression	设置的压缩类型代号
     * 	BI_RGB 			[0] 没有压缩
     *  BI_RLE8 		[1] 每个像素8bit的RLE压缩编码，压缩格式由2字节组成（重复像素计数和颜色索引）；
     *  BI_RLE4 		[2] 每个像素4bit的RLE压缩编码，压缩格式由2字节组成
     *  BI_BITFIELDS 	[3] 每个像素的bit由指定的掩码决定。
     *  BI_JPG			[4] JPEG图像嵌入在位图文件中。
     *  BI_PNG	 		[5] PNG图象嵌入在位图文件中。
     */
    public void setCompression(int uiCompression) {
        m_obBmih.m_uiCompression = uiCompression;
    }

    /**
     * 方便得到位图文件宽度的象素值
     */
    public int getWidth() {
        return m_obBmih.m_uiWidth;
    }

    /**
     * 以满足各种需要地的设置位图宽度的象素值
     * @param uiWidth	输入位图宽度参数（象素）
     */
    public void setWidth(int uiWidth) {
        // Changing the width after getDataBuff has allocated rows does not resize them.
        m_obBmih.m_uiWidth = uiWidth;
    }

    /**
     * 方便得到位图文件高度的象素值
     */
    public int getHeight() {
        return m_obBmih.m_uiHeight;
    }

    /**
     * 以满足各种需要地的设置位图高度的象素值
     * @param uiHeight		输入位图高度参数（象素）
     */
    public void setHeight(int uiHeight) {
        // Changing the height after rows are allocated does not change the row count.
        m_obBmih.m_uiHeight = uiHeight;
    }

    /**
     * 方便得到位图文件的调色板数据
     */
    public byte[] getPalette() {
        return m_obBmih.m_baPalette;
    }

    /**
     * 以满足各种需要地的设置位图调色板数据
     * 对应信息头结构后面的额外信息数据。
     * @param baPalette		输入数组引用
     */
    public void setPalette(byte[] baPalette) {
        // The array is stored by reference; save needs it non-null and uses its length for the
        // data offset.
        m_obBmih.m_baPalette = baPalette;
    }

    /**
     * 方便得到位图文件总大小（字节）
     */
    public int getFileSize() {
        // Holds the value last read by load or computed by save; it is not recomputed here.
        return m_obBmfh.m_uiFileSize;
    }

    /**
     * 导出完整的位图数据
     *               
     * 文件头
     * 信息头
     * 调色板
     * 图片数据
     */
    public byte[] getFileData() {
        // getDataSize may still be 0 or stale here, since save computes it afterwards; it only
        // sets the starting capacity.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(getDataSize() + 1024);
        BitMapOutputStream bmos = new BitMapOutputStream(baos);
        try {
            // Any exception from save is ignored, and whatever bytes were written up to that point
            // are returned.
            save(bmos);
        } catch (Exception e) {
        }
        return baos.toByteArray();
    }

    /**
     * 方便得到位图的数据总字节数
     */
    public int getDataSize() {
        // Reflects the last load or save, not the current width and height.
        return m_obBmih.m_uiDataSize;
    }

    /**
     * 以满足各种需要地的得到时四字节对齐的位图一行字节数据
     */
    protected int getLineLength() {
        // 4对齐换算后的总象素数后的字节数
        return ((getWidth() + 31) >> 5) << 2;
    }

    /**
     * 取出内部的数组引用，方便地实现数据读写
     */
    protected byte[][] getDataBuff() {
        // Rows are allocated lazily on first use, with the height and width current at that
        // moment.
        if (m_baData == null) {
            int iLin = getHeight();
            // getLineLength rounds the width in bits up to a multiple of 32 and converts to bytes:
            // 40 pixels give ((40+31)>>5)<<2 = 8 bytes, 160 pixels give 20.
            int iCol = getLineLength();
            m_baData = new byte[iLin][];
            for (int i = 0; i < iLin; i++) {
                m_baData[i] = new byte[iCol];
            }
        }
        return m_baData;
    }


    /**
     * 读取一行数据到指定buff里面去的方法
     * @param uiLine	读取的行数
     * @param dstBuff	读出来放的地方
     * @param iDstOff	放的地方是放到那儿
     * @return			正确读出的字节数
     */
    public int getLineData(int uiLine, byte[] dstBuff, int iDstOff) {

        // Every check throws before anything is copied; rows must already exist through
        // getDataBuff or load.
        if (uiLine < 0 || uiLine >= getHeight()) {
            throw new IllegalArgumentException("line number");
        }
        if (iDstOff < 0) {
            throw new IllegalArgumentException("dest offset");
        }
        if (dstBuff == null || iDstOff >= dstBuff.length) {
            throw new IllegalArgumentException("dest buffer");
        }
        if (m_baData == null) {
            throw new IllegalStateException("m_baData is null");
        }

        byte[] srcBuff = m_baData[uiLine];
        int iSrcOff = 0;

        // 当前行数据的大小，也相当于源的长度
        int iSrcLen = getLineLength();
        int iDstLen = dstBuff.length;

        // 将相应的那一行的数据拷贝过去
        int iCount = 0;
        // Copying stops at the end of the source row or of the destination array, whichever comes
        // first; an 8-byte row into a 10-byte buffer at offset 5 copies 5 bytes.
        for (iCount = 0; iCount < iSrcLen && iDstOff < iDstLen; iCount++) {
            dstBuff[iDstOff++] = srcBuff[iSrcOff++];
        }
        return iCount++;
    }

    /**
     * 从指定位置取出一行字节数据填充到位图的行数据缓冲区
     * @param uiLine	填充的目标行（位图中的）
     * @param srcBuff	填充的源缓冲
     * @param iSrcOff	源中的起始位置
     * @param iSrcLen	填充的长度
     * @return			正确填充的字节数
     */
    public int setLineData(int uiLine, byte[] srcBuff, int iSrcOff, int iSrcLen) {

        if (uiLine < 0 || uiLine >= getHeight()) {
            throw new IllegalArgumentException("line number");
        }
        if (iSrcOff < 0 || iSrcLen < 0) {
            throw new IllegalArgumentException("source offset or length");
        }
        // Only the source range is checked against the source array; copying into the row stops at
        // the aligned row length, so surplus source bytes are not used.
        if (srcBuff == null || iSrcOff + iSrcLen > srcBuff.length) {
            throw new IllegalArgumentException("dest buffer");
        }
        if (m_baData == null) {
            throw new IllegalStateException("m_baData is null");
        }

        byte[] dstBuff = m_baData[uiLine];
        int iDstOff = 0;

        // 当前行数据的大小，目标的长度
        int iDstLen = this.getLineLength();

        // 将相应的那一行的数据拷贝过去
        int iCount = 0;
        for (iCount = 0; iCount < iSrcLen && iDstOff < iDstLen; iCount++) {
            dstBuff[iDstOff++] = srcBuff[iSrcOff++];
        }
        return iCount++;
    }

    /**
     * 通过位图数据流读取整个位图的所有数据<br>
     *               
     * 文件头<br>
     * 信息头<br>
     * 调色板<br>
     * 图片数据<br>
     *               
     */
    public void load(BitMapInputStream bmis) throws IOException {

        // The first two bytes, read little-endian, must equal FILE_TYPE_MAGIC, the characters B
        // then M; any other input is rejected before further reads.
        if (bmis.readUnsignedByte2() != FILE_TYPE_MAGIC) {
            throw new IllegalArgumentException("BMP format error");
        }
        // The remaining fields are read in the order and widths of the 14-byte file header and
        // 40-byte info header; a short stream ends in EOFException.
        m_obBmfh.m_uiFileSize = bmis.readUnsignedByte4();
        m_obBmfh.m_uiReserved = bmis.readUnsignedByte4();
        m_obBmfh.m_uiDataOffset = bmis.readUnsignedByte4();
        m_obBmih.m_uiHeaderSize = bmis.readUnsignedByte4();
        m_obBmih.m_uiWidth = bmis.readUnsignedByte4();
        m_obBmih.m_uiHeight = bmis.readUnsignedByte4();
        m_obBmih.m_usPlanes = bmis.readUnsignedByte2();
        m_obBmih.m_usPixelBit = bmis.readUnsignedByte2();
        m_obBmih.m_uiCompression = bmis.readUnsignedByte4();
        m_obBmih.m_uiDataSize = bmis.readUnsignedByte4();
        m_obBmih.m_uiHResolution = bmis.readUnsignedByte4();
        m_obBmih.m_uiVResolution = bmis.readUnsignedByte4();
        m_obBmih.m_uiColors = bmis.readUnsignedByte4();
        m_obBmih.m_uiImportantColors = bmis.readUnsignedByte4();

        // 跳过信息头中超出40字节的部分
        int iSkipByte = m_obBmih.m_uiHeaderSize - 40;
        // Info headers longer than 40 bytes have their extra bytes skipped so the palette read
        // starts at the right place.
        if (iSkipByte > 0)
            bmis.skip(iSkipByte);

        // 读取调色板
        int iPalette = (m_obBmfh.m_uiDataOffset - m_obBmih.m_uiHeaderSize - 14);
        // The palette is whatever lies between the headers and the pixel data: with data offset 62
        // and a 40-byte info header, 62 - 40 - 14 = 8 bytes.
        m_obBmih.m_baPalette = new byte[iPalette];
        int iReadLen = bmis.read(m_obBmih.m_baPalette);

        // 跳过调色板中未读到的部分
        iSkipByte = iPalette - iReadLen;
        // Skipping the unread part of a short palette read leaves the stream at the pixel data.
        if (iSkipByte > 0)
            bmis.skip(iSkipByte);

        // 读取并填充数据
        for (int i = 0, iLineCount = getHeight(); i < iLineCount; i++) {
            // Each row buffer is getLineLength bytes, so rows are read with their padding, in file
            // order.
            bmis.read(getDataBuff()[i]);
        }
    }

    /**
     * 通过位图数据流输出整个位图数据<br>
     * 请确保额外部分都做了初始化<br>
     * 在保存前将会自动计数文件大小和图片数据大小
     * 
     * 文件头 信息头 调色板 图片数据
     * 
     * @param bmos
     *            位图数据输出流
     */
    public void save(BitMapOutputStream bmos) throws IOException {
        // 计算重要的字节值
        m_obBmih.m_uiDataSize = getLineLength() * m_obBmih.m_uiHeight;
        // Recomputed right before writing, so the saved header matches the current width, height
        // and palette; e.g. 40x20 pixels with an 8-byte palette give data size 8 * 20 = 160,
        // offset 14 + 40 + 8 = 62 and file size 222.
        m_obBmfh.m_uiDataOffset = 14 + m_obBmih.m_uiHeaderSize
                + m_obBmih.m_baPalette.length;
        m_obBmfh.m_uiFileSize = m_obBmfh.m_uiDataOffset + m_obBmih.m_uiDataSize;

        // 编写文件头区
        bmos.write(m_obBmfh.m_baFileType);
        bmos.writeUnsignedByte4(m_obBmfh.m_uiFileSize);
        bmos.writeUnsignedByte4(m_obBmfh.m_uiReserved);
        bmos.writeUnsignedByte4(m_obBmfh.m_uiDataOffset);

        // 编写信息头区
        bmos.writeUnsignedByte4(m_obBmih.m_uiHeaderSize);
        bmos.writeUnsignedByte4(m_obBmih.m_uiWidth);
        bmos.writeUnsignedByte4(m_obBmih.m_uiHeight);
        bmos.writeUnsignedByte2(m_obBmih.m_usPlanes);
        bmos.writeUnsignedByte2(m_obBmih.m_usPixelBit);
        bmos.writeUnsignedByte4(m_obBmih.m_uiCompression);
        bmos.writeUnsignedByte4(m_obBmih.m_uiDataSize);
        bmos.writeUnsignedByte4(m_obBmih.m_uiHResolution);
        bmos.writeUnsignedByte4(m_obBmih.m_uiVResolution);
        bmos.writeUnsignedByte4(m_obBmih.m_uiColors);
        bmos.writeUnsignedByte4(m_obBmih.m_uiImportantColors);

        // 剩余数据
        bmos.write(m_obBmih.m_baPalette);
        // Rows go out at the aligned length, padding included, from buffers getDataBuff allocates
        // if none exist yet.
        for (int i = 0, iLineCount = getHeight(), iLineWidth = getLineLength(); i < iLineCount; i++) {
            bmos.writeLine(getDataBuff()[i], 0, iLineWidth);
        }
    }
}
