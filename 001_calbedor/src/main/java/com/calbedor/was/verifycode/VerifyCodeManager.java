/*
 * Creates and holds the verification code generators and checks a submitted code against the one
 * stored in the session. start must run first. It builds the code and image generator managers,
 * then creates each listed generator class, calls its init with this manager, and registers it
 * under its type. getVerifyCodeGenerator serves lookups from that registry and stop empties it.
 * checkVerifyCode and checkVerifyCodeIsPassed validate form input, and save stores the
 * '#'-separated config string in the TRSWAS_CONFIG table.
 */
package com.calbedor.was.verifycode;

import com.calbedor.was.config.WASException;
import com.calbedor.was.util.StringUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * WAS与WCM整合验证码管理器 
 */
public class VerifyCodeManager implements IVerifyCodeManager{

	/** 验证码生成管理器 */
	private CodeGeneratorManager codeGeneMgr;

	/** 图片生成管理器 */
	private ImageGeneratorManager imageGeneMgr;

	/**
	 * Maps each type string from getVerifyCodeType to its generator; start fills it and stop
	 * empties it.
	 */
	private Map verifyCodeMap = new HashMap();
	
	/** 
	 * 启动验证码管理器
	 * @see com.calbedor.was.verifycode.IVerifyCodeManager#start(java.lang.String)
	 */
	public void start(String strDataPath) throws Exception {
		// 随机字符串生成器目录
		this.codeGeneMgr = new CodeGeneratorManager();
		codeGeneMgr.init();
		// 图片生成器目录
		this.imageGeneMgr = new ImageGeneratorManager();
		// The image file is verifyImage.bmp in the data directory, so "/data" gives
		// "/data/verifyImage.bmp" where the separator is '/'.
		String bmpImagePath = new StringBuffer(String.valueOf(strDataPath)).append(File.separator).append("verifyImage.bmp").toString();
		imageGeneMgr.init(bmpImagePath);
		// 加载支持的验证码生成器
		List verifyCodeGenerators = loadVerifyCodeGenerator();
		Iterator iter = verifyCodeGenerators.iterator();
		while (iter.hasNext()) {
			String verifyCodeGeneratorClass = (String) iter.next();
			try {
				IVerifyCodeGenerator generator = (IVerifyCodeGenerator) Class
						.forName(verifyCodeGeneratorClass).newInstance();
				if (generator != null) {
					// The managers are created above before this call, because a generator's init
					// reads them back through getCodeGeneMgr and getImageGeneMgr.
					generator.init(this);
				}
				registerVerifyCodeGenerator(generator);
			} catch (Exception e) {
				// A failure stops start at that class, and generators already registered stay in
				// the map.
				throw e;
			}
		}

	}

	/** 
	 * 根据验证码类型获得对应的验证码生成器
	 * @param verifyCodeType 验证码类型 
	 * @return
	 * @see com.calbedor.was.verifycode.IVerifyCodeManager#getVerifyCodeGenerator(java.lang.String)
	 */
	public IVerifyCodeGenerator getVerifyCodeGenerator(String verifyCodeType) {
		IVerifyCodeGenerator verifyCodeGenerator = (IVerifyCodeGenerator) this.verifyCodeMap
				.get(verifyCodeType);
		// Unknown types fall back to the generator registered as "number"; before start or after
		// stop this returns null.
		if (verifyCodeGenerator == null) {
			verifyCodeGenerator = (IVerifyCodeGenerator) this.verifyCodeMap
					.get("number");
		}
		return verifyCodeGenerator;
	}

	/** 
	 * 注册验证码生成器
	 * @param generator
	 */
	protected void registerVerifyCodeGenerator(IVerifyCodeGenerator generator) {
		// A later generator with the same type replaces the earlier one.
		this.verifyCodeMap.put(generator.getVerifyCodeType(), generator);
	}

	public CodeGeneratorManager getCodeGeneMgr() {
		return this.codeGeneMgr;
	}

	public ImageGeneratorManager getImageGeneMgr() {
		return this.imageGeneMgr;
	}

	/**
	 * 加载验证码生成器
	 * @return List 验证码生成器类的列表
	 */
	protected List loadVerifyCodeGenerator() {

		String[] verifyCodeGenerators = {
				"com.calbedor.was.verifycode.MixVerifyCodeGenerator",// MixChar验证码生成器
				"com.calbedor.was.verifycode.NumberVerifyCodeGenerator" };// 数字验证码生成器

		List verifyCodeGeneratorsList = new ArrayList();
		for (int i = 0; i < verifyCodeGenerators.length; i++) {
			verifyCodeGeneratorsList.add(verifyCodeGenerators[i]);
		}

		return verifyCodeGeneratorsList;
	}

