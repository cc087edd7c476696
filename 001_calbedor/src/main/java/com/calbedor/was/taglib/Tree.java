/*
 * Renders one of three views, picked by the treekind attribute: a channel select box, a navigation
 * tree or a channel tree. doStartTag first calls getCommonInfo, which fills the page, request,
 * session and configuration fields that every branch and outputChannelSelect read. Both tree
 * branches record the clicked item in the user's LoginConfig. They set up the opened points on a
 * first visit, then hand the chosen subtree to TreeOperation.buildTree. Exceptions are logged and
 * swallowed unless debug level 4 is on, and the tag body is never evaluated.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.WASTools;
import com.calbedor.was.admin.ChannelManager;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.MapGrantRight;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASException;
import com.calbedor.was.config.WASUser;
import com.calbedor.was.tree.Node;
import com.calbedor.was.tree.TreeOperation;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * <p>
 * Description: <b>basic tag to create tree</b>
 * </p>
 */

public class Tree extends BodyTagSupport {

    // ---------------------------------------------------Instance Variables

    private static final long serialVersionUID = 3020445406581226222L;

    /**
     * tree的类型
     */
    private String m_strTreekind = "channel";

    /**
     * tree的初始化展开的层数
     */
    private String m_strInitlayer = "2";

    /**
     * 树根的ID
     */
    private String m_strRoot = "0";

    /**
     * tree超链接活动时的target
     */
    private String m_strTarget = "";

    /**
     * 树根的名称
     */
    private String m_strRootTitle = "";

    /**
     * 每个子节点的具体格式
     */
    private String m_strItemFormat = "";

    /**
     * Tree 的实现文件
     */
    private String m_strTreeFile = "tree.jsp";

    /**
     * 当前Application对象引用
     */
    private ServletContext m_app = null;

    /**
     * 当前session对象引用
     */
    private HttpSession m_session = null;

    /**
     * 当前request对象引用
     */
    private HttpServletRequest m_request = null;

    /**
     * 当前网页输出流
     */
    private JspWriter m_out = null;

    /**
     * 应用程序的配置数据
     */

    private AppConfig m_appCfg = null;

    /**
     * WAS的配置数据
     */

    private ConfigData m_wasConfig = null;

    /**
     * 每个用户的数据
     */
    private LoginConfig m_loginCfg = null;

    /**
     * 出错时使用的URL
     */
    private String m_strErrorUrl;

    // -----------------------------------------------Public Method

