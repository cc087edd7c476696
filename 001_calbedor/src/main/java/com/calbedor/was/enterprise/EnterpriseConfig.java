/*
 * Holds one user's session state: the search-server data source, the current user, list display
 * and search settings, temp files, search history and custom config, all stored in the session
 * under "enterpriseConfig". A login flow fills the data source through one of the setDataSource
 * overloads, then calls login(), which tests the credentials with a short-lived TRSConnection and
 * records the server version and cluster flag. The static getInstance and checkLogin only check
 * for the session attribute. logout removes it, and the container then calls valueUnbound, which
 * writes history and user config through a pooled JDBC connection and clears the user's
 * single-login entry.
 */
package com.calbedor.was.enterprise;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSUser;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.MapDataSource;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.config.WASUser;
import com.calbedor.was.enterprise.model.ObjectListSettings;
import com.calbedor.was.enterprise.model.SearchOptions;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class EnterpriseConfig implements HttpSessionBindingListener {
    /**++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     *   以下为配置属性
     +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/
    /**
     * 数据源
     */
    private DataSource m_objDataSource = new DataSource();
    /**
     * 当前用户
     */
    private WASUser m_wasUser;
    /**
     * 对象列表显示设置
     */
    private ObjectListSettings m_objOLSettings = new ObjectListSettings();

    /**
     * 搜索范围
     */
    private SearchOptions m_searchOptions = new SearchOptions();

    /**
     * 临时文件
     */
    private LinkedList m_tempFiles = new LinkedList();

    /**
     * 搜索历史
     */
    private MyQueue m_searchHistory = new MyQueue();

    /**
     * 用户配置
     */
    private Hashtable m_mapConfig;

    /*----------------------------方法-----------------------------*/
    /**
     * 构造函数
     */
    public EnterpriseConfig() throws WASException {}

    /**
     * Returns the instance stored in the session, or throws when none is there. getSession()
     * creates a session if none exists, so a first request simply counts as not logged in.
     */
    public static EnterpriseConfig getInstance(HttpServletRequest request) throws WASException {
        if (checkLogin(request) == false) {
            //用户未登录或者登录过时
            String strReurl = EnterpriseTools.closeWindowScript(request);
            // The close-window script is saved in the session before throwing, so the page that
            // handles the error can read it from "re_url".
            request.getSession().setAttribute("re_url", strReurl);
            throw new WASException("#用户未登录或者登录超时##");
        }
        EnterpriseConfig enterpriseConfig = (EnterpriseConfig) request.getSession().getAttribute("enterpriseConfig");
        return enterpriseConfig;
    }

    /**
     * 登录时设置登录信息
     * @ param request 请求
     */
    public void setDataSource(HttpServletRequest request) throws WASException {
        // All four values are required; the data source is changed only when every one is
        // non-null, so a partial request leaves the earlier values untouched.
        String trsip = RequestOperation.getParameter(request, "trsip");
        String trsport = RequestOperation.getParameter(request, "trsport");
        String username = RequestOperation.getParameter(request, "username");
        String password = RequestOperation.getParameter(request, "password");

        if ((trsip != null) && (trsport != null) && (username != null) && (password != null)) {
            m_objDataSource.setTrsIP(trsip);
            m_objDataSource.setTrsPort(trsport);
            m_objDataSource.setTrsUserName(username);
            m_objDataSource.setTrsPassword(password);
        } else {
            // The message shows the received values but masks the password. A request without
            // username, for example, yields "... username=null password=******".
            throw new WASException(new StringBuffer("1003#输入的登录信息不完整")
                    .append("#EnterpriseConfig.getInstance#")
                    .append("trsip=")
                    .append(trsip)
                    .append(" trsport=")
                    .append(trsport)
                    .append(" username=")
                    .append(username)
                    .append(" password=")
                    .append(password == null ? null : "******")
                    .toString());
        }
    }
    /**
     * 登录时设置登录信息
     * @ param request 请求
     * @ param wasConfig 系统配置
     */
    public void setDataSource(HttpServletRequest request, ConfigData wasConfig)
        throws WASException {
        // Unlike the request overload, this replaces the whole data source with the map entry
        // chosen by the "dsid" parameter instead of setting its fields one by one.
        MapDataSource mapDataSource = null;
        try {
            mapDataSource = wasConfig.getMapDataSource();
            if (mapDataSource == null) {
                throw new WASException("XXXX#获取内存中保存的数据源集合失败#EnterpriseConfig.setDataSource#");
            }
            String id = request.getParameter("dsid");
            if (id == null) {
                throw new WASException(
                    String.valueOf(1001)
                        + "#未指定数据源#EnterpriseConfig.setDataSource#");
            }

            DataSource ds = mapDataSource.getDataSource(id);
            if (ds == null) {
                throw new WASException(
                    String.valueOf(1001)
                        + "#指定的数据源不存在#EnterpriseConfig.setDataSource#");
            }
            m_objDataSource = ds;
        } catch (Exception e) {
            // Every failure, including the WASExceptions thrown just above, lands here. The caller
            // therefore sees code 1001 "获取数据源出错" followed by the inner message, such as
            // "1001#未指定数据源#...".
            throw new WASException("1001#获取数据源出错#EnterpriseConfig.setDataSource#"+e.getMessage());
        }
    }

    /**
     * 登录
     */
    public boolean login() throws TRSException, WASException {
        // Returns what connect reports. Version and cluster details are read only on success. A
        // TRSException from connect propagates unchanged, and the finally block closes the
        // connection in every case.
        boolean res = false;
        TRSConnection conn = null;
        try {
            conn = new TRSConnection();
            res =
                conn.connect(
                    m_objDataSource.getTrsIP(),
                    m_objDataSource.getTrsPort(),
                    m_objDataSource.getTrsUserName(),
                    m_objDataSource.getTrsPassword());
            if (res) {
                m_objDataSource.setFullVersion(conn.getVersion("full"));
                try {
                    // Used as a probe: if the call succeeds the server is treated as a cluster,
                    // and a TRSException marks it as a single server. The returned info is
                    // discarded.
                    conn.getBackInfos("*", 0);
                    m_objDataSource.setIsCluster(true);
                } catch (TRSException e) {
                    m_objDataSource.setIsCluster(false);
                }
            }
        } catch (TRSException trse) {
            throw trse;
        } finally {
            if (conn != null)
                conn.close();
            conn = null;
        }
        return res;
    }

    /**
     * 退出登录,清除内存会话中的配置信息
     */
    public static void logout(HttpSession session) {
        // Because this class is an HttpSessionBindingListener, removing the attribute makes the
        // container call valueUnbound, which persists history and config.
        EnterpriseConfig obj = (EnterpriseConfig) session.getAttribute("enterpriseConfig");
        if (obj != null)
            session.removeAttribute("enterpriseConfig");
    }

    /**
     * 检查是否有登陆信息
     */
    public static boolean checkLogin(HttpServletRequest request) {
        // Only the presence of the session attribute counts; the stored credentials are not
        // checked against the server here.
        HttpSession session = request.getSession();
        EnterpriseConfig enterpriseConfig =
            (EnterpriseConfig) session.getAttribute("enterpriseConfig");
        if (enterpriseConfig == null) {
            return false;
        }
        return true;
    }

    /**
     * 修改密码
     */
    public boolean changePassword(String strNewPwd) throws WASException {
        boolean res = false;
        TRSConnection conn = null;
        try {
            // Connects with the stored credentials and takes the first user returned for the
            // current user name as the account to change.
            conn = EnterpriseTools.getTRSConnection(m_objDataSource, null, null);
            TRSUser user = conn.getUsers(getUser(), 0)[0];
            res = user.changePassword(strNewPwd);
            if (res) {
                // The stored password is updated only when the server accepts the change, so a
                // later login() uses the new one.
                m_objDataSource.setTrsPassword(strNewPwd);
            }
        } catch (TRSException trse) {
            // Any server error surfaces as WASException code 1001, with the server message
            // appended.
            throw new WASException(
                String.valueOf(1001)
                    + "#配置尚未加载完成#EnterpriseConfig.changePassword#"
                    + trse.getMessage());
        } finally {
            if (conn != null)
                conn.close();
            conn = null;
        }
        return res;
    }

    /**
     * Builds "username^datasourceId" in lower case; user "Admin" on source "DS1" gives
     * "admin^ds1". String.valueOf turns a null user name into "null".
     */
    public String getLoginInfo() {
        return new StringBuffer(String.valueOf(getWasUser().getUserName()))
            .append("^")
            .append(getDataSource().getDataSourceId())
            .toString()
            .toLowerCase();
    }

    /**
     * 取用户名
     */
    public String getUser() {
        return m_objDataSource.getTrsUserName();
    }

    /**
     * 取用户类型
     */
    public int getUserType() {
        return m_objDataSource.getCurrentUserType();
    }

    /**---------------------------get set方法------------------------**/
    public DataSource getDataSource() {
        return m_objDataSource;
    }
    public void setDataSource(DataSource objDataSource) {
        m_objDataSource = objDataSource;
    }
    public WASUser getWasUser() {
        return m_wasUser;
    }
    public void setWasUser(WASUser user) {
        m_wasUser = user;
    }
    public ObjectListSettings getObjOLSettings() {
        return m_objOLSettings;
    }
    public void setObjOLSettings(ObjectListSettings objOLSettings) {
        m_objOLSettings = objOLSettings;
    }
    public SearchOptions getSearchOptions() {
        return m_searchOptions;
    }
    public void setSearchOptions(SearchOptions searchOptions) {
        m_searchOptions = searchOptions;
    }
    public LinkedList getTempFiles() {
        return m_tempFiles;
    }
    public void setTempFiles(LinkedList tempFiles) {
        m_tempFiles = tempFiles;
    }
    public MyQueue getSearchHistory() {
        return m_searchHistory;
    }
    public void setSearchHistory(MyQueue history) {
        m_searchHistory = history;
    }
    public Hashtable getMapConfig() {
        return m_mapConfig;
    }
    public void setMapConfig(Hashtable config) {
        m_mapConfig = config;
    }
    /**
     * 获取KEY对应的用户配置
     */
    public String getConfig(String key) {
        // Returns null both when no config map exists yet and when the key is absent. Values are
        // cast to String, so setMapConfig must supply a map holding only strings.
        if (m_mapConfig != null && m_mapConfig.get(key) != null) {
            return (String) m_mapConfig.get(key);
        }else{
            return null;
        }
    }
    /**
     * 设置KEY对应的用户配置
     */
    public void setConfig(String key, String value) {
        // Created lazily, so the first setConfig works even when no stored config was loaded.
        if (m_mapConfig == null)
            m_mapConfig = new Hashtable();
        // Hashtable throws NullPointerException for a null key or value.
        m_mapConfig.put(key, value);
    }
    /**
     * 当前数据源是否集群连接
     */
    public boolean isCluster() {
        // Reflects the flag set by the probe in login(); it keeps its earlier value until login()
        // succeeds.
        return m_objDataSource.isCluster();
    }
    /**
     * Invoked when this object is bound to a session.
     * @param event the session binding event
     */
    public void valueBound(HttpSessionBindingEvent event) {}
    /**
     * Invoked when this object is unbound from a session.
     * 保存搜索历史和用户配置,并清除单点登录缓存
     * @param event the session binding event
     */
    public void valueUnbound(HttpSessionBindingEvent event) {
        // Runs when the attribute is removed or the session ends. It needs "appconfig" and
        // "wasconfig" in the servlet context and a pooled connection before anything is written.
        AppConfig appConfig = null;
        ConfigData configData = null;
        Connection conn = null;
        try {
            HttpSession session = event.getSession();
            ServletContext application = session.getServletContext();
            appConfig = (AppConfig) application.getAttribute("appconfig");
            if (appConfig == null) {
                throw new WASException(
                    String.valueOf(1002)
                        + "#配置尚未加载完成#EnterpriseConfig.valueUnbound#");
            }
            configData = (ConfigData) application.getAttribute("wasconfig");
            if (configData == null) {
                throw new WASException(
                    String.valueOf(1002)
                        + "#配置尚未加载完成#EnterpriseConfig.valueUnbound#");
            }
            conn = configData.getConnPool().getConnection();
            if(conn == null){
                throw new WASException(
                    "1001#连接对象为空#EnterpriseConfig.valueUnbound#");
            }
            // Old history rows are deleted before the current history is saved, so the stored
            // history is replaced instead of added to.
            EnterpriseTools.deleteSearchHistoryData(this, conn);
            EnterpriseTools.saveSearchHistoryData(this, conn);
            EnterpriseTools.saveUserCustomConfig(this, conn);
            //清除单点登录缓存中本用户的记录
            Hashtable htable =
                (Hashtable) application.getAttribute("enterprise_single_login");
            // The single-login table is keyed by user name; removing the entry lets the same user
            // log in again.
            if (htable != null)
                htable.remove(getUser());
        } catch (Exception e) {
            // valueUnbound cannot throw checked exceptions, so every failure is only printed, and
            // unbinding carries on with nothing saved.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                    conn = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
