/*
 * Collects the settings for one search and pushes them onto a TRSConnection. The constructor calls
 * init, which creates three advanced-option slots (0 for search options, 1 for the search mode
 * mask, 2 for sort options) and two tables of extended options. setOption(request) and
 * setOptionSort(request) refill these from form fields after clearing their own part of the state.
 * setOption(EnterpriseResultSet) copies only the database, search word and sort.
 * setOptionsToConnection then sends the thesaurus settings with slot 1 and every extended option
 * entry to the connection.
 */
package com.calbedor.was.enterprise.model;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 描述： SearchOptions,检索选项对象
 */
public class SearchOptions {
	/**
	 * 检索库
	 */
	private String searchdb;

	/**
	 * 检索词
	 */
	private String searchword;

	/**
	 * 排序字段
	 */
	private String sort;

	/**
	 * 统计字段
	 */
	private String stat;

	/**
	 * 高级检索选项
	 */
	private int[] iAdvOptions;

	/**
	 * 默认检索列
	 */
	private String strDefautCols;

	/**
	 * 检索词库
	 */
	private String strThesaurus;

	/**
	 * 检索同义词
	 */
	private String strSynonym;

	/**
	 * 检索反义词
	 */
	private String strAntonym;

	/**
	 * 是否进行跨字段检索
	 */
	private boolean allkax;

	/**
	 *扩展选项
	 */
	private Hashtable extendOption;

	/**
	 *扩展排序选项
	 */
	private Hashtable extendOptionSort;

	/**
	 * 快速检索
	 */
	private boolean bSelectQuick;

	/**
	 * 预估检索单位
	 */
	private long lEstimateUnit;

	/**
	 * 预估检索停顿间隔
	 */
	private long lEstimateStops;

	/**
	 * 该对像类是否初始化
	 */
	private boolean inited = false;

	public SearchOptions() {
		init();
	}

	/**
	 * Reinitializing drops any existing extended options and resets all three slots to 0.
	 * searchdb, searchword, sort and stat are left as they were.
	 */
	public void init() {
		this.iAdvOptions = new int[3];
		this.allkax = false;
		this.strAntonym = "";
		this.strDefautCols = "";
		this.strSynonym = "";
		this.strThesaurus = "";
		this.extendOption = new Hashtable();
		this.extendOptionSort = new Hashtable();
		this.bSelectQuick = false;
		this.lEstimateUnit = 0;
		this.lEstimateStops = 0;

		this.inited = true;
	}

	/**
	 * Clears slots 0 and 1 and the search-side settings but keeps slot 2 and extendOptionSort, so
	 * search and sort settings can be refreshed separately.
	 */
	public void resetOption() {
		this.iAdvOptions[0] = 0;
		this.iAdvOptions[1] = 0;

		this.allkax = false;
		this.strAntonym = "";
		this.strDefautCols = "";
		this.strSynonym = "";
		this.strThesaurus = "";
		this.extendOption = new Hashtable();
		this.bSelectQuick = false;
		this.lEstimateUnit = 0;
		this.lEstimateStops = 0;
	}

	public void resetOptionSort() {
		this.iAdvOptions[2] = 0;
		extendOptionSort = new Hashtable();
	}

	/**
	 * A null result set leaves the current values unchanged.
	 */
	public void setOption(EnterpriseResultSet eprs) {
		if (eprs == null)
			return;
		this.searchdb = eprs.getSources();
		this.searchword = eprs.getSearchword();
		this.sort = eprs.getSort();
	}

