/*
 * Holds a pricing policy as three tables keyed by price name: integer prices, display names (cn)
 * and memo text. initPriceSet creates the tables, reads each row of trswas_priceset and fills them
 * through addPrice, addCn and addMemo. Those add methods and getPrice(String) throw WASException
 * while their table is unset, so setPrice, setCn and setMemo must run first. The static cookie
 * helpers read a request cookie by name, raw or URL-decoded, and share no state with the pricing
 * tables.
 */
package com.calbedor.was;

import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class PriceSet {

	/**
	 * Maps price name to an Integer price; it stays null until setPrice or initPriceSet supplies a
	 * table.
	 */
	Hashtable hPrice = null;

	Hashtable hCn = null;

	Hashtable hMemo = null;

	public void addCn(String pricename, String value) throws WASException {
		try {
			if (hCn == null)
				throw new WASException("定价策略未构造");
			hCn.put(pricename, value);
		} catch (WASException ex) {
			throw ex;
		} catch (Exception Ex) {
			throw new WASException("设置定价策略出现异常" + Ex.getMessage());
		}
	}

	public void addMemo(String pricename, String value) throws WASException {
		try {
			if (hMemo == null)
				throw new WASException("定价策略未构造");
			hMemo.put(pricename, value);
		} catch (WASException ex) {
			throw ex;
		} catch (Exception Ex) {
			throw new WASException("设置定价策略出现异常" + Ex.getMessage());
		}
	}

	public void addPrice(String sortname, int sortprice) throws WASException {
		try {
			if (hPrice == null)
				throw new WASException("定价策略未构造");
			// The price is boxed because Hashtable holds objects; getPrice(String) casts it back
			// to Integer and unboxes it.
			Integer price = new Integer(sortprice);
			hPrice.put(sortname, price);
		} catch (WASException ex) {
			throw ex;
		} catch (Exception Ex) {
			throw new WASException("设置定价策略出现异常" + Ex.getMessage());
		}
	}

	public Hashtable getCn() {
		return hCn;
	}

	/**
	 * 取请求中指定名称的 cookie 值，没有时返回空串<br>
	 * 
	 * @param key
	 *            cookie 名称
	 */
	public static String getCookie(String key, HttpServletRequest req)
			throws Exception {
		String cookie = "";
		Cookie cs[] = req.getCookies();
		try {

			if (cs != null) {
				for (int i = 0; i < cs.length; i++) {
					Cookie c = cs[i];
					if (c == null)
						continue;
					// The first cookie whose name matches wins. With no match, or no cookies at
					// all, the initial empty string is returned.
					if (c.getName().equals(key)) {
						cookie = String.valueOf(c.getValue());
						break;
					}
				}
			}
			return cookie;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public static String getDecodeCookie(String key, HttpServletRequest req)
			throws Exception {
		String cookie = "";
		Cookie cs[] = req.getCookies();
		try {

			if (cs != null) {
				for (int i = 0; i < cs.length; i++) {
					Cookie c = cs[i];
					if (c == null)
						continue;
					if (c.getName().equals(key)) {
						// Percent escapes are decoded and + becomes a space, so a%20b and a+b both
						// give "a b".
						cookie = java.net.URLDecoder.decode(String.valueOf(c
								.getValue()));
						break;
					}
				}
			}
			return cookie;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public Hashtable getMemo() {
		return hMemo;
	}

	public Hashtable getPrice() {
		return hPrice;
	}

	/**
	 * 取指定定价名称的价格，未定义时为 0<br>
	 * 
	 * @return 价格
	 */
	public int getPrice(String sortname) throws WASException {
		int intPrice = 0;
		try {
			if (hPrice == null)
				throw new WASException("定价策略对象没有初始化");
			Integer price = null;
			price = (Integer) hPrice.get(sortname);
			// A missing name yields null and leaves the default 0, so callers cannot tell an
			// undefined name from one priced at 0.
			if (price != null) {
				intPrice = price.intValue();
			}
		} catch (WASException ex) {
			throw ex;
		} catch (Exception Ex) {
			throw new WASException("得到定价出现异常" + Ex.getMessage());

		}
		return intPrice;
	}

	/**
	 * 从 trswas_priceset 表构造定价策略对象<br>
	 * 
	 * @return 定价策略对象
	 */
	public static PriceSet initPriceSet(Connection con) throws WASException {
		PriceSet price = null;
		PreparedStatement pre = null;
		ResultSet rs = null;
		try {
			price = new PriceSet();
			// The tables are set before the loop because each add method throws while its table is
			// null.
			price.setPrice(new Hashtable());
			price.setCn(new Hashtable());
			price.setMemo(new Hashtable());
			String sql = "select pricename,cn_name,price,memo from trswas_priceset";
			pre = con.prepareStatement(sql);
			rs = pre.executeQuery();
			// Rows are keyed by pricename, so a duplicate pricename overwrites earlier entries and
			// the last row wins. A null pricename makes Hashtable.put throw, which ends
			// construction with a WASException; a null cn_name or memo is left out.
			while (rs.next()) {
				price.addPrice(rs.getString("pricename"), rs.getInt("price"));
				String cn = rs.getString("cn_name");
				if (cn != null)
					price.addCn(rs.getString("pricename"), cn);
				String memo = rs.getString("memo");
				if (memo != null)
					price.addMemo(rs.getString("pricename"), memo);
			}
		} catch (SQLException ex) {
			throw new WASException("构造定价策略对象执行SQL异常：" + ex.getMessage());
		} catch (Exception Ex) {
			throw new WASException("构造定价策略对象出现异常：" + Ex.getMessage());
		} finally {
			// Closing runs whether or not the query succeeded. A close failure throws a
			// WASException from finally, which replaces any exception already leaving the try
			// block.
			try {
				if (rs != null) {
					rs.close();
				}
				if (pre != null) {
					pre.close();
				}
			} catch (SQLException ex) {
				throw new WASException("9999#关闭rs和pre出现异常#PriceSet.initPriceSet#"
						+ ex.getMessage());
			}
		}
		return price;
	}

	public void setCn(Hashtable cn) {
		hCn = cn;
	}

	public void setMemo(Hashtable memo) {
		hMemo = memo;
	}

	public void setPrice(Hashtable price) {
		hPrice = price;
	}

}
