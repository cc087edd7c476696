package com.calbedor.was;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.logininfo.WASResultSet;
import com.calbedor.was.user.WASUser;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 工具类，主要用于取得结果集和结果集中的字段等操作，可以根据一个
 * <code>wasConfig</code>和<code>request</code>对象取得结果集
 * <code>WASResultSet</code>，并提供检索表达式的转换方法。
 * <p>
 */
public class PTools

{

	/**
	 * 根据索引名取得结果集中对应字段的值
	 *
	 * @param request
	 *            客户端HttpServletRequest ， 可以从程序中通过javax.servlet.http.HttpServletRequest
	 *            request = (HttpServletRequest) pageContext.getRequest();
	 *            取得。
	 * @param wasConfig
	 *            为程序申明的WASConfig
	 * @param channelID
	 *            频道号
	 * @param searchData
	 *            查询数据
	 * @param s
	 *            索引名，包括一般索引，系统索引，频道自己的自定义所以
	 * @return 对应索引的值
	 * @throws WASException
	 */

	public static String getColumnValue(HttpServletRequest request,
			WASConfig wasConfig, String channelID, SearchData searchData,
			String s) throws WASException {
		if (wasConfig == null)
		{
			throw new WASException("#传递的wasConfig为null#");
		}
		if (request == null)
		{
			throw new WASException("#传递的request为null#");

		}
		if (channelID == null)
		{
			throw new WASException("#传递的频道号为null#");

		}
		if (searchData == null)
		{
			throw new WASException("#传递的searchdata为null#");

		}
		if (s == null)
		{
			throw new WASException("#传递的s为null#");

		}
		try
		{
			String str = "";
			WASResultSet rs = null;

			rs = getWASResultSet(request, wasConfig, channelID, searchData);
			// A result set that is present with a record count of at least zero is read directly.
			// Otherwise a new one is built from the logged-in user and stored back through
			// setWASResultSet.
			if (rs != null && rs.getRecordCount() >= 0)
			{
				str = rs.getString(s);
			} else
			{
				//重新查询
				WASSite wasSite = wasConfig.getSite();
				// Passing true creates a session if none exists, so the login configuration can
				// always be loaded.
				HttpSession session = request.getSession(true);
				LoginConfig loginConfig = loadLoginConfig(session, request,
						wasConfig, wasSite);
				rs = getWASResultSet(request, wasConfig,
						searchData.getChannelID(), searchData);
				WASUser user = loginConfig.getUser();
				// This replaces the result set fetched on the line above, so only this one is
				// stored and read.
				rs = new WASResultSet(wasConfig, user, searchData);
				setWASResultSet(request, wasConfig, rs, searchData);
				str = rs.getString(s);
			}
			return str;
		} catch (WASException e)
		{
			throw e;
		}
	}

	/**
	 * 去除字符串中的字符格式，如： <font color=ff0000>abc </font>
	 * 
	 * @return 去除格式后的字符串
	 */
	public static String getTextString(String rString)
	{
		String returnStr = rString;
		try
		{
			// Each pass removes the first opening tag and the first "</font>". This assumes the
			// first closing tag comes after that opening tag. If it does not, substring throws,
			// and the string built so far is returned. Null input is returned as null.
			while (returnStr.indexOf("<font color=ff0000>") > -1)
			{
				String tmpStr = returnStr;
				returnStr = tmpStr.substring(0, tmpStr
						.indexOf("<font color=ff0000>"));
				returnStr += tmpStr.substring(tmpStr
						.indexOf("<font color=ff0000>") + "<font color=ff0000>".length(), tmpStr
						.indexOf("</font>"));
				returnStr += tmpStr.substring(tmpStr.indexOf("</font>") + "</font>".length());
			}
			return (returnStr);
		} catch (Exception e)
		{

			System.out.println(e.toString());
		}
		return (returnStr);
	}

