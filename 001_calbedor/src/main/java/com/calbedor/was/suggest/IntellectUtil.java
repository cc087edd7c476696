/*
 * Static helpers for administering the suggestion index. They list index directories under
 * IndexMaintain.path, switch databases on and off, read the shared intellect configuration, page
 * through or prefix-search stored keyword records, and handle multipart uploads of load files. The
 * static properties object is filled by loadProperties and must be loaded before getProperties or
 * switchDB read from it. getIndexRecords is the public entry for browsing records: it checks that
 * the database directory lies under the index root, then hands off to listRecord or searchRecord,
 * which fill a caller-supplied array and return a total. Upload handling calls getMultiFormList
 * first, then uploadFile and getMultiFormParmeter over the same item list, with progress kept in
 * the session.
 */
package com.calbedor.was.suggest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.TopDocs;

/**
 * Holds no instance state; every operation is static and shares the properties object and
 * IndexMaintain's static path, enableDB and envHash.
 */
public class IntellectUtil {

	/**
	 * 载入过程的过程配置
	 */
	private static Properties properties = null;
	/**
	 * 打开开关
	 */
	public static final int TURN_ON = 1;
	/**
	 * 关闭开关
	 */
	public static final int TURN_OFF = 0;

	public IntellectUtil() {
	}

	/**
	 * 获取所有的Index数据库名称
	 * 
	 * @return Vector结果数据库名称集合
	 */
	public static java.util.Vector getIndexDB() throws com.calbedor.was.config.WASException {
		java.util.Vector ret = new java.util.Vector();
		try {
			// Each subdirectory name of the index root becomes a database name, and plain files
			// are ignored. The TreeMap sorts them in natural string order, so folders b, a, c come
			// back as a, b, c. Any exception, including a missing root for which listFiles yields
			// null, is logged and the vector built so far is returned.
			String rootPath = com.calbedor.was.suggest.IndexMaintain.path;
			if (!(rootPath.endsWith("/")||rootPath.endsWith("\\"))) {
				rootPath += File.separator;
			}
			File dir = new File(rootPath); // 获取存放各个索引库的根目录。
			File[] files = dir.listFiles();
			java.util.TreeMap map = new java.util.TreeMap();
			for (int i = 0; i < files.length; i++) // 只取存放各个索引库的目录。
			{
				if (files[i].isDirectory()) {
					map.put(files[i].getName(), ""); // 目录名作为索引库的 名字。
				}
			}

			java.util.Iterator it = map.entrySet().iterator();
			while (it.hasNext()) {
				java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
				ret.add(entry.getKey().toString());
			}
			return ret;
		} catch (Exception e) {
			com.calbedor.was.util.Log4JTool.error(e);
		}
		return ret;
	}

	/**
	 * 开启或者关闭索引开关
	 * 
	 * @param application
	 * @param strDB
	 * @param option
	 * @throws com.calbedor.was.config.WASException
	 */
	public static void switchDB(javax.servlet.ServletContext application,
			String strDB, int option) throws com.calbedor.was.config.WASException {
		// enable holds the enabled databases as a semicolon list such as a;b. Opening appends
		// strDB, with a leading ';' unless the list is empty. Closing rebuilds the list without
		// any entry equal to strDB.
		String enable = com.calbedor.was.suggest.IndexMaintain.enableDB;
		if (option == TURN_ON) {
			com.calbedor.was.suggest.IndexMaintain.open(strDB);

			if (com.calbedor.was.util.StringUtil.isEmpty(enable)) {
				enable += strDB;
			} else {
				enable += ";" + strDB;
			}
		} else if (option == TURN_OFF) {
			com.calbedor.was.suggest.IndexMaintain.close(strDB);
			String[] dbs = enable.split(";");
			enable = "";
			for (int i = 0; i < dbs.length; i++) {
				// For enable a;b;c and strDB b, the loop keeps a, skips b, then adds ;c, giving
				// a;c. A separator is written only before a kept entry that follows another kept
				// one.
				if (enable.length() > 0 && !dbs[i].equals(strDB)) {
					enable += ";";
				}
				if (!dbs[i].equals(strDB)) {
					enable += dbs[i];
				}
			}
		}
		// The configuration is rewritten with exactly three keys: suggestdbpath and maxresultnum
		// are copied through getProperties, and enable gets the new list. An option other than
		// TURN_ON or TURN_OFF leaves the list unchanged but still rewrites the file.
		java.util.Properties properties = new java.util.Properties();
		properties.setProperty("suggestdbpath",
				com.calbedor.was.suggest.IntellectUtil
						.getProperties("suggestdbpath"));
		properties.setProperty("enable", enable);
		properties.setProperty("maxresultnum",
				com.calbedor.was.suggest.IntellectUtil
						.getProperties("maxresultnum"));

		com.calbedor.was.suggest.IndexMaintain.writeProperties(properties);
		// If writeProperties throws, this line is never reached and the in-memory list keeps its
		// old value.
		com.calbedor.was.suggest.IndexMaintain.enableDB = enable;
	}