    /**
     * 标签在开始的时候触发，按tree的类型输出栏目选择器、导航树或栏目树
     */
    public int doStartTag() throws JspException {
        try {

            // Must run first because every branch reads the fields it sets. Any missing object
            // throws WASException, which the outer catch handles, so nothing is drawn.
            getCommonInfo();
            // An empty item parameter marks a first visit; both tree branches test it later.
            String clickItem = RequestOperation.getParameter(m_request, "item");

            // The kind checks ignore case and are separate ifs. A kind matching none of the three
            // outputs nothing.
            if (m_strTreekind.equalsIgnoreCase("channelselect")) {
                // 在页面上放一个select对象
                com.calbedor.was.tree.Tree userTree = m_wasConfig.getMapChannel().getTree("admin");
                if (userTree != null) {
                    outputChannelSelect(userTree);
                }
            }

            if (m_strTreekind.equalsIgnoreCase("navigate")) {
                com.calbedor.was.tree.Tree userTree = m_wasConfig.getMapNavigate().getTree(m_loginCfg.getWasUser().getUserName());

                // 记住上次的点击点 (unless servlet Tree has dealt with it)
                String strClickItem = RequestOperation.getParameter(m_request, "item");
                if (strClickItem != null && strClickItem.length() != 0 && m_request.getAttribute("treeclicked") == null) {
                    // A non-numeric item throws NumberFormatException, which reaches the outer
                    // catch and stops rendering.
                    int item = Integer.parseInt(strClickItem);
                    // This branch passes 2 as the trailing argument to clickPoint,
                    // initOpenedPointTree and buildTree, and the channel branch passes 1. The two
                    // branches therefore keep their own click and open state.
                    m_loginCfg.clickPoint(item, 2);
                }

                if (userTree != null) {
                    // The root attribute must parse as an int; the default "0" selects node 0.
                    Node userNode = userTree.getNode(Integer.parseInt(m_strRoot));
                    if (userNode != null) {
                        if (clickItem == null || clickItem.length() == 0) {//没有点击点，说明第一次进入
                            // The navigation tree is initialised only on a first visit with no
                            // stored open points. The channel branch re-initialises on every visit
                            // that has no click.
                            if (m_loginCfg.getNavTreeOpenPoint().size() == 0) {
                                m_loginCfg.initOpenedPointTree(userNode, m_strInitlayer, 2);
                            }
                        }

                        // The node comes from the application-wide configuration and is shared
                        // between requests. Locking it stops another request from seeing the
                        // temporarily cleared parent.
                        synchronized (userNode) {
                        Node temp = userNode.getParentNode();
                        // The parent is detached while rendering so the subtree is drawn as if
                        // this node were the root, then restored even if buildTree throws.
                        userNode.setParentNode(null);
                        try {
                        TreeOperation.buildTree(m_strRootTitle, userNode, m_loginCfg.getNavTreeOpenPoint(), m_out, m_strTarget, m_strItemFormat, false,
                                1, getTreefile(), 2, m_strErrorUrl);
                        } finally {
                        userNode.setParentNode(temp);
                        }
                        }

                    }
                }
            }

            if (m_strTreekind.equalsIgnoreCase("channel")) {
                com.calbedor.was.tree.Tree userTree = m_wasConfig.getMapChannel().getTree(m_loginCfg.getUserName());
                // Non-admin users get their granted channel tree built lazily, then looked up
                // again. For admin no tree is built, and a missing tree outputs nothing.
                if (userTree == null && !m_loginCfg.getUserName().equals("admin")) {
                    ChannelManager.buildGrantChnlTree(m_wasConfig, m_loginCfg.getWasUser());
                    userTree = m_wasConfig.getMapChannel().getTree(m_loginCfg.getUserName());
                }

                // 记住上次的点击点 (unless servlet Tree has dealt with it)
                String strClickItem = RequestOperation.getParameter(m_request, "item");
                if (strClickItem != null && strClickItem.length() != 0 && m_request.getAttribute("treeclicked") == null) {
                    int item = Integer.parseInt(strClickItem);
                    m_loginCfg.clickPoint(item, 1);
                }

                if (userTree != null) {

                    Node userNode = userTree.getNode(Integer.parseInt(m_strRoot));
                    if (userNode != null) {
                        if (clickItem == null || clickItem.length() == 0) {//没有点击点，说明第一次进入
                            m_loginCfg.initOpenedPointTree(userNode, m_strInitlayer, 1);
                        }

                        synchronized (userNode) {
                        Node temp = userNode.getParentNode();
                        // Detached for the same reason as in the navigate branch, and restored in
                        // the finally below.
                        userNode.setParentNode(null);
                        try {
                        TreeOperation.buildTree(m_strRootTitle, userNode, m_loginCfg.getChannelTreeOpenPoints(), m_out, m_strTarget, m_strItemFormat, false,
                                1, getTreefile(), 1, m_strErrorUrl);
                        } finally {
                        userNode.setParentNode(temp);
                        }
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Outside debug level 4, the error is only logged and the page continues without the
            // tree.
            Log4JTool.error(e);
            if (WASDebug.isDebugLevel(4)) {
                throw new JspException(e);
            }
        }
        // Every kind skips the body; the tag writes only its own output.
        return SKIP_BODY;
    }

    /**
     * 标签在结束的时候触发
     */
    public int doEndTag() {
        return EVAL_PAGE;
    }

    /**
     * 输出栏目选择器
     * 
     * @param tree
     * @throws WASException
     * @throws IOException
     */
    private void outputChannelSelect(com.calbedor.was.tree.Tree tree) throws WASException, IOException {
        int root = Integer.parseInt(m_strRoot);
        Node node = tree.getNode(root);
        if (node == null)
            return;
        // The root is kept when the node or its parent has ID 10000000. Otherwise the list moves
        // up one level. For example, root 5 with parent 3 becomes root 3, so node 5's siblings are
        // listed.
        if (node.getParentID() == 10000000 || node.getID() == 10000000) {
            // 根节点或其直接子节点保持不变
        } else {
            node = node.getParentNode();
            root = node.getID();
        }
        Vector v = new Vector();
        tree.getAllSonsID(root, v, false);
        MapGrantRight rights = m_wasConfig.getMapGrantRight();
        WASUser user = m_loginCfg.getWasUser();
        // Entries the user has no right to are removed in place. The i-- makes the element shifted
        // into slot i get checked next: in [a,b,c], removing a leaves i at 0 for b.
        for (int i = 0; i < v.size(); i++) {
            String strNodeID = String.valueOf(v.elementAt(i));
            if (!rights.hasRight(m_wasConfig, user.getUserName(), user.getUserGroup(), user.getUserRole(), "1", false, strNodeID, 1)) {
                v.removeElementAt(i);
                i--;
            }
        }
        // The root is dropped here because it is printed separately as the first option. Integer
        // equality makes the match work.
        v.removeElement(new Integer(root));
        String title = "全部站点";
        // The first option's label reads "all sites" when the root is 10000000 and "all channels"
        // otherwise.
        if (root != 10000000) {
            title = "全部频道";
        }
        SearchData searchData = WASTools.getSearchDataFromRequest(m_request);
        String chlID = searchData.getChannelID();
        // With no channel in the search data, the default ID marks as selected only an option
        // carrying that same ID.
        if (StringUtil.isEmpty(chlID)) {
            chlID = String.valueOf(10000000);
        }

        StringBuffer sb = new StringBuffer("<select id=\"channelselecter\" name=\"channelid\" class=\"channel\">");
        sb.append(new StringBuffer("<option value=\"").append(root).append("\">").append(title).append("</option>").toString());
        for (int i = 0; i < v.size(); i++) {
            Integer nodeid = (Integer) v.elementAt(i);
            ChannelNode channelNode = (ChannelNode) tree.getNode(nodeid.intValue());
            String select = "";
            // IDs are compared as ints, so at most the option whose ID equals chlID gets the
            // selected attribute.
            if (channelNode.getID() == Integer.parseInt(chlID)) {
                select = "selected";
            }
            sb.append(new StringBuffer("<option value=\"").append(channelNode.getID()).append("\" ").append(select).append(">").append(
                    channelNode.getChannelName()).append("</option>").toString());
        }
        sb.append("</select>");
        m_out.print(sb.toString());
    }

    /**
     * 获得输出相关的对象:out, application, session, request 及配置数据, 失败时抛出异常
     * 
     * @throws WASException
     *            无法获得某个对象时
     */
    private void getCommonInfo() throws WASException {
        // OutputStream
        m_out = this.pageContext.getOut();
        // Each check throws a WASException whose message joins a code, text and location with '#'.
        if (m_out == null) {
            throw new WASException("1002#无法获得输出流#Column.doStartTag#");
        }

        // ServletContext
        m_app = pageContext.getServletContext();
        if (m_app == null) {
            throw new WASException("1002#无法获得application对象#Column.doStartTag#");
        }

        // Session
        m_session = pageContext.getSession();
        if (m_session == null) {
            throw new WASException("1002#无法获得session对象#Column.doStartTag#");
        }

        // HttpServletRequest
        m_request = (HttpServletRequest) pageContext.getRequest();
        if (m_request == null) {
            throw new WASException("1002#无法获得request对象#Column.doStartTag#");
        }

        // AppConfig
        m_appCfg = (AppConfig) m_app.getAttribute("appconfig");
        if (m_appCfg == null) {
            throw new WASException("1002#配置文件尚未加载完成#Column.doStartTag#");
        }

        // ConfigData
        m_wasConfig = (ConfigData) m_app.getAttribute("wasconfig");
        if (m_wasConfig == null) {
            throw new WASException("1002#配置文件尚未加载完成#Column.doStartTag#");
        }

        // LoginConfig
        m_loginCfg = WASTools.loadLoginConfig(m_session, m_wasConfig);

    }

    // //////////////////////////////////////
    // get/set 方法
    // /////////////////////////////////////

    public String getInitlayer() {
        return m_strInitlayer;
    }

    /**
     * Kept as a string and handed to initOpenedPointTree unparsed; the default is "2".
     */
    public void setInitlayer(String initlayer) {
        this.m_strInitlayer = initlayer;
    }

    public String getItemformat() {
        return m_strItemFormat;
    }

    public void setItemformat(String itemFormat) {
        this.m_strItemFormat = itemFormat;
    }

    public String getRoot() {
        return m_strRoot;
    }

    /**
     * Must be an int string, because doStartTag and outputChannelSelect call Integer.parseInt on
     * it.
     */
    public void setRoot(String root) {
        this.m_strRoot = root;
    }

    public String getRoottitle() {
        return m_strRootTitle;
    }

    public void setRoottitle(String rootTitle) {
        this.m_strRootTitle = rootTitle;
    }

    public String getTarget() {
        return m_strTarget;
    }

    public void setTarget(String target) {
        this.m_strTarget = target;
    }

    public String getTreekind() {
        return m_strTreekind;
    }

    /**
     * Recognised values are channelselect, navigate and channel, compared ignoring case; the
     * default is channel.
     */
    public void setTreekind(String treekind) {
        this.m_strTreekind = treekind;
    }

    /**
     * Passed to buildTree for both tree kinds; the default is tree.jsp.
     */
    public void setTreefile(String strTreeFile) {
        this.m_strTreeFile = strTreeFile;
    }

    public String getTreefile() {
        return this.m_strTreeFile;
    }

    /**
     * Passed to buildTree; it is null unless the attribute is set.
     */
    public void setErrorurl(String strErrorUrl) {
        this.m_strErrorUrl = strErrorUrl;
    }

    public String getErrorurl() {
        return this.m_strErrorUrl;
    }
}
