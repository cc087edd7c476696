/*
 * Generates a random positive integer with a fixed number of digits from a SecureRandom, for use
 * as a numeric verification code. setCodeLength sets both the length and the exclusive upper bound
 * of the draw, and resetCode then returns a new Integer sized to that length.
 */
package com.calbedor.was.verifycode;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Random;

/** 
 * WCM随机数字验证码生成器 
 */
public class RandomNumberGenerator implements ICodeGenerator {

	/**
	 * 随机数生成器
	 */
	private Random m_oRandomMake;
	/**
	 * 产生随机数字的范围
	 */
	private int digitLimit;
	/** 验证码生成器名称 */
	protected static final String DEFAULT_CODENAME = "verifyCode";
	/** 随机生成器名称  */
	private String name = DEFAULT_CODENAME;
	/** 验证码长度 */
	private int codeLength;

	public RandomNumberGenerator() {
		super();
		name = "randomCodeGenerator";
		this.m_oRandomMake = new SecureRandom();
		// Until setCodeLength is called, the bound covers four digits but codeLength stays 0, so
		// no padding happens.
		this.digitLimit = 10000;
	}
	
	/** 
	 * 初始化
	 * @see com.calbedor.was.verifycode.ICodeGenerator#init()
	 */
	public void init() {
	}
	/**
	 * 重新生成验证码
	 */
	public Serializable resetCode() {
		Integer iVerifyCode = generateVerifyCode();
		return iVerifyCode;
	}

	/**
	 * 生成验证码
	 * @return
	 */
	protected Integer generateVerifyCode() {
		// Masking the sign bit gives a non-negative int before the modulo, so the value lies in 0
		// to digitLimit - 1.
		int iVerifyCode = (m_oRandomMake.nextInt() & 0x7fffffff)
				% digitLimit;
		if (iVerifyCode == 0) {
			iVerifyCode = 1; // 首位为 0 的排除
		}
		// 位数不足时在末尾补 0
		double len = this.codeLength - String.valueOf(iVerifyCode).length();
		// Short values are padded with trailing zeros: with length 4 a draw of 37 has two digits
		// and becomes 37 * 100 = 3700, and a draw of 0, turned into 1 above, becomes 1000.
		if (len > 0)
			iVerifyCode *= (int) Math.pow(10, len);
		if (iVerifyCode < 0)
			iVerifyCode *= -1;
		return new Integer(iVerifyCode);
	}

	/** 
	 * 设置验证码生成器名称
	 * @param name
	 * @see com.calbedor.was.verifycode.ICodeGenerator#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/** 
	 * 设置验证码长度
	 * @param codeLength 验证码长度
	 * @see com.calbedor.was.verifycode.ICodeGenerator#setCodeLength(int)
	 */
	public void setCodeLength(int codeLength) {
		this.codeLength = codeLength;
		// For length 4 the loop gives 10 * 10 * 10 * 10 = 10000, the bound used by
		// generateVerifyCode.
		this.digitLimit = 1;
		for (int i = 0; i < codeLength; i++) {
			digitLimit *= 10;
		}
	}

	/** 
	 * 获得验证码长度
	 * @return 验证码长度
	 * @see com.calbedor.was.verifycode.ICodeGenerator#getCodeLength()
	 */
	public int getCodeLength() {
		return this.codeLength;
	}

	/** 
	 * 验证码生成器名称
	 * @return 验证码生成器名称
	 * @see com.calbedor.was.verifycode.ICodeGenerator#getName()
	 */
	public String getName() {
		return name;
	}

	/** 
	 * 销毁方法
	 * @see com.calbedor.was.verifycode.ICodeGenerator#destroy()
	 */
	public void destroy() {
	}

}