	/**
	 * This flag is static, so its value carries over between AddExtendString calls and is shared
	 * by all threads. ReGetFormatString feeds it one segment at a time.
	 */
	private static boolean bflag = false;//标识查询表达式中是否出现了pn=、an=或pnm=字段

	/**
	 * 
	 * 把查询条件的别名用名称代替，替换前先用ReGetFormatString加工表达式并转为小写. 替换的字段别名有：ipn=>国际公布, dan=>分案原申请号,
	 * ipd=>颁证日, an=>申请号, ap=>申请日, pn=>专利号, pnm=>公开（公告）号, pd=>公开（公告）日, ti=>名称,
	 * ab=>摘要, pic=>主分类号, sic=>分类号, pa=>申请（专利权）人, in=>发明（设计）人,
	 * cl=>主权项, ar=>地址, agc=>专利代理机构, agt=>代理人, pr=>优先权,
	 * fa=>同族专利项, ct=>范畴分类, co=>国省代码, ft=>权利要求书,说明书,说明书附图,附件
	 * 
	 * @param str 查询条件
	 * @return 替换后的查询条件
	 */
	public static String ReplaceAliaseWithName(String str)
	{
		try
		{
			// Null and empty input are returned as they are, before any formatting is done.
			if (str == null || str.equals("")) return str;
			str = ReGetFormatString(str);
			str = str.toLowerCase();
			// In a replaceAll replacement string, "\\\\/" yields a backslash followed by "/", so
			// each slash is written out escaped.
			str = str.replaceAll("/", "\\\\/");
			str = str.replaceAll("-", "\\-");
			str = str.replaceAll(" =", "=");
			str = str.replaceAll("ipn=", "国际公布=");
			str = str.replaceAll("ipn,", "国际公布,");
			str = str.replaceAll(",ipn", ",国际公布");
			str = str.replaceAll("dan=", "分案原申请号=");
			str = str.replaceAll("dan,", "分案原申请号,");
			str = str.replaceAll(",dan", ",分案原申请号");
			str = str.replaceAll("ipd=", "颁证日=");
			str = str.replaceAll("ipd,", "颁证日,");
			str = str.replaceAll(",ipd", ",颁证日");
			str = str.replaceAll("an=", "申请号=");
			// The "dan" and "ipn" aliases are replaced above this line. If "an=" ran first, it
			// would also rewrite the "an=" inside "dan=", and "pn=" would do the same inside
			// "ipn=". In the same way, "ipd" must come before "pd".
			str = str.replaceAll("an,", "申请号,");
			str = str.replaceAll(",an", ",申请号");
			str = str.replaceAll("ap=", "申请日=");
			str = str.replaceAll("ap,", "申请日,");
			str = str.replaceAll(",ap", ",申请日");
			str = str.replaceAll("ap>", "申请日>");
			str = str.replaceAll("ap<", "申请日<");
			str = str.replaceAll("pn=", "专利号=");
			str = str.replaceAll("pn,", "专利号,");
			str = str.replaceAll(",pn", ",专利号");
			str = str.replaceAll("pnm=", "公开（公告）号=");
			str = str.replaceAll("pnm,", "公开（公告）号,");
			str = str.replaceAll(",pnm", ",公开（公告）号");
			str = str.replaceAll("pd=", "公开（公告）日=");
			str = str.replaceAll("pd,", "公开（公告）日,");
			str = str.replaceAll(",pd", ",公开（公告）日");
			str = str.replaceAll("pd>", "公开（公告）日>");
			str = str.replaceAll("pd<", "公开（公告）日<");
			str = str.replaceAll("ti=", "名称=");
			str = str.replaceAll("ti,", "名称,");
			str = str.replaceAll(",ti", ",名称");
			str = str.replaceAll("ab=", "摘要=");
			str = str.replaceAll("ab,", "摘要,");
			str = str.replaceAll(",ab", ",摘要");
			str = str.replaceAll("pic=", "主分类号=");
			str = str.replaceAll("pic,", "主分类号,");
			str = str.replaceAll(",pic", ",主分类号");
			str = str.replaceAll("sic=", "分类号=");
			str = str.replaceAll("sic,", "分类号,");
			str = str.replaceAll(",sic", ",分类号");
			str = str.replaceAll("pa=", "申请（专利权）人=");
			str = str.replaceAll("pa,", "申请（专利权）人,");
			str = str.replaceAll(",pa", ",申请（专利权）人");
			str = str.replaceAll("in=", "发明（设计）人=");
			str = str.replaceAll("in,", "发明（设计）人,");
			str = str.replaceAll(",in", ",发明（设计）人");
			str = str.replaceAll("cl=", "主权项=");
			str = str.replaceAll("cl,", "主权项,");
			str = str.replaceAll(",cl", ",主权项");
			str = str.replaceAll("ar=", "地址=");
			str = str.replaceAll("ar,", "地址,");
			str = str.replaceAll(",ar", ",地址");
			str = str.replaceAll("agc=", "专利代理机构=");
			str = str.replaceAll("agc,", "专利代理机构,");
			str = str.replaceAll(",agc", ",专利代理机构");
			str = str.replaceAll("agt=", "代理人=");
			str = str.replaceAll("agt,", "代理人,");
			str = str.replaceAll(",agt", ",代理人");
			str = str.replaceAll("pr=", "优先权=");
			str = str.replaceAll("pr,", "优先权,");
			str = str.replaceAll(",pr", ",优先权");
			str = str.replaceAll("fa=", "同族专利项=");
			str = str.replaceAll("fa,", "同族专利项,");
			str = str.replaceAll(",fa", ",同族专利项");
			str = str.replaceAll("ct=", "范畴分类=");
			str = str.replaceAll("ct,", "范畴分类,");
			str = str.replaceAll(",ct", ",范畴分类");
			str = str.replaceAll("co=", "国省代码=");
			str = str.replaceAll("co,", "国省代码,");
			str = str.replaceAll(",co", ",国省代码");
			str = str.replaceAll("ft=", "权利要求书,说明书,说明书附图,附件+=");
			str = str.replaceAll(",ft", ",权利要求书,说明书,说明书附图,附件");
			str = str.replaceAll("ft,", "权利要求书,说明书,说明书附图,附件,");
			// A field name that follows a comma is part of a field list. Its "=" is turned into
			// "+=", which "ft=" above already produces directly.
			str = str.replaceAll(",申请号=", ",申请号+=");
			str = str.replaceAll(",专利号=", ",专利号+=");
			str = str.replaceAll(",公开（公告）号=", ",公开（公告）号+=");
			str = str.replaceAll(",名称=", ",名称+=");
			str = str.replaceAll(",摘要=", ",摘要+=");
			str = str.replaceAll(",主分类号=", ",主分类号+=");
			str = str.replaceAll(",分类号=", ",分类号+=");
			str = str.replaceAll(",申请（专利权）人=", ",申请（专利权）人+=");
			str = str.replaceAll(",发明（设计）人=", ",发明（设计）人+=");
			str = str.replaceAll(",主权项=", ",主权项+=");
			str = str.replaceAll(",地址=", ",地址+=");
			str = str.replaceAll(",专利代理机构=", ",专利代理机构+=");
			str = str.replaceAll(",代理人=", ",代理人+=");
			str = str.replaceAll(",优先权=", ",优先权+=");
			str = str.replaceAll(",同族专利项=", ",同族专利项+=");
			str = str.replaceAll(",范畴分类=", ",范畴分类+=");
			str = str.replaceAll(",国省代码=", ",国省代码+=");
			str = str.replaceAll(",附件=", ",附件+=");
			str = str.replaceAll(",国际公布=", ",国际公布+=");
			str = str.replaceAll(",分案原申请号=", ",分案原申请号+=");
			str = str.replaceAll(",颁证日=", ",颁证日+=");
			// "!c!" is turned into an escaped slash only after the slash escaping above has run,
			// so this slash is not escaped twice.
			str = str.replaceAll("!c!", "\\\\/");
			str = replaceSpecialString(str, "*", "%");
		} catch (Exception e)
		{
		}
		return (str);
	}

