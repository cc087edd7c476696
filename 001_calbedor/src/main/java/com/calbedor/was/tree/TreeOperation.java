/*
 * Writes HTML rows for trees of nodes to a JSP writer. buildTrees picks a start node for each tree
 * and collects the IDs of open nodes. It then calls buildTree, which prints each row as connector
 * images from outputParentIcon, then the expand or collapse icon from outputItem, then the label
 * from outputItemSelf. buildTree descends into a node's children only when the node's ID is in the
 * open set. The tree kind number picks both the image folder and the style of the label link.
 * formatNavigateItem fills a text template with one navigation node's fields, and escapeHtml and
 * escapeJs escape names, targets and URLs before they are written.
 */
package com.calbedor.was.tree;

import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.NavigateNode;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/*
     *  处理树根据所给的节点,输出树的相应操作 
     *   
     */

public class TreeOperation {

    /**
     * Prints one node as a row ending in <br>, then its children depth-first, each one level
     * deeper, but only when openPoints holds the node's ID; a closed node hides its whole subtree.
     * iLevel is 1 for the top node and sets how many connector columns come before the row.
     * openPoints must not be null, because contains is called on it for each printed node; a null
     * ends as a 1001 WASException.
     */
    public static void buildTree(String strRootTitle, Node root,
            Vector openPoints, JspWriter out, String target,
            String strItemFormat, boolean bLastTree, int iLevel,
            String strTreeFile, int iTreeKind, String strErrorUrl)
            throws WASException {
        if (out == null) {
            throw new WASException("1003#输出流参数为空#TreeOperation.buildTree#");
        }
        if (root == null) {
            throw new WASException("1003#节点对象参数为空#TreeOperation.buildTree#");
        }
        // Trace lines go to standard output only when WASDebug reports debug level 1024.
        if (WASDebug.isDebugLevel(1024)) {
            System.out.println("com.calbedor.was.tree.TreeOperation.buildTree->");
            System.out.println(new StringBuffer().append("Build Tree '").append(
                    root.getTreeName()).append("' with Node '").append(
                    root.getID()).append("'").toString());
            System.out.println("com.calbedor.was.tree.TreeOperation.buildTree<-");
        }
        try {
            // The connector columns, the icon and the label form one row from left to right, so
            // these calls must run in this order.
            outputParentIcon(root, out, bLastTree, iLevel, iTreeKind);
            outputItem(strRootTitle, root, openPoints, out, target,
                    strItemFormat, bLastTree, iLevel, strTreeFile, iTreeKind,
                    strErrorUrl);
            out.print("<br>");
            // Vector.contains compares with equals, so openPoints must hold Integer objects; a
            // Long or String with the same value would never match and the node would stay closed.
            if (openPoints.contains(new Integer(root.getID()))) {
                Node son = root.getSonNode(); // 取得节点的子节点
                while (son != null) {
                    buildTree(strRootTitle, son, openPoints, out, target,
                            strItemFormat, bLastTree, iLevel + 1, strTreeFile,
                            iTreeKind, strErrorUrl);
                    // Children are visited through the sibling chain, from the first son to the
                    // last.
                    son = son.getNextNode();// 取得子节点的兄弟节点
                }
            }
        } catch (WASException wase) {
            Log4JTool.error(wase);
            throw wase;
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer(
                    "1001#构造树时出现异常#TreeOperation.buildTree#")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * Renders each tree from its node strRootID (its root node when it has no such node). Nodes
     * less than strInitLayer levels below that node are open, as LoginConfig.initOpenedPointTree
     * opens them, and so are the node iCurrent and its parents. Tree kind 0 takes kind 2 for
     * navigation trees and 1 for the others. The 002 login object keeps no open nodes, so
     * loginConfig and strShowType do not change the output.
     */
    public static void buildTrees(Tree[] trees,
            com.calbedor.was.logininfo.LoginConfig loginConfig, JspWriter out,
            String strRootID, String strRootTitle, String target,
            String strInitLayer, String strShowType, String strItemFormat,
            String strErrorUrl, int iCurrent, int iTreeKind)
            throws WASException {
        try {
            for (int i = 0; i < trees.length; i++) {
                // strRootID is parsed for each tree; a null or non-numeric value throws
                // NumberFormatException, which is reported below as a 1001 WASException.
                Node root = trees[i].getNode(Integer.parseInt(strRootID));
                if (root == null) {
                    root = trees[i].getRootNode();
                }
                // A tree that yields neither the requested node nor a root node is skipped and
                // prints nothing.
                if (root == null) {
                    continue;
                }
                Vector openPoints = new Vector();
                // Example: with strInitLayer "2", the start node is opened if it has children, and
                // so is each of its children that has children of its own.
                openLayers(root, Integer.parseInt(strInitLayer), openPoints);
                // Walks parent links from node iCurrent up to the top, so the current node stays
                // visible; when getNode gives null, nothing is added.
                for (Node node = trees[i].getNode(iCurrent); node != null; node = node.getParentNode()) {
                    openPoints.add(new Integer(node.getID()));
                }
                int iKind = iTreeKind != 0 ? iTreeKind : (root instanceof NavigateNode ? 2 : 1);
                // As the Tree tag does, the start node is drawn without its parent and the parent
                // is put back afterwards.
                Node parent = root.getParentNode();
                root.setParentNode(null);
                // Only the last tree gets bLastTree true. Every tree starts at level 1, and the
                // null tree file makes the icon links use tree.jsp.
                buildTree(strRootTitle, root, openPoints, out, target, strItemFormat,
                        i == trees.length - 1, 1, null, iKind, strErrorUrl);
                root.setParentNode(parent);
            }
        } catch (WASException wase) {
            Log4JTool.error(wase);
            throw wase;
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException("1001#构造树时出现异常#TreeOperation.buildTrees#" + e.getMessage());
        }
    }

    // 打开节点及其下iLayer层以内有子节点的节点
    private static void openLayers(Node node, int iLayer, Vector openPoints) {
        // iLayer drops by one per level and the walk stops at 0, so "0" opens nothing and leaves
        // are never added. A negative iLayer never reaches 0 and so opens every node in the
        // subtree that has children.
        if (iLayer != 0 && node.getSonNode() != null) {
            openPoints.add(new Integer(node.getID()));
            for (Node son = node.getSonNode(); son != null; son = son.getNextNode()) {
                openLayers(son, iLayer - 1, openPoints);
            }
        }
    }

    // 输出本身之前与所有父亲节点通连的线或空格
    public static void outputParentIcon(Node node, JspWriter out,
            boolean bLastTree, int iLevel, int iTreeKind) throws WASException {
        if (out == null) {
            throw new WASException(
                    "1003#输出流参数为空#TreeOperation.outputParentIcon#");
        }
        if (node == null) {
            throw new WASException(
                    "1003#节点对象参数为空#TreeOperation.outputParentIcon#");
        }
        try {
            // Tree kinds 1 and 2 take images from "images", relative to the page; every other kind
            // takes them from "../images".
            String strImage = "../images";
            if (iTreeKind == 1 || iTreeKind == 2) {
                strImage = "images";
            }
            Node parent = null;
            // Draws one 16-pixel column per level above this node, farthest ancestor first.
            // Example: at iLevel 3, step i=1 climbs two parents to the grandparent, and step i=2
            // climbs one to the parent.
            for (int i = 1; i < iLevel; i++) {
                parent = node;
                for (int j = 0; j < iLevel - i; j++) {
                    parent = parent.getParentNode();
                    // The climb stops at the top node, so a walk longer than the real depth lands
                    // on the top node instead of running past it.
                    if (parent.getParentNode() == null) {
                        break;
                    }
                }
                // A vertical line continues in this column when that ancestor has a later sibling,
                // has a parent and differs in ID from the node. Otherwise, the column is blank
                // space.
                if (parent.getNextNode() != null
                        && parent.getParentNode() != null
                        && node.getID() != parent.getID()) {
                    out
                            .print(new StringBuffer()
                                    .append(
                                            "<img src=\"")
                                    .append(
                                            strImage)
                                    .append(
                                            "/line3.gif\" align=\"absmiddle\" border=\"0\" width=\"16\" height=\"18\">")
                                    .toString());
                } else {
                    out
                            .print(new StringBuffer()
                                    .append(
                                            "<img src=\"")
                                    .append(
                                            strImage)
                                    .append(
                                            "/space.gif\" align=\"absmiddle\" border=\"0\" width=\"16\" height=\"18\">")
                                    .toString());
                }
            }
        } catch (Exception e) {
            // For example, a node with no parent, passed with iLevel above 1, fails in the
            // ancestor climb and is reported here with code 1001.
            Log4JTool.error(e);
            throw new WASException(new StringBuffer("1001#输出节点'")
                    .append(node.getID())
                    .append(
                            "'前所有父节点的图标时出现异常#TreeOperation.outputParentIcon#")
                    .append(e.getMessage()).toString());
        }
    }

    // 输出节点本身
    public static void outputItem(String strRootTitle, Node node,
            Vector openPoints, JspWriter out, String target,
            String strItemFormat, boolean bLastTree, int iLevel,
            String strTreeFile, int iTreeKind, String strErrorUrl)
            throws WASException {
        if (out == null) {
            throw new WASException(
                    "21001#输出流参数为空#TreeOperation.outputItem#");
        }
        if (node == null) {
            throw new WASException(
                    "21001#节点对象参数为空#TreeOperation.outputItem#");
        }
        if (WASDebug.isDebugLevel(1024)) {
            System.out.println("com.calbedor.was.tree.TreeOperation.outputItem->");
            System.out.println(new StringBuffer("Output Tree Item'").append(
                    node.getID()).append("'").toString());
            System.out.println("com.calbedor.was.tree.TreeOperation.outputItem<-");
        }
        try {
            // The image folder follows the same kind rule as the connector columns.
            String strImage = "../images";
            if (iTreeKind == 1 || iTreeKind == 2) {
                strImage = "images";
            }
            // A node without children is a leaf. It gets a plain file icon and no link, since it
            // has nothing to open.
            if (node.getSonNode() == null) {
                // Rows at level 1 have no connector of their own, so the top node starts with its
                // icon alone.
                if (iLevel != 1) { // 最顶层节点不同
                    // The last child gets the corner connector line2, and a child with later
                    // siblings gets the tee connector line1.
                    if (node.getNextNode() == null) {
                        out.print(new StringBuffer("<img src=\"").append(
                                strImage)
                                .append(
                                        "/line2.gif\" align=\"absmiddle\" border=\"0\" width=\"16\" height=\"18\">")
                                .toString());
                    } else {
                        out.print(new StringBuffer("<img src=\"").append(
                                strImage)
                                .append(
                                        "/line1.gif\" align=\"absmiddle\" border=\"0\" width=\"16\" height=\"18\">")
                                .toString());
                    }
                }
                // The named anchor carries the node ID, so the page can scroll to this row with
                // #ID.
                out.print(new StringBuffer().append("<a name=\"").append(
                        String.valueOf(node.getID())).append("\">").toString());
                out.print(new StringBuffer()
                        .append("<img src=\"")
                        .append(strImage)
                        .append(
                                "/file.gif\" align=\"absmiddle\" width=\"16\" height=\"18\" border=\"0\">")
                        .toString());
                out.print("</a>");
            } else {
                // A closed folder gets the connector line7 (last child) or line6, and a folder
                // icon. Both link to outputItemHref, which reloads the tree page with this node as
                // item.
                if (!openPoints.contains(new Integer(node.getID()))) { // 未打开
                    if (iLevel != 1) { // 最顶层节点不同
                        if (node.getNextNode() == null) {
                            out
                                    .print(new StringBuffer()
                                            .append(
                                                    "<a target=\"_self\" href=\"")
                                            .append(
                                                    outputItemHref(node, strTreeFile,iTreeKind))
                                            .append("\">")
                                            .append("<img src=\"").append(
                                                    strImage)
                                            .append(
                                                    "/line7.gif\" align=\"absmiddle\" border=\"0\" width=\"16\" height=\"18\">")
                                            .append("</a>").toString());
                        } else {
                            out
                                    .print(new StringBuffer()
                                            .append(
                                                    "<a target=\"_self\" href=\"")
                                            .append(
                                                    outputItemHref(node, strTreeFile,iTreeKind))
                                            .append("\">")
                                            .append("<img src=\"").append(
                                                    strImage)
                                            .append(
                                                    "/line6.gif\" align=\"absmiddle\" border=\"0\" width=\"16\" height=\"18\">")
                                            .append("</a>").toString());
                        }
                    }
					out.print(new StringBuffer().append("<a name=\"").append(
					        String.valueOf(node.getID())).append("\">").toString());
                    out
                            .print(new StringBuffer()
                                    .append(
                                            "<a target=\"_self\" href=\"")
                                    .append(
                                            outputItemHref(node, strTreeFile,iTreeKind))
                                    .append("\">")
                                    .append("<img src=\"").append(strImage)
                                    .append(
                                            "/folder.gif\" align=\"absmiddle\" width=\"16\" height=\"18\" border=\"0\">")
                                    .append("</a>").toString());
					out.print("</a>"); 
                } else {
                    // An open folder is drawn the same way but with line5 or line4 and the ofolder
                    // icon.
                    if (iLevel != 1) { // 最顶层节点不同
                        if (node.getNextNode() == null) {
                            out
                                    .print(new StringBuffer()
                                            .append(
                                                    "<a target=\"_self\" href=\"")
                                            .append(
                                                    outputItemHref(node, strTreeFile,iTreeKind))
                                            .append("\">")
                                            .append("<img src=\"").append(
                                                    strImage)
                                            .append(
                                                    "/line5.gif\" align=\"absmiddle\" border=\"0\" width=\"16\" height=\"18\">")
                                            .append("</a>").toString());
                        } else {
                            out
                                    .print(new StringBuffer()
                                            .append(
                                                    "<a target=\"_self\" href=\"")
                                            .append(
                                                    outputItemHref(node, strTreeFile,iTreeKind))
                                            .append("\">")
                                            .append("<img src=\"").append(
                                                    strImage)
                                            .append(
                                                    "/line4.gif\" align=\"absmiddle\" border=\"0\" width=\"16\" height=\"18\">")
                                            .append("</a>").toString());
                        }
                    }
					out.print(new StringBuffer().append("<a name=\"").append(
					        String.valueOf(node.getID())).append("\">").toString());
                    out
                            .print(new StringBuffer()
                                    .append(
                                            "<a target=\"_self\" href=\"")
                                    .append(
                                            outputItemHref(node, strTreeFile,iTreeKind))
                                    .append("\">")
                                    .append("<img src=\"").append(strImage)
                                    .append(
                                            "/ofolder.gif\" align=\"absmiddle\" width=\"16\" height=\"18\" border=\"0\">")
                                    .append("</a>").toString());
					out.print("</a>"); 
                }
            }
            // 输出节点自身的超链接等部分
            outputItemSelf(strRootTitle, node, out, strItemFormat, iTreeKind,
                    target, iLevel,strErrorUrl);
        } catch (WASException wase) {
            Log4JTool.error(wase);
            throw wase;
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer("1001#输出节点'")
                    .append(node.getID())
                    .append(
                            "'的有关信息时出现异常#TreeOperation.outputItem#").append(
                            e.getMessage()).toString());
        }
    }

    // 输出节点前图标的链接信息
    public static String outputItemHref(Node node, String strTreeFile,
            int iTreeKind) throws WASException {
        // A null or empty tree file falls back to tree.jsp.
        if (strTreeFile == null || strTreeFile.length() == 0) {
            strTreeFile = "tree.jsp";
        }
        String ret = "";
        try {
            // Example: tree.jsp, kind 1, node 42 gives
            // "tree.jsp?treekind=1&randno=0.37...&item=42". The random number gives every URL a
            // different query string, so a cached copy of the page is not reused.
            ret = new StringBuffer(String.valueOf(strTreeFile))
                    .append("?treekind=").append(iTreeKind).append("&randno=")
                    .append(Math.random()).append("&item=").append(
                            node.getID()).toString();
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer("1001#输出节点'")
                    .append(node.getID())
                    .append(
                            "'前图标的链接信息时出现异常#TreeOperation.outputItemHref#")
                    .append(e.getMessage()).toString());
        }
        return ret;
    }

