/*
 * Holds one shared instance that computes a host ID, checks a licence key and loads the
 * application configuration into the servlet context. getHostID makes an MD5 digest from the host
 * name and the sorted hardware addresses. getKeyInfo throws KeyException unconditionally. As a
 * result, each call to runThread ends in an exception after it records a failure attribute.
 * loadConfig does not depend on the key check. It fills a ConfigData through PTools.loadSysConfig
 * and publishes it with the AppConfig and verify-code settings as context attributes. It then
 * starts the log thread when LogInMemory.needInit is set.
 */
package com.calbedor.was.admin;

import com.calbedor.crypt.KeyException;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.log.LogInMemory;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.verifycode.VerifyCodeConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;

/**
 * 注册码检查与配置加载。
 * 注册码的格式与验证算法不在本程序中，所以 getKeyInfo 拒绝任何注册码；
 * 启动时 LoadConfig.init 先检查注册码，被拒绝时只记录日志，不加载配置。
 */
public class KeyValidateEncpt {

	/**
	 * Created lazily by getInstance, which is synchronized, so concurrent first calls still share
	 * one instance.
	 */
	private static KeyValidateEncpt m_instance = null;

	/**
	 * 注册码信息：有效期
	 */
	public static class KeyInfo {
		private final String m_strDeadline;

		KeyInfo(String strDeadline) {
			m_strDeadline = strDeadline;
		}

		public String getDeadline() {
			return m_strDeadline;
		}
	}

	private KeyValidateEncpt() {
	}

	public static synchronized KeyValidateEncpt getInstance() {
		if (m_instance == null) {
			m_instance = new KeyValidateEncpt();
		}
		return m_instance;
	}

	/**
	 * 本机的机器码：主机名与各网卡物理地址（排序后）的 MD5 摘要，十六进制大写
	 */
	public String getHostID() throws WASException {
		try {
			// Addresses are collected as hex strings and then sorted, so the ID does not depend on
			// the order in which the platform lists its interfaces.
			List parts = new ArrayList();
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
				// Loopback interfaces are skipped. Interfaces whose hardware address is null or
				// empty add nothing.
				byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
				if (mac != null && mac.length > 0) {
					parts.add(toHex(mac));
				}
			}
			Collections.sort(parts);
			// The digest input is the host name, then a '|' before each address in sorted order.
			// With no qualifying interface, the input is the host name alone.
			StringBuffer source = new StringBuffer(InetAddress.getLocalHost().getHostName());
			for (int i = 0; i < parts.size(); i++) {
				source.append('|').append(parts.get(i));
			}
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return toHex(md5.digest(source.toString().getBytes("UTF-8")));
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#获取机器码时出错#KeyValidateEncpt.getHostID#" + e.getMessage(), e);
		}
	}

	/**
	 * 验证注册码并取得其信息。注册码的格式未知，任何注册码都不被接受。
	 *
	 * @throws KeyException 注册码未通过验证
	 * @throws UnsupportedEncodingException 注册码文本的字符集不受支持（SystemManager.changeKey 分别处理这两种异常）
	 */
	public KeyInfo getKeyInfo(String strKey) throws KeyException, UnsupportedEncodingException {
		// Thrown on every call, so callers such as runThread take their failure branch each time.
		throw new KeyException("注册码未通过验证：本程序不含注册码的验证算法，不接受任何注册码");
	}

	/**
	 * 加载配置：按 WEB-INF/classes 下的 wasconfig.properties 建立 AppConfig，按系统库建立 ConfigData，
	 * 以 appconfig、wasconfig 放入 application（验证码设置 verifycode_config 以 verifyCodeConfig 放入），
	 * 启动检索日志线程（同时初始化联想词索引）。
	 *
	 * @return 加载的 AppConfig
	 */
	public AppConfig loadConfig(ServletContext application) throws WASException, IOException {
		if (application == null) {
			throw new WASException("1003#application参数为空#KeyValidateEncpt.loadConfig#");
		}
		AppConfig appConfig = new AppConfig(application);
		ConfigData configData = new ConfigData();
		// The database load happens before anything is published. If it throws, none of the
		// context attributes below are set.
		PTools.loadSysConfig(configData);
		application.setAttribute("appconfig", appConfig);
		application.setAttribute("wasconfig", configData);
		// verifycode_config is one of the trswas_config rows that buildSysInfo put into cfgHash. A
		// missing key passes null to VerifyCodeConfig.getInstance.
		application.setAttribute("verifyCodeConfig",
				VerifyCodeConfig.getInstance((String) configData.getCfgHash().get("verifycode_config")));
		if (LogInMemory.needInit) {
			LogInMemory.initLogThread(application, configData, appConfig);
		}
		return appConfig;
	}

	/**
	 * 定期检查注册码（LoadConfigThread 调用）：license.properties 中的注册码被拒绝时，
	 * 在 application 中记下 waskeyvalidate 并抛出异常，线程随之结束。
	 */
	public void runThread(ServletContext application, AppConfig appConfig, ConfigData configData)
			throws WASException {
		// Clearing the bundle cache makes each run re-read license.properties, so a key edited on
		// disk is seen without a restart.
		ResourceBundle.clearCache();
		// This read sits outside the try block, so a missing bundle or key surfaces as
		// MissingResourceException rather than the WASException below.
		String strKey = ResourceBundle.getBundle("com.calbedor.was.resource.license").getString("key");
		try {
			application.setAttribute("deadLine", getKeyInfo(strKey).getDeadline());
		} catch (Exception e) {
			Log4JTool.error(e);
			// The attribute is set before the throw, so the context keeps a record of the failed
			// check after the thread stops.
			application.setAttribute("waskeyvalidate", "KEY过期或不匹配！");
			throw new WASException("1001#注册码验证失败#KeyValidateEncpt.runThread#" + e.getMessage(), e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, giving FF instead of a
			// sign-extended string. Single digits get a leading 0, so the bytes 0x0A and 0xFF
			// become 0AFF.
			String s = Integer.toHexString(bytes[i] & 0xFF).toUpperCase();
			if (s.length() == 1) {
				ret.append('0');
			}
			ret.append(s);
		}
		return ret.toString();
	}
}