	/**
	 * 初始加载配置文件intellect.properties
	 * 
	 * @param strPath
	 *            配置文件存放路径
	 * @exception
	 */
	public static void loadProperties(String strPath)
			throws com.calbedor.was.config.WASException {
		try {
			// properties is replaced before the file is opened, so a missing or unreadable file
			// leaves an empty configuration in place and is rethrown as WASException.
			properties = new java.util.Properties();
			InputStream in = new java.io.FileInputStream(strPath);
			// 读取配置文件
			properties.load(in);
			in.close();
		} catch (FileNotFoundException e) {
			com.calbedor.was.util.Log4JTool.error(e);
			throw new com.calbedor.was.config.WASException(
					"#加载智能检索配置信息时出现异常#IntellectUtil.loadProperties#"
							+ e.getMessage());
		} catch (IOException e) {
			com.calbedor.was.util.Log4JTool.error(e);
			throw new com.calbedor.was.config.WASException(
					"#加载智能检索配置信息时出现异常#IntellectUtil.loadProperties#"
							+ e.getMessage());
		}
	}

	/**
	 * 获取系统配置项
	 * 
	 * @param strKey
	 *            配置项名称
	 * @return String 配置项值
	 */
	public static String getProperties(String strKey) {
		String ret = null;
		try {
			// Properties.load reads the file as ISO-8859-1. Turning those chars back into bytes
			// and decoding them as UTF-8 recovers values that were written in UTF-8. An absent key
			// gives null.
			if (properties.getProperty(strKey) != null)
				ret = new String(properties.getProperty(strKey).getBytes(
						"ISO-8859-1"), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			com.calbedor.was.util.Log4JTool.error(e);
		}
		return ret;
	}

	/**
	 * 获取当前加载的配置，如果没有调用loadProperties()方法初始化载入准备检索的数据库，则返回空字符串
	 * 
	 * @return 返回正在使用的数据配置文件名 如：Intellect1
	 */
	public static String getOpenedDB() {

		// Returns the raw indexdb value, without the UTF-8 re-decoding that getProperties applies.
		if (properties != null && properties.getProperty("indexdb") != null) {
			return properties.getProperty("indexdb");
		} else {
			return "";
		}
	}

	/**
	 * 把装库过程信息输出到Session
	 * 
	 * @param session
	 *            装库对象
	 * @param iLoadRec
	 *            已经装的记录条数
	 * @param iTotalRec
	 *            需要装载的总的记录数
	 */
	public static void writeProgressInfo(javax.servlet.http.HttpSession session,
			int iLoadRec, int iTotalRec) {
		// Each call stores a fresh LoadReport under was_intellect_loadreport, replacing the
		// previous one.
		com.calbedor.was.suggest.LoadReport report = new com.calbedor.was.suggest.LoadReport();
		String status = "正在创建索引:";
		report.setLoadRec(iLoadRec);
		report.setTotalRec(iTotalRec);
		report.setStatus(status);
		if (iTotalRec > 0 && iTotalRec != iLoadRec) {
			// 求已经载入数据库百分比
			int completePercent = (int) (((float) iLoadRec / iTotalRec) * 100);
			report.setPercent(completePercent);
			session.setAttribute("was_intellect_loadreport", report);
		} else {
			// A zero or negative total, or loaded equal to total, is reported as 100 percent with
			// status done.
			report.setPercent(100);
			report.setStatus("done");
			session.setAttribute("was_intellect_loadreport", report);
		}
	}
	
	/**
	 * 查看指定结果数据库中的 检索关键字记录 集合
	 * 
	 * @param strDB
	 *            结果集数据库名称
	 * @param strQuery
	 *            用户指定的关键字,用于检索系统指定 数据库中的关键字(支持模糊检索)
	 * @param strField
	 *            用户指定当前检索关键字strQuery所属的字段,strQuery和strField用于精确查询特定记录
	 * @param iMax
	 *            结果集的最大值,iStart用于设置分页使用
	 * @param iStart
	 *            起始值
	 * @param records
	 *            结果集
	 * @return int 总的记录数
	 * @throws com.calbedor.was.config.WASException
	 */
	public static int getIndexRecords(String strDB, String strQuery,
			String strField, int iMax, int iStart, IndexRecord[] records)
			throws com.calbedor.was.config.WASException {
		if (com.calbedor.was.util.StringUtil.isEmpty(strDB)) {
			throw new com.calbedor.was.config.WASException(
					"#未指定数据库#IntellectUtil.getIndexRecords#strDB为空");
		}
		if (records == null) {
			throw new com.calbedor.was.config.WASException(
					"#结果集为空#IntellectUtil.getIndexRecords#records为空");
		}
		// strDB is appended directly to the root path, so a name such as ../other would resolve
		// outside it. isUnderIndexRoot rejects such names before the existence check.
		File dir = new File(com.calbedor.was.suggest.IndexMaintain.path + strDB);
		if (!isUnderIndexRoot(dir) || !dir.exists()) {
			throw new com.calbedor.was.config.WASException("#数据库" + strDB
					+ "目录不存在!#IntellectUtil.getIndexRecords#");
		}
		int count = 0;
		// An empty query lists records by position and ignores iMax. A non-empty query runs a
		// prefix search, which also needs a field name.
		if (com.calbedor.was.util.StringUtil.isEmpty(strQuery)) {
			count = IntellectUtil.listRecord(strDB, iStart, records);
		} else {
			if (com.calbedor.was.util.StringUtil.isEmpty(strField)) {
				throw new com.calbedor.was.config.WASException(
						"#未指定字段#IntellectUtil.getIndexRecords#strField为空");
			}
			count = IntellectUtil.searchRecord(strDB, strQuery, strField, iMax,
					iStart, records);
		}
		return count;
	}

	/**
	 * 获取指定记录范围的索引项集合
	 * 
	 * @param strDB
	 *            结果集数据库名称
	 * @param iStart
	 *            起始值
	 * @param records
	 *            结果集
	 * @return int 总的记录数
	 * @throws com.calbedor.was.config.WASException
	 */
	private static int listRecord(String strDB, int iStart, IndexRecord[] records)
			throws com.calbedor.was.config.WASException {
		int count = 0;
		if (com.calbedor.was.util.StringUtil.isEmpty(strDB)) {
			throw new com.calbedor.was.config.WASException(
					"#未指定数据库#IntellectUtil.listRecord#strDB为空");
		}
		if (records == null) {
			throw new com.calbedor.was.config.WASException(
					"#结果集为空#IntellectUtil.listRecord#records为空");
		}
		if (iStart < 0) {
			iStart = 0;
		}
		IndexReader reader = null;
		try {
			// The reader is opened from the getRd() value of the IndexItem registered for strDB in
			// IndexMaintain.envHash, and is closed in finally.
			reader = IndexReader
					.open(((IndexItem) (com.calbedor.was.suggest.IndexMaintain.envHash.get(strDB))).getRd());
			// count is the number of live documents. It is returned however many slots the page
			// fills.
			count = reader.numDocs();
			if (iStart > count) {
				return count;
			}
			int pos = -1, tmp = -1;
			// count plus numDeletedDocs spans every document id. The loop stops with pos at the id
			// of the live document numbered iStart: with ids 0 to 4, id 1 deleted and iStart 2,
			// the live ids are 0, 2, 3, so pos ends at 3.
			for (int i = 0; i < count + reader.numDeletedDocs() && tmp < iStart; i++) {
				pos = pos + 1;
				if (reader.isDeleted(i)) {
					continue;
				} else {
					tmp = tmp + 1;
				}
			}
			// 因为系统中被删除记录是没有记入被删除的记录总数返回值中，所以pos可能小于iEnd,那么
			// 记录总数不变，但实际结果因为减小而数少于iMax
			int iEnd = Math.min(count + reader.numDeletedDocs(), pos + records.length);
			Document doc = null;
			// Each deleted id inside the window bumps pos, so the next live document lands in the
			// next free slot. For a window of ids 3 to 5 with id 4 deleted, slot 0 gets id 3, slot
			// 1 gets id 5, and slot 2 is left as it was.
			for (int i = pos; i < iEnd; i++) {
				if (reader.isDeleted(i)) {
					pos += 1;
					continue;
				}
				doc = reader.document(i);
				// Non-null slots are reused and overwritten; null slots get a new IndexRecord.
				// Frequency and result count are stored as text and parsed to int.
				if (records[i - pos] == null) {
					records[i - pos] = new IndexRecord();
				}
				records[i - pos].setFreq(Integer.parseInt(doc
						.get(com.calbedor.was.suggest.IndexMaintain.FIELD_FREQ)));
				records[i - pos].setResultNum(Integer.parseInt(doc
						.get(com.calbedor.was.suggest.IndexMaintain.FIELD_RESULT)));
				records[i - pos].setJp(doc
						.get(com.calbedor.was.suggest.IndexMaintain.FIELD_JP));
				records[i - pos].setQp(doc
						.get(com.calbedor.was.suggest.IndexMaintain.FIELD_QP));
				records[i - pos].setRelWord(doc
						.get(com.calbedor.was.suggest.IndexMaintain.FIELD_REL_WORD));
				records[i - pos].setWord(doc
						.get(com.calbedor.was.suggest.IndexMaintain.FIELD_WORD));
			}
			return count;
		} catch (CorruptIndexException e) {
			com.calbedor.was.util.Log4JTool.error(e);
			throw new com.calbedor.was.config.WASException(
					"#获取IndexReader对象出现异常#IntellectUtil.listRecord#"
							+ e.getMessage());
		} catch (IOException e) {
			com.calbedor.was.util.Log4JTool.error(e);
			throw new com.calbedor.was.config.WASException(
					"#获取IndexReader对象出现异常#IntellectUtil.getIndexReader#"
							+ e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					com.calbedor.was.util.Log4JTool.error(e);
				}
			}
		}
	}

