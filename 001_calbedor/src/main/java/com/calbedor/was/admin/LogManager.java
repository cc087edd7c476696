/*
 * Turns search-log statistics into hot words and charts. statLog reads the most frequent index
 * words from the log database over a TRSConnection, optionally for one channel, and returns them
 * as LogItem entries. log2HotWord replaces a channel's rows in trswas_hotword with such entries,
 * skipping filter words, and then calls PTools.buildMapHotWord. drawStat chooses a bar or pie
 * chart from the "shape" parameter, builds a JFreeChart dataset from the entries and hands the
 * chart to DrawBar or DrawPie, which write either a JPEG or a PNG link with an HTML image map.
 * DrawFlash writes the same entries as an XML graph string.
 */
package com.calbedor.was.admin;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSResultSet;
import com.calbedor.client.TRSUtils;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.filter.SimplifiedFilter;
import com.calbedor.was.jfreechart.CustomBarURLGenerator;
import com.calbedor.was.log.LogInMemory;
import com.calbedor.was.log.LogItem;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.imagemap.ImageMapUtilities;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.servlet.ServletUtilities;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.urls.CustomPieURLGenerator;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.TextAnchor;

/**
 * 日志管理类
 * <p>
 * <b>功能描述</b>：对用户搜索记录进行分析，生成图片
 * </p>
 * 
 * 
 */
public class LogManager {
	
