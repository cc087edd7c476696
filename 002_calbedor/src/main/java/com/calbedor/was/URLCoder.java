/*
 * Percent-encodes and decodes text the way URL form data does, using GBK by default or a charset
 * the caller picks. Each public method converts between text and bytes and passes the byte work to
 * a private encode or decode helper. Both helpers use the dontNeed table, which the static block
 * builds once. Letters, digits and a few marks pass through unchanged, a space becomes '+', and
 * every other byte becomes '%' followed by two uppercase hex digits.
 */
package com.calbedor.was;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class URLCoder
{

    private static final int caseDiff = 32;
    /**
     * Indexed by unsigned byte value 0–255; true means encode writes that byte as a plain
     * character.
     */
    private static boolean dontNeed[];

    private URLCoder()
    {
    }

    /**
     * Returns null for null input or when GBK is unavailable.
     */
    public static String decode(String s)
    {
        if(s != null)
        {
            // Each input char yields at most one byte, so s.length() bytes always suffice; k tells
            // how many were filled.
            byte bytes[] = new byte[s.length()];
            int k = decode(s, bytes);
            try
            {
                return new String(bytes, 0, k, "GBK");
            }
            catch(UnsupportedEncodingException e)
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    private static int decode(String s, byte bytes[])
    {
        int i = 0;
        // The bound is the buffer length, which callers set to s.length(), so every char is
        // visited.
        int j = bytes.length;
        int k = 0;
        for(i = 0; i < j; i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
            case 43: // '+'
                bytes[k++] = 32;
                break;

            case 37: // '%'
                // A '%' must be followed by two hex digits: "%41" stores byte 0x41 and i skips
                // past both digits. A malformed or cut-off escape ends decoding and returns the
                // bytes gathered so far.
                try
                {
                    bytes[k] = (byte)Integer.parseInt(s.substring(i + 1, i + 3), 16);
                    k++;
                    i += 2;
                }
                catch(NumberFormatException e)
                {
                    return k;
                }
                catch(StringIndexOutOfBoundsException e)
                {
                    return k;
                }
                break;

            default:
                // Any other char is stored as its low 8 bits.
                bytes[k++] = (byte)c;
                break;
            }
        }

        return k;
    }

    /**
     * Unlike decode(String), a null s or an unknown charset throws here instead of returning null.
     */
    public static String decode(String s, String sEncoding)
        throws UnsupportedEncodingException
    {
        byte bytes[] = new byte[s.length()];
        int k = decode(s, bytes);
        return new String(bytes, 0, k, sEncoding);
    }

    private static String encode(byte bytes[])
    {
        int i = 0;
        int j = 0;
        int k = 0;
        // In the worst case every byte becomes three chars, so 3 * length is enough.
        char chars[] = new char[3 * bytes.length + 1];
        for(i = 0; i < bytes.length; i++)
        {
            // The mask turns the signed byte into 0–255 so it can index dontNeed.
            j = bytes[i] & 0xff;
            if(dontNeed[j])
            {
                if(j == 32)
                    j = 43;
                chars[k++] = (char)j;
                continue;
            }
            chars[k++] = '%';
            // forDigit returns lowercase letters for 10–15, and subtracting 32 makes them
            // uppercase. For example, byte 0xB2 gives j = 178; the high nibble 11 gives 'b' and
            // then 'B', the low nibble gives '2', so "%B2" is written.
            char c = Character.forDigit(j >> 4 & 0xf, 16);
            if(Character.isLetter(c))
                c = (char)(c - 32);
            chars[k++] = c;
            c = Character.forDigit(j & 0xf, 16);
            if(Character.isLetter(c))
                c = (char)(c - 32);
            chars[k++] = c;
        }

        return new String(chars, 0, k);
    }

    /**
     * Returns null for null input or when GBK is unavailable.
     */
    public static String encode(String s)
    {
        if(s != null)
            try
            {
                return encode(s.getBytes("GBK"));
            }
            catch(UnsupportedEncodingException e)
            {
                return null;
            }
        else
            return null;
    }

    public static String encode(String s, String sEncoding)
        throws UnsupportedEncodingException
    {
        return encode(s.getBytes(sEncoding));
    }

    /**
     * Prints this class's GBK results beside those of the single-argument URLEncoder and
     * URLDecoder, which use the platform default charset, so the two can be compared.
     */
    public static void main(String args[])
    {
        try
        {
            System.out.println("测试编码");
            System.out.println(encode("测试编码"));
            System.out.println(URLEncoder.encode("测试编码"));
            System.out.println("测试解码");
            System.out.println(decode("%B2%E2%CA%D4%B1%E0%C2%EB"));
            System.out.println(URLDecoder.decode("%B2%E2%CA%D4%B1%E0%C2%EB"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Marks a–z, A–Z, 0–9, space, '-', '_', '.' and '*' as kept; encode escapes every other byte
     * value.
     */
    static 
    {
        dontNeed = new boolean[256];
        for(int i = 0; i < 256; i++)
            dontNeed[i] = false;

        for(int i = 97; i <= 122; i++)
            dontNeed[i] = true;

        for(int i = 65; i <= 90; i++)
            dontNeed[i] = true;

        for(int i = 48; i <= 57; i++)
            dontNeed[i] = true;

        dontNeed[32] = true;
        dontNeed[45] = true;
        dontNeed[95] = true;
        dontNeed[46] = true;
        dontNeed[42] = true;
    }
}
