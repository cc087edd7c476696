/*
 * Holds the verification code settings: which login pages show a code, and its length, type, noise
 * level, complexity, case sensitivity, content and torsion resistance. Every instance starts from
 * the defaults set in init. getInstance then overwrites them from a '#'-separated string whose
 * nine fields are, in order: case sensitivity, admin-page display, front-end display, complexity,
 * content, length, noise level, torsion resistance and type.
 */
package com.calbedor.was.verifycode;

import com.calbedor.was.config.WASException;

/** 
 * 验证码配置信息
 */
public class VerifyCodeConfig {

	/** 验证码显示长度 */
	private int verifyCodeLength;

	/** 验证码类型:mix数字+英文;number数字 */
	private String verifyCodeType;

	/** 管理平台登录的时候是否显示验证码 */
	private boolean displayVerifyCodeAdminLoginPage;

	/** 前台登录的时候是否显示验证码 */
	private boolean displayVerifyCodeTrsWebLoginPage;

	/** 验证码噪点级别 */
	private int verifyCodeNoiseLevel;

	/** 验证码复杂性 */
	private int verifyCodeComplexity;

	/** 是否大小写敏感 */
	private boolean caseSensitive;

	/**
	 * Raw text of the fifth field of the config string, stored without parsing; the default is
	 * "1".
	 */
	private String verifyCodeContent;

	/** 抗扭力矩 */
	private int verifyCodeTorsionResistance;

	/**
	 * 构造函数
	 */
	public VerifyCodeConfig() {
		// Calling init here means that a config built without a string, or one rejected by
		// getInstance, still carries the defaults.
		init();
	}

	/**
	 * 根据WAS配置获得验证码配置信息
	 * @param tcfg 以#分隔的9项配置
	 * @return VerifyCodeConfig
	 */
	public static VerifyCodeConfig getInstance(String tcfg) throws WASException{

		VerifyCodeConfig vcc = new VerifyCodeConfig();
		// Any string that does not split into exactly nine fields yields the defaults without
		// error. Because String.split drops trailing empty strings, a string whose last field is
		// empty also ends up here.
		if (tcfg == null || tcfg.split("#").length != 9) {
			return vcc;
		}

		String[] ts = tcfg.split("#");
		try {
			// Boolean.parseBoolean never throws: anything other than "true", in any letter case,
			// reads as false.
			vcc.setCaseSensitive(Boolean.parseBoolean(ts[0]));
			vcc.setDisplayVerifyCodeAdminLoginPage(Boolean
					.parseBoolean(ts[1]));
			vcc.setDisplayVerifyCodeTrsWebLoginPage(Boolean.parseBoolean(ts[2]));

			// Integer.parseInt throws on non-numeric text, and the catch turns that into a
			// WASException, so one bad number rejects the whole string instead of falling back to
			// defaults.
			vcc.setVerifyCodeComplexity(Integer.parseInt(ts[3]));
			vcc.setVerifyCodeContent(ts[4]);
			vcc.setVerifyCodeLength(Integer.parseInt(ts[5]));
			vcc.setVerifyCodeNoiseLevel(Integer.parseInt(ts[6]));
			vcc.setVerifyCodeTorsionResistance(Integer.parseInt(ts[7]));
			vcc.setVerifyCodeType(ts[8]);
		} catch (Exception e) {
			// The message uses the '#'-separated form code#text#location#detail, like the other
			// WASException messages in this package.
			throw new WASException("1001#获取验证码配置出现异常#VerifyCodeConfig.getInstance#"
					+e.getMessage());
		}

		return vcc;
	}

	/**
	 * 初始化验证码信息，对应于WAS默认
	 * void
	 */
	public void init(){
		//默认长度
		this.verifyCodeLength= 4;
		//默认英文+数字验证码
		this.verifyCodeType = "mix";
		//WAS管理平台登录验证码默认显示
		this.displayVerifyCodeAdminLoginPage = true;
		//前台登录验证码默认显示
		this.displayVerifyCodeTrsWebLoginPage = true;
		//默认噪点级别
		this.verifyCodeNoiseLevel=4;
		//默认复杂性
		this.verifyCodeComplexity=600;
		//非大小写敏感
		this.caseSensitive= false;
		//默认验证码内容
		this.verifyCodeContent= "1";
		//默认抗扭力矩
		this.verifyCodeTorsionResistance=10;
	}

	public int getVerifyCodeLength() {
		return verifyCodeLength;
	}

	/**
	 * No range check is made here; the value reaches the generators as given.
	 */
	public void setVerifyCodeLength(int verifyCodeLength) {
		this.verifyCodeLength = verifyCodeLength;
	}

	public String getVerifyCodeType() {
		return verifyCodeType;
	}

	public void setVerifyCodeType(String verifyCodeType) {
		this.verifyCodeType = verifyCodeType;
	}

	public boolean isDisplayVerifyCodeAdminLoginPage() {
		return displayVerifyCodeAdminLoginPage;
	}

	public void setDisplayVerifyCodeAdminLoginPage(
			boolean displayVerifyCodeAdminLoginPage) {
		this.displayVerifyCodeAdminLoginPage = displayVerifyCodeAdminLoginPage;
	}

	public boolean isDisplayVerifyCodeTrsWebLoginPage() {
		return displayVerifyCodeTrsWebLoginPage;
	}

	public void setDisplayVerifyCodeTrsWebLoginPage(
			boolean displayVerifyCodeTrsWebLoginPage) {
		this.displayVerifyCodeTrsWebLoginPage = displayVerifyCodeTrsWebLoginPage;
	}

	public int getVerifyCodeNoiseLevel() {
		return verifyCodeNoiseLevel;
	}

	public void setVerifyCodeNoiseLevel(int verifyCodeNoiseLevel) {
		this.verifyCodeNoiseLevel = verifyCodeNoiseLevel;
	}

	public int getVerifyCodeComplexity() {
		return verifyCodeComplexity;
	}

	public void setVerifyCodeComplexity(int verifyCodeComplexity) {
		this.verifyCodeComplexity = verifyCodeComplexity;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public String getVerifyCodeContent() {
		return verifyCodeContent;
	}

	public void setVerifyCodeContent(String verifyCodeContent) {
		this.verifyCodeContent = verifyCodeContent;
	}

	public int getVerifyCodeTorsionResistance() {
		return verifyCodeTorsionResistance;
	}

	public void setVerifyCodeTorsionResistance(int verifyCodeTorsionResistance) {
		this.verifyCodeTorsionResistance = verifyCodeTorsionResistance;
	}

}