	/**
	 *日志统计（由日志记录生成热词库）主程序
	 *<p>
	 * <b>功能描述</b>：将日志记录写入trswas_hotword表，并重建热词表
	 * </p>
	 * @param configData 	配置信息
	 * @param items 	日志记录数组
	 * @param channelid 	频道ID
	 */
	public static void log2HotWord(ConfigData configData,LogItem[] items,String channelid){
		Connection conn = null;
		PreparedStatement preStmt = null;
		PreparedStatement preStmtDel = null;
		Statement stmt = null;	

		try {
			if (items == null) {
				throw new WASException("#参数items为空#LogManager.log2HotWord#");
			}
			if(StringUtil.isEmpty(channelid))
			{
				throw new WASException("#参数channelid为空#LogManager.log2HotWord#");
			}
			// configData is not checked here. Any failure from this point on ends in the catch
			// block below, which logs it.
			conn = configData.getConnPool().getConnection();

			// The channel's old hot words are deleted first, so after the inserts the table holds
			// only the entries from this call for that channel.
			String delSQL = "delete from trswas_hotword where channelid=?";			
			preStmtDel = conn.prepareStatement(delSQL);
			preStmtDel.setString(1, channelid);
			
			preStmtDel.executeUpdate();
			
			
			String strSQL = "insert into trswas_hotword(channelid, hotword, searchnum, wordopt)"
				+ " values(?, ?, ?, ?);";
			//生产日志统计的语句	
			preStmt = conn.prepareStatement(strSQL);
			
			for (int i = 0; i < items.length; i++) {
				// The word is lower-cased before both the filter lookup and the insert, so a
				// filter-map key matches only in lower case.
				String word = items[i].getSearchWord().toLowerCase();		//过滤词都不记入热词库
				if(!configData.getFilterMap().containsKey(word)){
					preStmt.setString(1, channelid);						  
					preStmt.setString(2, word);							//热词内容
					preStmt.setInt(3, items[i].getSearchSeq());			//搜索次数
					// The wordopt column is always set to 1 for rows written here.
					preStmt.setInt(4, 1);
					preStmt.addBatch();
				}
			}
			preStmt.executeBatch();										  //开始执行数据库批操作
			
			// The connection, the stmt variable and configData are passed to
			// PTools.buildMapHotWord, which runs after the batch has executed.
			PTools.buildMapHotWord(conn, stmt, configData);	
			
		} catch (Exception wase) {
			Log4JTool.error(wase);
		} finally {				
			// The closes sit in their own try, so a failure while closing is logged instead of
			// escaping from finally.
			try{
				if (preStmt != null) {
					preStmt.close();
				}
				if (preStmtDel != null) {
					preStmtDel.close();
				}
				if (stmt != null){
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			}catch(Exception e)
			{
				Log4JTool.error(e);
			}
		}
	}
	
	/**
	 * 输出统计柱状图（通过jfreechar开源项目）
	 * <p>
	 * <b>功能描述</b>：输出统计柱状图
	 * </p>
	 * 
	 * @param chart
	 *                JFreeChart JFreeChart实例
	 * @param map
	 *                Map URL地址和图表对应Map
	 * @param request
	 *                HttpServletRequest request请求上下文对象
	 * @param response
	 *                HttpServletResponse response请求上下文对象
	 * 
	 * @exception IOException
	 *                    如果操作request,response流的时候出错 统一抛出
	 */
	private static void DrawBar(JFreeChart chart, Map map,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, WASException {

		TextTitle textTitle = chart.getTitle();
		textTitle.setFont(new Font("黑体", Font.PLAIN, 20));
		textTitle.setPaint(Color.black);

		CategoryPlot categoryplot = (CategoryPlot) chart.getPlot();

		// A new BarRenderer3D replaces the chart's renderer; the later cast to BarRenderer works
		// because BarRenderer3D extends it.
		BarRenderer3D renderer = new BarRenderer3D();
		renderer.setMaximumBarWidth(0.9D);

		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		renderer.setBaseItemLabelsVisible(true);
		renderer.setBaseItemLabelPaint(Color.BLUE);
		renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(
				ItemLabelAnchor.OUTSIDE12, TextAnchor.CENTER_LEFT));
		renderer.setItemLabelAnchorOffset(10);
		categoryplot.setRenderer(renderer);
		categoryplot.setForegroundAlpha(0.8F);
		categoryplot.setDomainGridlinesVisible(true);
		categoryplot.setRangeCrosshairVisible(true);
		categoryplot.setRangeCrosshairPaint(Color.blue);

		NumberAxis numberaxis = (NumberAxis) categoryplot.getRangeAxis();
		// Integer tick units keep the count axis from showing fractional steps.
		numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		BarRenderer barrenderer = (BarRenderer) categoryplot.getRenderer();
		barrenderer.setBaseItemLabelFont(new Font("宋体", Font.PLAIN, 12));
		barrenderer.setSeriesItemLabelFont(1, new Font("宋体", Font.PLAIN, 12));

		CategoryAxis domainAxis = categoryplot.getDomainAxis();
		domainAxis.setTickLabelFont(new Font("sans-serif", Font.PLAIN, 11));
		domainAxis.setTickLabelPaint(Color.black);
		domainAxis.setLabelFont(new Font("宋体", Font.PLAIN, 12));
		domainAxis.setLabelPaint(Color.black);

		// Only "45" and "90" rotate the category labels downward; any other value keeps the
		// default position.
		String labelPos = RequestOperation.getStrParameter(request, "labelpos", "");
		if (labelPos.equals("45"))
			domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
		else if (labelPos.equals("90"))
			domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_90);

		// A 20% upper margin leaves room for the value labels drawn above the tallest bar.
		numberaxis.setUpperMargin(0.2);
		numberaxis.setTickLabelFont(new Font("sans-serif", Font.PLAIN, 12));
		numberaxis.setTickLabelPaint(Color.black);
		numberaxis.setLabelFont(new Font("黑体", Font.PLAIN, 12));
		numberaxis.setLabelPaint(Color.black);

		chart.getLegend().setItemFont(new Font("宋体", Font.PLAIN, 12));

		// With link=true the chart is saved as a PNG in the session, and text is written back in
		// place of an image. The rendering info collects the chart entities, so the image map
		// holds the URLs from the generator.
		boolean bLink = RequestOperation.getBoolParameter(request, "link", false);
		if (bLink) {

			CustomBarURLGenerator generator = new CustomBarURLGenerator();
			generator.setUrlMap(map);
			renderer.setBaseItemURLGenerator(generator);

			ChartRenderingInfo info = new ChartRenderingInfo(
					new StandardEntityCollection());
			
			// Width and height default to 400 and apply only to this PNG; the JPEG branch always
			// uses 400 by 400.
			int height = RequestOperation.getIntParameter(request, "height", 400);
			int width = RequestOperation.getIntParameter(request, "width", 400);
			
			String img = new StringBuffer("DisplayChart?filename=")
					.append(
							ServletUtilities.saveChartAsPNG(chart, width, height,
									info, request.getSession())).toString();
			
			String imgmap = ImageMapUtilities.getImageMap(img, info);
			
			String out = null;
			
			String datatype = RequestOperation.getParameter(request, "datatype");
			
			// The JSON form looks like {"img": "DisplayChart?filename=...","imgmap": ...}; any
			// other datatype gives img + "#" + imgmap.
			if ("json".equalsIgnoreCase(datatype)) {
				out = new StringBuffer("{\"img\": \"").append(img).append("\",")
						.append("\"imgmap\": ").append(
								StringUtil.string2Json(imgmap)).append("}").toString();
			}
			else {
				out = new StringBuffer(img).append("#").append(imgmap).toString();
			}
			// The text/plain content type set here replaces the image/jpeg type that drawStat set
			// before calling.
			response.setCharacterEncoding("utf-8");
			response.setContentType("text/plain");
			response.getWriter().print(out);
			
		}else
		{
			// Without links, the chart goes straight to the response stream as a 400 by 400 JPEG
			// at quality 1.
			ChartUtilities.writeChartAsJPEG(response.getOutputStream(),1, chart, 400, 400, null);
		}

	}

