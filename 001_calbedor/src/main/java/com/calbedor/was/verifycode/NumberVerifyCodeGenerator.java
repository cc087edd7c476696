/*
 * Produces numeric verification codes and streams them as images over HTTP, under the type
 * "number". init must run first: it takes a code generator and an image generator from the
 * managers held by the owning IVerifyCodeManager. getVerifyCode sets the length on the code
 * generator and draws a fresh value. drawChar copies that length and the noise level onto the
 * image generator, sets the content type and no-cache headers, and writes the image for the value.
 * destroy hands both generators back to their managers by name.
 */
package com.calbedor.was.verifycode;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * WCM与WAS整合验证码生成器 
 */
public class NumberVerifyCodeGenerator implements IVerifyCodeGenerator {
	/** 图片生成器 */
	private IImageGenerator imageGenerator;
	/** 验证码生成器 */
	private ICodeGenerator codeGenerator;
	/**
	 * Taken from the owning manager in init and kept so destroy can release the code generator by
	 * name.
	 */
	private CodeGeneratorManager codeGeneMgr;

	/**
	 * 图片生成管理器
	 */
	private ImageGeneratorManager imageGeneMgr;
	
	/** 文件后缀名与服务器识别类型的MIME类型映射 */
	private static Map fileTypeMapping = new HashMap();
	static {
		// Keys are file extensions as returned by the image generator's getImageType, and drawChar
		// picks the response content type from here, so a new image type needs an entry here.
		fileTypeMapping.put("swf", "application/x-shockwave-flash");  
        fileTypeMapping.put("au", "audio/basic");  
        fileTypeMapping.put("snd", "audio/basic");  
        fileTypeMapping.put("midi", "audio/midi");  
        fileTypeMapping.put("mid", "audio/midi");  
        fileTypeMapping.put("mp2", "audio/mpeg");  
        fileTypeMapping.put("mp3", "audio/mpeg");  
        fileTypeMapping.put("aif", "audio/x-aiff");  
        fileTypeMapping.put("aiff", "audio/x-aiff");  
        fileTypeMapping.put("aifc", "audio/x-aiff");  
        fileTypeMapping.put("ram", "audio/x-pn-realaudio");  
        fileTypeMapping.put("ra", "audio/x-pn-realaudio");  
        fileTypeMapping.put("wav", "audio/x-wav");  
        fileTypeMapping.put("rm", "application/vnd.rn-realmedia");  
        fileTypeMapping.put("rmvb", "application/vnd.rn-realmedia");  
        fileTypeMapping.put("bmp", "image/bmp");  
        fileTypeMapping.put("gif", "image/gif");  
        fileTypeMapping.put("jpeg", "image/jpeg");  
        fileTypeMapping.put("jpg", "image/jpeg");  
        fileTypeMapping.put("jpe", "image/jpeg");  
        fileTypeMapping.put("png", "image/png");  
        fileTypeMapping.put("svg", "image/svg+xml");  
        fileTypeMapping.put("tiff", "image/tiff");  
        fileTypeMapping.put("tif", "image/tiff");  
        fileTypeMapping.put("wbmp", "image/vnd.wap.wbmp");  
        fileTypeMapping.put("ico", "image/x-icon");		
	}
		
	/** 
	 * 初始化方法
	 * @param verifyCodeManager
	 * void
	 */
	public void init(IVerifyCodeManager verifyCodeManager) {
		this.codeGeneMgr = verifyCodeManager.getCodeGeneMgr();
		this.imageGeneMgr = verifyCodeManager.getImageGeneMgr();
		String codeGeneratorName = null;
		// The name is a local set to null just above, so this branch selects the manager's default
		// code generator; the named lookup runs only if that local is given a value.
		if (StringHelper.isEmpty(codeGeneratorName)) {
			codeGenerator = codeGeneMgr.getDefaultCodeGenerator();
		} else {
			codeGenerator = codeGeneMgr
					.getCodeGenerator(codeGeneratorName);
		}
		if (codeGenerator == null) {
			codeGenerator = codeGeneMgr.getDefaultCodeGenerator();
		}

		String imageGeneratorName = null;
		if (StringHelper.isEmpty(imageGeneratorName)) {
			// Same selection as for the code generator: the null name leads to the default image
			// generator, with the same fallback when a named lookup returns null.
			imageGenerator = imageGeneMgr.getDefaultImageGenerator();
		} else {
			imageGenerator = imageGeneMgr
					.getImageGenerator(imageGeneratorName);
		}
		if (imageGenerator == null) {
			imageGenerator = imageGeneMgr.getDefaultImageGenerator();
		}
		/** 初始化环境 */
		imageGenerator.init();
	}

	/** 
	 * 获取类型
	 * @return
	 * @see com.calbedor.was.verifycode.IVerifyCodeGenerator#getVerifyCodeType()
	 */
	public String getVerifyCodeType() {
		// VerifyCodeManager registers generators under this value, and its lookup falls back to
		// "number" for unknown types.
		return "number";
	}

	/** 
	 * 获取验证码
	 * @param verifyCodeLength 验证码长度
	 * @param verifyCodeContent 验证码内容
	 * @return
	 * @see com.calbedor.was.verifycode.IVerifyCodeGenerator#getVerifyCode(int, java.lang.String)
	 */
	public Serializable getVerifyCode(int verifyCodeLength, String verifyCodeContent) {
		// The length has to be set before resetCode, because the random generator derives its
		// digit range and zero padding from it.
		codeGenerator.setCodeLength(verifyCodeLength);
		Serializable iVerifyCode = codeGenerator.resetCode();		
		return iVerifyCode;
	}

	/** 
	 * 绘制字符串
	 * @param req
	 * @param response
	 * @param iVerifyCode
	 * @param verifyCodeNoiseLevel
	 * @param verifyCodeTorsionResistance
	 * @throws IOException
	 * @see com.calbedor.was.verifycode.IVerifyCodeGenerator#drawChar(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.io.Serializable, int, int)
	 */
	public void drawChar(HttpServletRequest req, HttpServletResponse response,
			Serializable iVerifyCode, int verifyCodeNoiseLevel, int verifyCodeTorsionResistance) throws IOException {
		// The length comes from the code generator, so drawChar relies on getVerifyCode having set
		// it first.
		imageGenerator.setCodeLength(codeGenerator.getCodeLength());
		imageGenerator.setNoiseLevel(verifyCodeNoiseLevel);

		// 首先设置返回文件的MIME类型 
		response.setContentType((String)fileTypeMapping.get(imageGenerator.getImageType()));
		//设置这些属性主要为了不缓存上一次生成的图片
		response.setHeader("Cache-Control", "no-cache");
		//HTTP 1.1
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		// HTTP 1.0 
		response.setDateHeader("Expires", -1); // Date类型的   
		response.setDateHeader("max-age", 0);
		//输出图片
		imageGenerator.writeImage(response.getOutputStream(), iVerifyCode);

	}

	/** 
	 * 销毁
	 * @see com.calbedor.was.verifycode.IVerifyCodeGenerator#destroy()
	 */
	public void destroy() {
		// The null checks let destroy run even if init never completed.
		if (this.imageGenerator != null) {
			this.imageGeneMgr.destroyImageGenerator(this.imageGenerator.getName());
		}
		if (this.codeGenerator != null) {
			this.codeGeneMgr.destroyCodeGenerator(this.codeGenerator.getName());
		}		
	}

}
