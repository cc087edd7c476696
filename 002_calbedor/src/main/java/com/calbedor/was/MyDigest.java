/*
 * Computes MD5 digests of strings and writes them as lowercase hexadecimal. main prints the digest
 * of its first argument through getMD5, which hashes the string's bytes and passes the 16-byte
 * result to byte2hex. testDigest hashes a fixed string twice and compares the two digests.
 */
package com.calbedor.was;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyDigest {

	/**
	 * 输出第一个参数的 MD5 摘要<br>
	 * 
	 * @param args
	 *            args[0] 为待计算摘要的串
	 */
	public static void main(String[] args) {
		// A missing argument raises ArrayIndexOutOfBoundsException, which is caught below like any
		// other failure, so nothing is printed.
		try {
			MyDigest dig = new MyDigest();
			String str = dig.getMD5(args[0]);
			System.out.println(str);
		} catch (Exception ex) {
		}
	}

	/**
	 * test the digest code!<br>
	 * 
	 */
	public void testDigest() {
		try {
			// 待输入的字符串
			String plainText = "1234567890";
			// 利用消息摘录者进行摘录
			MessageDigest sha = MessageDigest.getInstance("MD5");
			sha.update(plainText.getBytes());
			// 生成摘要字节数组
			byte[] digest = sha.digest();
			System.out.println("本信息摘要是:" + byte2hex(digest));

			// 信息检测过程
			// 利用同样的算法生成另一次摘要
			MessageDigest sha1 = MessageDigest.getInstance("MD5");
			sha1.update(plainText.getBytes());
			// 生成摘要字节数组
			byte[] digest1 = sha1.digest();
			if (MessageDigest.isEqual(digest, digest1))
				System.out.println("信息检查正常");
			else
				System.out.println("摘要不相同");
		} catch (NoSuchAlgorithmException e) {
			System.out.println("非法摘要算法");
		}
	}

	/**
	 * 计算 MD5 摘要<br>
	 * 
	 * @param plainText
	 *            明文串
	 * @return 十六进制小写摘要串
	 * @throws Exception
	 *             明文串为空或摘要算法不可用
	 */
	public String getMD5(String plainText) throws Exception {

		try {
			if (plainText == null)
				throw new Exception("需要加密的串为空");

			MessageDigest sha = MessageDigest.getInstance("MD5");
			sha.update(plainText.getBytes());
			// 生成摘要字节数组
			byte[] digest = sha.digest();
			return byte2hex(digest);

		} catch (Exception ex) {
			throw ex;
		}
	}

	// 将字节数组转换成16进制字符串
	public String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF maps the signed byte to 0..255, so -1 gives ff rather than
			// ffffffff. Values below 16 give one digit, which the next check pads: 10 gives a and
			// is written as 0a.
			stmp = (java.lang.Integer.toHexString(b[n] & 0xFF));
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
		}
		return hs.toLowerCase();
	}

}