    // 输出节点自身的超链接信息等
    public static void outputItemSelf(String strRootTitle, Node node,
            JspWriter out, String strItemFormat, int iTreeKind, String target,
            int iLevel,String strErrorUrl) throws WASException {
        if (out == null) {
            throw new WASException(
                    "1001#输出流参数为空#TreeOperation.outputItemSelf#");
        }
        try {
            // Caller texts are escaped once here, and the root title is later printed as is, so it
            // is never escaped twice. With a null title, escapeHtml returns null and the later
            // length() check fails; that failure is reported as a 1003 WASException.
            target = escapeHtml(target);
            strErrorUrl = escapeHtml(strErrorUrl);
            strRootTitle = escapeHtml(strRootTitle);
            // Only kinds 1, 2, 4, 8 and 16 print a label, and each prints only for its own node
            // class. Any other kind, or a node of the other class, leaves the row without a label.
            switch (iTreeKind) {
            case 1: // 栏目根树
                if (node instanceof ChannelNode) {
                    String nodeName;
                    // A node without a parent counts as the root. buildTrees clears the parent of
                    // its start node, so that node shows the caller's title when one is given.
                    if (((ChannelNode) node).getParentNode() == null) {//root
						if (strRootTitle.length() != 0) {
							nodeName = strRootTitle;
						} else {
							nodeName =escapeHtml(((ChannelNode) node).getChannelName());
						}
                    }else{
						nodeName =escapeHtml(((ChannelNode) node).getChannelName());
                    }
                    StringBuffer buffer = new StringBuffer();
                    //栏目树根节点
                    buffer.append(new StringBuffer().append(
                    "<a name=\"node\" id=\"")
                    .append(node.getID()).append("\" target=\"").append(
                    target).append("\" href=\"").toString());
                    // The channel root tree links each node to search with its own ID as channelid
                    // and passes the escaped error URL along.
                    buffer.append(new StringBuffer("search?channelid=").append(
                            String.valueOf(node.getID())).toString());
                    buffer.append(new StringBuffer("&errorurl=").append(
                            strErrorUrl).toString());
                    buffer.append(new StringBuffer("\">")
                            .append(nodeName).append("</a>").toString());

                    out.print(buffer.toString());
                }
                break;
            case 2: // 导航根树
                if (node instanceof NavigateNode) {
                    // An empty or null target falls back to the node's own target, escaped.
                    if (target == null || target.length() == 0) {
                        target = escapeHtml(((NavigateNode) node).getTarget());
                    }
                    if (((NavigateNode) node).getParentNode() == null) {
                        StringBuffer buffer = new StringBuffer();
                        String temp;
                        if (strRootTitle.length() != 0) {
                            temp = strRootTitle;
                        } else {
                            temp = escapeHtml(((NavigateNode) node).getNavName());
                        }
                        // Node type 2 links to its stored URL. An empty URL becomes "#" opened in
                        // _self, so the click stays on the page.
                        if (((NavigateNode) node).getNodeType() == 2) {
                            String url = ((NavigateNode) node).getURL();
                            if (url == null || url.length() == 0) {
                                target="_self";
                                url ="#";
                            }
                            buffer.append(new StringBuffer().append(
                                    "<a name=\"node\" id=\"")
                                    .append(node.getID()).append("\" target=\"")
                                    .append(target).append("\" href=\"")
                                    .toString());
                            buffer.append(escapeHtml(url));
                            buffer.append(new StringBuffer("\">").append(temp)
                                    .append("</a>").toString());
                        } else { // NAVIGATE_TYPE
                            buffer.append(new StringBuffer().append(
                                    "<a name=\"node\" id=\"")
                                    .append(node.getID()).append("\" target=\"")
                                    .append(target).append("\" href=\"")
                                    .toString());
                            // Other node types link to search using the node's channel ID rather
                            // than its own ID.
                            buffer.append(new StringBuffer("search?channelid=")
                                    .append(
                                            String
                                                    .valueOf(((NavigateNode) node)
                                                            .getChannelID()))
                                    .toString());
                            buffer.append(new StringBuffer("&errorurl=").append(
                                    strErrorUrl).toString());
                            buffer.append(new StringBuffer("\">").append(temp)
                                    .append("</a>").toString());
                        }
                        out.print(buffer.toString());
                    } else {
                        // Non-root navigation nodes follow the same two link rules but always show
                        // the node's own name.
                        StringBuffer buffer = new StringBuffer();
                        if (((NavigateNode) node).getNodeType() == 2) {
                            String url = ((NavigateNode) node).getURL();
                            if (url == null || url.length() == 0) {
                                target="_self";
                                url ="#";
                            }
                            buffer.append(new StringBuffer().append(
                                    "<a name=\"node\" id=\"")
                                    .append(node.getID()).append("\" target=\"")
                                    .append(target).append("\" href=\"")
                                    .toString());
                            buffer.append(escapeHtml(url));
                            buffer.append(new StringBuffer("\">").append(
                                    escapeHtml(((NavigateNode) node).getNavName())).append(
                                    "</a>").toString());
                        } else {
                            buffer.append(new StringBuffer().append(
                                    "<a name=\"node\" id=\"")
                                    .append(node.getID()).append("\" target=\"")
                                    .append(target).append("\" href=\"")
                                    .toString());
                            buffer.append(new StringBuffer("search?channelid=")
                                    .append(
                                            String
                                                    .valueOf(((NavigateNode) node)
                                                            .getChannelID()))
                                    .toString());
                            buffer.append(new StringBuffer("&errorurl=").append(
                                    strErrorUrl).toString());
                            buffer.append(new StringBuffer("\">").append(
                                    escapeHtml(((NavigateNode) node).getNavName())).append(
                                    "</a>").toString());
                        }
                        out.print(buffer.toString());
                    }
                }
                break;
            case 4: // 栏目树
                if (node instanceof ChannelNode) {
                    // Node ID 0 is printed as plain text with no link, using the root title when
                    // it is not empty.
                    if (node.getID() == 0) {
                        if (strRootTitle.length() != 0) {
                            out.print(strRootTitle);
                        } else {
                            out.print(escapeHtml(((ChannelNode) node).getChannelName()));
                        }
                        break;
                    }
                    StringBuffer buffer = new StringBuffer();
					
                    // The class attribute carries getSonID(), and both a click and a right-click
                    // call the page's hit(this) handler.
                    buffer.append(new StringBuffer().append(
                            "<a name=\"node\" id=\"").append(node.getID())
                            .append("\" class=\"").append(node.getSonID()).append(
				"\" onclick=\"hit(this)\" oncontextmenu=\"hit(this)\" target=\"").append(
        target).append("\" href=\"").toString());
                    // The random number makes each edit URL different, as in outputItemHref.
                    buffer
                            .append(new StringBuffer(
                            	"getnode.jsp?type=update&randno=")
                            	.append(Math.random()).append("&channelid=")
                            	.append(String.valueOf(node.getID()))
                            	.toString());
                    buffer.append(new StringBuffer("\">").append(
                    	escapeHtml(((ChannelNode) node).getChannelName())).append("(").append(
                        node.getID()).append(")</a>").toString());

                    out.print(buffer.toString());

                }
                break;
            case 8: // 导航树
                if (node instanceof NavigateNode) {
                    if (node.getID() == 0) {
                        if (strRootTitle.length() != 0) {
                            out.print(strRootTitle);
                        } else {
                            out.print(escapeHtml(((NavigateNode) node).getNavName()));
                        }
                        break;
                    }
                    // The navigation tree builds the same edit link as the channel tree, but
                    // passes navigateid instead of channelid.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(new StringBuffer().append(
                            "<a name=\"node\" id=\"").append(node.getID())
                            .append("\" class=\"").append(node.getSonID()).append(
					"\" onclick=\"hit(this)\" oncontextmenu=\"hit(this)\" target=\"").append(
                            target).append("\" href=\"").toString());
                    buffer
                            .append(new StringBuffer(
                            	"getnode.jsp?type=update&randno=")
                            	.append(Math.random()).append("&navigateid=")
                            	.append(String.valueOf(node.getID()))
                            	.toString());
                    buffer.append(new StringBuffer("\">").append(
                    	escapeHtml(((NavigateNode) node).getNavName())).append("(").append(node
                            .getID()).append(")</a>").toString());

                    out.print(buffer.toString());
                }
                break;
            case 16: // 选择栏目树
                if (node instanceof ChannelNode) {
                    if (node.getID() == 0) {
                        if (strRootTitle.length() != 0) {
                            out.print(strRootTitle);
                        } else {
                            out.print(escapeHtml(((ChannelNode) node).getChannelName()));
                        }
                        break;
                    }
                    StringBuffer buffer = new StringBuffer();
                    // The channel name goes into a single-quoted script argument, so it takes
                    // escapeJs and not escapeHtml. The call passes the ID, the name and a value
                    // from PTools.makeToken().
                    buffer.append(new StringBuffer().append("<a href=\"#\" ")
                            .append("onclick=\"select(").append(
                                    node.getID()).append(", '").append(
                                    escapeJs(((ChannelNode) node).getChannelName()))
                            .append("', '").append(PTools.makeToken())
                            .append("')\">").toString());
                    buffer.append(new StringBuffer().append(
                    	escapeHtml(((ChannelNode) node).getChannelName())).append("(").append(
                    	node.getID()).append(")</a>").toString());

                    out.print(buffer.toString());
                }
                break;
            }
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer("1003#输出节点'")
                    .append(node.getID())
                    .append(
                            "'自身的超链部分时出现异常#TreeOperation.outputItemSelf#")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * Returns the navigation node's item link placed into the strFormat template, or just the item
     * when strFormat is null or empty.
     */
    public static String formatNavigateItem(NavigateNode node, String strFormat,
            String strTarget) throws WASException {
        String formatedItem = "";
        String formatTxt = strFormat;
        StringBuffer itemBuffer;
        int begin = 0;
        int end = 0;
        String url;
        try {
			// The caller's target wins, and a null or empty one falls back to the node's own
			// target.
			String target = escapeHtml(strTarget);
			if(target==null||target.equals("")) {
				target = escapeHtml(((NavigateNode) node).getTarget());
			}
            String strItem = escapeHtml(node.getNavName());
            if (WASDebug.isDebugLevel(1024)) {
                System.out
                        .println("com.calbedor.was.tree.TreeOperation.formatNavigateItem->");
                System.out.println(new StringBuffer().append(
                        "Format Node with '").append(strFormat).append("'")
                        .toString());
            }
            // A type 2 node with a non-empty URL becomes a link to that URL, a type 1 node becomes
            // a link with its channel ID appended, and any other node stays as its escaped name.
            if (node.getNodeType() == 2
                    && !node.getURL().equalsIgnoreCase("")) { // ManualNode
                strItem = new StringBuffer("<a target=\"").append(target)
                        .append("\" href=\"").toString();
                strItem = new StringBuffer(String.valueOf(strItem)).append(
                        escapeHtml(node.getURL())).toString();
                strItem = new StringBuffer(String.valueOf(strItem)).append(
						"\">").append(escapeHtml(node.getNavName())).append("</a>").toString();
            }
            if (node.getNodeType() == 1) { // NAVIGATE_TYPE
                strItem = new StringBuffer("<a target=\"").append(target)
                        .append("\" href=\"").toString();
                strItem = new StringBuffer(String.valueOf(strItem)).append(
                        escapeHtml(node.getURL())).toString();
                // The channel ID is appended with "?channelid=" when the URL has no "?" yet, and
                // with "channelid=" right after an existing query. Example: "list.jsp" with
                // channel 7 gives "list.jsp?channelid=7", and "list.jsp?x=1&" gives
                // "list.jsp?x=1&channelid=7".
                if (node.getURL().indexOf("?") == -1) { // 不含?
                    strItem = new StringBuffer(String.valueOf(strItem)).append(
                            "?channelid=").append(
                            String.valueOf(node.getChannelID())).toString();
                } else
                    strItem = new StringBuffer(String.valueOf(strItem)).append(
                            "channelid=").append(
                            String.valueOf(node.getChannelID())).toString();
                strItem = new StringBuffer(String.valueOf(strItem)).append(
                		"\">").append(escapeHtml(node.getNavName())).append("</a>").toString();
            }
			if (strFormat == null || strFormat.equals("")) {
				return strItem;
			}
			
			// Placeholders are replaced in the order %name, %channelid, %id, %target, %url, %item,
			// and only the first occurrence of each. Example: "<li>%item</li>" becomes "<li>" plus
			// the item link plus "</li>".
			itemBuffer = new StringBuffer(formatTxt);
			//取代%name
			begin = formatTxt.indexOf("%name"); 
			if(begin!=-1) {
				// Each end offset adds the length of its placeholder (5 for %name, 10 for
				// %channelid, and so on), so exactly the placeholder text is cut out.
				end = begin + 5;
				itemBuffer = new StringBuffer(formatTxt);
				itemBuffer.replace(begin, end, escapeHtml(node.getNavName()));
			}
			// formatTxt is refreshed after every step, so each later search runs on the text with
			// all earlier replacements applied.
			formatTxt = itemBuffer.toString();
			//取代%channelid
			begin = formatTxt.indexOf("%channelid"); 
			if(begin!=-1) {
				end = begin + 10;
				itemBuffer = new StringBuffer(formatTxt);
				itemBuffer.replace(begin, end, String.valueOf(node.getChannelID()));
			}
			formatTxt = itemBuffer.toString();
			//取代%id
			begin = formatTxt.indexOf("%id"); 
			if(begin!=-1) {
				end = begin + 3;
				itemBuffer = new StringBuffer(formatTxt);
				itemBuffer.replace(begin, end, String.valueOf(node.getID()));
			}
			formatTxt = itemBuffer.toString();
			//取代%target
			begin = formatTxt.indexOf("%target"); 
			if(begin!=-1) {
				end = begin + 7;
				itemBuffer = new StringBuffer(formatTxt);
				itemBuffer.replace(begin, end, target);
			}
			formatTxt = itemBuffer.toString();
			//取代%url
			begin = formatTxt.indexOf("%url"); 
			if(begin!=-1) {
				end = begin + 4;
				itemBuffer = new StringBuffer(formatTxt);
				// For %url, type 2 uses the stored URL as is. Every other type gets
				// "channelid=" appended, preceded by "?" only when the URL has no "?" yet, as for
				// the item link. Here a null URL becomes the text "null".
				if(node.getNodeType() == 2){
					url = node.getURL();
				}else{
					url = String.valueOf(node.getURL());
					url = new StringBuffer(url).append(url.indexOf("?") == -1 ? "?channelid=" :
					"channelid=").append(String.valueOf(node.getChannelID())).toString();
				}
				itemBuffer.replace(begin, end, escapeHtml(url));
			}
			formatTxt = itemBuffer.toString();
			//取代%item
			begin = formatTxt.indexOf("%item"); 
			if(begin!=-1) {
				end = begin + 5;
				itemBuffer = new StringBuffer(formatTxt);
				// %item takes the link built above, which is already escaped.
				itemBuffer.replace(begin, end, strItem);
			}
			formatedItem = itemBuffer.toString();
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer("1001#以格式'").append(
                    strFormat).append(
                    "'格式化导航节点时出现异常#TreeOperation.formatNavigateItem#")
                    .append(e.getMessage()).toString());
        }
        // The trace of the finished text is printed only when the debug level is set.
        if (WASDebug.isDebugLevel(1024)) {
            System.out.println(new StringBuffer().append("Format Node with '")
                    .append(strFormat).append("' is \n").append(formatedItem)
                    .append("\n").toString());
            System.out
                    .println("com.calbedor.was.tree.TreeOperation.formatNavigateItem<-");
        }
        return formatedItem;
    }

    /**
     * Replaces &, <, >, double quote and single quote with entities, so the text is safe inside
     * element content and quoted attributes; for example, a<b becomes a&lt;b. Null comes back as
     * null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes for a single-quoted JavaScript string, then HTML-escapes the result for the
     * surrounding attribute. The browser decodes the attribute first, so the script sees the
     * JavaScript escapes. For example, O'Neil becomes O\'Neil and then O\&#39;Neil. Backslashes
     * are doubled in the same single pass, so the added escapes are never re-escaped.
     */
    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            // Line breaks are written as \n and \r escapes, so the script string literal stays on
            // one line.
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            default: sb.append(c);
            }
        }
        return escapeHtml(sb.toString());
    }
}
