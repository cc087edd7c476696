/*
 * Draws numeric verification codes as monochrome BMP images by copying glyph columns out of one
 * strip image that holds the digits 0 to 9 side by side. init loads the strip through BitMapData,
 * derives the per-digit width in bytes, allocates the 62-byte header buffer and seeds the noise
 * source. setCodeLength fixes how many digits each image has. writeImageTo rebuilds the header for
 * a strip narrowed to that many digits, splits the code into decimal digits, and for every source
 * row emits each digit's bytes XORed with noise, padding rows to four bytes. Both init and
 * setCodeLength must run before an image is written.
 */
package com.calbedor.was.verifycode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Random;

/**
 * 基于BMP图片的图像生成器
 * BMP文件必须是单色（每象素1位）的，每个数字宽度必须是8的整数倍
 * 图片中数字必须是从左至右、从0到9顺序排列的
 */
public class BMP2ImageGenerator implements IImageGenerator {

    /**	生成出来的一个图像中包含数字的个数 */

    private int m_iDigitCount;

    /**	数字的象素宽度 */

    private int m_iDigitWidth;

    /**	数字占用的字节数 */

    private int m_iDigitBytes;

    /**	图像的象素高度 */

    private int m_iImageHeigh;

    /**	图像的字节高度 */

    private int m_iBytesHeigh;

    /**	数字图片 */

    private BitMapData m_bmpMaterial;

    /**	生成出来的图像的公共部分的大小 */

    private int m_iCommonSize;

    /**	图像起始公共部分,包括BMP文件头和调色盘数据 */

    private byte m_aCommonHead[];

    /**	噪音生成器,为了使切割图片的人工程序们头疼而设计啊 */


    private Random m_oNoiseMaker;

    /**	生成过程中的异常信息 */

    private Exception m_eErrMessage;

    /**
     * 噪音级别，表示噪音的颗粒大小，1最大，数值越大颗粒越小
     */
    private int noiseLevel;

    /**
     * BMP图片的文件名，绝对路径或者相对路径都可以
     */
    private String imageFile;

    private String name;

    /**
     * 使用指定的数字图片文件创建生成器
     */
    public BMP2ImageGenerator(String imageFile)
    {
        // Only records the path; the strip is not read until init runs.
        this.imageFile = imageFile;
    }