	/**
	 * 获取指定在指定的索引中查询关键字
	 * 
	 * @param strDB
	 *            索引数据库的名称
	 * @param strField
	 *            查询关键字strQuery所属的字段,该参数指定了查查询字段在数据库中的列名称
	 * @param iStart
	 *            起始值
	 * @param iMax
	 *            结果集的最大值
	 * @param records
	 *            结果集
	 * @return int 总的记录数
	 * @throws com.calbedor.was.config.WASException
	 */
	private static int searchRecord(String strDB, String strQuery,
			String strField, int iMax, int iStart, IndexRecord[] records)
			throws com.calbedor.was.config.WASException {
		if (com.calbedor.was.util.StringUtil.isEmpty(strDB)) {
			throw new com.calbedor.was.config.WASException(
					"#未指定数据库#IntellectUtil.searchRecord#strDB为空");
		}
		if (records == null) {
			throw new com.calbedor.was.config.WASException(
					"#结果集为空#IntellectUtil.searchRecord#records为空");
		}
		File dir = new File(com.calbedor.was.suggest.IndexMaintain.path + strDB);
		if (!isUnderIndexRoot(dir) || !dir.exists()) {
			throw new com.calbedor.was.config.WASException("#数据库" + strDB
					+ "目录不存在!#IntellectUtil.searchRecord#");
		}

		if (iStart < 0) {
			iStart = 0;
		}
		// A non-positive iMax returns 0 before any searcher is obtained.
		if (iMax <= 0) {
			return 0;
		}
		int count = 0;
		try {
			// Only the value rel searches the related-word field; any other field name searches
			// FIELD_ORG_WORD.
			if ("rel".equals(strField)) {
				strField = com.calbedor.was.suggest.IndexMaintain.FIELD_REL_WORD;
			} else {
				strField = com.calbedor.was.suggest.IndexMaintain.FIELD_ORG_WORD;
			}

			IndexSearcher is = IndexMaintain.getIndexSearcher(strDB);
			// 检索关键字
			org.apache.lucene.search.Query query = new PrefixQuery(new Term(
					strField, strQuery));
			// 在指定查询字段中检索
			TopDocs docs = is.search(query, iMax + iStart); // 获取当前查询的所有结果
			// 集中包含的文档总数
			count = docs.totalHits;
			// The returned total is capped at iMax. If iStart lies beyond that cap, the cap is
			// returned and records is left untouched: 50 hits, iMax 20 and iStart 25 return 20.
			count = Math.min(count, iMax); // 为避免iStart值大于设置的最终记录数而出现异常
			if (iStart > count) {
				return count;
			}
			// 防止越界
			int iEnd = Math.min(count, iStart + records.length);
			iEnd = Math.min(iEnd, iMax);
			for (int i = iStart; i < iEnd; i++) {
				if (records[i - iStart] == null) {
					records[i - iStart] = new IndexRecord();
				}
				Document doc = is.doc(docs.scoreDocs[i].doc);
				records[i - iStart]
						.setFreq(Integer
								.parseInt(doc
										.get(com.calbedor.was.suggest.IndexMaintain.FIELD_FREQ)));
				records[i - iStart]
						.setResultNum(Integer

								.parseInt(doc
										.get(com.calbedor.was.suggest.IndexMaintain.FIELD_RESULT)));
				records[i - iStart]
						.setJp(doc
								.get(com.calbedor.was.suggest.IndexMaintain.FIELD_JP));
				records[i - iStart]
						.setQp(doc
								.get(com.calbedor.was.suggest.IndexMaintain.FIELD_QP));
				records[i - iStart]
						.setRelWord(doc
								.get(com.calbedor.was.suggest.IndexMaintain.FIELD_REL_WORD));
				records[i - iStart]
						.setWord(doc
								.get(com.calbedor.was.suggest.IndexMaintain.FIELD_WORD));
			}
			is.close();
			return count;
		} catch (Exception e) {
			// Any exception in the search, including a non-numeric stored frequency, is logged and
			// replaced by one generic WASException below.
			com.calbedor.was.util.Log4JTool.error(e);

		}
		throw new com.calbedor.was.config.WASException("查询索引时出错!#IntellectUtil.searchRecord");
	}