	public void setOption(HttpServletRequest request) throws WASException {
		this.resetOption();

		// 对于<input type="checkbox">标签,如果浏览器不选中的话默认配置属性是不传给服务器的
		// 这样反复提交一个表单时如果不重置那么后边没选中的项就永远选定了
		// 所以在设值时先把原有的进行清空

		// 读入选择检索选项
		if (request.getParameterValues("searchoption") != null) {
			String strOptions[] = request.getParameterValues("searchoption");
			int iOption = 0;
			for (int i = 0; i < strOptions.length; i++) {
				// The checked values are ORed together, so "1" and "4" give 5. A non-numeric value
				// throws NumberFormatException.
				iOption = iOption | Integer.parseInt(strOptions[i]);
			}

			// 设定检索选项
			this.setAdvOption(0, iOption);
		}

		// 全部字段的检索选项
		if (request.getParameter("rad_logic") != null) {
			// This runs after slot 0 is set, so rad_logic adds bits rather than being overwritten.
			// For example, slot 5 with rad_logic 2 gives 7.
			this.addAdvOption(0, Integer.parseInt(request.getParameter("rad_logic")));
		}

		// 读入检索模式
		if (request.getParameterValues("optionmask") != null) {
			String strOptionMasks[] = request.getParameterValues("optionmask");
			int iOptionMask = 0;
			for (int i = 0; i < strOptionMasks.length; i++) {
				iOptionMask = iOptionMask | Integer.parseInt(strOptionMasks[i]);
			}

			// 设定检索模式
			this.setAdvOption(1, iOptionMask);
		}

		// 读入默认检索列
		if (request.getParameter("txt_defaultCols") != null)
			this.setStrDefautCols(request.getParameter("txt_defaultCols"));

		// 读入默认检索词库
		if (request.getParameter("sel_thesaurus") != null)
			this.setStrThesaurus(request.getParameter("sel_thesaurus"));

		// 读入默认同义词
		if (request.getParameter("sel_synonym") != null)
			this.setStrSynonym(request.getParameter("sel_synonym"));

		// 读入默认反义词
		if (request.getParameter("sel_antonym") != null)
			this.setStrAntonym(request.getParameter("sel_antonym"));

		// 读入命中点模式
		if (request.getParameter("sel_hitPointMode") != null) {
			this.getExtendOption().put("HITPOINTMODE", request.getParameter("sel_hitPointMode"));
		}

		// 读入相关度计算
		if (request.getParameter("sel_relevantMode") != null) {
			// Expects a "mode,idf" pair. A value without a comma throws
			// ArrayIndexOutOfBoundsException when strRele[1] is read.
			String strRele[] = request.getParameter("sel_relevantMode").split(",");
			this.getExtendOption().put("RELEVANTMODE", strRele[0]);
			this.getExtendOption().put("RELEVANTIDF", strRele[1]);
		}

		// 读入预估检索
		if (request.getParameter("selectquick") != null) {
			this.setSelectQuick(true);
			// The estimate values are read only when selectquick is present. Otherwise resetOption
			// has already left them at 0.
			this.setEstimateUnit(RequestOperation.getLongParameter(request, "estimateunit", 0));
			this.setEstimateStops(RequestOperation.getLongParameter(request, "estimatestops", 0));
		}
	}

	public void setOptionSort(HttpServletRequest request) {
		// Clearing first stops unchecked sort boxes from surviving a resubmitted form, just as
		// setOption does for search options.
		this.resetOptionSort();

		if (request.getParameterValues("sortoption") != null) {
			String strOptions[] = request.getParameterValues("sortoption");
			int iOption = 0;
			for (int i = 0; i < strOptions.length; i++) {
				iOption = iOption | Integer.parseInt(strOptions[i]);
			}

			// 设定排序选项
			this.setAdvOption(2, iOption);
		}

		if (request.getParameter("chk_sortnocase") != null)
			this.getExtendOptionSort().put("SORTNOCASE", request.getParameter("chk_sortnocase"));

		if (request.getParameter("chineseord") != null)
			this.getExtendOptionSort().put("CHINESEORD", request.getParameter("chineseord"));
	}