	/**
	 * 功能：为检索词加扩展检索符%，如 abc 转换后为 abc%，让字段具有扩展检索能力
	 * 参数：要转化的字符串 返回：转化后的字符串（末尾带一个空格）
	 */

	public static String AddExtendString(String mystring)
	{
		String c = "";
		try
		{
			// 出现pn=、an=或pnm=时置位bflag，出现其他字段时复位
			if (mystring.indexOf("pn=") != -1
					|| mystring.indexOf("an=") != -1
					|| mystring.indexOf("pnm=") != -1)
			{
				bflag = true;
			} else if (bflag && mystring.indexOf("=") != -1)
			{
				bflag = false;
			}

			// Only one pass is made, so a run of three or more spaces is not fully collapsed.
			mystring = mystring.replaceAll("  ", " ").trim();
			// Together with the next two lines, this splits on spaces and keeps the space at the
			// front of every token after the first. For example, "a b" becomes "a##b", then "a#
			// b", then ["a", " b"].
			mystring = mystring.replaceAll(" ", "##");
			mystring = mystring.replaceAll("##", "# ");
			String[] myarr = mystring.split("#");
			for (int i = 0; i < myarr.length; i++)
			{
				// Tokens that contain an operator or a comparison are copied unchanged, so no "%"
				// is appended to them.
				if (myarr[i].indexOf(" and") != -1
						|| myarr[i].indexOf(" or") != -1
						|| myarr[i].indexOf("=") != -1
						|| myarr[i].indexOf(">") != -1
						|| myarr[i].indexOf("<") != -1
						|| myarr[i].indexOf(" not") != -1
						|| myarr[i].indexOf(" xor") != -1
						|| myarr[i].indexOf(" adj") != -1
						|| myarr[i].indexOf(" equ/10") != -1
						|| myarr[i].indexOf(" xor/10") != -1
						|| myarr[i].indexOf(" pre/10") != -1)
				{
					c += myarr[i];
				} else
				{
					String myint = myarr[i];
					boolean bfront = false;// " and
					boolean bfrong = false;// (
					boolean bback = false;// )
					int j = 0;
					int m = 0;
					String myctr = "";
					while (myint.length() > 0)
					{
						myctr = myint.substring(0, 1);
						j++;
						m = 0;
						if (myctr.equals("("))
						{
							m = 1;
							bfrong = true;
						} else if (myctr.equals(")"))
						{
							m = 2;
						} else if (myctr.equals(" "))
						{
							m = 3;
						} else if (myctr.equals("'"))
						{
							m = 4;
						}
						switch (m)
						{
						case 1:// (
							c += myctr;
							break;
						case 2:// )
							if (!bback)
							{
								bback = true;
								c += "%" + myctr;
							} else
							{
								c += myctr;
							}

							break;
						case 3: // " and
							if (bfront == true && bflag == false)
							{
								c += myctr;

							} else
							{

								if (isDigits(myctr))
								{
									c += "%" + myctr;
								} else
								{
									c += myctr;
								}
							}
							break;
						case 4: // '
							if (bfrong == true)
							{
								bfrong = false;
								c += myctr;
							}
						default: // 其他字符
							if (j == 1)
							{
								c += myctr;
							} else
							{
								if (bfrong)
								{
									bfrong = false;
									c += myctr;
								} else
								{
									c += myctr;
								}
							}
							break;
						}
						myint = myint.substring(1);
						// "%" is appended after the last character only if the token contained no
						// "(" or ")". For example, "abc" ends as "abc%". A token with a closing
						// bracket instead gets "%" before its first ")".
						if (myint.length() == 0 && bfront == false
								&& bfrong == false && bback == false)
						{
							c += "%";
						}
					}
				}
			}

		} catch (Exception e)
		{
			System.out.print(e);
		}
		// This joins any doubled "%" that the per-token additions produce. The caller gets the
		// result with one trailing space.
		c = c.replaceAll("%%", "%");
		return (c + " ");
	}