	/**
	 * 判断当前数据库是否已经装入内存
	 * 
	 * @param strDbName
	 *            索引数据库的名称
	 * @return boolean 数据库处于打开状态返回true,否则返回false
	 */
	public static boolean isEnable(String strDbName) {
		return com.calbedor.was.suggest.IndexMaintain.isActive(strDbName);
	}

	/**
	 * 判断目录是否位于索引库根目录之下
	 */
	private static boolean isUnderIndexRoot(File dir) {
		try {
			// Canonical paths resolve .. segments and symbolic links before comparing. The walk
			// starts at dir's parent, so only strict descendants pass: with root /data/idx,
			// /data/idx/a passes but /data/etc and the root itself do not. An IOException yields
			// false.
			File base = new File(com.calbedor.was.suggest.IndexMaintain.path).getCanonicalFile();
			File parent = dir.getCanonicalFile().getParentFile();
			while (parent != null) {
				if (parent.equals(base)) {
					return true;
				}
				parent = parent.getParentFile();
			}
		} catch (IOException e) {
			com.calbedor.was.util.Log4JTool.error(e);
		}
		return false;
	}

	/**
	 * 获取请求（客户端请求）中multipart/form-data部分的以表单形式提交的项列表。
	 * 
	 * @param request
	 *            请求对象，这个请求中包含有multipart/form-data内容的文件
	 * @return java.util.List multipart/form-data部分的以表单形式提交的项列表
	 * @throws com.calbedor.was.config.WASException
	 */
	public static java.util.List getMultiFormList(
			javax.servlet.http.HttpServletRequest request)
			throws com.calbedor.was.config.WASException {
		try {
			boolean isMultipart = org.apache.commons.fileupload.servlet.ServletFileUpload
					.isMultipartContent(request);
			// A request that is not multipart gives null, not an empty list, so callers must check
			// for it before calling uploadFile or getMultiFormParmeter.
			if (!isMultipart) {
				return null;
			}
			String root = com.calbedor.was.suggest.IndexMaintain.path;
			org.apache.commons.fileupload.disk.DiskFileItemFactory factory = new org.apache.commons.fileupload.disk.DiskFileItemFactory();
			// Items too large to keep in memory are spooled as temporary files in the index root
			// directory.
			factory.setRepository(new File(root));
			org.apache.commons.fileupload.servlet.ServletFileUpload upload = new org.apache.commons.fileupload.servlet.ServletFileUpload(
					factory);
			// -1 removes the limit on the total request size.
			upload.setSizeMax(-1);
			// UploadListener writes percent progress into this request's session, where
			// UploadProgress reads it.
			upload.setProgressListener(new com.calbedor.was.suggest.UploadListener(request));
			// UTF-8 header decoding keeps non-ASCII field and file names intact.
			upload.setHeaderEncoding("UTF-8");
			/**
			 * 解析出表单中的所有表单项
			 */
			java.util.List items = upload.parseRequest(request);
			return items;
		} catch (Exception e) {
			com.calbedor.was.util.Log4JTool.error(e);

			throw new com.calbedor.was.config.WASException(
					"#获取表单项列表时出错#IntellectUtil.getMultiFormList#" + e.getMessage());
		}
	}

