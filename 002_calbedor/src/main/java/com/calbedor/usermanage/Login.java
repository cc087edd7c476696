/*
 * Checks a front-end user's password against ipr_user: login hashes the supplied password with
 * SHA, looks up the stored value by user name through a prepared statement and maps the outcome to
 * 0, -1 or -2. The connection comes from DBConnect and is handed back in finally; SQL errors
 * surface as UNIException code 200.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

/**
 * 前台用户的口令校验
 */
public class Login
{
	private Login()
	{
	}

	/**
	 * 校验用户名和口令。口令按注册时的方式做SHA摘要后与ipr_user.chrUserPass比较
	 * @param strUserName String 用户名
	 * @param strUserPass String 口令
	 * @return int 0：口令正确；-1：口令错误；-2：用户不存在
	 * @throws UNIException 数据库操作出错
	 */
	public static int login(String strUserName, String strUserPass)
		throws UNIException
	{
		// A null user name is treated as an unknown user without touching the database.
		if (strUserName == null)
			return -2;

		String strCryptPass = null;
		// A null password leaves strCryptPass null, so an existing user then gets -1 rather than
		// matching any stored value.
		if (strUserPass != null)
		{
			ShaHash sh = new ShaHash();
			sh.addASCII(strUserPass);
			strCryptPass = CryptoUtils.toStringBlock(sh.get());
		}

		int nRet = -2;
		Connection conn = DBConnect.getConnection();
		try
		{
			PreparedStatement ps = conn.prepareStatement(
				"select chrUserPass from ipr_user where chrUserName=?");
			ps.setString(1, strUserName);
			ResultSet rs = ps.executeQuery();
			if (rs.next())
			{
				String strStoredPass = rs.getString("chrUserPass");
				// Only the first matching row is checked; a null stored value never equals the
				// hash and gives -1.
				if (strCryptPass != null && strCryptPass.equals(strStoredPass))
					nRet = 0;
				else
					nRet = -1;
			}
			rs.close();
			ps.close();
		}
		catch (SQLException e)
		{
			throw new UNIException(200, "用户登录校验口令时执行 SQL 语句出错", e);
		}
		finally
		{
			DBConnect.closeConnection(conn);
		}
		return nRet;
	}
}