	/**
	 * 功能：重新加工检索表达式，使所用字段都具有扩展检索能力 参数：要转化的字符串 返回：转化后的字符串
	 */

	public static String ReGetFormatString(String mystring)
	{
		String final_str = "";
		String subString = "";
		boolean bflag = false;
		// This local bflag hides the static field. It only says whether the previous segment ended
		// with one of the fields tested below.
		mystring = mystring.replaceAll("=", "=#");
		String[] arrString = mystring.split("#");
		for (int i = 0; i < arrString.length; i++)
		{
			boolean bWildcard = false;
			subString = arrString[i];
			if (subString.indexOf("*") != -1 || subString.indexOf("'") != -1)
			{
				bWildcard = true;
			}

			// 上一段以下列字段结尾（bflag）或本段含通配符时原样保留，否则做扩展
			if ((bflag || bWildcard))
			{
				final_str += subString;
			} else
			{
				final_str += AddExtendString(subString);
			}

			// 下一段是这些字段的内容时不做扩展
			if (subString.indexOf("ipd=") != -1
					|| subString.indexOf("颁证日") != -1
					|| subString.indexOf("ap=") != -1
					|| subString.indexOf("pd=") != -1
					|| subString.indexOf("公开（公告）日") != -1
					|| subString.indexOf("申请日") != -1
					|| subString.indexOf("ti=") != -1
					|| subString.indexOf("ab=") != -1
					|| subString.indexOf("pa=") != -1
					|| subString.indexOf("in=") != -1
					|| subString.indexOf("ar=") != -1
					|| subString.indexOf("agc=") != -1
					|| subString.indexOf("agt=") != -1
					|| subString.indexOf("cl=") != -1
					|| subString.indexOf("ft=") != -1
					|| subString.indexOf("名称=") != -1
					|| subString.indexOf("摘要=") != -1
					|| subString.indexOf("申请人=") != -1
					|| subString.indexOf("发明人=") != -1
					|| subString.indexOf("地址=") != -1
					|| subString.indexOf("代理机构=") != -1
					|| subString.indexOf("代理人=") != -1
					|| subString.indexOf("主权项=") != -1
					|| subString.indexOf("全文=") != -1
					|| subString.indexOf("ap,") != -1
					|| subString.indexOf("pd,") != -1
					|| subString.indexOf("公开（公告）日") != -1
					|| subString.indexOf("申请日") != -1
					|| subString.indexOf("ti,") != -1
					|| subString.indexOf("ab,") != -1
					|| subString.indexOf("pa,") != -1
					|| subString.indexOf("in,") != -1
					|| subString.indexOf("ar,") != -1
					|| subString.indexOf("agc,") != -1
					|| subString.indexOf("agt,") != -1
					|| subString.indexOf("cl,") != -1
					|| subString.indexOf("ft,") != -1
					|| subString.indexOf("名称,") != -1
					|| subString.indexOf("摘要,") != -1
					|| subString.indexOf("申请人,") != -1
					|| subString.indexOf("发明人,") != -1
					|| subString.indexOf("地址,") != -1
					|| subString.indexOf("代理机构,") != -1
					|| subString.indexOf("代理人,") != -1
					|| subString.indexOf("主权项,") != -1
					|| subString.indexOf("全文,") != -1)
			{
				bflag = true;

			} else
			{
				bflag = false;
			}
		}
		return final_str;
	}
}