	public boolean setOptionsToConnection(TRSConnection conn) throws WASException {
		// inited is set only by init, which the constructor always calls.
		if (!this.inited)
			throw new WASException(1001 + "#设定检索选项异常#SearchOptions.setOptionsToConnection#检索选项对象尚未初始化");

		// A null connection returns false without sending anything. A true result means every
		// option was passed to the connection.
		if (conn == null)
			return false;

		try {
			// Of the three slots, only slot 1 is sent here. Slots 0 and 2, allkax and
			// strDefautCols are not passed by this method.
			conn.setAutoExtend(strThesaurus, strSynonym, strAntonym, iAdvOptions[1]);

			Enumeration keys = this.extendOption.keys();
			String key = null;
			while (keys.hasMoreElements()) {
				key = keys.nextElement().toString();
				// Hashtable enumeration order is unspecified, so search options go out in no fixed
				// order. All sort options are sent after them.
				conn.SetExtendOption(key, extendOption.get(key).toString());
			}

			keys = this.extendOptionSort.keys();
			while (keys.hasMoreElements()) {
				key = keys.nextElement().toString();
				conn.SetExtendOption(key, extendOptionSort.get(key).toString());
			}
		} catch (TRSException trse) {
			// Only TRSException is converted here, and its message is kept in the new exception.
			throw new WASException(1001 + "#设定检索选项异常#SearchOptions.setOptionsToConnection#" + trse.getMessage());
		}

		return true;
	}

	public String getSearchdb() {
		return searchdb;
	}

	public void setSearchdb(String searchdb) {
		this.searchdb = searchdb;
	}

	public String getSearchword() {
		return searchword;
	}

	public void setSearchword(String searchword) {
		this.searchword = searchword;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getStrDefautCols() {
		return strDefautCols;
	}

	public void setStrDefautCols(String strDefautCols) {
		this.strDefautCols = strDefautCols;
	}

	public String getStrThesaurus() {
		return strThesaurus;
	}

	public void setStrThesaurus(String strThesaurus) {
		this.strThesaurus = strThesaurus;
	}

	public String getStrSynonym() {
		return strSynonym;
	}

	public void setStrSynonym(String strSynonym) {
		this.strSynonym = strSynonym;
	}

	public String getStrAntonym() {
		return strAntonym;
	}

	public void setStrAntonym(String strAntonym) {
		this.strAntonym = strAntonym;
	}

	public boolean isAllkax() {
		return allkax;
	}

	public void setAllkax(boolean allkax) {
		this.allkax = allkax;
	}

	public int[] getAdvOptions() {
		return iAdvOptions;
	}

	/**
	 * The index-based methods assume at least three slots, as init creates. A shorter array makes
	 * them throw.
	 */
	public void setAdvOptions(int[] advOptions) {
		iAdvOptions = advOptions;
	}

	/**
	 * The index must lie within the array, which is 0 to 2 for the array init creates.
	 */
	public void setAdvOption(int index, int value) {
		iAdvOptions[index] = value;
	}

	public int getAdvOption(int index) {
		return iAdvOptions[index];
	}

	public void addAdvOption(int index, int value) {
		this.iAdvOptions[index] = this.iAdvOptions[index] | value;
	}

	/**
	 * Subtracts only when every bit of value is set. Removing 4 from 5 gives 1, while removing 6
	 * from 5 changes nothing.
	 */
	public void removeAdvOption(int index, int value) {
		if (isHasAdvOption(index, value)) {
			this.iAdvOptions[index] -= value;
		}
	}

	/**
	 * True when every bit in value is present in the slot. A value of 0 is always true.
	 */
	public boolean isHasAdvOption(int index, int value) {
		if ((this.iAdvOptions[index] & value) == value)
			return true;
		else
			return false;
	}

	public Hashtable getExtendOption() {
		return extendOption;
	}

	public void setExtendOption(Hashtable extendOption) {
		this.extendOption = extendOption;
	}

	public boolean isInited() {
		return inited;
	}

	public Hashtable getExtendOptionSort() {
		return extendOptionSort;
	}

	public void setExtendOptionSort(Hashtable extendOptionSort) {
		this.extendOptionSort = extendOptionSort;
	}

	public boolean isSelectQuick() {
		return bSelectQuick;
	}

	public void setSelectQuick(boolean selectQuick) {
		this.bSelectQuick = selectQuick;
	}

	public long getEstimateUnit() {
		return lEstimateUnit;
	}

	public void setEstimateUnit(long estimateUnit) {
		this.lEstimateUnit = estimateUnit;
	}

	public long getEstimateStops() {
		return lEstimateStops;
	}

	public void setEstimateStops(long estimateStops) {
		this.lEstimateStops = estimateStops;
	}

}
