/*
 * Builds HTML fragments as strings for the server's administration and search pages: search-option
 * checkboxes, quick links, object lists with sortable headers, pagers, column and index tables,
 * dictionary pickers, record edit fields and a status script. Every method is static and the class
 * has no fields, so each call appends markup to a local builder, returns the text, and can run in
 * any order. Input comes from configuration objects, model objects and TRS client objects and
 * result sets. The markup links its controls to page-side script functions such as changePage,
 * getfile, getCol and getObj through element ids and names built from row indexes. Where a method
 * catches TRSException, it rethrows it as WASException.
 */
package com.calbedor.was.enterprise;

import com.calbedor.client.ClassInfo;
import com.calbedor.client.TRSColProperty;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSDataBaseColumn;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSIndex;
import com.calbedor.client.TRSObject;
import com.calbedor.client.TRSResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.ExpressionTemplateModel;
import com.calbedor.was.enterprise.model.ObjectListColumn;
import com.calbedor.was.enterprise.model.ObjectListSettings;
import com.calbedor.was.enterprise.model.SearchOptions;
import com.calbedor.was.enterprise.model.ServerConfigModel;
import com.calbedor.was.enterprise.model.TRSColumnModel;
import com.calbedor.was.enterprise.model.TRSObjectModel;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class HTMLWriter
	{

	/**
	 *  打印高级检索选项列表
	 */
	public static String printAdancedSearchOptionsTable(HttpServletRequest request) throws WASException {
		//获取高级检索项
		SearchOptions searchOptions = EnterpriseConfig.getInstance(request).getSearchOptions();
		//打印表格
		StringBuilder sbHtml = new StringBuilder("<table style=\"\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">");
		// Seven rows follow, one checkbox per option, with values 1, 2, 4, 8, 2048, 32768 and
		// 16384, which are distinct powers of two. Each value is what clickSearchOptions receives
		// along with the new checked state. The same value is passed to isHasAdvOption with first
		// argument 1 to decide whether the box starts checked, so any new option needs a matching
		// value in both places.
		sbHtml.append("<tr><td style=\"text-align: left;\">");
		// All boxes share the name searchoption, so a submitted form carries one searchoption
		// entry per checked box. The id links each box to its label through the label's for
		// attribute.
		sbHtml.append("<input type=\"checkbox\" id=\"chk_sym\" name=\"searchoption\" ");
		if(searchOptions.isHasAdvOption(1, 1)) { sbHtml.append("checked "); }
		// The label text goes through WASEncoding.urlEncoding with the request before being placed
		// in the label element, while the checkbox value is appended as a raw number.
		sbHtml.append("onclick=\"clickSearchOptions(this.value, this.checked)\" value=\"");sbHtml.append(1);sbHtml.append(new StringBuffer("\"/><label for=\"chk_sym\">&nbsp;")
			.append(WASEncoding.urlEncoding("同义词",request)).append("</label>").toString());
		sbHtml.append("</td></tr><tr><td>");
		sbHtml.append("<input type=\"checkbox\" id=\"chk_ant\" name=\"searchoption\" ");
		if(searchOptions.isHasAdvOption(1, 2)) { sbHtml.append("checked "); }
		sbHtml.append("onclick=\"clickSearchOptions(this.value, this.checked)\" value=\"");sbHtml.append(2);sbHtml.append(new StringBuffer("\"/><label for=\"chk_ant\">&nbsp;")
			.append(WASEncoding.urlEncoding("反义词",request)).append("</label>").toString());
		sbHtml.append("</td></tr><tr><td>");
		sbHtml.append("<input type=\"checkbox\" id=\"chk_cpt\" name=\"searchoption\" ");
		if(searchOptions.isHasAdvOption(1, 4)) { sbHtml.append("checked "); }
		sbHtml.append("onclick=\"clickSearchOptions(this.value, this.checked)\" value=\"");sbHtml.append(4);sbHtml.append(new StringBuffer("\"/><label for=\"chk_cpt\">&nbsp;")
			.append(WASEncoding.urlEncoding("等同词",request)).append("</label>").toString());
		sbHtml.append("</td></tr><tr><td>");
		sbHtml.append("<input type=\"checkbox\" id=\"chk_cuf\" name=\"searchoption\" ");
		if(searchOptions.isHasAdvOption(1, 8)) { sbHtml.append("checked "); }
		sbHtml.append("onclick=\"clickSearchOptions(this.value, this.checked)\" value=\"");sbHtml.append(8);sbHtml.append(new StringBuffer("\"/><label for=\"chk_cuf\">&nbsp;")
			.append(WASEncoding.urlEncoding("替代词",request)).append("</label>").toString());
		sbHtml.append("</td></tr><tr><td>");
		sbHtml.append("<input type=\"checkbox\" id=\"chk_cle\" name=\"searchoption\" ");
		if(searchOptions.isHasAdvOption(1, 2048)) { sbHtml.append("checked "); }
		sbHtml.append("onclick=\"clickSearchOptions(this.value, this.checked)\" value=\"");sbHtml.append(2048);sbHtml.append(new StringBuffer("\"/><label for=\"chk_cle\">&nbsp;")
			.append(WASEncoding.urlEncoding("外文等同词",request)).append("</label>").toString());
		sbHtml.append("</td></tr><tr><td>");
		sbHtml.append("<input type=\"checkbox\" id=\"chk_ecx\" name=\"searchoption\" ");
		if(searchOptions.isHasAdvOption(1, 32768)) { sbHtml.append("checked "); }
		sbHtml.append("onclick=\"clickSearchOptions(this.value, this.checked)\" value=\"");sbHtml.append(32768);sbHtml.append(new StringBuffer("\"/><label for=\"chk_ecx\">&nbsp;")
			.append(WASEncoding.urlEncoding("全角/半角",request)).append("</label>").toString());
		sbHtml.append("</td></tr><tr><td>");
		sbHtml.append("<input type=\"checkbox\" id=\"chk_cst\" name=\"searchoption\" ");
		if(searchOptions.isHasAdvOption(1, 16384)) { sbHtml.append("checked "); }
		sbHtml.append("onclick=\"clickSearchOptions(this.value, this.checked)\" value=\"");sbHtml.append(16384);sbHtml.append(new StringBuffer("\"/><label for=\"chk_cst\">&nbsp;")
			.append(WASEncoding.urlEncoding("简体/繁体",request)).append("</label>").toString());
		sbHtml.append("</td></tr></table>");
		return sbHtml.toString();
	}
	/**
	 * 打印快速链接列表
	 * @throws WASException 
	 */
	public static String printQuickLinkTable(String strQuickLinkIndex, String strEncoder) throws WASException
		{
		
		// A null list is treated as empty. Because "".split(",") yields one empty element, the
		// loop then takes the hint branch and the table holds only the setup hint.
		if(strQuickLinkIndex == null)
			{
			strQuickLinkIndex = "";
			}
		// Entries are indexes into StringData.QUICK_LINKS, whose rows hold label, link target,
		// image file and tooltip at positions 0 to 3. split drops trailing empty entries, so
		// "3,5," gives two links and no hint. An empty entry in the middle, as in "2,,5", prints
		// link 2, then the hint, and stops before 5.
		String [] arrQuickLinkIndex = strQuickLinkIndex.split(",");
		
		StringBuilder sbHtml = new StringBuilder("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
		
		//链接名称
		int index = 0;
		String strComment = null;
		String strLink = null;
		String strImg = null;
		String strTitle = null;
		
		for(int i = 0; i < arrQuickLinkIndex.length; i++)
			{
			if(arrQuickLinkIndex[i].length() > 0 )
				{
				// A non-numeric entry makes parseInt throw NumberFormatException, and an index
				// outside QUICK_LINKS throws ArrayIndexOutOfBoundsException; neither is caught
				// here.
				index = Integer.parseInt(arrQuickLinkIndex[i]);
				strComment = StringData.QUICK_LINKS[index][0];
				strLink = StringData.QUICK_LINKS[index][1];
				strImg = StringData.QUICK_LINKS[index][2];
				strTitle = StringData.QUICK_LINKS[index][3];
				
				sbHtml.append("<tr><td title=\"");sbHtml.append(WASEncoding.urlEncoding(strTitle,strEncoder));
				sbHtml.append("\"><img src=\"images/");sbHtml.append(strImg);sbHtml.append("\" style=\"vertical-align:middle\"/>&nbsp;&nbsp;");
				sbHtml.append("<a href=\"");sbHtml.append(WASEncoding.urlEncoding(strLink,strEncoder));sbHtml.append("\" target=\"_self\">");
				sbHtml.append("<font class=\"a_font\" style=\"line-height:25px\">");
				sbHtml.append(WASEncoding.urlEncoding(strComment,strEncoder));
				sbHtml.append("</font></a>");
				sbHtml.append("</td></tr>");
				}
			else
				{
				//友情提示
				sbHtml.append("<tr><td style=\"text-align:center; vertical-align:middle; height:100px\"><span class=\"tools\">");
				// The hint text is split around the anchor. The first encoded string comes before
				// the openQuickLink('') anchor, and the closing </a> sits inside the second
				// encoded string, so that string must keep the tag for the anchor to close.
				sbHtml.append(WASEncoding.urlEncoding("“常用功能”可为您经常使用的功能添加快速链接。点击",strEncoder));
				sbHtml.append("<a onclick=\"openQuickLink('')\">");
				sbHtml.append(WASEncoding.urlEncoding("这里</a>进行设置。",strEncoder));
				sbHtml.append("</span></td></tr>");
				// break ends the loop at the first empty entry, so at most one hint row appears
				// and any entries after it are never printed.
				break;
				}
			}

		sbHtml.append("</table>");
		return sbHtml.toString();
		}
	
	/**
	 * 打印表达式模板列表
	 * @param model
	 * @return
	 */
	public static String printExpressionTemplateTable(ExpressionTemplateModel model) {
		// Each row of arrExps holds an expression number at [0], a field setting at [1] and a
		// value at [2]. The number is the visible C label and the suffix of every element id, as
		// in tr_exp3, txt_exp3_col and txt_exp3_val, so rows need distinct numbers to keep ids
		// unique.
		String [][] arrExps = model.getExps();
		// Only tr elements are produced, with no surrounding table element, so the caller supplies
		// the table.
		StringBuilder sbHtml = new StringBuilder();
		for(int i = 0; i < arrExps.length; i++) {
			
			sbHtml.append("<tr id=\"tr_exp");sbHtml.append(WASTools.convOutput(arrExps[i][0]));sbHtml.append("\" name=\"tr_exp");sbHtml.append(WASTools.convOutput(arrExps[i][0]));
			sbHtml.append("\"><td style=\"width: 50px; text-align: center\">C");sbHtml.append(WASTools.convOutput(arrExps[i][0]));sbHtml.append("</td>");
			
			sbHtml.append("<td style=\"width: 210px\">");
			// Both text inputs call getCompExp on onpropertychange, so an edit to either field
			// triggers it. setCol and setVal receive the bare expression number, which matches the
			// suffix of these input ids.
			sbHtml.append("<input id=\"txt_exp");sbHtml.append(WASTools.convOutput(arrExps[i][0]));sbHtml.append("_col\" name=\"txt_exp");sbHtml.append(WASTools.convOutput(arrExps[i][0]));sbHtml.append("_col\" type=\"text\" value=\"");sbHtml.append(WASTools.convOutput(arrExps[i][1]));sbHtml.append("\" class=\"border1\" style=\"width: 160px\" onpropertychange=\"getCompExp()\">");
			sbHtml.append("<span class=\"tools0\"><a href=\"javascript:setCol(");sbHtml.append(WASTools.convOutput(arrExps[i][0]));sbHtml.append(")\" title=\"");sbHtml.append("设置表达式字段名称和权重");sbHtml.append("\"> <img src=\"images/tools.png\" border=\"0\"></a></span>");
			sbHtml.append("</td>");
			
			sbHtml.append("<td style=\"width: 250px\">");
			sbHtml.append("<input id=\"txt_exp");sbHtml.append(WASTools.convOutput(arrExps[i][0]));sbHtml.append("_val\" name=\"txt_exp");sbHtml.append(WASTools.convOutput(arrExps[i][0]));sbHtml.append("_val\" type=\"text\" value=\"");sbHtml.append(WASTools.convOutput(arrExps[i][2]));sbHtml.append("\" class=\"border1\" style=\"width: 200px\" onpropertychange=\"getCompExp()\">");
			sbHtml.append("<span class=\"tools0\"><a href=\"javascript:setVal(");sbHtml.append(WASTools.convOutput(arrExps[i][0]));sbHtml.append(")\" title=\"");sbHtml.append("设置表达式字段取值");sbHtml.append("\"> <img src=\"images/tools.png\" border=\"0\"></a></span>");
			sbHtml.append("</td>");
			
			// delTr receives the same tr_exp id that was given to this row element.
			sbHtml.append("<td style=\"text-align: center\"><span class=\"tools0\"><a onclick=\"delTr('tr_exp");sbHtml.append(WASTools.convOutput(arrExps[i][0]));sbHtml.append("')\"><img src=\"images/delexp.png\" border=\"0\"> 删除</a></span></td></tr>");
		}
		return sbHtml.toString();
	}
	/**
	 * 打印组合列表头
	 * @return
	 */
	public static String printObjectListTH(String strUrl, ObjectListColumn [] arrObjectListColumn, String strObjOwner, String strObjName, String strProName, int iSort, int iType)
		{
		// Needs at least one column, because the first column is read unconditionally. strProName
		// must be non-null and names the property the list is currently sorted by; it is compared
		// with each column to choose the link direction and the sort image.
		StringBuilder sbHtml = new StringBuilder();
		sbHtml.append("<table class=\"bus_list_tableth\" style=\"width: 100%;\">");
		sbHtml.append("<tr><th style=\"width: 30px\"><input type=\"checkbox\" onclick=\"checkAll(this.checked);\"/></th>");
		//打印第一列
		sbHtml.append("<th style=\"width:");sbHtml.append(arrObjectListColumn[0].getStrWidth());sbHtml.append("px\">");
		if(arrObjectListColumn[0].isSortAllowed())
			{
			sbHtml.append("<span class=\"sort\"><a href=\"");
			sbHtml.append(strUrl);sbHtml.append("&objowner=");sbHtml.append(strObjOwner);
			sbHtml.append("&objname=");sbHtml.append(strObjName);
			sbHtml.append("&itype=");sbHtml.append(iType);
			// Clicking the column that is already sorted reverses the direction by sending -iSort;
			// otherwise the first column starts at 1. Example: with strProName NAME and iSort 1,
			// this link carries iSort=-1.
			sbHtml.append("&strProName=NAME&bIsIntType=false&iSort=");sbHtml.append(strProName.equals("NAME") ? (-1*iSort) : 1);
			sbHtml.append("\" title=\"");sbHtml.append(WASTools.convOutput(arrObjectListColumn[0].getStrTitle()));
			sbHtml.append("\">");sbHtml.append(WASTools.convOutput(arrObjectListColumn[0].getStrName()));
			if(strProName.equals("NAME")){sbHtml.append(printSortImage(iSort));}
			sbHtml.append("</a></span>");
			}
		else
			{
			// A non-sortable header shows the plain name, with no link and no sort image.
			sbHtml.append(arrObjectListColumn[0].getStrName());
			}
		sbHtml.append("</th>");
		for(int i = 1; i < arrObjectListColumn.length; i++)
			{
			sbHtml.append("<th");
			// Every column except the last gets a fixed width when one is configured, so the last
			// column never gets a width attribute. printObjectListTD applies the same rule so body
			// cells line up with the header.
			if(i < arrObjectListColumn.length - 1 && arrObjectListColumn[i].getStrWidth().trim().length() > 0)
				{
				sbHtml.append(" style=\"width:");sbHtml.append(arrObjectListColumn[i].getStrWidth());sbHtml.append("px\"");
				}
			sbHtml.append(">");
			if(arrObjectListColumn[i].isSortAllowed())
			{
			sbHtml.append("<span class=\"sort\"><a href=\"");
			sbHtml.append(strUrl);sbHtml.append("&objowner=");sbHtml.append(strObjOwner);
			sbHtml.append("&objname=");sbHtml.append(strObjName);
			sbHtml.append("&itype=");sbHtml.append(iType);
			sbHtml.append("&strProName=");sbHtml.append(arrObjectListColumn[i].getStrProName());
			sbHtml.append("&bIsIntType=");sbHtml.append(arrObjectListColumn[i].getStrIsIntType());
			sbHtml.append("&iSort=");
			// A column that is not the current sort column starts at -1 when it holds integers and
			// at 1 otherwise; the current one sends -iSort. Example: with strProName SIZE and
			// iSort -1, the SIZE link sends 1, another integer column sends -1 and a text column
			// sends 1.
			int is = arrObjectListColumn[i].isIntType() ? -1 : 1;
			sbHtml.append(strProName.equals(arrObjectListColumn[i].getStrProName()) ? (-1*iSort) : is);
			sbHtml.append("\" title=\"");sbHtml.append(WASTools.convOutput(arrObjectListColumn[i].getStrTitle()));
			sbHtml.append("\">");sbHtml.append(WASTools.convOutput(arrObjectListColumn[i].getStrName()));
			// Only the current sort column gets the image from printSortImage.
			if(strProName.equals(arrObjectListColumn[i].getStrProName())){sbHtml.append(printSortImage(iSort));}
			sbHtml.append("</a></span>");
			}
		else
			{
			sbHtml.append(arrObjectListColumn[i].getStrName());
			}
			sbHtml.append("</th>");
			}
		sbHtml.append("</tr></table>");
		return sbHtml.toString();
		}
	/**
	 * 打印组合列表内容
	 * @param arrObject
	 * @param arrObjectListColumn
	 * @param iFirst
	 * @param iLast
	 * @return
	 * @throws WASException 
	 */
	public static String printObjectListTD(TRSObject[] arrObject, ObjectListColumn [] arrObjectListColumn, int iFirst, int iLast) throws WASException
		{
		// Renders rows from iFirst (inclusive) to iLast (exclusive) of arrObject, using the same
		// column list as printObjectListTH. The caller must keep both bounds inside the array.
		StringBuilder sbHtml = new StringBuilder();
		{
		try
			{
			sbHtml.append("<table class=\"bus_list_tabletd\" style=\"width:100%;\">");
			String strProName = null;
			String strValue = null;
			
			for(int i = iFirst; i < iLast; i++)
				{
				sbHtml.append("<tr title=\"右键显示功能菜单\" style=\"cursor: pointer\" class=\"objContext");
				// Odd row indexes get the striped background class. Parity is taken from the
				// absolute index i, so a page that starts at an odd iFirst begins with a striped
				// row.
				if(i % 2 == 1)
					{ 
					sbHtml.append(" bus_list_tabletd_bg");
					}
				sbHtml.append("\" onclick=\"getObj('");
				// The object's full name is the getObj argument, the row id and the checkbox
				// value, so the row, its checkbox and the click handler all refer to the same
				// object.
				sbHtml.append(arrObject[i].getFullName());
				sbHtml.append("')\" id=\"");
				sbHtml.append(arrObject[i].getFullName());
				sbHtml.append("\">");
				// Setting cancelBubble in the checkbox cell stops a click there from reaching the
				// row's getObj handler.
				sbHtml.append("<td style=\"width: 30px; text-align: center\" onclick=\"event.cancelBubble=true;\"><input type=\"checkbox\" name=\"chk_roles\" value=\"");
				sbHtml.append(arrObject[i].getFullName());
				sbHtml.append("\"/></td>");
				sbHtml.append("<td style=\"width:");sbHtml.append(arrObjectListColumn[0].getStrWidth());sbHtml.append("px\"><nobr><span class=\"tools\" >");
				// The icon file is objtype_<object type>_<type>.png. An object of type 48 whose
				// SPLIT property is true gets an extra _split suffix before .png.
				sbHtml.append("<a><img src=\"images/objtype_");
				sbHtml.append(arrObject[i].getObjectType());
				sbHtml.append("_");sbHtml.append(arrObject[i].getType());
				if(arrObject[i].getType() == 48 && arrObject[i].getBoolProperty("SPLIT"))
					{ sbHtml.append("_split");}
				sbHtml.append(".png\" /> ");
				sbHtml.append(arrObject[i].getName());
				sbHtml.append("</span></nobr></td>");
				
				for(int j = 1; j < arrObjectListColumn.length; j++)
					{
					strProName = arrObjectListColumn[j].getStrProName();
					
					// The TYPE column shows the object's type name; every other column reads the
					// property named by the column. That property must return a non-null string,
					// because its length is checked below.
					if(strProName.equals("TYPE"))
						{
						strValue = arrObject[i].getTypeName();
						}
					else
						{
						strValue = arrObject[i].getProperty(strProName);
						}
					
					
					sbHtml.append("<td style=\"");
					// As in the header, only columns other than the last get a width, and only
					// when one is configured.
					if(j< arrObjectListColumn.length - 1 && arrObjectListColumn[j].getStrWidth().trim().length() > 0)
						{
						sbHtml.append("width:");sbHtml.append(arrObjectListColumn[j].getStrWidth());sbHtml.append("px; ");
						}
					sbHtml.append("text-align:");
					sbHtml.append(arrObjectListColumn[j].getStrAlign());
					sbHtml.append("\" title=\"");sbHtml.append(arrObjectListColumn[j].getStrName());sbHtml.append("：");
					sbHtml.append(WASTools.convOutput(strValue));
					sbHtml.append("\"><nobr>");
					// An empty value is replaced by the &nbsp; text before convOutput, so the cell
					// is never empty. The tooltip above still uses the original value.
					strValue = strValue.length() > 0 ? strValue : "&nbsp;";
					sbHtml.append(WASTools.convOutput(strValue));
					sbHtml.append("</nobr></td>");
					}
				sbHtml.append("</tr>");
				}
				sbHtml.append("</table>");
			}
		catch (TRSException trse)
			{
			// A TRSException from any property read becomes a WASException that carries no message
			// or cause.
			throw new WASException();
			}
		}
		return sbHtml.toString();
		}
	/**
	 * 打印页码
	 * @param iCurrentPage 当前选中页
	 * @param iRecordNum	总记录数
	 * @param iPageSize 每页记录数
	 * @return
	 */
	public static String printPageNumbers(String strUrl, int iCurrentPage, int iRecordNum, int iPageSize, String strProName, boolean bIsIntType, int iSort, String strObjOwner, String strObjName, int iType) throws WASException
		{
		// Pages are zero-based here: iCurrentPage 0 is the first page, and labels show i + 1. When
		// iPageSize is 0 or less, nothing is built and the empty string is returned.
		StringBuilder sbHtml = new StringBuilder("");
		// iTotal is the index of the last page, not the page count: 250 records at 10 per page
		// give (250-1)/10 = 24. With 0 records, integer division of -1 truncates to 0, so one page
		// is still shown.
		if(iPageSize > 0)
			{
			//共有N页
			int iFisrtPage = 0, iTotal = (iRecordNum-1) / iPageSize;

			// The window holds up to ten page links and keeps the current page fifth where
			// possible. For iCurrentPage 12 and iTotal 24, first is 8 and last is 17. For
			// iCurrentPage 22, last is 27, clamped to 24, and first is recomputed as 15, so ten
			// links still show. When iTotal is below 9, first goes negative and is clamped to 0.
			if(iCurrentPage > 4)
				{
				iFisrtPage = iCurrentPage - 4;
				}
			int iLastPage = iFisrtPage + 9;
			if(iLastPage > iTotal)
				{
				iLastPage = iTotal;
				}
			iFisrtPage = iLastPage - 9;
			if(iFisrtPage < 0)
				{
				iFisrtPage = 0;
				}
			
			//加入objOwner、objname、strProName、itype、bIsIntType、iSort、iPage
			if(strObjOwner != null && strObjName != null)
				{
				// The parameter string always ends with &iPage=, so every link below only appends
				// a page index to strUrl. When owner or name is null, strUrl is used unchanged and
				// the index is appended straight onto it.
				String strParas = new StringBuffer("&objowner=")
						.append(strObjOwner)
						.append("&objname=")
						.append(strObjName)
						.append("&strProName=")
						.append(strProName)
						.append("&itype=")
						.append(iType)
						.append("&bIsIntType=").
						append(bIsIntType)
						.append("&iSort=")
						.append(iSort)
						.append("&iPage=")
						.toString();
				// String.valueOf turns a null strUrl into the text null instead of throwing.
				strUrl = new StringBuffer(String.valueOf(strUrl)).append(strParas).toString();
				}
			
			sbHtml.append("<span class=\"page tools\">");
			//到首页
			
			   if(iCurrentPage == 0)
						{
						// On the first page, the first and previous arrows are plain images with
						// no link.
						sbHtml.append("<a><img src=\"images/arr_1st.png\"></a>");
						sbHtml.append("<a><img src=\"images/arr_prev.png\"></a>");
						}
					    else
						{
						// On other pages, these arrows point to page 0 and to iCurrentPage - 1.
						sbHtml.append("<a title=\"");sbHtml.append("第一页");sbHtml.append("\" href=\"");sbHtml.append(strUrl);sbHtml.append("0");sbHtml.append("\"><img src=\"images/arr_1st.png\"></a>");
						sbHtml.append("<a title=\"");sbHtml.append("上一页");sbHtml.append("\" href=\"");sbHtml.append(strUrl);sbHtml.append(iCurrentPage - 1);sbHtml.append("\"><img src=\"images/arr_prev.png\"></a>");
						}
					for(int i = iFisrtPage; i <= iLastPage; i++)
						{
						if(i == iCurrentPage)
							{
							sbHtml.append("<a class=\"current\">");sbHtml.append(i + 1);sbHtml.append("</a>");
							}
						else
							{
							sbHtml.append("<a href=\"");sbHtml.append(strUrl);sbHtml.append(i);sbHtml.append("\">[");sbHtml.append(i + 1);sbHtml.append("]</a>");
							}
						}
					// The next and last arrows link only while a later page exists; the last arrow
					// targets iTotal.
					if(iCurrentPage < iTotal)
						{
						sbHtml.append("<a title=\"");sbHtml.append("下一页");sbHtml.append("\" href=\"");sbHtml.append(strUrl);sbHtml.append(iCurrentPage + 1);sbHtml.append("\"><img src=\"images/arr_next.png\"></a>");
						sbHtml.append("<a title=\"");sbHtml.append("最后一页");sbHtml.append("\" href=\"");sbHtml.append(strUrl);sbHtml.append(iTotal);sbHtml.append("\"><img src=\"images/arr_end.png\"></a>");
						}
					else
						{
						sbHtml.append("<a><img src=\"images/arr_next.png\"></a>");
						sbHtml.append("<a><img src=\"images/arr_end.png\"></a>");
						}
			// The count shown is iTotal + 1, and the go-to box starts at the one-based current
			// page. The go link hands changePage the same strUrl that the numbered links use.
			sbHtml.append("</span> <span class=\"tools\">共");sbHtml.append(iTotal + 1);sbHtml.append("页</span> <span class=\"tools\" title=\"跳转到指定页面\">第");
			sbHtml.append("<input type=\"text\" id=\"txt_page\" value=\"");sbHtml.append(iCurrentPage + 1);sbHtml.append("\" class=\"border1\" style=\"height:16px; width: 40px\" onkeypress=\"return intOnly(event);\" onkeydown=\"clickBtn(event, 'a_goto')\">页");
			sbHtml.append("<a id=\"a_goto\" onclick=\"changePage('");sbHtml.append(strUrl);sbHtml.append("')\"><img alt=\"\u8df3\u8f6c\" src=\"images/goto.png\"></a></span>");
			}
		return sbHtml.toString();
		}
	/**
	 * @param iStartPage
	 * @param iEndPage
	 * @param iCurrentPage
	 * @return
	 */
	public static String printChanePage(int iStartPage, int iEndPage, int iCurrentPage)
		{
		// Pages here are one-based. The previous target never drops below 1, and the next target
		// never exceeds iEndPage. For iCurrentPage 1 and iEndPage 5, the arrows point to 1 and 2;
		// for iCurrentPage 5, they point to 4 and 5.
		int prevPage = (iCurrentPage - 1 ) > 1 ? (iCurrentPage - 1) : 1;
		int nextPage = (iCurrentPage + 1 ) < iEndPage ? (iCurrentPage + 1) : iEndPage;
		StringBuilder sbHtml = new StringBuilder();
		//1/5 首页 上一页 下一页 尾页 第n页 go
		sbHtml.append("<span><span class=\"tools\"><a href=\"javascript:changePage(");sbHtml.append(iStartPage);sbHtml.append(")\" title=\"第一页\"><img src=\"images/arr_1st.png\"></a> ");
		sbHtml.append("<a href=\"javascript:changePage(");sbHtml.append(prevPage);sbHtml.append(")\" title=\"上一页\"><img src=\"images/arr_prev.png\"></a> ");
		sbHtml.append(iCurrentPage);sbHtml.append("/");sbHtml.append(iEndPage);sbHtml.append(" ");
		sbHtml.append("<a href=\"javascript:changePage(");sbHtml.append(nextPage);sbHtml.append(")\" title=\"下一页\"><img src=\"images/arr_next.png\"></a>");sbHtml.append(" ");
		sbHtml.append("<a href=\"javascript:changePage(");sbHtml.append(iEndPage);sbHtml.append(")\" title=\"最后一页\"><img src=\"images/arr_end.png\"></a></span>");
		sbHtml.append(" <span class=\"tools\" style=\"margin-left:20px\">第 <input type=\"text\" class=\"border1\" id=\"txt_page\" name=\"page\"");
		sbHtml.append(" style=\"width: 20px\" value=\"");sbHtml.append(iCurrentPage);sbHtml.append("\" onkeypress=\"return intOnly(event);\"> 页");
		// The go button calls changePage with -1 instead of a page number. The page box has id
		// txt_page and name page.
		sbHtml.append(" <a href=\"javascript:changePage(-1)\" title=\"跳转到指定页面\"><img src=\"images/goto.png\"></a></span></span>");
		return sbHtml.toString();
		}
	/**
	 * 参数表中打印列
	 * @param newObject
	 * @param create
	 * @return
	 */
	public static String printDataBaseColumns(TRSObjectModel newObject, boolean create)
		{
		// listColumns is a raw list, and each element is cast to TRSColumnModel. A null list
		// yields an empty string with no table at all.
		StringBuffer sbHtml = new StringBuffer();
		ArrayList listColumns = newObject.getListColumns();
		if(listColumns != null)
			{
			sbHtml.append("<table id=\"table_colList\" style=\"width:100%\" class=\"bus_list_tabletd\">");
			TRSColumnModel col = null;
			for(int i = 0; i < listColumns.size(); i++)
				{
				col = (TRSColumnModel) listColumns.get(i);
				sbHtml.append("<tr class=\"hred\">");
				sbHtml.append("<td style=\"width:30px; text-align:center\">");
				sbHtml.append("<input type=\"checkbox\" name=\"chk_roles2\" value=\"");
				// The row index i is both the checkbox value and the getCol argument, so both
				// point to positions in listColumns and stay valid only while that order is
				// unchanged.
				sbHtml.append(i);
				sbHtml.append("\"/>");
				sbHtml.append("</td><td style=\"width:30px; text-align:center\">&nbsp;");
				// Only columns with type code 67 or 68 get the default-field radio button. It is
				// checked when the object's string property 8 equals the column name, so that
				// property must be non-null, since equals is called on it.
				if(col.getIColumnType() == 67 
						|| col.getIColumnType() == 68)
					{
					sbHtml.append("<input type=\"radio\" name=\"rad_default\" ");
					if(newObject.getStrProperty(8).equals(col.getStrName()))
						{
						sbHtml.append("checked");
						}
					sbHtml.append(" value=\"");sbHtml.append(col.getStrName());sbHtml.append("\" title=\"");
					sbHtml.append("全文检索的缺省全文字段。");
					sbHtml.append("\" ");
					// When not creating, the radio is disabled, and browsers do not submit
					// disabled controls.
					if(!create)
						{
						sbHtml.append("disabled");
						}
					sbHtml.append(">");
					}
				sbHtml.append("&nbsp;</td><td style=\"width:150px; cursor:hand\" onclick=\"getCol('");sbHtml.append(i);sbHtml.append("')\">");sbHtml.append(col.getStrName());
				sbHtml.append("</td><td style=\"width:120px; text-align:center; cursor:hand\" onclick=\"getCol('");sbHtml.append(i);sbHtml.append("')\">");sbHtml.append(col.getStrTypeName());
				sbHtml.append("</td><td style=\"cursor:hand\" onclick=\"getCol('");sbHtml.append(i);sbHtml.append("')\">&nbsp;");sbHtml.append(col.getStrComment());
				sbHtml.append("</td></tr>");
				}
			sbHtml.append("</table>");
			}
		return sbHtml.toString();
		}
	/**
	 * 视图中显示列
	 * @param newObject
	 * @return
	 */
	public static String printViewColumns(TRSObjectModel newObject)
		{
		// Builds the same rows as printDataBaseColumns, with the same table id and element names,
		// except that the default-field radio is never disabled.
		StringBuffer sbHtml = new StringBuffer();
		ArrayList listColumns = newObject.getListColumns();
		if(listColumns != null)
			{
			sbHtml.append("<table id=\"table_colList\" class=\"bus_list_tabletd\" style=\"width:100%\">");
			TRSColumnModel col = null;
			for(int i = 0; i < listColumns.size(); i++)
				{
				col = (TRSColumnModel) listColumns.get(i);
				sbHtml.append("<tr class=\"hred\">");
				sbHtml.append("<td style=\"width:30px; text-align:center\">");
				sbHtml.append("<input type=\"checkbox\" name=\"chk_roles2\" value=\"");
				sbHtml.append(i);
				sbHtml.append("\"/>");
				sbHtml.append("</td><td style=\"width:30px; text-align:center\">&nbsp;");
				if(col.getIColumnType() == 67 
						|| col.getIColumnType() == 68)
					{
					sbHtml.append("<input type=\"radio\" name=\"rad_default\" ");
					// As in printDataBaseColumns, the object's string property 8 must be non-null.
					if(newObject.getStrProperty(8).equals(col.getStrName()))
						{
						sbHtml.append("checked");
						}
					sbHtml.append(" value=\"");sbHtml.append(col.getStrName());sbHtml.append("\" title=\"");
					sbHtml.append("全文检索的缺省全文字段。");
					sbHtml.append("\">");
					}
				sbHtml.append("&nbsp;</td><td style=\"width:150px; cursor:hand\" onclick=\"getCol('");sbHtml.append(i);sbHtml.append("')\">");sbHtml.append(col.getStrName());
				sbHtml.append("</td><td style=\"width:120px; text-align:center; cursor:hand\" onclick=\"getCol('");sbHtml.append(i);sbHtml.append("')\">");sbHtml.append(col.getStrTypeName());
				sbHtml.append("</td><td style=\"cursor:hand\" onclick=\"getCol('");sbHtml.append(i);sbHtml.append("')\">&nbsp;");sbHtml.append(col.getStrComment());
				sbHtml.append("</td></tr>");
				}
			sbHtml.append("</table>");
			}
		return sbHtml.toString();
		}
	/**
	 * 返回优化字段列表
	 * @param eprs
	 * @param sortname 排序字段
	 * @param sortorder 排序方向
	 * @return
	 */
	public static String printOptimizeCols(EnterpriseResultSet eprs, String sortname, int sortorder) throws WASException
		{
		StringBuilder sbHtml = new StringBuilder();
		sbHtml.append("<table class=\"bus_list_tabletd\" style=\"width:678px\">");
		// cols and colTypes are parallel arrays: entry i of each describes the same column.
		String [] cols = eprs.getOutlinecols();
		String [] colTypes = eprs.getOutlinecolsType();
		// When sortname is NAME or TYPE, both arrays are reordered in step; any other non-empty
		// name leaves flag false and the order unchanged. For each i, the inner loop swaps entry i
		// with every earlier entry that belongs after it, which keeps the prefix 0..i sorted.
		// Multiplying by sortorder picks the direction: 1 sorts ascending, -1 descending, and 0
		// never swaps. Example: [b, a, c] with NAME and 1 swaps at i=1 only, giving [a, b, c].
		if(sortname != null && sortname.length() > 0)
			{
			String temp = null;
			boolean flag = false;
			for(int i = 0; i < cols.length; i++)
				{
				for(int j = 0; j < i; j++)
					{
					if("NAME".equals(sortname))
						{
						//按字段名称排序
						flag = cols[i].compareToIgnoreCase(cols[j]) * sortorder < 0;
						}
					else if("TYPE".equals(sortname))
						{
						//按字段类型排序
						flag = colTypes[i].compareToIgnoreCase(colTypes[j]) * sortorder < 0;
						}
					if(flag)
						{
						// Names and types are swapped together so each name keeps its own type.
						temp = cols[i];
						cols[i] = cols[j];
						cols[j] = temp;
						
						temp = colTypes[i];
						colTypes[i] = colTypes[j];
						colTypes[j] = temp;
						}
					}
				}
			}
		if(cols != null && colTypes != null)
			{
			// Rows stop at the shorter of the two arrays.
			for(int i = 0; i < cols.length && i < colTypes.length; i++)
				{
				sbHtml.append("<tr>");
				sbHtml.append("<td style=\"width:30px; text-align:center\"><input type=\"checkbox\" name=\"chk_roles\" value=\"");
				sbHtml.append(cols[i]);
				sbHtml.append("\" /></td>");
				sbHtml.append("<td style=\"width:400px\">");sbHtml.append(cols[i]);sbHtml.append("</td>");
				sbHtml.append("<td style=\" text-align:center\">");
				// An empty type string leaves the type cell blank instead of calling
				// getTRSObjectTypeName.
				if(colTypes[i].length() > 0)
					{
					sbHtml.append(EnterpriseTools.getTRSObjectTypeName(colTypes[i]));
					}
				sbHtml.append("</td>");
				sbHtml.append("</tr>");
				}
			}
		sbHtml.append("</table>");
		return sbHtml.toString();
		}
	
	/**
	 * 返回索引字段列表
	 * @param indexes
	 * @param sortname 排序字段
	 * @param sortorder 排序方向
	 * @return
	 */
	public static String printIndexCols(TRSIndex [] indexes, String sortname, int sortorder) throws WASException
		{
		// Sorts the caller's indexes array in place, using the same swap-with-earlier scheme as
		// printOptimizeCols. NAME sorts by column name ignoring case; TYPE sorts by the difference
		// of iColType. sortorder 1 gives ascending order and -1 descending; any other sort name
		// leaves the order unchanged.
		if(sortname != null && sortname.length() > 0)
			{
			TRSIndex temp = null;
			boolean flag = false;
			for(int i = 0; i < indexes.length; i++)
				{
				for(int j = 0; j < i; j++)
					{
					if("NAME".equals(sortname))
						{
						//按字段名称排序
						flag = indexes[i].strColumn.compareToIgnoreCase(indexes[j].strColumn) * sortorder < 0;
						}
					else if("TYPE".equals(sortname))
						{
						//按字段类型排序
						flag = (indexes[i].iColType - indexes[j].iColType) * sortorder < 0;
						}
					if(flag)
						{
						temp = indexes[i];
						indexes[i] = indexes[j];
						indexes[j] = temp;
						}
					}
				}
			}
		StringBuilder sbHtml = new StringBuilder();
		sbHtml.append("<table class=\"bus_list_tabletd\" style=\"width:678px\">");
		if(indexes != null)
			{
			String info = null;
			for(int  i = 0; i < indexes.length; i++)
				{
				// The checkbox's rel attribute packs the column, iDivRecordID and iMaxRecordID
				// joined by #, for example COL#120#150, while its value is the column name alone.
				info = new StringBuffer(String.valueOf(indexes[i].strColumn)).append("#").append(indexes[i].iDivRecordID).append("#").append(indexes[i].iMaxRecordID).toString();
				sbHtml.append("<tr>");
				sbHtml.append("<td style=\"width:30px; text-align:center\"><input type=\"checkbox\" rel=\"");sbHtml.append(info);
				sbHtml.append("\" name=\"chk_roles\" value=\"");
				sbHtml.append(indexes[i].strColumn);
				sbHtml.append("\" /></td>");
				sbHtml.append("<td style=\"width:260px\">&nbsp;");sbHtml.append(indexes[i].strColumn);sbHtml.append("</td>");
				sbHtml.append("<td style=\"width:150px; text-align:center\">");
				sbHtml.append(EnterpriseTools.getTRSObjectTypeName(indexes[i].iColType));
				sbHtml.append("</td>");
				sbHtml.append("<td style=\"width:100px; text-align:right\">");
				// iDivRecordID is shown in red whenever it differs from iMaxRecordID.
				if(indexes[i].iDivRecordID != indexes[i].iMaxRecordID)
					{
					sbHtml.append("<font color=\"red\">");
					sbHtml.append(indexes[i].iDivRecordID);
					sbHtml.append("</font>");
					}
				else
					{
					sbHtml.append(indexes[i].iDivRecordID);
					}
				sbHtml.append("&nbsp;</td>");
				sbHtml.append("<td style=\"width:100px; text-align:right\">");
				sbHtml.append(indexes[i].iMaxRecordID);
				sbHtml.append("&nbsp;</td><td></td>");
				sbHtml.append("</tr>");
				}
			}
		sbHtml.append("</table>");
		return sbHtml.toString();
		}
	/**
	 * 打印知识挖掘必须的词典表格
	 * @param svConfig
	 * @param strEncoding
	 * @return
	 * @throws WASException 
	 */
	public static String printKnowAssTable(
		ServerConfigModel svConfig,
		TRSDataBase[] arrSegExs,
		TRSDataBase[] arrStopExs,
		TRSDataBase[] arrTheExs,
		TRSDataBase[] arrSynExs,
		TRSDataBase[] arrAntExs,
		String strEncoding)
		throws WASException
	{
		// Builds five select lists in a fixed order (segment, stop, thesauras, synonym, antonym),
		// each starting with an empty option. Only dictionaries whose LANGUAGE property equals the
		// configured language are offered. A null array leaves that list with just the empty
		// option.
		StringBuilder sbHtml = new StringBuilder();

		try
		{
			sbHtml.append("<table class=\"from_table1\" style=\"width:670px;\" align=\"center\"><tr>");
			sbHtml.append(new StringBuffer("<td style=\"width: 120px;\" class=\"proname1\">")
				.append(WASEncoding.urlEncoding("分词词典",strEncoding))
				.append("</td><td style=\"width: 560px\"><select style=\"width: 450px\" name=\"segment\"><option></option>").toString());
			if(arrSegExs != null)
			{
				// flag is a per-list copy of svConfig.isFlag(). When it is true, the first
				// matching dictionary is marked selected and flag is cleared, so later entries
				// fall back to comparing their full name with the configured segment dictionary.
				// When isFlag() is false, only the name comparison applies.
				boolean flag = svConfig.isFlag();
				for(int i = 0; i < arrSegExs.length; i++)
				{
					if(arrSegExs[i].getIntProperty("LANGUAGE") == svConfig
						.getILanguage())
					{
						sbHtml.append("<option value=\"");
						sbHtml.append(WASEncoding.urlEncoding(arrSegExs[i].getFullName(), strEncoding));
						sbHtml.append("\" ");
						
						//设置首位置对象选中
						if(svConfig.isFlag() && flag)
						{
							sbHtml.append("selected");
							flag = false;
						}
						else if(arrSegExs[i].getFullName()
							.equals(svConfig.getStrSegment()))
						{
							sbHtml.append("selected");
						}
						sbHtml.append(">");
						sbHtml.append(WASEncoding.urlEncoding(arrSegExs[i].getFullName(), strEncoding));
						sbHtml.append("</option>");
					}
				}
			}
			sbHtml.append(new StringBuffer("</select></td></tr><tr><td class=\"proname1\">")
				.append(WASEncoding.urlEncoding("停用词典",strEncoding))
				.append("</td><td><select style=\"width: 450px\" name=\"stop\"><option></option>").toString());
			if(arrStopExs != null)
			{
				// The stop list uses the same rule, compared with the configured stop dictionary.
				// flag is reloaded from isFlag() for each list, so every list can preselect its
				// own first entry.
				boolean flag = svConfig.isFlag();
				for(int i = 0; i < arrStopExs.length; i++)
				{
					if(arrStopExs[i].getIntProperty("LANGUAGE") == svConfig
						.getILanguage())
					{
						sbHtml.append("<option value=\"");
						sbHtml.append(WASEncoding.urlEncoding(arrStopExs[i].getFullName(), strEncoding));
						sbHtml.append("\" ");
						
						//设置首位置对象选中
						if(svConfig.isFlag() && flag)
						{
							sbHtml.append("selected");
							flag = false;
						}
						else if(arrStopExs[i].getFullName()
							.equals(svConfig.getStrStop()))
						{
							sbHtml.append("selected");
						}
						sbHtml.append(">");
						sbHtml.append(WASEncoding.urlEncoding(arrStopExs[i].getFullName(), strEncoding));
						sbHtml.append("</option>");
					}
				}
			}
			sbHtml.append(new StringBuffer("</select></td></tr><tr><td class=\"proname1\">")
				.append(WASEncoding.urlEncoding("主题词典",strEncoding))
				.append("</td><td><select style=\"width: 450px\" name=\"thesauras\"><option></option>").toString());
			if(arrTheExs != null)
			{
				boolean flag = svConfig.isFlag();
				for(int i = 0; i < arrTheExs.length; i++)
				{
					if(arrTheExs[i].getIntProperty("LANGUAGE") == svConfig
						.getILanguage())
					{
						sbHtml.append("<option value=\"");
						sbHtml.append(WASEncoding.urlEncoding(arrTheExs[i].getFullName(), strEncoding));
						sbHtml.append("\" ");
						
						//设置首位置对象选中
						if(svConfig.isFlag() && flag)
						{
							sbHtml.append("selected");
							flag = false;
						}
						else if(arrTheExs[i].getFullName()
							.equals(svConfig.getStrThesaurus()))
						{
							sbHtml.append("selected");
						}
						sbHtml.append(">");
						sbHtml.append(WASEncoding.urlEncoding(arrTheExs[i].getFullName(), strEncoding));
						sbHtml.append("</option>");
					}
				}
			}
			sbHtml.append(new StringBuffer("</select></td></tr><tr><td class=\"proname1\">")
				.append(WASEncoding.urlEncoding("同义词典",strEncoding))
				.append("</td><td><select style=\"width: 450px\" name=\"synonym\"><option></option>").toString());
			if(arrSynExs != null)
			{
				boolean flag = svConfig.isFlag();
				for(int i = 0; i < arrSynExs.length; i++)
				{
					if(arrSynExs[i].getIntProperty("LANGUAGE") == svConfig
						.getILanguage())
					{
						sbHtml.append("<option value=\"");
						sbHtml.append(WASEncoding.urlEncoding(arrSynExs[i].getFullName(), strEncoding));
						sbHtml.append("\" ");
						
						//设置首位置对象选中
						if(svConfig.isFlag() && flag)
						{
							sbHtml.append("selected");
							flag = false;
						}
						else if(arrSynExs[i].getFullName()
							.equals(svConfig.getStrSynonym()))
						{
							sbHtml.append("selected");
						}
						sbHtml.append(">");
						sbHtml.append(WASEncoding.urlEncoding(arrSynExs[i].getFullName(), strEncoding));
						sbHtml.append("</option>");
					}
				}
			}
			sbHtml.append(new StringBuffer("</select></td></tr><tr><td class=\"proname1\">")
				.append(WASEncoding.urlEncoding("反义词典",strEncoding))
				.append("</td><td><select style=\"width: 450px\" name=\"antonym\"><option></option>").toString());
			if(arrAntExs != null)
			{
				boolean flag = svConfig.isFlag();
				for(int i = 0; i < arrAntExs.length; i++)
				{
					if(arrAntExs[i].getIntProperty("LANGUAGE") == svConfig
						.getILanguage())
					{
						sbHtml.append("<option value=\"");
						sbHtml.append(WASEncoding.urlEncoding(arrAntExs[i].getFullName(), strEncoding));
						sbHtml.append("\" ");
						
						//设置首位置对象选中
						if(svConfig.isFlag() && flag)
						{
							sbHtml.append("selected");
							flag = false;
						}
						else if(arrAntExs[i].getFullName()
							.equals(svConfig.getStrAntonym()))
						{
							sbHtml.append("selected");
						}
						sbHtml.append(">");
						sbHtml.append(WASEncoding.urlEncoding(arrAntExs[i].getFullName(), strEncoding));
						sbHtml.append("</option>");
					}
				}
			}
			sbHtml.append("</select></td></tr></table>");
		}
		catch(TRSException trse)
		{
			// Any TRSException, such as one from getIntProperty, is reported as a message made of
			// code 1001, a text and the method tag joined by #. The exception's own error text is
			// not included.
			throw new WASException(new StringBuffer(String.valueOf(
				String.valueOf(1001))).append("#")
				.append("生成表格出错").append("#HTMLWriter.printKnowAssTable#")
				.toString());
		}
		return sbHtml.toString();
	}
	
	public static String printSelectWordTable(EnterpriseResultSet eprs, int iPageSize)
		throws WASException
	{
		StringBuilder sbHtml = new StringBuilder();

		try
		{
			sbHtml.append("<table class=\"bus_list_tabletd\" style=\"width:100%\">");
			// When there is no result set or it has no records, only an empty table is produced.
			if(eprs.getTrsRS() != null && eprs.getTrsRS().getRecordCount() > 0)
			{
				//计算选中页面的第一个记录和最后一个记录，无论是否不足一页均按照一页显示
				//起始记录号
				long start = (eprs.getICurrentPage() - 1) * iPageSize;
				//结束记录号
				long end = eprs.getICurrentPage() * iPageSize;
				
				//最后一页的处理
				if(end > eprs.getTrsRS().getRecordCount())
				{
					end = (long) eprs.getTrsRS().getRecordCount();
				}
				// Pages are one-based. Example: with current page 3, iPageSize 20 and 45 records,
				// start is 40 and end is 60, capped to 45, so records 40 to 44 are shown. The last
				// page is shorter rather than padded.
				for(long i = start; i < end; i++)
				{
					// moveTo positions the result set on record i before the word and its two
					// counts are read, so each read below refers to that record.
					eprs.getTrsRS().moveTo(0, i);
					
					sbHtml.append("<tr style=\"cursor: pointer\" onclick=\"copyWord('");
					// The word is escaped for a JavaScript string first and for HTML second,
					// because the browser decodes entities in the onclick attribute before running
					// the script. The cell text below needs HTML escaping only.
					sbHtml.append(escapeJsString(eprs.getTrsRS().getIndexWord()));
					sbHtml.append("')\"><td style=\"width:480px;\">");
					sbHtml.append(escapeHtml(eprs.getTrsRS().getIndexWord()));
					sbHtml.append("</td>");
					sbHtml.append("<td style=\"width:140px; text-align:right\">");
					sbHtml.append(eprs.getTrsRS().getIndexWordHitNum());
					sbHtml.append("&nbsp;</td>");
					sbHtml.append("<td style=\"width:140px; text-align:right\">");
					sbHtml.append(eprs.getTrsRS().getIndexWordFrequence());
					sbHtml.append("&nbsp;</td>");
					sbHtml.append("<td></td></tr>");
				}
			}
			sbHtml.append("</table>");
		}
		catch(TRSException trse)
		{
			// The message is code 1001, a text and a method tag joined by #, followed by the
			// client's error string.
			throw new WASException(new StringBuffer(String.valueOf(
				String.valueOf(1001))).append("#")
				.append("生成表格出错")
				.append("#HTMLWriter.printSelectWordTable#")
				.append(trse.getErrorString()).toString());
		}
		return sbHtml.toString();
	}
	
	/**
	* 得到聚类对象
	* @param	eprs		结果集
	* @param	iPageSize	每页记录数
	* @return String
	*/
	public static String printClassResultTable(EnterpriseResultSet eprs, int iPageSize)
		throws WASException
	{
		StringBuilder sbHtml = new StringBuilder();

		try
		{
			sbHtml.append("<table class=\"bus_list_tabletd\" style=\"width:100%\">");
			if(eprs.getTrsRS() != null && eprs.getTrsRS().getRecordCount() > 0)
			{
				//计算选中页面的第一个记录和最后一个记录，无论是否不足一页均按照一页显示
				//起始记录号
				int start = (eprs.getICurrentPage() - 1) * iPageSize;
				// Pages are one-based. Page 0 or below would give a negative start, which is
				// clamped to 0; page 0 then also has end 0, so no rows are produced.
				if(start < 0)
				{
					start = 0;
				}
				//结束记录号
				int end = eprs.getICurrentPage() * iPageSize;
				//最后一页的处理
				if(end > eprs.getClassResultOptions().getIClassNum())
				{
					end = eprs.getClassResultOptions().getIClassNum();
				}
				
				ClassInfo classInfo = null;
				// end was capped at the configured number of classes, not the record count, so
				// getClassInfo is asked only for indexes below iClassNum. Example: page 2, 10 per
				// page and 15 classes give rows 10 to 14.
				for(int i = start; i < end; i++)
				{
					classInfo = eprs.getTrsRS().getClassInfo(i);
					
					sbHtml.append("<tr><td style=\"width:560px\">");
					// The class value is HTML-escaped; the two counts are appended directly.
					sbHtml.append(escapeHtml(classInfo.strValue));
					sbHtml.append("</td>");
					sbHtml.append("<td style=\"width:100px;\">");
					sbHtml.append(classInfo.iRecordNum);
					sbHtml.append("</td>");
					sbHtml.append("<td>");
					sbHtml.append(classInfo.iValidNum);
					sbHtml.append("</td></tr>");
				}
			}
			sbHtml.append("</table>");
		}
		catch(TRSException trse)
		{
			throw new WASException(new StringBuffer(String.valueOf(
				String.valueOf(1001))).append("#")
				.append("生成表格出错")
				.append("#HTMLWriter.printSelectWordTable#")
				.append(trse.getErrorString()).toString());
		}
		return sbHtml.toString();
	}
	
	/**
	* 打印词典记录页码，上一页，下一页，转到第X页
	* @param trsRS
	* @param currentPage
	* @param totalPage
	* @return String
	*/
	public static String printDicRecordPageNumber(TRSResultSet trsRS, int currentPage, int totalPage)
	{
		StringBuilder sbHtml = new StringBuilder();
		// Returns an empty string when the result set has no records. currentPage and totalPage
		// are one-based and used as given, with no clamping, so the caller must pass a currentPage
		// within 1..totalPage.
		if(trsRS.getRecordCount() > 0)
		{
			sbHtml = new StringBuilder();
		
			sbHtml.append("<div style=\"margin:30px 10px 0px\"><span class=\"tools0\">");
			//到首页
			if(currentPage == 1)
			{
				// On page 1, the first and previous arrows carry no link. On other pages they call
				// changePage(1) and changePage(currentPage - 1).
				sbHtml.append("<a><img src=\"images/arr_1st.png\"></a>");
				sbHtml.append(" <a><img src=\"images/arr_prev.png\"></a>");
			}
			else
			{
				sbHtml.append("<a title=\"");sbHtml.append("第一页");sbHtml.append("\" href=\"javascript:changePage(1)\"><img src=\"images/arr_1st.png\"></a>");
				sbHtml.append(" <a title=\"");sbHtml.append("上一页");sbHtml.append("\" href=\"javascript:changePage(");sbHtml.append(currentPage - 1);sbHtml.append(")\"><img src=\"images/arr_prev.png\"></a>");
			}
			sbHtml.append(new StringBuffer(" ").append(currentPage)
				.append("/").append(totalPage).append(" ").toString());
			if(currentPage < totalPage)
			{
				sbHtml.append(" <a title=\"");sbHtml.append("下一页");sbHtml.append("\" href=\"javascript:changePage(");sbHtml.append(currentPage + 1);sbHtml.append(")\"><img src=\"images/arr_next.png\"></a>");
				sbHtml.append(" <a title=\"");sbHtml.append("最后一页");sbHtml.append("\" href=\"javascript:changePage(");sbHtml.append(totalPage);sbHtml.append(")\"><img src=\"images/arr_end.png\"></a>");
			}
			else
			{
				sbHtml.append(" <a><img src=\"images/arr_next.png\"></a>");
				sbHtml.append(" <a><img src=\"images/arr_end.png\"></a>");
			}
			
			sbHtml.append("</span></div><div style=\"margin:10px 20px 0px\"><span class=\"tools0\"><nobr>");
			sbHtml.append("第");
			sbHtml.append(" <input type=\"text\" class=\"border1\" id=\"txt_page\" style=\"width: 30px\" value=\"");sbHtml.append(currentPage);
			// The go button reads the txt_page box through $id and passes its raw text to
			// changePage. The box filters only key presses, through numberOnly.
			sbHtml.append("\" onkeypress=\"return numberOnly(event);\" onkeydown=\"clickBtn(event, 'a_goto')\"> 页")
			.append(" <a id=\"a_goto\" onclick=\"changePage($id('txt_page').value)\"><img src=\"images/goto.png\"></a></nobr></span></div>");
		}
		return sbHtml.toString();	
	}
	
	/**
	 * 打印列表排序方向
	 * @param iSort
	 * @return
	 */
	public static String printSortImage(int iSort)
		{
		// The direction value goes straight into the file name: iSort 1 gives images/sort1.png and
		// -1 gives images/sort-1.png, so every value passed in needs a matching image.
		return new StringBuffer("<img src=\"images/sort").append(iSort).append(".png\">").toString();
		}
	
	/**
	 * Replaces &, <, >, " and ' with entities in a single pass, so the text can sit in element
	 * content or in a single- or double-quoted attribute. Because each character is read once, the
	 * entities it emits are not escaped again. A null input returns null.
	 */
	private static String escapeHtml(String s)
		{
		if(s == null)
			{
			return null;
			}
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
			{
			char c = s.charAt(i);
			switch(c)
				{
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
	 * Prepares text for a single-quoted JavaScript string inside an HTML attribute. Backslashes
	 * are doubled first, so the backslashes added for quotes and line breaks are not doubled
	 * again; the result is then HTML-escaped. Example: it's becomes it\'s and then it\&#39;s,
	 * which the browser decodes back to it\'s before the script runs.
	 */
	private static String escapeJsString(String s)
		{
		if(s == null)
			{
			return null;
			}
		return escapeHtml(s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n"));
		}
	/**
	 * 打印列
	 * @param strColName
	 * @param strElementName
	 * @param strValue
	 * @param iColType
	 * @return
	 */
	public static String printRecordEditColumn(String strColName, String strElementName, String strValue, int iColType, int index)
		{
		// Builds one label-and-value row whose editor depends on the column type code. index keeps
		// element ids distinct between rows and is the argument the file script functions receive,
		// so each row needs its own index.
		StringBuilder sbHtml = new StringBuilder();
		sbHtml.append("<tr><td class=\"name\" style=\"width: 150px; text-align: center\">");sbHtml.append(strColName);
		sbHtml.append("</td><td class=\"value\">");
		// Code 64 gets a text box that opens WdatePicker with format yyyy.MM.dd on focus, and
		// codes 65 to 67 get a plain text box. Any code not handled here leaves the value cell
		// empty.
		if(iColType == 64)
			{
			sbHtml.append("<input type=\"text\" id=\"txt_date");sbHtml.append(index);
			sbHtml.append("\" name=\"");sbHtml.append(strElementName);
			sbHtml.append("\" class=\"border1\" style=\"width:40%\" value=\"");sbHtml.append(escapeHtml(strValue));
			sbHtml.append("\" onfocus=\"WdatePicker({dateFmt:'yyyy.MM.dd'})\">");
			}
		else if(iColType == 65
			|| iColType == 66
			|| iColType == 67)
		{
			sbHtml.append("<input type=\"text\" name=\"");sbHtml.append(strElementName);
			sbHtml.append("\" class=\"border1\" style=\"width:95%\" value=\"");sbHtml.append(escapeHtml(strValue));
			sbHtml.append("\">");
		}
		else if(iColType == 68)
			{
			// Code 68 gets a textarea plus attachment controls: a read-only path box, a hidden
			// field that shares strElementName with the textarea, and buttons calling getfile with
			// 'doc' and clearText. The hidden field's value is left empty here.
			sbHtml.append("<textarea name=\"");sbHtml.append(strElementName);
			sbHtml.append("\" class=\"border1\" style=\"width:95%; height: 200px\">");
			sbHtml.append(escapeHtml(strValue));
			sbHtml.append("</textarea>");
			
			//编辑附件
			sbHtml.append("<div><span class=\"tools0\" title=\"添加附件\">附件：<input type=\"text\" id=\"txt_filePath");sbHtml.append(index);sbHtml.append("\" class=\"file1\"");
			sbHtml.append(" style=\"width:408px\" readonly onclick=\"getfile('");sbHtml.append(index);sbHtml.append("', 'doc')\"/>");
			sbHtml.append("<input type=\"hidden\" id=\"hid_filePathTemp");sbHtml.append(index);sbHtml.append("\" name=\"");sbHtml.append(strElementName);sbHtml.append("\"/>");
			sbHtml.append("<input type=\"hidden\" id=\"hid_fileOpt");sbHtml.append(index);sbHtml.append("\"/>");
			sbHtml.append("<a onclick=\"getfile('");sbHtml.append(index);sbHtml.append("', 'doc')\"><img alt=\"选择文件\" src=\"images/open1.png\" border=\"0\"> 选择...</a></span>");
			sbHtml.append("<span class=\"tools\" title=\"删除附件文件\"><a onclick=\"clearText('txt_filePath");sbHtml.append(index);sbHtml.append("');\"><img src=\"images/delfile1.png\" border=\"0\"> 删除</a></span></div>");
			}
		else if(iColType == 69)
			{
			// Code 69 gets an empty multi-select for files, a hidden select, a hidden input named
			// strElementName, and add and delete buttons that call getfile with 'bit' and delfile.
			// No file entries are listed, unlike printRecordEditBitColumn.
			sbHtml.append("<table><tr><td><select id=\"sel_filePath");sbHtml.append(index);
			sbHtml.append("\" size=\"4\" class=\"file1\" title=\"");sbHtml.append(strElementName);sbHtml.append("\" multiple></select><select class=\"hide\" id=\"sel_filePathTemp");
			sbHtml.append(index);sbHtml.append("\" title=\"");sbHtml.append(strElementName);sbHtml.append("\"/></select><input type=\"hidden\" name=\"");sbHtml.append(strElementName);sbHtml.append("\">");
			sbHtml.append("<select id=\"sel_fileOpt");sbHtml.append(index);sbHtml.append("\" size=\"4\" style=\"display:none\"></select></td></tr>");
			sbHtml.append("<tr>");
			sbHtml.append("<td style=\"vertical-align:top\"><span style=\"margin:2px\"><span class=\"tools\" title=\"添加文件\"><a onclick=\"getfile('");
			sbHtml.append(index);sbHtml.append("', 'bit')\"><img src=\"images/addfile1.png\" border=\"0\"> 添加</a></span></span>");
			sbHtml.append("<span style=\"margin:2px\"><span class=\"tools\" title=\"删除选中文件\"><a onclick=\"delfile('");
			sbHtml.append(index);sbHtml.append("')\"><img src=\"images/delfile1.png\" border=\"0\"> 删除</a></span></span></td></tr>");
			sbHtml.append("</table>");
			}
		sbHtml.append("</td></tr>");
		return sbHtml.toString();
		}
	
	/**
	 * 打印文件附件字段
	 * @param strColName
	 * @param strElementName
	 * @param strValue
	 * @param strTempFile
	 * @return
	 */
	public static String printRecordEditDocumentColumn(String strColName, String strElementName, String strValue, String strTempFile, int index, HttpServletRequest request) throws WASException
		{
		// Builds the same row as type 68 in printRecordEditColumn, but fills the path box with the
		// escaped strTempFile and the hidden field with @ followed by the encoded path.
		StringBuilder sbHtml = new StringBuilder();
		sbHtml.append("<tr><td class=\"name\" style=\"width: 150px; text-align: center\">");sbHtml.append(strColName);
		sbHtml.append("</td><td class=\"value\">");
		sbHtml.append("<textarea name=\"");sbHtml.append(strElementName);
		sbHtml.append("\" class=\"border1\" style=\"width:95%; height: 200px\">");
		sbHtml.append(escapeHtml(strValue));
		sbHtml.append("</textarea>");
		
		//编辑附件
		sbHtml.append("<div><span class=\"tools0\" title=\"添加附件\">附件：<input type=\"text\" id=\"txt_filePath");sbHtml.append(index);sbHtml.append("\" class=\"file1\"");
		sbHtml.append(" style=\"width:408px\" readonly onclick=\"getfile('");sbHtml.append(index);sbHtml.append("', 'doc')\" value=\"");sbHtml.append(escapeHtml(strTempFile));sbHtml.append("\"/>");
		sbHtml.append("<input type=\"hidden\" id=\"hid_filePathTemp");sbHtml.append(index);sbHtml.append("\" name=\"");sbHtml.append(strElementName);sbHtml.append("\" value=\"");
		// strTempFile must be non-null, since its length is read. An empty path leaves the hidden
		// value empty rather than a lone @.
		if(strTempFile.length() > 0)
			{
			sbHtml.append(new StringBuffer("@").append(WASEncoding.urlEncoding(strTempFile, request)).toString());
			}
		sbHtml.append("\"/>");
		sbHtml.append("<input type=\"hidden\" id=\"hid_fileOpt");sbHtml.append(index);sbHtml.append("\"/>");
		sbHtml.append("<a onclick=\"getfile('");sbHtml.append(index);sbHtml.append("', 'doc')\"><img alt=\"选择文件\" src=\"images/open1.png\" border=\"0\"> 选择...</a></span>");
		sbHtml.append("<span class=\"tools\" title=\"删除附件文件\"><a onclick=\"clearText('txt_filePath");sbHtml.append(index);sbHtml.append("');\"><img src=\"images/delfile1.png\" border=\"0\"> 删除</a></span></div>");
		
		sbHtml.append("</td></tr>");
		return sbHtml.toString();
		}
	
	/**
	 * 打印文件二进制字段
	 * @param strColName
	 * @param strElementName
	 * @param tempFiles
	 * @return
	 */
	public static String printRecordEditBitColumn(String strColName, String strElementName, String [] tempFiles, int index, HttpServletRequest request) throws WASException
		{
		// tempFiles must be non-null; its length sets how many entries each of the two lists gets.
		StringBuilder sbHtml = new StringBuilder();
		sbHtml.append("<tr><td class=\"name\" style=\"width: 150px; text-align: center\">");sbHtml.append(strColName);
		sbHtml.append("</td><td class=\"value\">");
		//编辑附件
		sbHtml.append("<table><tr><td><select id=\"sel_filePath");sbHtml.append(index);sbHtml.append("\" size=\"4\" class=\"file1\" multiple>");
		int iMult = tempFiles.length;
		// The visible list shows the escaped names. The hidden list sel_filePathTemp holds the
		// same files in the same order, as @ plus the encoded name in both value and text, so
		// position j in one list matches position j in the other.
		for(int j = 0; j < iMult; j++)
			{
			sbHtml.append("<option>");sbHtml.append(escapeHtml(tempFiles[j]));sbHtml.append("</option>");
			}
		sbHtml.append("</select><select class=\"hide\" id=\"sel_filePathTemp");sbHtml.append(index);sbHtml.append("\" title=\"");sbHtml.append(strElementName);sbHtml.append("\"/>");
		for(int j = 0; j < iMult; j++)
			{
			sbHtml.append("<option value=\"");sbHtml.append(new StringBuffer("@").append(WASEncoding.urlEncoding(tempFiles[j], request)).toString());sbHtml.append("\">");
			sbHtml.append(new StringBuffer("@").append(WASEncoding.urlEncoding(tempFiles[j], request)).toString());sbHtml.append("</option>");
			}
		// The hidden input named strElementName is written without a value.
		sbHtml.append("</select><input type=\"hidden\" name=\"");sbHtml.append(strElementName);sbHtml.append("\">");
		sbHtml.append("<select id=\"sel_fileOpt");sbHtml.append(index);sbHtml.append("\" size=\"4\" style=\"display:none\"></select></td></tr>");
		sbHtml.append("<tr>");
		sbHtml.append("<td style=\"vertical-align:top\"><span style=\"margin:2px\"><span class=\"tools\" title=\"添加文件\"><a onclick=\"getfile('");
		sbHtml.append(index);sbHtml.append("', 'bit')\"><img src=\"images/addfile1.png\" border=\"0\"> 添加</a></span></span>");
		sbHtml.append("<span style=\"margin:2px\"><span class=\"tools\" title=\"删除选中文件\"><a onclick=\"delfile('");
		sbHtml.append(index);sbHtml.append("')\"><img src=\"images/delfile1.png\" border=\"0\"> 删除</a></span></span></td></tr>");
		sbHtml.append("</table>");
		
		sbHtml.append("</td></tr>");
		return sbHtml.toString();
		}
	
	/**
	 * 打印空间占用情况
	 * @param colProps
	 * @return
	 */
	public static String printDataBaseColumnIndexSizeTable(TRSColProperty [] colProps)
		{
		// Shows each column's index size in kilobytes and in bytes.
		StringBuilder sbHtml = new StringBuilder();
		sbHtml.append("<table style=\"width:480px\" class=\"bus_list_tabletd\">");
		for(int i = 0; i < colProps.length; i++)
			{
			// An entry whose column name equals the previous entry's is skipped. Only adjacent
			// repeats collapse, and the first of each run is shown; the same name further apart
			// appears again.
			if(i > 0 && colProps[i].strColumn.equals(colProps[i - 1].strColumn))
				{
				continue;
				}
			sbHtml.append("<tr class=\"hred\">");
			sbHtml.append("<td style=\"width:200px;\">");sbHtml.append(colProps[i].strColumn);sbHtml.append("</td>");
			sbHtml.append("<td style=\"width:140px; text-align:right\">");sbHtml.append(colProps[i].IndexSize);sbHtml.append("k</td><td style=\"text-align:right\">(");
			// Bytes are IndexSize * 1024 minus IndexMinus. The long literal makes the product
			// long, so large sizes do not wrap. Example: 3 and 100 give 3072 - 100 = 2972.
			sbHtml.append(colProps[i].IndexSize * 1024L - colProps[i].IndexMinus);sbHtml.append("字节)</td>");
			sbHtml.append("</tr>");
			}
		sbHtml.append("</table>");
		return sbHtml.toString();
		}
	
	/**
	 * 列表设置中列表
	 * @param settings
	 * @param iType
	 * @return
	 */
	public static String printObjectListSettingsTable(ObjectListSettings settings, int iType)
		{
		// Lists every column defined for list type iType in StringData.OL_COLUMNS_DEFINE, whether
		// or not the saved settings use it, so each one can be ticked in or out.
		StringBuilder sbHtml = new StringBuilder();
		sbHtml.append("<table class=\"bus_list_tabletd\" style=\"width:100%;\">");
		ObjectListColumn [] arrObj = settings.getArrObjectListColumns(iType);
		
		String strName = null;
		String strProName = null;
		String strIsIntType = null;
		String strSortAllowed = null;
		String strTitle = null;
		String strWidth = null;
		String strAlign = null;
		int index = 0;
		// Definition rows hold display name, property name, integer flag, sort flag, title, width
		// and align at positions 0 to 6, as read below.
		for(int i = 0; i < StringData.OL_COLUMNS_DEFINE[iType].length; i++)
			{
			strProName = StringData.OL_COLUMNS_DEFINE[iType][i][1];
			// hasColumn gives the property's position in the saved columns, or -1. A saved column
			// supplies its own values and a ticked box; an unsaved one takes the definition
			// defaults and stays unticked.
			index = settings.hasColumn(iType, strProName);
			if(index != -1)
				{
				strName = arrObj[index].getStrName();
				strIsIntType = arrObj[index].getStrIsIntType();
				strSortAllowed = arrObj[index].getStrSortAllowed();
				strTitle = arrObj[index].getStrTitle();
				strWidth = arrObj[index].getStrWidth();
				strAlign = arrObj[index].getStrAlign();
				}
			else
				{
				strName = StringData.OL_COLUMNS_DEFINE[iType][i][0];
				strIsIntType = StringData.OL_COLUMNS_DEFINE[iType][i][2];
				strSortAllowed = StringData.OL_COLUMNS_DEFINE[iType][i][3];
				strTitle = StringData.OL_COLUMNS_DEFINE[iType][i][4];
				strWidth = StringData.OL_COLUMNS_DEFINE[iType][i][5];
				strAlign = StringData.OL_COLUMNS_DEFINE[iType][i][6];
				}
			sbHtml.append("<tr><td style=\"width:30px; text-align:center\"><input type=\"checkbox\" name=\"chk_roles");sbHtml.append(iType);sbHtml.append("\" value=\"");
			sbHtml.append(i);sbHtml.append("\" ");
			if(index != -1){sbHtml.append("checked");}
			// Row 0's checkbox is disabled, and browsers do not submit disabled controls. A hidden
			// input with the same name and value therefore follows, keeping column 0 in the
			// submitted list.
			if(i == 0)
				{
				sbHtml.append(" disabled/>");
				sbHtml.append("<input type=\"hidden\" name=\"chk_roles");sbHtml.append(iType);sbHtml.append("\" value=\"");
				sbHtml.append(i);sbHtml.append("\"");
				}
			sbHtml.append("></td>");
			sbHtml.append("<td style=\"width:160px; text-align:center\"><input name=\"txt_name");sbHtml.append(iType);sbHtml.append("\" value=\"");
			sbHtml.append(strName);sbHtml.append("\" class=\"border2\" style=\"width:150px\" /></td>");
			
			// The property name box is disabled for the same reason, so the hidden hid_proname
			// field carries its value.
			sbHtml.append("<td style=\"width:110px; text-align:center\"><input name=\"txt_proname");sbHtml.append(iType);sbHtml.append("\" value=\"");
			sbHtml.append(strProName);sbHtml.append("\" class=\"border2\" style=\"width:105px\" disabled />");
			sbHtml.append("<input type=\"hidden\" name=\"hid_proname");sbHtml.append(iType);sbHtml.append("\" value=\"");
			sbHtml.append(strProName);sbHtml.append("\">");
			sbHtml.append("</td>");
			
			sbHtml.append("<td style=\"width:70px; text-align:center\">");
			sbHtml.append("<select name=\"sel_isinttype");sbHtml.append(iType);sbHtml.append("\" class=\"border1\" style=\"width:65px;\">");
			// Only the false option can be marked selected. When the value is "true", neither
			// option is marked and the browser shows the first one, which is true. The flag
			// strings must be non-null, because equals is called on them.
			sbHtml.append("<option value=\"true\" ");sbHtml.append(">数字</option>");
			sbHtml.append("<option value=\"false\" ");if(!strIsIntType.equals("true")){sbHtml.append("selected");}sbHtml.append(">非数字</option>");
			sbHtml.append("</select></td>");
			
			sbHtml.append("<td style=\"width:70px; text-align:center\"><select name=\"sel_sortallowed");sbHtml.append(iType);sbHtml.append("\" class=\"border1\" style=\"width:50px;\"");
			sbHtml.append("><option value=\"true\" ");sbHtml.append(">是</option>");
			sbHtml.append("<option value=\"false\" ");if(!strSortAllowed.equals("true")){sbHtml.append("selected");}sbHtml.append(">否</option></select></td>");
			
			sbHtml.append("<td style=\"width:70px; text-align:center\">");
			sbHtml.append("<input name=\"txt_width");sbHtml.append(iType);sbHtml.append("\" value=\"");
			sbHtml.append(strWidth);sbHtml.append("\" class=\"border2\" style=\"width:40px\" onkeypress=\"return intOnly(event);\"/>px</td>");
			
			sbHtml.append("<td style=\"text-align:left\"><input name=\"txt_title");sbHtml.append(iType);sbHtml.append("\" value=\"");
			sbHtml.append(strTitle);sbHtml.append("\" class=\"border2\" style=\"width:190px\" />");
			
			sbHtml.append("<input type=\"hidden\" name=\"sel_align");sbHtml.append(iType);sbHtml.append("\" value=\"");
					sbHtml.append(strAlign);sbHtml.append("\"");
			sbHtml.append("</td></tr>");
			}
		sbHtml.append("</table>");
		return sbHtml.toString();
		}
	

	
	/**
	 * 根据选中的数据库获得可用字段列表（取第一个数据库的字段）
	 * @param dbs 选中的多个数据库
	 * @param iColType 
	 * @param bAllCols 
	 * @return
	 * @throws WASException
	 */
	public static String printDBColumnsForViewColumn(TRSDataBase [] dbs, int iColType, boolean bAllCols) throws WASException
		{
		StringBuilder sbHtml = new StringBuilder();
		try
			{
			sbHtml.append("<select id=\"sel_dbcols\" style=\"width:196px;\" size=\"8\" ondblclick=\"addCol()\">");
			// Only the first database's columns are listed. With iColType 0 every column is
			// offered; otherwise only columns whose getColType equals iColType.
			if(dbs != null && dbs.length > 0)
				{
				TRSDataBaseColumn [] cols = dbs[0].getColumns();
				for(int i = 0; i < cols.length; i++)
					{
					if(iColType != 0 && cols[i].getColType() != iColType)
						{
						continue;
						}
	    			sbHtml.append("<option title=\"").append(cols[i].getName()).append(" (").append(cols[i].getTypeName()).append(")\" value=\"");
	    			// Option values pack the column name, its getType value and its type name,
	    			// joined by commas.
	    			sbHtml.append(cols[i].getName()).append(",").append(cols[i].getType()).append(",").append(cols[i].getTypeName()).append("\">");
	    			sbHtml.append(cols[i].getName()).append(" (").append(cols[i].getTypeName()).append(")</option>");
					}
				
				//其他类型的字段以不可选状态列出
				if(bAllCols && iColType !=0) {
					for(int i = 0; i < cols.length; i++) {
						if(cols[i].getType() != iColType) {
			    			sbHtml.append("<option title=\"").append(cols[i].getName()).append(" (").append(cols[i].getTypeName()).append(")\" disabled>");
			    			sbHtml.append(cols[i].getName()).append(" (").append(cols[i].getTypeName()).append(")</option>");
						}
					}
				}
				}
			sbHtml.append("</select>");
			}
		catch(TRSException trse)
			{
			// The error message carries code 1001, a text, a method tag and the exception message,
			// joined by #.
			throw new WASException(new StringBuffer(String.valueOf(
					String.valueOf(1001))).append("#")
					.append("获取数据库字段列表出错")
					.append("#HTMLWriter.getTemplateColumns#")
					.append(trse.getMessage()).toString());
			}
		return sbHtml.toString();
		}
	
	/**
	 * 打印模板字段列表
	 * @param cols
	 * @param strCols
	 * @param iSize
	 * @return
	 * @throws WASException
	 */
	public static String printTemplateColumnsTable(TRSObject [] cols, String strCols, int iSize) throws WASException
		{
		StringBuilder sbHtml = new StringBuilder();
		// iSize sets how many rows the multi-select shows, and a null cols array gives an empty
		// list. Option values are the bare names, while the visible text adds the type name in
		// parentheses.
		sbHtml.append("<select name=\"sel_tempcols\" style=\"width:180px;\" size=\"");sbHtml.append(iSize);sbHtml.append("\" multiple>");
		if(cols != null)
			{
			for(int i = 0; i < cols.length; i++)
				{
				sbHtml.append("<option title=\"").append(cols[i].getName()).append(" (").append(cols[i].getTypeName()).append(")\" value=\"");
				sbHtml.append(cols[i].getName()).append("\">");
				sbHtml.append(cols[i].getName()).append(" (").append(cols[i].getTypeName()).append(")</option>");
				}
			}
		sbHtml.append("</select>");
		return sbHtml.toString();
		}
	
	/**
	 * 添加、修改词组提示打印
	 * @param request
	 * @return
	 */
	public static String showRecordEditMessage(HttpServletRequest request)
		{
		// Produces a script only when the request attribute suc is set and the edit parameter is
		// -1, 0 or 1, which select the delete, modify or add wording. Every other case returns an
		// empty string, so callers can output the result unconditionally.
		if(request.getAttribute("suc") != null)
			{
			//当修改成功时执行jquery messager提示
			String edit = request.getParameter("edit");
			
			String msg = "";
			if("-1".equals(edit))
				{
				msg = "删除";
				}
			else if("0".equals(edit))
				{
				msg = "修改";
				}
			else if("1".equals(edit))
				{
				msg = "添加";
				}
			
			if(msg.length() > 0)
				{
				return new StringBuffer("<script>$.messager.show('提示消息', '<font color=\"green\">")
						.append(msg).append("词组成功</font>');</script>").toString();
				}
			}
		return "";
		}
	}
