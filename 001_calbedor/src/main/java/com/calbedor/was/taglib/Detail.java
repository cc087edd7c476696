package com.calbedor.was.taglib;

import com.calbedor.client.TRSException;
import com.calbedor.client.TRSResultSet;
import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
* 描述: “取一条记录”标签。根据检索的结果，依次将WASResultSet定位到待显示的每条记录并处理标签体，
* 全部处理完毕后对阅读次数字段计数。<br>
* 这个标签使用示例：<br>
* 1、<was:detail id="rs" /> <br>
* @see	Keyword
* @see	Keywords
* @see	Column
* @see	Columns
*/
public class Detail extends BodyTagSupport {

	private static final long serialVersionUID = -3667098135660197186L;

	/**
	 * 描述: 创建“取一条记录”标签对象
	 */
	public Detail() {
		super();
	}
	
	/**
	 * 定义变量: 控制是否在标签处理结束时显式的将WASResultSet对象从session域中删除
	 */
	private String m_strFreeAfterTag = "no";
	
	/**
	 * 定义变量: 字段内容编码
	 */
	private String m_strEncoding = "";
	
	/**
	 * 定义变量: 日期格式
	 */
	private String m_strDateFormat = "";
	
	/**
	 * 定义变量: 阅读次数字段
	 */
	private String m_strCountColumn = "";
	
	/**
	 * 定义变量: 链接目标
	 */
	private String m_strTarget = "_self";
	
	/**
	 * 定义变量: 相关频道
	 */
	private String m_strRelationChannelID = "";
	
	/**
	 * 定义变量: 相关频道使用的字段
	 */
	private String m_strRelationColumn = "";
	
	/**
	 * 定义变量: servlet上下文环境
	 */
	private ServletContext m_app = null;
	
	/**
	 * 定义变量: 会话
	 */
	private HttpSession m_session = null;
	
	/**
	 * 定义变量: 请求对象
	 */
	private HttpServletRequest m_request = null;
	
	/**
	 * 定义变量: 输出流
	 */
	private JspWriter m_out = null;
	
	/**
	 * 定义变量: 应用配置参数
	 */
	private AppConfig m_appCfg = null;
	
	/**
	 * 定义变量: 系统运行配置参数
	 */
	private ConfigData m_wasConfig = null;
	
	/**
	 * 定义变量: 登录WAS的配置参数
	 */
	private LoginConfig m_loginCfg = null;
	
	/**
	 * 定义变量: 检索条件
	 */
	private SearchData m_searchData = null;
	
	/**
	 * 定义变量: WAS结果集
	 */
	private WASResultSet m_wasRS = null;
	
	/**
	 * 定义变量：当前频道的节点配置
	 */
	private ChannelNode m_channelNode = null;
	
	/**
	 * 定义变量: 频道ID号
	 */
	private String m_strChannelID = "";
	
	/**
	 * 定义变量: 标签属性中给出的频道ID号
	 */
	private String m_strChannelAttr = "";
	
	/**
	 * 定义变量: 控制标志位
	 */
	private boolean m_bTagColumn = false;
	
	/**
	 * 定义变量: 详细页标志位
	 */
	private boolean m_bDetailPage = false;
	
	/**
	 * 定义变量: 检索到的记录号
	 */
	private int[] m_iaRecords = null;
	
	/**
	 * 定义变量：记录号
	 */
	private int m_iRecordNo = 0;
	
	/**
	 * 定义变量：序号
	 */
	private int m_iSeqNum = 0;
	
	/**
	 * 定义变量：总页码
	 */
	private int m_iPageNum = 0;
	
	/**
	 * 定义变量: 当前页码
	 */
	private int m_iCurrentPage = 0;
	