    /**
     * 从文件读取数字图片
     */
    private BitMapData loadMaterial()
    {
    	String sImage = imageFile;
        try {
            BitMapData bmpTemp = new BitMapData();
            // On any failure the exception is kept for getErrMessage and null is returned to init.
            BitMapInputStream is = new BitMapInputStream(new FileInputStream(sImage));
            bmpTemp.load(is);
            is.close();
            return bmpTemp;
        } catch (Exception e) {
            m_eErrMessage = e;
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成输出图像的文件头和调色板数据，返回输出图像的文件大小
     */
    private final int prepareHead()
    {
        byte[] baHeadBuff = m_aCommonHead;
        BitMapData bmp = m_bmpMaterial;
        int iDigit = m_iDigitCount;

        try {
            BitMapData bmpTemp = new BitMapData();
            bmpTemp.setHeight(bmp.getHeight());
            // The output keeps the source height and palette but only as many digit slots of width
            // as digits are drawn; e.g. a 160-pixel strip with 4 digits gives 160 / 10 * 4 = 64
            // pixels.
            bmpTemp.setWidth(bmp.getWidth() / 10 * iDigit);
            bmpTemp.setPalette(bmp.getPalette());

            byte[] tmpData = bmpTemp.getFileData();
            // getFileData serializes a whole blank image whose sizes and data offset save has just
            // recomputed for the narrowed width; only its first 62 bytes are kept, which with a
            // two-colour palette are the 14-byte file header, the 40-byte info header and the
            // 8-byte palette.
            System.arraycopy(tmpData, 0, baHeadBuff, 0, baHeadBuff.length);

            // The total file size, headers plus padded rows, becomes m_iCommonSize.
            return bmpTemp.getFileSize();
        } catch (Exception e) {
            m_eErrMessage = e;
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 生成噪音用于异或。。。
     */
    private int getNoiseByte() {

        // Each iNoise &= iNoise >> 8 keeps a low bit only if the bit 8 places above it is also
        // set. Cases 4 and 3 fall through, so level 4 applies the step three times, level 3 twice
        // and level 2 once. Since os.write keeps only the low byte, about 1/2, 1/4, 1/8 or 1/16 of
        // pixels are flipped at levels 1 to 4.
        if (noiseLevel > 0) {
            int iNoise = m_oNoiseMaker.nextInt();

            switch (noiseLevel) {
                case 1: {
                    break;
                }
                case 4: {
                    iNoise &= iNoise >> 8;
                }
                case 3: {
                    iNoise &= iNoise >> 8;
                }
                case 2: {
                    iNoise &= iNoise >> 8;
                    break;
                }
                default: {
                    iNoise = 0;
                }
            }
            return iNoise;
        }
        return 0;
    }

    /**
     * 为业务类提供一个能够得到生成过程中的跟异常相关的信息的接口。
     */
    public Exception getErrMessage()
    {
        return m_eErrMessage;
    }

    /**
     * 得到生成图像中的数字个数
     */
    public int getDigitCount()
    {
        return m_iDigitCount;
    }

    /**
     * 提供一个能够得到图片模板名称的接口
     */
    public String getDigitImage()
    {
        return imageFile;
    }

    public int getNoiseLevel()
    {
        return noiseLevel;
    }

    public void setNoiseLevel(int level)
    {
        // Values above 4 are clamped to 4; zero or negative levels turn noise off, because
        // getNoiseByte then returns 0.
        if (level > 4)
            level = 4;
        noiseLevel = level;
    }

    public int getCommonSize()
    {
        return m_iCommonSize;
    }

    //以下为业务函数的部分。。。

    /**
     * 提供另外一个能直接从业务类拿结果的接口，而不写到输出流中
     */
    public byte[] getImageData(int iVerifyCode) throws IOException {
        // The capacity is only a starting size: m_iCommonSize is the file size from the previous
        // write, or 0 before the first one.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(m_iCommonSize + 16);
        writeImageTo(iVerifyCode, baos);
        return baos.toByteArray();
    }

    /**
     * 根据数字将图片对应的数字画进去并转到指定的输出流（一般是一个servlet响应输出流）
     */
    public void writeImageTo(int iVerifyCode, OutputStream os) throws IOException {

        //预先导出BMP文件头数据
        m_iCommonSize = prepareHead();
        // The header is rebuilt on every call, so a changed digit count is reflected in the
        // declared width.
        os.write(m_aCommonHead);

        int[] iaVerifyDigit = new int[m_iDigitCount];
        // Digits are filled from the right: with 4 digits, 472 becomes 0,4,7,2 and 12345 becomes
        // 2,3,4,5, so short codes get leading zeros and extra high digits are dropped.
        for (int i = m_iDigitCount - 1; i >= 0; i--) {
            iaVerifyDigit[i] = iVerifyCode % 10;
            iVerifyCode /= 10;
        }
        byte[][] srcImageData = m_bmpMaterial.getDataBuff();

        //取原图的每一行数据
        for (int i = 0; i < m_iBytesHeigh; i++) {
            // Rows are emitted in the order the strip stores them, the same order the new header
            // declares, so no row flipping is needed.
            byte[] srcImageLine = srcImageData[i];

            //取每一个要拷贝的图片
            for (int j = 0; j < m_iDigitCount; j++) {

                //取图片对应需要输出的每一个字节
                if (m_iDigitBytes != 1) {
                    // Glyph d starts d * m_iDigitBytes bytes into the row; with 16-pixel digits (2
                    // bytes), digit 7 occupies bytes 14 and 15, each XORed with a fresh noise
                    // byte.
                    int iOffset = iaVerifyDigit[j] * m_iDigitBytes;
                    for (int k = 0; k < m_iDigitBytes; k++) {
                        os.write(srcImageLine[iOffset++] ^ getNoiseByte());
                    }
                } else {
                    os.write(srcImageLine[iaVerifyDigit[j]] ^ getNoiseByte());
                }
            }
            //行字节数不是4的整数倍时补齐到4字节对齐
            int iPadBytes = m_iDigitCount * m_iDigitBytes & 3;
            // The row byte count modulo 4 decides the padding: 5 one-byte digits give 5 bytes,
            // remainder 1, so 3 zero bytes follow to reach 8, matching getLineLength for a
            // 40-pixel width.
            if (iPadBytes != 0) {
                for (int k = iPadBytes; k < 4; k++) {
                    os.write(0);
                }
            }
        }
    }


    public void init() {
        try {
            // If loading fails, the null result makes the next line throw, the catch ends this
            // block, and the size fields, header buffer and noise source stay unset; the name is
            // still assigned.
            m_bmpMaterial = loadMaterial();
            // A strip width that is not a multiple of 10, or a digit width that is not a multiple
            // of 8, loses its remainder in these integer divisions.
            m_iDigitWidth = m_bmpMaterial.getWidth() / 10;
            m_iDigitBytes = m_iDigitWidth / 8;
            m_iImageHeigh = m_bmpMaterial.getHeight();
            m_iBytesHeigh = m_iImageHeigh;

            //文件头、信息头与两色调色板的总长度
            m_aCommonHead = new byte[62];

            //以当前时间为种子创建噪音生成器
            m_oNoiseMaker = new Random(System.currentTimeMillis());
        }
        catch (Exception e) {
            // 图片加载失败时生成器保持未初始化状态
        }

        // Assigned on every init, so a name given through setName before init is replaced; the
        // managers call init before reading the name.
        this.name = "bmpImageGenerator";

    }

    public String getName() {
        return this.name;
    }

    public boolean acceptCode(Serializable code) {
        return (code instanceof Integer);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public String getImageType() {
        return "bmp";
    }

    public void writeImage(OutputStream os, Serializable code) throws IOException {
        // Codes that are not an Integer produce no output; an Integer is unboxed for writeImageTo.
        if (acceptCode(code))
            writeImageTo((Integer) code, os);
        else {
            return;
        }
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setCodeLength(int codeLength) {
        // The digit count drives both the header width and how many glyphs each row copies.
        m_iDigitCount = codeLength;
    }

    public void destroy() {

    }

    /**
     * @return Returns the imageFile.
     */
    public String getImageFile() {
        return imageFile;
    }

    /**
     * @param imageFile The imageFile to set.
     */
    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }
}