	/**
	 * 把客户端请求中（multipart/form-data部分的以表单形式提交上来的）文件上传到服务器
	 * 
	 * @param items
	 *            所有表单项组成的列表
	 * @return String 上传成功返回文件存放路径和名称;文件为空则返回null
	 */
	public static String uploadFile(java.util.List items)
			throws com.calbedor.was.config.WASException {
		try {
			String root = com.calbedor.was.suggest.IndexMaintain.path;
			/**
			 * Read the repository item to disk
			 */
			String uploadFile = null;
			// Each non-empty file item is written to the index root under the current milliseconds
			// plus .txt, ignoring the client's file name. With several files the last path is
			// returned; if none was written, null is returned.
			java.util.Iterator iter = items.iterator();
			while (iter.hasNext()) {
				org.apache.commons.fileupload.FileItem item = (org.apache.commons.fileupload.FileItem) iter
						.next();
				/**
				 * 跳过表单项
				 */
				if (item.isFormField()) {
					continue;
				}
				/**
				 * 此时得到的item是 org.apache.commons.fileupload.disk.DiskFileItem类型 It 's the
				 * uploaded file here for db repository.
				 */
				String name = item.getName();
				long size = item.getSize();
				// A file input left empty arrives with no name and zero bytes and is skipped.
				if ((name == null || name.equals("")) && size == 0) {
					continue;
				}

				uploadFile = root + System.currentTimeMillis() + ".txt";
				item.write(new File(uploadFile));
			}
			return uploadFile;
		} catch (Exception e) {
			com.calbedor.was.util.Log4JTool.error(e);

			throw new com.calbedor.was.config.WASException(
					"1001#上传装库文件时出错!#IntellectUtil.uploadFile#" + e.getMessage());
		}
	}