	/**
	 * 描述: 根据检索的结果，将WASResultSet定位到第一条待显示的记录。
	 * @return	标签处理方法返回标志
	 * @see	javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		try {
			if (WASDebug.isDebugLevel(32)) {
				System.out.println("进入Detail置标的doStartTag方法");
			}
			
			//获得公共信息
			getCommonInfo();
			
			//取出对应位置的记录编号
			m_iRecordNo = m_iaRecords[0];
			if(!m_wasRS.moveTo(0,m_iRecordNo - 1)) {
				throw new WASException("400#"
				+"移动到频道\"" + m_strChannelID + "\"的第\""+ m_iRecordNo + "\"条记录失败"
				+"#Detail.doStartTag#");
			}
			
			if (WASDebug.isDebugLevel(32)) {
				System.out.println("频道号："+m_strChannelID);
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			if (WASDebug.isDebugLevel(32)) {
				try {
					pageContext.getOut().print(e);
				} catch (IOException ee) {
					Log4JTool.error(e);
				}
			}
			if (WASDebug.isDebugLevel(4)) {
				throw new JspException(e);
			}
			return SKIP_BODY;
		}
		// EVAL_BODY_INCLUDE writes the body straight to the page output. Each pass of doAfterBody
		// then renders the next record without buffering.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * 描述: 这个方法由容器调用,返回代表是否要进一步处理标签的内容
	 * @return	标签处理方法返回标志
	 * @see	javax.servlet.jsp.tagext.Tag#doAfterBody()
	 */
	public int doAfterBody() throws JspException {
		try {
			if (WASDebug.isDebugLevel(32)) {
				System.out.println("进入Detail置标的doAfterBody方法");
			}
			if (!m_bTagColumn) {
				m_out.print("");
			}
			//使序号+1
			m_iSeqNum++;
			if (WASDebug.isDebugLevel(32)) {
				System.out.println("记录个数："+m_iaRecords.length+"当前计数："+m_iSeqNum);
			}
			//判断记录中是否还有记录
			if(m_iSeqNum < m_iaRecords.length) {
				m_iRecordNo = m_iaRecords[m_iSeqNum];
				m_wasRS.moveTo(0, m_iRecordNo - 1);
				return EVAL_BODY_AGAIN;
			}
			// With no count column given as an attribute, the channel's read-time field is used.
			// The field is overwritten until doEndTag empties it, as the container reuses the tag.
			if (m_strCountColumn.equals("")) {
				m_strCountColumn = m_channelNode.getReadTimeFieldString();
			}
			
			// The read count is bumped only once, after all records have been rendered, and only
			// when some count column name exists.
			if (m_strCountColumn != null && m_strCountColumn.length() != 0) {
				addCount(m_wasRS, m_strCountColumn, m_iaRecords);
			}
			return SKIP_BODY;
		} catch (Exception e) {
			Log4JTool.error(e);
			if (WASDebug.isDebugLevel(1)) {
				try {
					pageContext.getOut().print(e);
				} catch (IOException ee) {
					Log4JTool.error(e);
				}
			}
			// Here too the exception is rethrown only at debug level 4. Otherwise the loop simply
			// ends.
			if (WASDebug.isDebugLevel(4)) {
				throw new JspException(e);
			}
			return SKIP_BODY;
		}
	}

