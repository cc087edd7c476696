package com.calbedor.was.verifycode;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 所有验证码类型的顶层接口
 * 
 */
public interface IVerifyCodeGenerator {
	
	/**
	 * 初始化生成器资源
	 * @param manager 验证码管理类
	 */
	public void init(IVerifyCodeManager manager);
	
	/**
	 * 验证码的类型
	 * @return 验证码生成器的类型
	 */
	public String getVerifyCodeType();

	/**
	 * 获得或生成一个验证码
	 * @param codeLength 验证码的长度
	 * @param verifyType 验证码的类型
	 * @return 可序列化的验证码
	 */
	public Serializable getVerifyCode(int codeLength,String verifyType);
	
	/**
	 * 绘制验证码
	 * @param req
	 * @param resp
	 * @param key
	 * @param codeLength
	 * @param noiseLevel
	 * @throws IOException
	 */
	public void drawChar(HttpServletRequest req, HttpServletResponse resp, Serializable key, int codeLength, 
			int noiseLevel) throws IOException;
	
	/**
	 * 销毁生成器
	 */
	public void destroy();

}
