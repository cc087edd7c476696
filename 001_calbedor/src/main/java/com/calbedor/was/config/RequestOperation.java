/*
 * Static helpers that read HTTP request parameters and return them as strings, string arrays,
 * ints, longs or booleans. The string readers run in two steps: the overload without an encoding
 * picks one from the WASEncoding level configuration, then the overload with an encoding decodes
 * each raw value against the application server encoding and passes it through WASTools.ConverXSS.
 * The typed readers parse the raw request values directly and skip that decoding step. No state is
 * kept between calls; each method checks its request and name arguments first. Failures are logged
 * through Log4JTool and reported as WASException with a code#text#method#detail message, using
 * 1003 for a missing or invalid input and 1001 for a wrapped failure.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASTools;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 获取request中参数属性信息的类
 */
public class RequestOperation {
    /**
     * 取得Request中的参数数据，加解码方式由编码级别配置决定
     * @param request          HttpServletRequest
     * @param strParameterName 参数名称
     * @return 参数值
     * @throws WASException 异常
     */
    public static String getParameter(HttpServletRequest request, String strParameterName) throws WASException {
        // Everything, including the nested call, runs inside this try so that any Exception from
        // the lookup or conversion is logged and turned into a 1001 WASException that carries the
        // original message.
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getParameter#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getParameter#");
            }
            // Encoding level 1 governs single values, while getParameterValues checks level 2, so
            // single and multi-valued reads can be switched on independently. When the level is
            // off, an empty encoding is passed on and the downstream encodingString call decides
            // what that means.
            if (WASEncoding.isEncodingLevel(1)) {
                return getParameter(request, WASEncoding.getEncodingType(request), strParameterName);
            } else {
                return getParameter(request, "", strParameterName);
            }
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getParameter#" + e.getMessage());
        }
    }

    /**
     * 取得Request中的参数数据，加解码方式strEncoding指定
     * @param request          HttpServletRequest
     * @param strEncoding      加解码方式
     * @param strParameterName 参数名称
     * @return 参数值
     * @throws WASException 异常
     */
    public static String getParameter(HttpServletRequest request, String strEncoding, String strParameterName)
        throws WASException {
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getParameter#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getParameter#");
            }

            // The server encoding is read before the value so that the debug line below can show
            // both.
            String strAppServerEncoding = WASEncoding.getAppServerEncoding(request);

            String strValue = request.getParameter(strParameterName);

            // Debug flag 2048 prints the name, the raw value and both encodings to standard output
            // rather than to the log.
            if (WASDebug.isDebugLevel(2048)) {
                System.out.println(strParameterName + ":" + strValue + ";" + strAppServerEncoding + ";" + strEncoding);
            }

            // A null server encoding selects the two-argument encodingString; otherwise the value
            // is re-decoded from the server encoding into strEncoding. Both branches send the
            // result through ConverXSS. A parameter that is absent still reaches encodingString as
            // null.
            if (strAppServerEncoding == null) {
                return WASTools.ConverXSS(WASEncoding.encodingString(strValue, strEncoding));
            } else {
                return WASTools.ConverXSS(WASEncoding.encodingString(strValue, strAppServerEncoding, strEncoding));
            }
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getParameter#" + e.getMessage());
        }
    }

    /**
     * 取得Request中的参数数据，加解码方式由编码级别配置决定
     * @param request          HttpServletRequest
     * @param strParameterName 参数名称
     * @return 参数值
     * @throws WASException 异常
     */
    public static String[] getParameterValues(HttpServletRequest request, String strParameterName) throws WASException {
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getParameterValues#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getParameterValues#");
            }
            // Level 2 here, not level 1, decides whether multi-valued parameters are decoded with
            // the request's encoding type.
            if (WASEncoding.isEncodingLevel(2)) {
                return getParameterValues(request, WASEncoding.getEncodingType(request), strParameterName);
            } else {
                return getParameterValues(request, "", strParameterName);
            }
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getParameterValues#" + e.getMessage());
        }
    }

    /**
     * 取得Request中的参数数据，加解码方式strEncoding指定
     * @param request          HttpServletRequest
     * @param strEncoding      加解码方式
     * @param strParameterName 参数名称
     * @return 参数值数组
     * @throws WASException 异常
     */
    public static String[] getParameterValues(HttpServletRequest request, String strEncoding, String strParameterName)
        throws WASException {
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getParameterValues#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getParameterValues#");
            }

            String[] strValue = request.getParameterValues(strParameterName);

            String strAppServerEncoding = WASEncoding.getAppServerEncoding(request);

            // A missing parameter returns null and a zero-length array is returned unchanged, so
            // callers must handle both before iterating.
            if (strValue == null || strValue.length == 0) {
                return strValue;
            }

            // Each element is replaced in place, so the returned object is the same array that
            // request.getParameterValues gave back, now holding converted values.
            for (int i = 0; i < strValue.length; i++) {
                if (strAppServerEncoding == null) {
                    strValue[i] = WASTools.ConverXSS(WASEncoding.encodingString(strValue[i], strEncoding));
                } else {
                    strValue[i] = WASTools.ConverXSS(WASEncoding.encodingString(strValue[i], strAppServerEncoding, strEncoding));
                }
            }
            return strValue;
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getParameterValues#" + e.getMessage());
        }
    }

    /**
     * 取得Request中的int类型参数数据，参数为空或不是int类型时抛出异常
     * @param request          HttpServletRequest
     * @param strParameterName 参数名称
     * @return 参数值
     * @throws WASException 异常
     */
    public static int getIntParameter(HttpServletRequest request, String strParameterName) throws WASException {
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getIntParameter#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getIntParameter#");
            }

            // The raw value is fetched again for each check and for the parse. No encoding or
            // ConverXSS step is applied to numeric input.
            if (request.getParameter(strParameterName) == null) {
                throw new WASException("1003#" + strParameterName + "值为空#RequestParameterOperation.getIntParameter#");
            }

            // Rejecting text that isInt does not accept keeps a non-numeric value such as "abc"
            // reported as a 1003 error instead of falling into the NumberFormatException handler.
            if (!WASTools.isInt(request.getParameter(strParameterName))) {
                throw new WASException("1003#" + strParameterName + "的值不是int类型#RequestParameterOperation.getIntParameter#");
            }

            // If parseInt still rejects text that isInt accepted, the handler below returns 0
            // instead of raising an error.
            return Integer.parseInt(request.getParameter(strParameterName));
        } catch (NumberFormatException e) {
            // 参数值无法解析为int，返回0
            return 0;
        } catch (WASException wase) {
            // WASException is logged and rethrown unchanged so that its 1003 code and message
            // reach the caller, while other exceptions are wrapped as 1001.
            Log4JTool.error(wase);
            throw wase;
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getIntParameter#" + e.getMessage());
        }
    }

    /**
     * 取得Request中的int类型参数数据。参数为空或不是int类型时，返回缺省值
     * @param request          HttpServletRequest
     * @param strParameterName 参数名称
     * @param iDefaultValue    缺省值
     * @return 参数值
     * @throws WASException 异常
     */
    public static int getIntParameter(HttpServletRequest request, String strParameterName, int iDefaultValue) throws WASException {
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getIntParameter#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getIntParameter#");
            }

            // Unlike the strict overload, no isInt check is made; parseInt alone decides validity.
            // For example "12" gives 12, an empty value gives the default, and "abc" or " 12" with
            // a space throws NumberFormatException and also gives the default.
            if (StringUtil.isEmpty(request.getParameter(strParameterName))) {
                return iDefaultValue;
            } else {
                return Integer.parseInt(request.getParameter(strParameterName));
            }
        } catch (NumberFormatException e) {
            // 参数值无法解析为int，返回缺省值
            return iDefaultValue;
        } catch (WASException wase) {
            Log4JTool.error(wase);
            throw wase;
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getIntParameter#" + e.getMessage());
        }
    }

    /**
     * 取得Request中的int类型参数数组，有值不是int类型时抛出异常
     * @param request          HttpServletRequest
     * @param strParameterName 参数名称
     * @return 参数值
     * @throws WASException 异常
     */
    public static int[] getIntParameterValues(HttpServletRequest request, String strParameterName) throws WASException {
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getIntParameterValues#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getIntParameterValues#");
            }

            String[] strValue = request.getParameterValues(strParameterName);

            // Returns null, not an empty array, both when the parameter is absent and when it has
            // no values.
            if (strValue == null || strValue.length == 0)
                return null;

            int[] iValue = new int[strValue.length];

            for (int i = 0; i < strValue.length; i++) {
                // Validation stops at the first bad element. The index in the message is
                // zero-based, so for values "3" and "x" the message names element 1 and no array
                // is returned.
                if (!WASTools.isInt(strValue[i])) {
                    throw new WASException("1003#第" + i + "个" + strParameterName + "的值不是int类型#RequestParameterOperation.getIntParameterValues#");
                } else {
                    // A NumberFormatException here is not caught separately; it falls through to
                    // the generic handler and becomes a 1001 error.
                    iValue[i] = Integer.parseInt(strValue[i]);
                }
            }
            return iValue;
        } catch (WASException wase) {
            Log4JTool.error(wase);
            throw wase;
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getIntParameterValues#" + e.getMessage());
        }
    }

    /**
     * 将前台传过来的用之表示布尔值的参数值，转换为boolean型。"1"、"true"值转换为true,"0"、"false"值转换为false,
     * 参数为空或其他值时抛出异常
     * @param request          HttpServletRequest
     * @param strParameterName 参数名字
     * @return true／false
     * @throws WASException 异常
     */
    public static boolean getBoolParameter(HttpServletRequest request, String strParameterName) throws WASException {
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getBoolParameter#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getBoolParameter#");
            }

            if (request.getParameter(strParameterName) == null) {
                throw new WASException("1003#" + strParameterName + "值为空#RequestParameterOperation.getBoolParameter#");
            }
            // Matching is exact and case-sensitive: "1" and "true" give true, "0" and "false" give
            // false, and values such as "TRUE" or "yes" raise a 1003 error.
            if (request.getParameter(strParameterName).equals("1") || request.getParameter(strParameterName).equals("true")) {
                return true;
            } else if (request.getParameter(strParameterName).equals("0") || request.getParameter(strParameterName).equals("false")) {
                return false;
            } else {
                throw new WASException("1003#" + strParameterName + "的值不是boolean类型#RequestParameterOperation.getBoolParameter#");
            }

        } catch (WASException wase) {
            Log4JTool.error(wase);
            throw wase;
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getBoolParameter#" + e.getMessage());
        }
    }

    /**
     * 将前台传过来的用之表示布尔值的参数值，转换为boolean型。"1"、"true"值转换为true,"0"、"false"值转换为false,
     * 其他的返回缺省值
     * @param request          HttpServletRequest
     * @param strParameterName 参数名字
     * @param bDefaultValue    缺省值
     * @return true／false
     * @throws WASException 异常
     */
    public static boolean getBoolParameter(HttpServletRequest request, String strParameterName, boolean bDefaultValue) throws WASException {
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getBoolParameter#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getBoolParameter#");
            }
            // An empty value and any unrecognised text both fall back to bDefaultValue. For
            // example "True" returns the default because the comparisons are case-sensitive.
            if (StringUtil.isEmpty(request.getParameter(strParameterName))) {
                return bDefaultValue;
            } else if ("1".equals(request.getParameter(strParameterName)) ||
                    "true".equals(request.getParameter(strParameterName))) {
                return true;
            } else if ("0".equals(request.getParameter(strParameterName)) ||
                    "false".equals(request.getParameter(strParameterName))) {
                return false;
            } else {
                return bDefaultValue;
            }
        } catch (WASException wase) {
            Log4JTool.error(wase);
            throw wase;
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getBoolParameter#" + e.getMessage());
        }
    }

    /**
     * 取得Request中的布尔参数数组。"1"、"true"值转换为true,其他的为false
     * @param request          HttpServletRequest
     * @param strParameterName 参数名称
     * @return 参数值
     * @throws WASException 异常
     */
    public static boolean[] getBoolParameterValues(HttpServletRequest request, String strParameterName) throws WASException {
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getBoolParameterValues#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getBoolParameterValues#");
            }

            String[] strValue = request.getParameterValues(strParameterName);

            // As with the int array reader, a missing or empty parameter yields null rather than
            // an empty array.
            if (strValue == null || strValue.length == 0)
                return null;

            boolean[] iValue = new boolean[strValue.length];

            for (int i = 0; i < strValue.length; i++) {
                // Never fails on odd input: anything other than exactly "1" or "true", including a
                // null element, becomes false, so "1", "0", "yes" gives true, false, false.
                iValue[i] = "1".equals(strValue[i]) || "true".equals(strValue[i]);
            }

            return iValue;
        } catch (WASException wase) {
            Log4JTool.error(wase);
            throw wase;
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getBoolParameterValues#" + e.getMessage());
        }
    }

    /**
     * 取得Request中的参数数据，加解码方式由编码级别配置决定
     * @param request          HttpServletRequest
     * @param strParameterName 参数名称
     * @param strDefaultValue  如果参数值是null或""时返回的值
     * @return 参数值
     * @throws WASException 异常
     */
    public static String getStrParameter(HttpServletRequest request, String strParameterName, String strDefaultValue) throws WASException {
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getStrParameter#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getStrParameter#");
            }
            // The emptiness test uses the raw value, so the default is returned as given, without
            // encoding or ConverXSS. Only a non-empty value is re-read through getParameter and
            // converted according to the level 1 configuration.
            if (StringUtil.isEmpty(request.getParameter(strParameterName))) {
                return strDefaultValue;
            }
            return getParameter(request, strParameterName);

        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getStrParameter#" + e.getMessage());
        }
    }


    /**
     * 取得Request中的long类型参数数据。参数为空或不是整数时，返回缺省值
     * @param request          HttpServletRequest
     * @param strParameterName 参数名称
     * @param lDefaultValue    缺省值
     * @return 参数值
     * @throws WASException 异常
     */
    public static long getLongParameter(HttpServletRequest request, String strParameterName, int lDefaultValue) throws WASException {
        // The default is declared as int and widened to long on return.
        try {
            if (request == null) {
                throw new WASException("1003#request参数为空#RequestParameterOperation.getLongParameter#");
            }
            if (strParameterName == null) {
                throw new WASException("1003#strParameterName参数为空#RequestParameterOperation.getLongParameter#");
            }

            // An empty value returns the default. A value that isInt rejects also returns the
            // default instead of raising an error, so whether a number is accepted depends on
            // isInt, not only on what Long.parseLong would parse; "42" gives 42L.
            if (StringUtil.isEmpty(request.getParameter(strParameterName))) {
                return lDefaultValue;
            } else {
                if (WASTools.isInt(request.getParameter(strParameterName)))
                    return Long.parseLong(request.getParameter(strParameterName));
                else
                    return lDefaultValue;
            }
        } catch (WASException wase) {
            Log4JTool.error(wase);
            throw wase;
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#获取请求中参数值时出错#RequestParameterOperation.getLongParameter#" + e.getMessage());
        }
    }
}
