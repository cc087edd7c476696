package com.calbedor.was.verifycode;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 验证码管理类，抽象类所有管理器的顶层接口
 * 
 */
public interface IVerifyCodeManager {
	/**
	 * 验证码管理类的初始化方法
	 * @param configFile 验证码基本配置文件
	 * @throws Exception
	 */
	public void start(String configFile) throws Exception;
	/**
	 * 由验证码的类型得到验证码生成器
	 * @param verifyCodeType 要得到的验证码的类型
	 * @return verifyCodeType类型对应的验证码基本生成器
	 */
	public IVerifyCodeGenerator getVerifyCodeGenerator(String verifyCodeType);
	
	/**
	 * 得到一个验证码生成器管理类
	 * @return 验证码生成器管理类
	 */
	public CodeGeneratorManager getCodeGeneMgr();
	
	/**
	 * 得到一个验证码图片生成器管理类
	 * @return 图片生成器管理类
	 */
	public ImageGeneratorManager getImageGeneMgr();
	
	
	/**
	 * 验证登陆是否匹配
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 */
	public boolean checkVerifyCodeIsPassed(HttpServletRequest request, HttpServletResponse response, VerifyCodeConfig config);
	
	/**
	 * 销毁验证码各种生成器
	 */
	public void stop();
	

}
