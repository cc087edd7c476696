package com.calbedor.was.verifycode;

import java.io.Serializable;

/**
 * 验证码生成器接口
 * 定义了构成验证码的内容提供者不同的实现
 * 验证码表达了一个需要验证的数据内容
 * 
 */
public interface ICodeGenerator {
	
	/**
	 * 初始化验证码生成器资源
	 */
	public void init();
	
	/**
	 * 设置代码长度
	 * @param codeLength 代码长度
	 */
	public void setCodeLength(int codeLength);
	
	/**
	 * Returns the length set with setCodeLength.
	 */
	public int getCodeLength();
	/**
	 * 生成并且返回一个可序列化的验证码对象
	 * @return 可序列化的验证码对象
	 */
	public Serializable resetCode();
	
	/**
	 * 获取验证码产生器的唯一名称
	 * @return 验证码生成器名
	 */
	public String getName();
	
	/**
	 * 销毁生成器资源
	 */
	public void destroy();
}
