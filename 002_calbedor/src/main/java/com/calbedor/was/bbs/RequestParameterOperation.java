/*
 * Reads one or all values of a named request parameter from the servlet request and passes each
 * value through PTools.encodingString using a chosen encoding. Overloads pick the encoding in
 * three ways: fixed GBK, given by the caller, or taken from the site when that site's WASEncoding
 * flag has the matching bit set (bit 1 for single values, bit 2 for arrays). A null name throws
 * WASException with code 21001, and other conversion failures are wrapped under code 20001.
 */
package com.calbedor.was.bbs;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.WASSite;

import javax.servlet.http.HttpServletRequest;

/**
 * 负责管理请求参数的取得操作
 * 
 * 请求参数用于描述操作要求的属性值
 */
public class RequestParameterOperation {

	/**
	 * 获得请求中的一个参数，该参数必须是标准的String类型（按GBK编码处理）
	 * 
	 * @param strParameterName
	 *            参数名称
	 * @return 参数值（标准String类型），若请求中不存在此参数，则返回null
	 */
	public static String getParameter(HttpServletRequest request, String strParameterName) throws WASException {
		// GBK is fixed here, so a parameter that is present is always converted and this overload
		// cannot turn conversion off.
		return getParameter(request, "GBK", strParameterName);
	}

	/**
	 * 获得请求中的一个参数，该参数必须是标准的String类型,并加以编码处理
	 * 
	 * @param strEncoding
	 *            编码类型
	 * @param strParameterName
	 *            参数名称
	 * @return 参数值（标准String类型），若请求中不存在此参数，则返回null
	 */
	public static String getParameter(HttpServletRequest request, String strEncoding,
			String strParameterName) throws WASException {
		if (strParameterName == null) {
			throw new WASException(
					"21001#paramterName参数空#RequestParameterOperation.getParameter#");
		}
		String strParameter = request.getParameter(strParameterName);
		String strTemp = strParameter;
		// Conversion runs only when the parameter exists and the encoding is neither null nor
		// empty. Otherwise the container's value is returned as is, including null when the
		// parameter is absent.
		if (strTemp != null && strEncoding != null && !strEncoding.equals("")) {
			try {
				return PTools.encodingString(strTemp, strEncoding);
			} catch (WASException ex) {
				// A WASException is rethrown unchanged so its own code is not wrapped again under
				// 20001.
				throw ex;
			} catch (Exception ex) {
				throw new WASException("20001#获得参数'" + strParameterName + "'在'"
						+ strEncoding + "'编码方式下的参数出现异常#RequestParameterOperation.getParameter#"
						+ ex.getMessage());
			}
		}
		return strParameter;
	}

	/**
	 * 获得用户请求中参数名称相同的多个参数.
	 * 
	 * @param strParameterName
	 *            请求中参数名称相同且需要取值的参数集合的该共同名称.
	 * @return 用户请求中参数名称相同的多个参数, 如果不存在这样的参数,则返回null.
	 */
	public static String[] getParameterValues(HttpServletRequest request,
			String strParameterName) throws WASException {
		return getParameterValues(request, "GBK", strParameterName);
	}

	/**
	 * 获得用户请求中参数名称相同的多个参数.
	 * 
	 * @param strParameterName
	 *            请求中参数名称相同且需要取值的参数集合的该共同名称.
	 * @param strEncoding
	 *            参数的编码类型.
	 * @return 用户请求中参数名称相同的多个参数, 如果不存在这样的参数,则返回null.
	 */
	public static String[] getParameterValues(HttpServletRequest request,
			String strEncoding, String strParameterName) throws WASException {
		if (strParameterName == null) {
			throw new WASException(
					"21001#paramterName参数空#RequestParameterOperation.getParameter#");
		}
		String[] strParameterValues = request.getParameterValues(strParameterName);
		if (strParameterValues != null && strEncoding != null
				&& !strEncoding.equals("")) {
			// Results go into a fresh array. If any element fails, no partial array is returned
			// and the whole call throws.
			String[] result = new String[strParameterValues.length];
			try {
				for (int i = 0; i < strParameterValues.length; i++) {
					String strTemp = strParameterValues[i];
					result[i] = PTools.encodingString(strTemp, strEncoding);
				}
				return result;
			} catch (WASException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new WASException("20001#获得参数'" + strParameterName + "'在'"
						+ strEncoding
						+ "'编码方式下的参数值数组出现异常#RequestParameterOperation.getParameterValues#"
						+ ex.getMessage());
			}
		}
		return strParameterValues;
	}

	/**
	 * 获得请求中的一个参数，站点设置了编码处理标志1时按站点的编码类型加以编码处理
	 * 
	 * @param site
	 *            站点
	 * @param strParameterName
	 *            参数名称
	 * @return 参数值（标准String类型），若请求中不存在此参数，则返回null
	 */
	public static String getParameter(HttpServletRequest request, WASSite site,
			String strParameterName) throws WASException {
		// The site must be non-null. Flag level 3 gives 3 & 1 == 1, so the site's encoding is
		// used. Level 2 gives "", so the raw value comes back.
		return getParameter(request, WASEncoding.isEncodingLevel(site.getID(), 1)
				? site.getEncodingType() : "", strParameterName);
	}

	/**
	 * 获得用户请求中参数名称相同的多个参数，站点设置了编码处理标志2时按站点的编码类型加以编码处理
	 * 
	 * @param site
	 *            站点
	 * @param strParameterName
	 *            参数名称
	 * @return 用户请求中参数名称相同的多个参数, 如果不存在这样的参数,则返回null.
	 */
	public static String[] getParameterValues(HttpServletRequest request, WASSite site,
			String strParameterName) throws WASException {
		// This overload tests bit 2 instead. Level 3 gives 3 & 2 == 2, so the values are
		// converted. Level 1 gives "", so the raw array is returned.
		return getParameterValues(request, WASEncoding.isEncodingLevel(site.getID(), 2)
				? site.getEncodingType() : "", strParameterName);
	}
}