	/**
	 * 描述:这个方法由容器调用,返回值是一常量，指出怎样处理接下去的页面
	 * @return	标签处理方法返回标志
	 * @see	javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		if (WASDebug.isDebugLevel(32)) {
			System.out.println("进入Detail置标的doEndTag方法");
		}
		// the records, the place in them and the count column are not kept: the container reuses the tag for later requests
		m_iaRecords = null;
		m_iSeqNum = 0;
		m_strCountColumn = "";

		//标签体执行完毕后，如果标签的freeAfterTag属性为"yes"，
		//则从session中释放对应的WASResultSet
		try {
			// The channel ID passed here is the one getCommonInfo resolved from the tag attribute.
			String strChannelID = WASTools.getChannelID(m_loginCfg,
					m_searchData, m_strChannelID);
			if (m_strFreeAfterTag.equals("yes")) {
				WASTools.freeWASResultSet(m_request,strChannelID);
			}
		} catch (Exception e) {
			Log4JTool.error(e);
		}
		return EVAL_PAGE;
	}
	
	/**
	 * 描述:从标签环境中获取公共信息，所有的信息放到标签对象的成员变量内
	 * @throws WASException
	 */
	private void getCommonInfo() throws WASException{
		/**
		 * 获取运行的必要环境
		 */
		m_out = pageContext.getOut();
		if(m_out == null) {
			throw new WASException("1002"
					+'#'+"无法获得输出流#Column.doStartTag#");
		}
		m_app = pageContext.getServletContext();
		if(m_app == null) {
			throw new WASException("1002"
					+'#'+"无法获得application对象#Column.doStartTag#");
		}
		m_session = pageContext.getSession();
		if(m_session == null) {
			throw new WASException("1002"
					+'#'+"无法获得session对象#Column.doStartTag#");
		}
		m_request = (HttpServletRequest)pageContext.getRequest();
		if(m_request == null) {
			throw new WASException("1002"
					+'#'+"无法获得request对象#Column.doStartTag#");
		}
		
		//加载配置文件
		m_appCfg = (AppConfig)m_app.getAttribute("appconfig");
		if (m_appCfg == null) {
			throw new WASException("1002"+'#'
			+"配置文件尚未加载完成#Column.doStartTag#");
		}
		m_wasConfig = (ConfigData)m_app.getAttribute("wasconfig");
		if (m_wasConfig == null){
			throw new WASException("1002"+'#'
			+"配置文件尚未加载完成#Column.doStartTag#");
		}
		m_loginCfg = WASTools.loadLoginConfig(m_session, m_wasConfig);
		
		// 获取搜索条件
		m_searchData = WASTools.getSearchDataFromRequest(m_request);
		// 获取频道id
		m_strChannelID = WASTools.getChannelID(m_loginCfg, m_searchData, m_strChannelAttr);
		// The resolved channel is set as current before the result set is fetched for it.
		m_loginCfg.setCurrentChannel(m_strChannelID);
		
		//获取结果集
		m_wasRS = WASTools.getWASResultSet(m_request, m_appCfg, m_wasConfig,
                m_loginCfg,m_searchData,m_strChannelID);
		m_channelNode = WASTools.getChannel(m_wasConfig, m_strChannelID);
		
		//获取待显示的记录号
		m_iaRecords = PTools.getRecords(m_searchData, m_wasRS);
	}
	
	/**
	 * 描述:增加Count字段的数值，这是阅读字段
	 * @param wasResultSet	WASResultSet对象
	 * @param strReadTimeColumnName	Count字段名
	 * @param iRecID	检索结果中被点击的记录号
	 * @throws WASException
	 */
	private void addCount(WASResultSet wasResultSet,
		String strReadTimeColumnName, int[] iRecID) throws WASException{
		
		TRSResultSet trsResultSet = null;
        int iCount = 0;
		try {
			trsResultSet = wasResultSet.getTrsRS();
			if(trsResultSet == null) {
				return;
			}
			for (int i = 0; i < iRecID.length; i++) {
				if(trsResultSet.moveTo(0, iRecID[i] - 1)){
					String strColumnValue = 
						trsResultSet.getString(strReadTimeColumnName);
					
					iCount = 0;
					if(!strColumnValue.equalsIgnoreCase("")){
						// A non-numeric stored value throws NumberFormatException, which is not a
						// TRSException. It passes out of this method unwrapped.
						iCount = Integer.parseInt(strColumnValue);
					}
					iCount++;
					trsResultSet.setString(strReadTimeColumnName, 
						String.valueOf(iCount));
					trsResultSet.update();
				}
			}
		} catch(TRSException trsException) {
			Log4JTool.error(trsException);
			throw new WASException("400"
					+'#'+"对阅读字段\"" + strReadTimeColumnName + "\"操作时失败"
					+'#'+"Detail.addCount"+'#'+trsException.getMessage());
		}
	}
	
	///////////////////////////////属性读写方法////////////////////////////
	/**
	 * 取得频道ID
	 * @return	频道ID
	 */
	public String getChannelid() {
		return m_strChannelID;
	}

	/**
	 * 设置频道ID
	 * @param strChannelID	频道ID
	 */
	public void setChannelid(String strChannelID) {
		m_strChannelAttr = strChannelID;
		m_strChannelID = strChannelID;
	}

	/**
	 * 取得阅读次数字段
	 * @return	阅读次数字段
	 */
	public String getCountcolumn() {
		return m_strCountColumn;
	}