	/**
	 * 输出统计饼状图（通过jfreechar开源项目）
	 * <p>
	 * <b>功能描述</b>：输出统计饼状图
	 * </p>
	 * 
	 * @param chart
	 *                JFreeChart JFreeChart实例
	 * @param map
	 *                Map URL地址和图表对应Map
	 * @param request
	 *                HttpServletRequest request请求上下文对象
	 * @param response
	 *                HttpServletResponse response请求上下文对象
	 * 
	 * @exception IOException
	 *                    如果操作request,response流的时候出错 统一抛出
	 */
	private static void DrawPie(JFreeChart chart, Map map,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, WASException {

		TextTitle textTitle = chart.getTitle();
		textTitle.setFont(new Font("黑体", Font.PLAIN, 20));
		textTitle.setPaint(Color.black);

		// The cast assumes that the chart was made by createPieChart3D, as drawStat does.
		PiePlot3D pieplot = (PiePlot3D) chart.getPlot();
		pieplot.setForegroundAlpha(0.5F);
		pieplot.setCircular(true);
		pieplot.setLabelFont(new java.awt.Font("SimSun", 0, 12));
		
		chart.getLegend().setItemFont(new Font("宋体", Font.PLAIN, 12));

		boolean bLink = RequestOperation.getBoolParameter(request, "link", false);

		if (bLink) {

			// The map's keys must equal the pie section keys, which are the search words, so each
			// section links to its address.
			CustomPieURLGenerator generator = new CustomPieURLGenerator();
			generator.addURLs(map);
			pieplot.setURLGenerator(generator);

			ChartRenderingInfo info = new ChartRenderingInfo(
					new StandardEntityCollection());
			
			int height = RequestOperation.getIntParameter(request, "height", 400);
			int width = RequestOperation.getIntParameter(request, "width", 400);
			
			String img = new StringBuffer("DisplayChart?filename=")
					.append(
							ServletUtilities.saveChartAsPNG(chart, width, height,
									info, request.getSession())).toString();
			
			String imgmap = ImageMapUtilities.getImageMap(img, info);
			
			String out = null;
			
			String datatype = RequestOperation.getParameter(request, "datatype");
			
			if ("json".equalsIgnoreCase(datatype)) {
				out = new StringBuffer("{\"img\": \"").append(img).append("\",")
						.append("\"imgmap\": ").append(
								StringUtil.string2Json(imgmap)).append("}").toString();
			}
			else {
				out = new StringBuffer(img).append("#").append(imgmap).toString();
			}
			response.setCharacterEncoding("utf-8");
			response.setContentType("text/plain");
			response.getWriter().print(out);
			
		}else
		{
			ChartUtilities.writeChartAsJPEG(response.getOutputStream(),1, chart, 400, 400, null);
		}
	}

	/**
	 * 统计日志记录
	 * <p>
	 * <b>功能描述</b>：按检索频次读取前N个检索词
	 * </p>
	 * 
	 * @param iCount
	 *                int 显示点击前N个记录（必须传入值）
	 * @param strChannelID
	 *                String 频道ID（可为空）
	 * @return LogItem[] 统计记录数组
	 */
	public static LogItem[] statLog(ConfigData configData, int iCount,
			String strChannelID) {
		
		TRSConnection conn = null;
		TRSResultSet rs = null;
		LogItem[] ret = null;

		try {
			
			// The log data source is the one whose ID is stored under "logdatasource" in the
			// configuration hash.
			String dsid = configData.getCfgHash().get("logdatasource").toString();
			DataSource ds = configData.getMapDataSource().getDataSource(dsid);
			
			conn = new TRSConnection();
			conn.connect(ds.getTrsIP(), ds.getTrsPort(), ds.getTrsUserName(), ds.getTrsPassword());

			// With no channel, every word is matched and nothing is stripped.
			String expr = "word1=%";
			
			int pos = 0;
			
			if (!StringUtil.isEmpty(strChannelID)) {
				// For channel "news" the expression is "word2=news_%" and pos is 5. An index word
				// "news_java" is then cut to "java".
				expr = new StringBuffer("word2=").append(strChannelID).append("_%").toString();
				
				pos = strChannelID.length()+1;
			}
			// The loop below takes the first iCount entries in the order this call returns them.
			rs = conn.executeSelectWord(LogInMemory.wasLogDB, ds.getTrsUserName(), expr, "-FREQ", 0);
			
			Vector v = new Vector();
			
			for (int i = 0; i < iCount; i++) {
				
				// moveTo fails once the entries run out, so fewer than iCount items may come back.
				if ( rs.moveTo(0, i) ) {
					LogItem item = new LogItem();
					
					String word = rs.getIndexWord();
					
					// A word no longer than the prefix is kept as it is instead of being cut to an
					// empty string.
					if (word.length() > pos) {
						word = word.substring(pos);
					}
					item.setSearchWord(word);					
					item.setSearchSeq(rs.getIndexWordFrequence());
					
					v.add(item);
				}
				else {
					break;
				}

			}
			
			ret = new LogItem[v.size()];
			v.copyInto(ret);
			
			return ret;
		} catch (Exception e) {
			// An exception before the array is built is logged, and the method returns null.
			Log4JTool.error(e);
		} finally {

			if (rs != null) {
				rs.close();
			}

			if (conn != null) {
				conn.close();
			}
			
		}
		return ret;
	}

	/**
	 * 绘制统计图表
	 * <p>
	 * <b>功能描述</b>：根据请求参数shape绘制柱状图（ver、hor）或饼图（pie）
	 * </p>
	 * 
	 * @param request
	 *                HttpServletRequest request请求上下文对象
	 * @param response
	 *                HttpServletResponse response请求上下文对象
	 * @param items
	 *                LogItem[] 统计记录数组
	 */
	public static void drawStat(HttpServletRequest request,
			HttpServletResponse response,LogItem[] items) {
		
		try {
			// Null or empty items write nothing, and so does a shape other than "ver", "hor" or
			// "pie".
			if ((items != null) && (items.length != 0)) {
				String strShape = request.getParameter("shape");
				response.setContentType("image/jpeg");
				
				String word1 = "类别";
				String word2 = "记录数";

				// When the simplified filter is on, the axis labels are converted to traditional
				// characters to match the rest of the output.
				if (SimplifiedFilter.bEnable) {
					word1 = TRSUtils.simplifiedToTraditional(word1);
					word2 = TRSUtils.simplifiedToTraditional(word2);
				}

				JFreeChart chart = null;

				if (strShape.equals("ver")) {
					DefaultCategoryDataset data = getDataSet(items);
					
					// The empty title is followed by flags that turn on the legend, tooltips and
					// URLs.
					chart = ChartFactory.createBarChart3D( "",word1,
							word2, data, PlotOrientation.VERTICAL, true,
							// include legend
							true, true);
					
					Map map = getMapURL(items);
					
					DrawBar(chart, map, request, response);
				}
				else if (strShape.equals("hor")) {
					DefaultCategoryDataset data = getDataSet(items);
					
					chart = ChartFactory.createBarChart3D("",word1,
							word2, data, PlotOrientation.HORIZONTAL, true,
							true, true);
					
					Map map = getMapURL(items);
					
					DrawBar(chart, map, request, response);
				}
				else if (strShape.equals("pie")) {
					DefaultPieDataset data = getPieDataSet(items);
					
					Map map = getMapURL(items);
					
					chart = ChartFactory.createPieChart3D("", data, true, true, true);
					
					DrawPie(chart, map, request, response);
				}
			}
		} catch (Exception e) {
			Log4JTool.error(e);
		}
	}

	/**
	 * Writes the items as an XML graph string for a chart client, with one set element per item
	 * holding its name, value and link. The items array must be non-null; nothing catches a
	 * failure here.
	 */
	public static void DrawFlash( LogItem[] items,HttpServletRequest request, HttpServletResponse response) throws IOException, WASException {
		StringBuffer s = new StringBuffer();
		//unescapeLinks这个数字表示 
		//为0时:xml中的URL地址要能够识别&符要采用&amp;这种HTML语言转义字符。 
		//为1时:就是已非HTML语言来识别,不再转义， 主要是语言的关系 
		s.append("<graph showNames='1' unescapeLinks='0' decimalPrecision='0'>");
		for(int i=0;i< items.length;i++)
		{
			// Each attribute value goes through escapeXml. A null word or address comes back as
			// null, and StringBuffer then appends it as "null".
			s.append(new StringBuffer("<set name='")
					.append(escapeXml(items[i].getSearchWord())).append("' value='")
					.append(items[i].getSearchSeq()).append("' link='")
					.append(escapeXml(items[i].getRemoteAddress())).append("'/>")
					.toString());
		}
		s.append("</graph>");
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/plain");
		PrintWriter out = response.getWriter();
		out.print(s.toString());
	}

	/**
	 * 转义XML属性值中的特殊字符
	 */
	private static String escapeXml(String str) {
		// A null input gives null. Otherwise the five XML special characters are replaced, so
		// "a&b'c" becomes "a&amp;b&apos;c".
		if (str == null)
			return null;
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 创建分类用数据集（category data）
	 * <p>
	 * <b>功能描述</b>：创建分类用数据集（category data）,
	 * </p>
	 * 
	 * @param items
	 *                LogItem[] 统计记录数组（必须传入值）
	 * @return DefaultCategoryDataset 分类用数据集
	 */
	private static DefaultCategoryDataset getDataSet(LogItem[] items) throws TRSException {
	
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		
		for (int i = 0; i < items.length; i++) {
			
			// The word is both the row and the column key, so each word forms its own series and
			// category, with its own colour and legend entry. A repeated word replaces the earlier
			// value.
			dataset.addValue(items[i].getSearchSeq(), items[i].getSearchWord(),  items[i].getSearchWord());

		}
		return dataset;
	}

	/**
	 * 创建饼图数据集（Default Pie data）
	 * <p>
	 * <b>功能描述</b>：以检索词为键、检索次数为值创建饼图数据集
	 * </p>
	 * 
	 * @param items
	 *                LogItem[] 统计记录数组（必须传入值）
	 * @return DefaultPieDataset 饼图数据集
	 */
	private static DefaultPieDataset getPieDataSet(LogItem[] items) {

		DefaultPieDataset dataset = new DefaultPieDataset();

		for (int i = 0; i < items.length; i++) {

			// setValue with a key already present replaces its value, so a repeated search word
			// keeps only its last count.
			dataset.setValue(items[i].getSearchWord(), items[i].getSearchSeq());

		}
		return dataset;
	}

	/**
	 * 得到统计数据对应的URL
	 * <p>
	 * <b>功能描述</b>：以检索词为键，记录的地址为值
	 * </p>
	 * 
	 * @param items
	 *                LogItem[] 统计记录数组（必须传入值）
	 * @return Map 返回对应数据集的URL
	 */

	private static Map getMapURL(LogItem[] items) {
		// Keys are search words, matching the dataset keys used by both URL generators; a repeated
		// word keeps its last remote address.
		Map map = new HashMap();
		for (int i = 0; i < items.length; i++)
				map.put(items[i].getSearchWord(), items[i].getRemoteAddress());

		return map;

	}
}
