package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * Description:SMTP服务器
 * </p>
 */
public class SMTPSource
{

    /**
     * Holds the SMTP settings stored in the single-row table ipr_config. The chr and int prefixes
     * follow the column names.
     */
    String chrSMTPServer = null;  //SMTP服务器主机地址

    int chrSMTPServerPort = 0;  //SMTP服务端口号

    String chrSMTPServerUser = null;  //SMTP服务器用户名

    String chrSMTPServerPass = null;  //SMTP服务密码

    int intSMTPVerify = 0;  //SMTP服务是否需要验证

    String chrReplyMailAddress = null;  //回复E-mail地址

    public SMTPSource()
    {

    }

    /**
     * The bLoad value is ignored; any int selects loading from ipr_config. Only the first row is
     * read. If there are no rows, every field is set to null or 0. An SQLException is swallowed
     * and leaves the fields at their defaults.
     */
    public SMTPSource(int bLoad) throws Exception
    {
        String strServer = null;
        int nServerPort = 0;
        String strServerUser = null;
        String strServerPass = null;
        int nVerify = 0;
        String strReplyAddress = null;
        Connection connection = DBConnect.getConnection();
        String strSql = "select chrSmtpServer,intSmtpServerPort,chrSmtpServerUser,chrSmtpServerPass,intSmtpVerify,chrReplayMailAddress from ipr_config";
        try
        {
        	PreparedStatement statement = connection.prepareStatement(strSql);
        	
            ResultSet set = statement.executeQuery();
            if (set.next())
            {
                strServer = set.getString("chrSmtpServer");
                nServerPort = set.getInt("intSmtpServerPort");
                strServerUser = set.getString("chrSmtpServerUser");
                strServerPass = set.getString("chrSmtpServerPass");
                nVerify = set.getInt("intSmtpVerify");
                strReplyAddress = set.getString("chrReplayMailAddress");
            }
            set.close();
            statement.close();
            // The connection is released before the setters run, because the values have already
            // been copied into locals.
            DBConnect.closeConnection(connection);

            setSMTPServer(strServer);
            setSMTPServerPort(nServerPort);
            setSMTPServerUser(strServerUser);
            setSMTPServerPass(strServerPass);
            setSMTPVerify(nVerify);
            setSMTPReplyAddress(strReplyAddress);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(connection);
        }
    }

    /***************************************************************************
     * 接口方法集
     **************************************************************************/
    /**
     * 得到SMTP服务器主机地址
     * 
     * @return String 返回值：SMTP服务器主机地址
     */
    public String getSMTPServer()
    {
        return chrSMTPServer;
    }

    /**
     * 设置SMTP服务器主机地址
     * 
     * @param chrSMTPServer
     *            String SMTP服务器主机地址
     *  
     */
    public void setSMTPServer(String chrSMTPServer)
    {
        this.chrSMTPServer = chrSMTPServer;
    }

    /**
     * 得到SMTP服务端口号
     * 
     * @return int 返回值：SMTP服务端口号
     */
    public int getSMTPServerPort()
    {
        return chrSMTPServerPort;
    }

    /**
     * 设置SMTP服务端口号
     * 
     * @param chrSMTPServerPort
     *            int SMTP服务端口号
     *  
     */
    public void setSMTPServerPort(int chrSMTPServerPort)
    {
        this.chrSMTPServerPort = chrSMTPServerPort;
    }

    /**
     * 得到SMTP服务器用户名
     * 
     * @return String 返回值：SMTP服务器用户名
     */
    public String getSMTPServerUser()
    {
        return chrSMTPServerUser;
    }

    /**
     * 设置SMTP服务器用户名
     * 
     * @param chrSMTPServerUser
     *            String SMTP服务器用户名
     *  
     */
    public void setSMTPServerUser(String chrSMTPServerUser)
    {
        this.chrSMTPServerUser = chrSMTPServerUser;
    }

    /**
     * 得到SMTP服务密码
     * 
     * @return String 返回值：SMTP服务密码
     */
    public String getSMTPServerPass()
    {
        return chrSMTPServerPass;
    }

    /**
     * 设置SMTP服务密码
     * 
     * @param chrSMTPServerPass
     *            String SMTP服务密码
     *  
     */
    public void setSMTPServerPass(String chrSMTPServerPass)
    {
        this.chrSMTPServerPass = chrSMTPServerPass;
    }

    /**
     * 得到SMTP服务是否需要验证
     * 
     * @return int 返回值：SMTP服务是否需要验证
     */
    public int getSMTPVerify()
    {
        return intSMTPVerify;
    }

    /**
     * 设置SMTP服务是否需要验证
     * 
     * @param intSMTPVerify
     *            int SMTP服务是否需要验证
     *  
     */
    public void setSMTPVerify(int intSMTPVerify)
    {
        this.intSMTPVerify = intSMTPVerify;
    }

    /**
     * 得到回复E-mail地址
     * 
     * @return String 返回值：回复E-mail地址
     */
    public String getSMTPReplyAddress()
    {
        return chrReplyMailAddress;
    }

    /**
     * 设置回复E-mail地址
     * 
     * @param chrReplyMailAddress
     *            String 回复E-mail地址
     *  
     */
    public void setSMTPReplyAddress(String chrReplyMailAddress)
    {
        this.chrReplyMailAddress = chrReplyMailAddress;
    }

    /**
     * 更新SMTP服务命名池信息
     * 
     * @param strServer
     *            String SMTP服务器主机地址
     * @param nServerPort
     *            int SMTP服务端口号
     * @param strServerUser
     *            String SMTP服务器用户名
     * @param strServerPass
     *            String SMTP服务密码
     * @param nVerify
     *            int SMTP服务是否需要验证
     * @param strReplyAddress
     *            String 回复E-mail地址
     * @throws Exception
     */
    public void updateSMTPSource(String strServer, int nServerPort,
            String strServerUser, String strServerPass, int nVerify,
            String strReplyAddress) throws Exception
    {
        // The values are bound as parameters as given, so they are stored unchanged.
        Connection connection = DBConnect.getConnection();
        // The statement has no WHERE clause, so it overwrites every row in ipr_config.
        String strSql = "update ipr_config set chrSmtpServer=?,intSmtpServerPort=?,chrSmtpServerUser=?,chrSmtpServerPass=?,intSmtpVerify=?,chrReplayMailAddress=? ";
        try
        {

        	PreparedStatement statement = connection.prepareStatement(strSql);
        	statement.setString(1, strServer);
        	statement.setInt(2, nServerPort);
        	statement.setString(3, strServerUser);
        	statement.setString(4, strServerPass);
        	statement.setInt(5, nVerify);
        	statement.setString(6, strReplyAddress);
        	
            statement.executeUpdate();
            statement.close();
            DBConnect.closeConnection(connection);
        }
        catch (SQLException e)
        {
            // An SQL failure is passed on, so the caller can tell the settings were not saved.
            DBConnect.closeConnection(connection);
            throw e;
        }
    }


}