	/**
	 * 获取multipart/form-data类型表单中指定参数的值
	 * 
	 * @param items
	 *            表单项列表
	 * @param strParameter
	 *            表单中的参数名称
	 * @return String multipart/form-data表单中strParameter名称参数对应的值
	 */
	public static String getMultiFormParmeter(java.util.List items,
			String strParameter) throws com.calbedor.was.config.WASException {
		try {
			// Returns the first form field with this name, re-decoded from ISO-8859-1 bytes as
			// UTF-8 as in getProperties. An absent field gives an empty string rather than null.
			java.util.Iterator iter = items.iterator();
			while (iter.hasNext()) {
				org.apache.commons.fileupload.FileItem item = (org.apache.commons.fileupload.FileItem) iter
						.next();
				if (!item.isFormField()) {
					continue;
				}
				String name = item.getFieldName();
				if (name != null && name.equals(strParameter)) {
					return new String(item.getString().getBytes("iso-8859-1"),
							"UTF-8");
				}
			}
			return "";
		} catch (Exception e) {
			com.calbedor.was.util.Log4JTool.error(e);

			throw new com.calbedor.was.config.WASException(
					"#获得multipart/form-data表单参数时出现异常#IntellectUtil.getMultiFormParmeter#"
							+ e.getMessage());
		}
	}

	/**
	 * 计算装库文件中记录的个数
	 * 
	 * @param strDataFile
	 *            装库的文件路径和名称
	 * @param strFileEncoding
	 *            装库文件内容的编码方式
	 * @return int 获得该文件中的记录个数
	 * @throws com.calbedor.was.config.WASException
	 * */
	public static int getLoadRecordNum(String strDataFile, String strFileEncoding)
			throws com.calbedor.was.config.WASException {
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		int ret = 0;
		try {
			// Counts lines that are not blank after trim, so lines a, empty, spaces-only and b
			// give 2. An open or read error is logged and the count reached so far is returned,
			// which is 0 if the file could not be opened.
			fis = new FileInputStream(strDataFile);
			isr = new InputStreamReader(fis, strFileEncoding);
			br = new BufferedReader(isr);
			String str_tmp = null;
			while ((str_tmp = br.readLine()) != null) {
				if (str_tmp.trim().length() == 0) {
					continue;
				}
				ret++;
			}
		} catch (Exception e) {
			com.calbedor.was.util.Log4JTool.error(e);

		} finally {
			try {
				br.close();
				isr.close();
				fis.close();
			} catch (Exception e) {
				com.calbedor.was.util.Log4JTool.error(e);

			}
		}
		return ret;
	}
}