	/**
	 * 设置阅读次数字段
	 * @param strCountColumnDIV	阅读次数字段串
	 */
	public void setCountcolumn(String strCountColumnDIV) {
		m_strCountColumn = strCountColumnDIV;
	}

	/**
	 * 取得日期格式
	 * @return	日期格式
	 */
	public String getDateformat() {
		return m_strDateFormat;
	}

	/**
	 * 设置日期格式
	 * @param strDateFormat	日期格式
	 */
	public void setDateformat(String strDateFormat) {
		m_strDateFormat = strDateFormat;
	}

	/**
	 * 取得字段编码
	 * @return	字段编码
	 */
	public String getEncoding() {
		return m_strEncoding;
	}

	/**
	 * 设置字段编码
	 * @param strEncoding	字段编码
	 */
	public void setEncoding(String strEncoding) {
		m_strEncoding = strEncoding;
	}

	/**
	 * 取得标签体后是否释放
	 * @return	标签体后是否释放
	 */
	public String getFreeaftertag() {
		return m_strFreeAfterTag;
	}

	/**
	 * 设置标签体后是否释放
	 * @param strFreeAfterTag	标签体后是否释放
	 */
	public void setFreeaftertag(String strFreeAfterTag) {
		m_strFreeAfterTag = strFreeAfterTag;
	}

	/**
	 * 取得相关频道ID
	 * @return	相关频道ID
	 */
	public String getRelationchannelid() {
		return m_strRelationChannelID;
	}

	/**
	 * 设置相关频道ID
	 * @param strRelationChannelName	相关频道ID
	 */
	public void setRelationchannelid(
		String strRelationChannelName
	) {
		m_strRelationChannelID = strRelationChannelName;
	}

	/**
	 * 取得相关字段名
	 * @return	相关字段名
	 */
	public String getRelationcolumn() {
		return m_strRelationColumn;
	}

	/**
	 * 设置相关字段名
	 * @param strRelationColumnName	相关字段名
	 */
	public void setRelationcolumn(
		String strRelationColumnName
	) {
		m_strRelationColumn = strRelationColumnName;
	}

	/**
	 * 取得连接目标
	 * @return	连接目标
	 */
	public String getTarget() {
		return m_strTarget;
	}

	/**
	 * 设置连接目标
	 * @param strTarget	连接目标
	 */
	public void setTarget(String strTarget) {
		m_strTarget = strTarget;
	}

	/**
	 * 设置记录号
	 * @param iRecordNo	记录号
	 */
	public void setRecordNo(int iRecordNo) {
		m_iRecordNo = iRecordNo;
	}
	
	/**
	 * 取得记录号
	 * @return 记录号
	 */
	public int getRecordNo() {
		return m_iRecordNo;
	}
	
	/**
	 * 设置控制标志位
	 * @param bTagColumn	标志
	 */
	public void setTagColumn(boolean bTagColumn) {
		m_bTagColumn = bTagColumn;
	}
	
	/**
	 * 返回控制标志位
	 * @return 标志
	 */
	public boolean getTagColumn() {
		return m_bTagColumn;
	}
	
	/**
	 * 设置详细页标志位
	 * @param bDetailPage	标志
	 */
	public void setDetailPage(boolean bDetailPage){
		m_bDetailPage = bDetailPage;
	}
	
	/**
	 * 取得详细页标志位
	 * @return	标志
	 */
	public boolean getDetailPage(){
		return m_bDetailPage;
	}

	/**
	 * 取得总页码
	 * @return	总页码
	 */
	public int getPageNum() {		
		return m_iPageNum;
	}

	/**
	 * 设置总页码
	 * @param pageNum	总页码
	 */
	public void setPageNum(int pageNum) {
		this.m_iPageNum = pageNum;
	}

	/**
	 * 取得当前页码
	 * @return	当前页码
	 */
	public int getCurrentPage() {
		return m_iCurrentPage;
	}

	/**
	 * 设置当前页码
	 * @param currentPage	当前页码
	 */
	public void setCurrentPage(int currentPage) {
		this.m_iCurrentPage = currentPage;
	}
}
