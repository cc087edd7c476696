/*
 * Serves a verification-code image for each request and remembers the code in the session. It
 * reads two config objects from the servlet context, builds a new code manager and generator, asks
 * the generator for a code string, and has the generator draw that string into the response. The
 * string is then stored in the session under "verifyCodeStr". Missing config raises a WASException
 * with code 1002, and any other exception is wrapped with code 1001. Both kinds go through
 * PTools.whenException, which picks the page the request is forwarded to.
 */
package com.calbedor.was.verifycode.servlet;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.PTools;
import com.calbedor.was.verifycode.IVerifyCodeGenerator;
import com.calbedor.was.verifycode.IVerifyCodeManager;
import com.calbedor.was.verifycode.VerifyCodeConfig;
import com.calbedor.was.verifycode.VerifyCodeManager;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class VerifyCodeServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * These fields are not used by service, which keeps its own copies for each request so
	 * concurrent requests on the one servlet instance do not share them.
	 */
	private IVerifyCodeGenerator verifyCodeGenerator;
	private IVerifyCodeManager verifyCodeManager;
	private VerifyCodeConfig verifyCodeConfig;

	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// 定义验证码字符串
		Serializable verifyCodeStr = null;

		ConfigData configData = null;
		AppConfig appConfig = null;
		// getSession() creates a session when none exists, so the code saved at the end always has
		// somewhere to go.
		HttpSession session = request.getSession();
		ServletContext application = session.getServletContext();

		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				// The message joins a numeric code and text with '#' separators and reaches
				// PTools.whenException inside the exception.
				throw new WASException(String.valueOf(1002)
						+ "#配置尚未加载完成#Search.Service#");
			}

			configData = (ConfigData) application
					.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(String.valueOf(1002)
						+ "#配置尚未加载完成#Search.Service#");
			}

			IVerifyCodeManager verifyCodeManager = new VerifyCodeManager();

			// The code settings are built from the string stored under the "verifycode_config" key
			// of the loaded config's hash.
			VerifyCodeConfig verifyCodeConfig = VerifyCodeConfig
					.getInstance((String) (configData.getCfgHash()
							.get("verifycode_config")));

			// 以图片目录启动验证码管理器
			String imagePath = session.getServletContext().getRealPath(
					"/admin/images");
			// The order matters: the manager is started with the real path of /admin/images before
			// a generator is requested from it, and that generator is then initialised with the
			// same manager.
			verifyCodeManager.start(imagePath);

			String verifyCodeType = verifyCodeConfig.getVerifyCodeType();
			int codeLength = verifyCodeConfig.getVerifyCodeLength();

			IVerifyCodeGenerator verifyCodeGenerator = verifyCodeManager
					.getVerifyCodeGenerator(verifyCodeType);
			verifyCodeGenerator.init(verifyCodeManager);

			// 写验证码
			if ("mix".equals(verifyCodeType)) {// 混合类型
				String verifyCodeContent = verifyCodeConfig
						.getVerifyCodeContent();
				int complexity = verifyCodeConfig.getVerifyCodeComplexity();
				int torsionResistance = verifyCodeConfig
						.getVerifyCodeTorsionResistance();
				verifyCodeStr = verifyCodeGenerator.getVerifyCode(codeLength,
						verifyCodeContent);
				verifyCodeGenerator.drawChar(request, response, verifyCodeStr,
						complexity, torsionResistance);
			} else {// 一般验证码
				int noiseLevel = verifyCodeConfig.getVerifyCodeNoiseLevel();
				verifyCodeStr = verifyCodeGenerator.getVerifyCode(codeLength,
						"");
				verifyCodeGenerator.drawChar(request, response, verifyCodeStr,
						noiseLevel, 0);
			}
			// 放入会话
			session.setAttribute("verifyCodeStr", verifyCodeStr.toString());
		} catch (WASException wase) {
			// The servlet name is recorded on the exception before PTools.whenException chooses
			// the error page.
			wase.setErrorServlet(getServletName());
			String errorFile = PTools.whenException(session, request, appConfig,
					wase);
			request.getRequestDispatcher(errorFile).forward(request, response);
		} catch (Exception e) {
			WASException wase = new WASException(
					String.valueOf(1001)
							+ "#检索操作出现异常#VerifyCodeServlet.Service#" + e.getMessage(),
					e);
			wase.setErrorServlet(getServletName());
			String errorFile = PTools.whenException(session, request, appConfig,
					wase);
			request.getRequestDispatcher(errorFile).forward(request, response);
		}
	}
	
	/**
	 * Does nothing, since the manager, generator and config that service uses are locals of each
	 * call.
	 */
	public void destroy() {
	}

}