	/** 
	 * 终止
	 * @see com.calbedor.was.verifycode.IVerifyCodeManager#stop()
	 */
	public void stop() {
		if (this.verifyCodeMap == null || this.verifyCodeMap.isEmpty()) {
			return;
		}
		this.verifyCodeMap.clear();
	}
	
	/**
	 * 判断验证码
	 * @param req HttpServletRequest 
	 * @param resp HttpServletResponse
	 * @param verifyCodeConfig 验证码配置
	 * @return 
	 */
	public boolean checkVerifyCodeIsPassed(HttpServletRequest req,HttpServletResponse resp,VerifyCodeConfig verifyCodeConfig) {
		String inputVerifyCode = req.getParameter("verifycode");
		if (inputVerifyCode == null) {
			return false;
		}

		if (req.getSession().getAttribute("verifyCodeStr") == null) {
			return false;
		}
		// The stored code is read and then removed before the comparison, so each stored code can
		// be checked only once, whether or not the input matches.
		String ssoSessionVerifyCode = req.getSession().getAttribute(
				"verifyCodeStr").toString();
		//验证码只能使用一次
		req.getSession().removeAttribute("verifyCodeStr");

		//大小写敏感时精确比较
		if (verifyCodeConfig.isCaseSensitive()) {
			return inputVerifyCode.equals(ssoSessionVerifyCode);
		}

		// Without case sensitivity, an input of "ab12" matches a stored "AB12".
		return inputVerifyCode.equalsIgnoreCase(ssoSessionVerifyCode);
	}
	
	/**
	 * 验证验证码信息按照不同情况进行验证。
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return boolean
	 */
	public static boolean checkVerifyCode(HttpServletRequest request,HttpServletResponse response) {
		VerifyCodeConfig codeConfig = null;
		// The config comes from the servlet context attribute "verifyCodeConfig". When that is
		// absent the defaults are used, and because they show the code on the front-end page, the
		// check runs.
		if (request.getSession().getServletContext().getAttribute("verifyCodeConfig") == null) {
			codeConfig = new VerifyCodeConfig();
		} else {
			codeConfig = (VerifyCodeConfig) request.getSession().getServletContext().getAttribute("verifyCodeConfig");
		}
		//获得本系统的验证码管理器
		VerifyCodeManager verifyCodeManager = new VerifyCodeManager();
		
		
		//如果是前台登录验证
		if (codeConfig.isDisplayVerifyCodeTrsWebLoginPage()) {
			// Only the front-end display flag decides whether a code is required. The new manager
			// is never started, and checkVerifyCodeIsPassed does not need that because it reads
			// only the request and the session.
			return verifyCodeManager.checkVerifyCodeIsPassed(request, response, codeConfig);
		}

		//默认不需要验证码则返回成功
		return true;
	}
	
	/**
	 * 保存验证码配置信息
	 * @param conn Connection
	 * @param content
	 * @throws WASException void
	 */
	public static void save(Connection conn,String content) throws WASException {
		PreparedStatement ps = null;
		String sql = null;
		
		// Only content longer than 128 characters is rejected; null or empty content passes this
		// check.
		if(!StringUtil.isEmpty(content)&&content.length() > 128){
			throw new WASException("1001#保存验证码设置出错,设置内容长度超长！#VerifyCodeManager.save");
		}

		try {
			sql = "update TRSWAS_CONFIG set VALUE=? where KEY='verifycode_config'";
			ps = conn.prepareStatement(sql);
			ps.setString(1, content);
			// The update runs first and the insert only when no row matched, so the key exists
			// after the call without a separate lookup.
			if (ps.executeUpdate() == 0) {
				sql = "insert into TRSWAS_CONFIG(KEY,VALUE) values('verifycode_config', ?)";
				ps = conn.prepareStatement(sql);
				ps.setString(1, content);
				ps.executeUpdate();
			}
		} catch (SQLException sqle) {
			throw new WASException("1001#保存验证码设置出错#VerifyCodeManager.save#"+sqle.getMessage());
		} finally {
			if (ps != null) {
				try {
					ps.close();
					ps = null;
				} catch (SQLException sqle) {
					throw new WASException("1001#保存验证码设置出错#VerifyCodeManager.save#"+sqle.getMessage());
				}
			}
		}
	}
}
