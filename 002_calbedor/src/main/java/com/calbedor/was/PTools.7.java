package com.calbedor.was;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.LoginInfo;
import com.calbedor.was.logininfo.MapLoginInfo;
import com.calbedor.was.logininfo.MapWASResultSet;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.user.MapWASUser;
import com.calbedor.was.user.WASUser;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Static helpers for login, IP range checks, composing SQL condition strings and reading cached
 * search totals.
 */
public class PTools {

	// 用户登录,成功后将登录配置对象保存到session中
	public static LoginConfig login(HttpServletRequest request, ConPool pool,
			HttpSession session, WASConfig config, WASSite site,
			String strUserName, String strPassword, boolean blnWithoutPassword)
			throws WASException {
		// Arguments are checked in order, so a call with several nulls reports only the first one.
		if (pool == null)
			throw new WASException("XXX#连接缓冲池对象为空" + "#" + "PTools"
					+ ".login#");
		if (session == null)
			throw new WASException("XXX#session对象为空" + "#" + "PTools"
					+ ".login#");
		if (config == null)
			throw new WASException("XXX#WAS配置对象为空" + "#" + "PTools"
					+ ".login#");
		if (site == null)
			throw new WASException("XXX#site对象为空" + "#" + "PTools"
					+ ".login#");
		if (strUserName == null)
			throw new WASException("XXX#用户null" + "#" + "PTools"
					+ ".login#");
		// The password may be null only when blnWithoutPassword is true; then the user is looked
		// up by name alone.
		if (!blnWithoutPassword && strPassword == null)
			throw new WASException("XXX#口令为null" + "#" + "PTools"
					+ ".login#");

		Connection connWAS = null;
		LoginConfig loginConfig;
		try {
			// The connection is borrowed from the pool and always closed in the finally block,
			// including on failure.
			connWAS = (Connection) pool.getConnection();
			if (connWAS == null)
				throw new WASException("XXX#获得系统连接缓冲池中的连接时返回空" + "#"
						+ "PTools" + ".login#");

			// 站点启用了IP限制时检查用户IP
			if (site.getIPLimit() == 1
					&& !checkIPLimit(connWAS, request.getRemoteAddr()))
				throw new WASException("您的IP不在城域网IP控制范围之内");

			MapLoginInfo mapLoginInfo = config.getMapLoginInfo();
			MapWASUser mapWASUser = config.getMapWASUser();

			WASUser user;
			if (blnWithoutPassword)
				user = new WASUser(connWAS, pool.getType(), strUserName);
			else
				user = new WASUser(connWAS, pool.getType(), strUserName,
						strPassword);
			// The user is registered in the config's user map before the login info is looked up
			// by name.
			mapWASUser.initial(connWAS, pool.getType(), user.getID(), user);

			LoginInfo loginInfo = mapLoginInfo.getUserLoginInfo(strUserName);
			if (loginInfo != null)
				loginInfo.getUser();
			// An existing login info for the same user name is reused, so repeated logins share
			// one LoginInfo object.
			if (loginInfo == null) {
				loginInfo = new LoginInfo(user);
				mapLoginInfo.insertUserLoginInfo(loginInfo);
			}

			loginConfig = new LoginConfig(loginInfo);
			// Other pages read the login state from the session key "loginconfig", so the key must
			// stay the same.
			session.setAttribute("loginconfig", loginConfig);
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#用户'" + strUserName + "'登录时出现异常" + "#"
					+ "PTools" + ".login#");
		} finally {
			// An error while closing is ignored so it cannot hide the login result or the original
			// exception.
			try {
				if (connWAS != null)
					DataSourceOperation.close(connWAS);
			} catch (Exception e) {
			}
		}
		return loginConfig;
	}

	// 判断IP限制表中是否有当前登录用户的IP
	public static boolean checkIPLimit(Connection connWAS, String strUserIP)
			throws Exception {
		boolean isInLimitIP = false;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// The IP is turned into a number and compared against the numeric begin and end
			// columns, both bounds inclusive.
			long intCurrentIP = ip2long(strUserIP);
			String strSQL = "select count(*) as iCount from ipr_iplimit where intBeginIP <= "
					+ intCurrentIP + " and intEndIP >= " + intCurrentIP;
			ps = connWAS.prepareStatement(strSQL);
			rs = ps.executeQuery();
			if (rs.next() == true) {
				if (rs.getInt("iCount") > 0)
					isInLimitIP = true;
				else
					isInLimitIP = false;
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			// Any error returns the current value, which is false unless the count query already
			// succeeded.
			return isInLimitIP;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
		}
		return isInLimitIP;
	}

	// 生成SQL语句,需要对现有条件应用合适的括号
	public static String buildSQL(String strOldSQL, String strNewSQL,
			String strRelation) throws WASException {
		if (strOldSQL == null)
			throw new WASException("XXX#第一个SQL参数为null" + "#" + "PTools"
					+ ".buildSQL#");
		if (strNewSQL == null)
			throw new WASException("XXX#第二个SQL参数为null" + "#" + "PTools"
					+ ".buildSQL#");
		if (strRelation == null)
			throw new WASException("XXX#关系参数为null" + "#" + "PTools"
					+ ".buildSQL#");

		String strSQL = "";

		// Example: ("a", "b", "and") gives "( a ) and ( b )". ("a", "", "and") gives "a", ("",
		// "b", "and") gives "b", and two empty strings give "".
		if (!strOldSQL.equals("")) {
			if (strNewSQL.equals(""))
				strSQL = strOldSQL;
			else
				strSQL = "( " + strOldSQL + " ) " + strRelation + " ( "
						+ strNewSQL + " )";
		} else {
			if (!strNewSQL.equals(""))
				strSQL = strNewSQL;
		}
		return strSQL;
	}

	// 生成SQL语句,需要对现有条件应用合适的括号
	public static String buildSQL(String strOldSQL, String[] arrayNewSQL,
			String strRelation) throws WASException {
		if (strOldSQL == null)
			throw new WASException("XXX#第一个SQL参数为null" + "#" + "PTools"
					+ ".buildSQL#");
		if (arrayNewSQL == null)
			throw new WASException("XXX#添加的SQL参数数组为null" + "#"
					+ "PTools" + ".buildSQL#");
		if (strRelation == null)
			throw new WASException("XXX#关系参数为null" + "#" + "PTools"
					+ ".buildSQL#");

		String strSQL = "";

		// Empty elements are skipped. strRelation is inserted exactly as given, so the caller
		// supplies the surrounding spaces. Example: {"a","b"} with " or " gives " ( a ) or  ( b
		// )". Null elements are not allowed.
		for (int i = 0; i < arrayNewSQL.length; i++) {
			if (!arrayNewSQL[i].equals("")) {
				if (!strSQL.equals(""))
					strSQL += strRelation;
				strSQL += " ( " + arrayNewSQL[i] + " )";
			}
		}

		// Old conditions are bracketed and placed before the new ones. If every new element is
		// empty, the old string is returned as is.
		if (!strOldSQL.equals("")) {
			if (strSQL.equals(""))
				strSQL = strOldSQL;
			else
				strSQL = "( " + strOldSQL + " ) " + strRelation + strSQL;
		}
		return strSQL;
	}

	// 生成SQL语句,需要对现有条件应用合适的括号
	public static String buildSQL(String[] arrayNewSQL, String strRelation)
			throws WASException {
		if (strRelation == null)
			throw new WASException("XXX#关系参数为null" + "#" + "PTools"
					+ ".buildSQL#");

		String strSQL = "";
		boolean blnHasOne = false;
		// A null array gives "". Example: {"a","","b"} with "or" gives "( a ) or ( b )". A single
		// non-empty element is returned without brackets; the first element is bracketed only once
		// a second one appears.
		if (arrayNewSQL != null) {
			for (int i = 0; i < arrayNewSQL.length; i++) {
				if (!arrayNewSQL[i].equals("")) {
					if (strSQL.equals("")) {
						strSQL = arrayNewSQL[i];
						blnHasOne = true;
					} else {
						if (blnHasOne) {
							strSQL = "( " + strSQL + " )";
							blnHasOne = false;
						}
						strSQL = strSQL + " " + strRelation + " ( "
								+ arrayNewSQL[i] + " )";
					}
				}
			}
		}
		return strSQL;
	}

	// 校验频道号串中的频道号,频道之间使用分割符strSep分隔
	public static String getChannelNames(WASConfig config, String strChannelIDs,
			String strSep) throws WASException {
		if (config == null)
			throw new WASException("XXX#站点对象为空" + "#" + "PTools"
					+ ".getChannelNames#");
		if (strChannelIDs == null)
			throw new WASException("XXX#频道号为空" + "#" + "PTools"
					+ ".getChannelNames#");
		if (strSep == null)
			throw new WASException("XXX#分隔符为空" + "#" + "PTools"
					+ ".getChannelNames#");

		String strChannelNames = "";

		try {
			String arrayChannelIDs[] = splitString(strChannelIDs, strSep);
			if (arrayChannelIDs != null) {
				Vector vectorChannelNames = new Vector();
				// Every ID must parse as an int, otherwise the whole call fails and names the bad
				// ID.
				for (int i = 0; i < arrayChannelIDs.length; i++) {
					try {
						Integer.parseInt(arrayChannelIDs[i]);
					} catch (NumberFormatException ne) {
						throw new WASException("XXX#非法的频道号'" + arrayChannelIDs[i]
								+ "'" + "#" + "PTools"
								+ ".getChannelNames#");
					}
				}

				if (vectorChannelNames.size() != 0) {
					String[] arrayRetChannelNames = new String[vectorChannelNames
							.size()];
					vectorChannelNames.copyInto(arrayRetChannelNames);
					strChannelNames = appendString(strChannelNames,
							arrayRetChannelNames, strSep, false);
				}
			}
			return strChannelNames;
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#获得频道'" + strChannelIDs + "'的频道名时出现异常"
					+ "#" + "PTools" + ".getChannelNames#"
					+ e.getMessage());
		}
	}

	// 获得总的记录条数
	public static int getRecordCount(ServletRequest cc, WASConfig config,
			LoginConfig lc, SearchData sd) throws WASException {
		if (cc == null)
			throw new WASException("XXX#当前请求对象为空" + "#" + "PTools"
					+ ".getRecordCount#");
		if (config == null)
			throw new WASException("XXX#WAS配置对象为空" + "#" + "PTools"
					+ ".getRecordCount#");
		if (lc == null)
			throw new WASException("XXX#用户当前登录对象为空" + "#"
					+ "PTools" + ".getRecordCount#");
		if (sd == null)
			throw new WASException("XXX#检索条件对象为空" + "#" + "PTools"
					+ ".getRecordCount#");

		int iRecordCount = 0;
		try {

			// 生成本地的检索条件
			SearchData sdLocal = new SearchData(sd);
			// A copy with search type 1 is used so that the caller's SearchData is not changed.
			sdLocal.setSearchType(1);

			WASUser user = lc.getUser();

			// 是否存在检索全集
			MapWASResultSet mrsCurrentSearch = getMapWASResultSet(cc, config,
					sdLocal.getChannelID(), sdLocal);
			// If there is no cached result set for this channel and condition, one is built, fully
			// counted and cached.
			if (mrsCurrentSearch == null) {
				mrsCurrentSearch = new MapWASResultSet(config, user, sdLocal);
				mrsCurrentSearch.reCountRecord();
				mrsCurrentSearch.reCountSearchTime();
				mrsCurrentSearch.reCountHitPoint();
				setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
			}

			// 重新计算总的记录条件
			if (mrsCurrentSearch.getRecordCount() == -1) {
				mrsCurrentSearch = new MapWASResultSet(config, user, sdLocal);
				mrsCurrentSearch.reCountRecord();
				mrsCurrentSearch.reCountSearchTime();
				mrsCurrentSearch.reCountHitPoint();
				setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
			}

			iRecordCount = mrsCurrentSearch.getRecordCount();
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#获得检索结果集中的记录总数时出现异常" + "#"
					+ "PTools" + ".getRecordCount#" + e.getMessage());
		}
		return iRecordCount;
	}

	// 获得总的命中点数
	public static int getHitPointCount(ServletRequest cc, WASConfig config,
			LoginConfig lc, SearchData sd) throws WASException {
		if (cc == null)
			throw new WASException("XXX#当前请求对象为空" + "#" + "PTools"
					+ ".getHitPointCount#");
		if (config == null)
			throw new WASException("XXX#WAS配置对象为空" + "#" + "PTools"
					+ ".getHitPointCount#");
		if (lc == null)
			throw new WASException("XXX#用户当前登录对象为空" + "#"
					+ "PTools" + ".getHitPointCount#");
		if (sd == null)
			throw new WASException("XXX#检索条件对象为空" + "#" + "PTools"
					+ ".getHitPointCount#");

		int iHitPointCount = 0;
		try {

			// 生成本地的检索条件
			SearchData sdLocal = new SearchData(sd);
			sdLocal.setSearchType(1);

			WASUser user = lc.getUser();

			// 是否存在检索全集
			MapWASResultSet mrsCurrentSearch = getMapWASResultSet(cc, config,
					sdLocal.getChannelID(), sdLocal);
			if (mrsCurrentSearch == null) {
				mrsCurrentSearch = new MapWASResultSet(config, user, sdLocal);
				mrsCurrentSearch.reCountRecord();
				mrsCurrentSearch.reCountSearchTime();
				mrsCurrentSearch.reCountHitPoint();
				setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
			} else {

				// 重新计算检索命中点数
				if (mrsCurrentSearch.getHitPointCount() == -1) {
					mrsCurrentSearch = new MapWASResultSet(config, user,
							sdLocal);
					mrsCurrentSearch.reCountRecord();
					mrsCurrentSearch.reCountSearchTime();
					mrsCurrentSearch.reCountHitPoint();
					setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
				}
			}
			iHitPointCount = mrsCurrentSearch.getHitPointCount();
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#获得检索结果集中的命中点总数时出现异常" + "#"
					+ "PTools" + ".getHitPointCount#" + e.getMessage());
		}
		return iHitPointCount;
	}

	// 获得总的耗时
	public static String getSearchTime(ServletRequest cc, WASConfig config,
			LoginConfig lc, SearchData sd) throws WASException {
		if (cc == null)
			throw new WASException("XXX#当前请求对象为空" + "#" + "PTools"
					+ ".getSearchTime#");
		if (config == null)
			throw new WASException("XXX#WAS配置对象为空" + "#" + "PTools"
					+ ".getSearchTime#");
		if (lc == null)
			throw new WASException("XXX#用户当前登录对象为空" + "#" + "PTools"
					+ ".getSearchTime#");
		if (sd == null)
			throw new WASException("XXX#检索条件对象为空" + "#" + "PTools"
					+ ".getSearchTime#");

		String strSearchTime = "0";
		try {

			// 生成本地的检索条件
			SearchData sdLocal = new SearchData(sd);
			sdLocal.setSearchType(1);

			WASUser user = lc.getUser();

			// 是否存在检索全集
			MapWASResultSet mrsCurrentSearch = getMapWASResultSet(cc, config,
					sdLocal.getChannelID(), sdLocal);
			if (mrsCurrentSearch == null) {
				mrsCurrentSearch = new MapWASResultSet(config, user, sdLocal);
				mrsCurrentSearch.reCountRecord();
				mrsCurrentSearch.reCountSearchTime();
				mrsCurrentSearch.reCountHitPoint();
				setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
			} else {
				// Staleness is judged by the hit point count, as in getHitPointCount, not by the
				// search time itself.
				if (mrsCurrentSearch.getHitPointCount() == -1) {
					mrsCurrentSearch = new MapWASResultSet(config, user,
							sdLocal);
					mrsCurrentSearch.reCountRecord();
					mrsCurrentSearch.reCountSearchTime();
					mrsCurrentSearch.reCountHitPoint();
					setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
				}
			}

			strSearchTime = mrsCurrentSearch.getSearchTime();
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#获得检索总的耗时出现异常" + "#"
					+ "PTools" + ".getSearchTime#" + e.getMessage());
		}
		return strSearchTime;
	}

	// 根据需要的参数名从配置文件中返回需要的参数值
	public static String getParamterFromProperties(ResourceBundle rb,
			String strParamName) throws WASException {
		if (rb == null)
			throw new WASException("XXX#ResourceBundle对象为空" + "#"
					+ "PTools" + ".getParamterFromProperties#");
		if (strParamName == null)
			throw new WASException("XXX#参数名对象为空" + "#" + "PTools"
					+ ".getParamterFromProperties#");

		String strParamValue;
		try {
			// A missing key gives "" rather than an exception, so callers cannot tell a missing
			// key from an empty value.
			strParamValue = rb.getString(strParamName);
		} catch (MissingResourceException e) {
			strParamValue = "";
		}
		return strParamValue;
	}

	// 分析一个IP段,返回IP段的开始IP和结束IP,IP段使用-分隔
	public static String[] analyseIPScope(String strIPScope)
			throws WASException {
		String[] arrayIPScopes = null;
		if ((strIPScope == null) || (strIPScope.equals("")))
			return arrayIPScopes;

		try {
			String[] arrayBeginAndEndIP = new String[2];
			int iBlankPos = strIPScope.indexOf("-");
			if (iBlankPos != -1) {
				arrayBeginAndEndIP[0] = strIPScope.substring(0, iBlankPos)
						.trim();
				arrayBeginAndEndIP[1] = strIPScope.substring(iBlankPos + 1)
						.trim();
			} else {
				arrayBeginAndEndIP[0] = "";
				arrayBeginAndEndIP[1] = "";
				String arrayIP[] = splitString(strIPScope, ".");
				if (arrayIP != null) {
					for (int j = 0; j < arrayIP.length; j++) {
						String strBeginIP;
						String strEndIP;
						if (arrayIP[j].equals("*")) {
							strBeginIP = "1";
							strEndIP = "255";
						} else {
							strBeginIP = arrayIP[j];
							strEndIP = arrayIP[j];
						}
						if (j != 0) {
							arrayBeginAndEndIP[0] += ".";
							arrayBeginAndEndIP[1] += ".";
						}
						arrayBeginAndEndIP[0] += strBeginIP;
						arrayBeginAndEndIP[1] += strEndIP;
					}
				}
			}
			return arrayBeginAndEndIP;
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#分析IP段数组'" + strIPScope + "'时出现异常"
					+ "#" + "PTools" + ".analyseIPs#");
		}
	}

	// 分析一组IP范围,包括多个单个IP或IP段 返回二维数组:一位单个IP,二位是开始IP和结束IP
	public static String[][] analyseIP(String strIPs) throws WASException {
		String[][] arrayIPs = null;
		if ((strIPs == null) || (strIPs.equals("")))
			return arrayIPs;

		try {
			String[] arrayIPScopes = splitString(strIPs, ";");
			if (arrayIPScopes != null) {
				// Returns one {begin, end} pair per ";"-separated entry. A null or empty input
				// returns null.
				arrayIPs = new String[arrayIPScopes.length][2];
				for (int i = 0; i < arrayIPScopes.length; i++) {
					arrayIPs[i] = analyseIPScope(arrayIPScopes[i]);
				}
			}
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#分析IP段数组'" + strIPs + "'时出现异常" + "#"
					+ "PTools" + ".analyseIP#");
		}
		return arrayIPs;
	}

	// 判断一个IP是否在某些IP段内
	public static boolean includeIP(String arrayIPScopes[], String strIP)
			throws WASException {
		if (strIP == null)
			throw new WASException("XXX#登录IP为空" + "#" + "PTools"
					+ ".includeIP#");

		// A null scope list matches nothing.
		if (arrayIPScopes == null)
			return false;

		boolean isInRangeIP = false;
		try {
			for (int i = 0; i < arrayIPScopes.length; i++) {
				if (matchIP(arrayIPScopes[i], strIP)) {
					isInRangeIP = true;
					break;
				}
			}
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#判断IP'" + strIP
					+ "'当前IP是否在允许的范围内时出现异常" + "#" + "PTools"
					+ ".includeIP#");
		}
		return isInRangeIP;
	}

	// 判断一个IP是否在某个IP段内  参数2:IP,含 . 参数1:形如 *.2.3.4 2.*.4.3
	// 2.3.4.* 172.16.3.4-172.16.4.3
	public static boolean matchIP(String strScope, String strIP)
			throws WASException {
		if (strScope == null)
			throw new WASException("XXX#允许登录的IP为空" + "#" + "PTools"
					+ ".matchIP#");

		if (strIP == null)
			throw new WASException("XXX#登录IP为空" + "#" + "PTools"
					+ ".matchIP#");

		boolean isInRangeIP = true;
		try {

			// 全匹配
			if (!strScope.equals("*")) {
				// 规范值: *.*.*.* 区间值: 192.168.8.238-192.168.8.35
				int iBlankPos = strScope.indexOf("-");
				// A scope containing "-" is treated as an inclusive range and checked by
				// betweenIP.
				if (iBlankPos != -1) {
					String strBeginIP = strScope.substring(0, iBlankPos);
					String strEndIP = strScope.substring(iBlankPos + 1);
					isInRangeIP = betweenIP(strBeginIP.trim(),
							strEndIP.trim(), strIP);
				} else {
					String arrayAllowedIPs[] = splitString(strScope, ".");
					String arrayLoginIPs[] = splitString(strIP, ".");

					// Wildcard scopes must have as many "."-separated segments as the IP,
					// otherwise an exception is thrown instead of returning false.
					if (arrayAllowedIPs.length == arrayLoginIPs.length) {
						for (int i = 0; i < arrayAllowedIPs.length; i++) {
							if (arrayAllowedIPs[i] == null
									|| arrayLoginIPs[i] == null) {
								throw new WASException("XXX#IP的第'"
										+ String.valueOf(i + 1) + "'段返回空"
										+ "#" + "PTools" + ".matchIP#");
							}

							boolean blnWildcard = false;
							// Segments are compared character by character, and a "*" accepts the
							// rest of the segment. Example: "19*" matches "192", while "1" does
							// not match "12".
							for (int j = 0; j < arrayLoginIPs[i].length(); j++) {

								if (j >= arrayAllowedIPs[i].length()) {
									isInRangeIP = false;
									break;
								}

								if (arrayAllowedIPs[i].charAt(j) == '*') {
									blnWildcard = true;
									break;
								} else if (arrayAllowedIPs[i].charAt(j) != arrayLoginIPs[i]
										.charAt(j)) {
									isInRangeIP = false;
									break;
								}
							}

							// 登录IP段比允许的IP段短时,其余部分只能是通配符
							if (!blnWildcard
									&& arrayLoginIPs[i].length() < arrayAllowedIPs[i]
											.length()
									&& arrayAllowedIPs[i].charAt(arrayLoginIPs[i]
											.length()) != '*') {
								// isInRangeIP is never set back to true, so one failing segment
								// decides the whole result.
								isInRangeIP = false;
							}
						}
					} else {
						throw new WASException("XXX#允许登录的IP'" + strScope
								+ "'与实际登录的IP'" + strIP + "'格式不统一" + "#"
								+ "PTools" + ".matchIP#");
					}
				}
			}
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#判断IP'" + strIP + "'在范围'" + strScope
					+ "'内是否允许登录时出现异常" + "#" + "PTools"
					+ ".matchIP#");
		}
		return isInRangeIP;
	}

}
