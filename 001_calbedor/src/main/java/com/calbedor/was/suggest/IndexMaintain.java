/*
 * Maintains Lucene word indexes on disk and answers suggestion, correction and related-word
 * lookups from them. init reads the properties and config, picks the index root and the enabled
 * database names, and registers an IndexItem for each existing directory in envHash; later calls
 * find that item by name. Each item holds a RAM copy of the disk index with one writer on that
 * copy and one on disk, so inserts and deletes go to both and are committed together. createIdxDB
 * builds a new index from a word file and reports progress through the request set by
 * setProgressListener. Lookups cache their answers through CacheUtil per database and lowercased
 * input.
 */
package com.calbedor.was.suggest;

import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.servlet.LoadConfig;
import com.calbedor.was.util.HeapSort;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

public final class IndexMaintain {
	/**
	 * Used by createIdxDB when the caller passes no encoding for the word file.
	 */
	static String encoding = "GBK"; // 词条文件的编码
	/**
	 * Default index root; init replaces it with the suggestdbpath property when that is set,
	 * always ending in a separator.
	 */
	static String path = LoadConfig.baseDir + "/WEB-INF/index/"; // 索引库的路径

	static String FIELD_ORG_WORD = "org_word"; // 原始词的字段名
	static String FIELD_WORD = "word"; // 词的字段名
	static String FIELD_REL_WORD = "relword"; // 相关词的字段名
	static String FIELD_FREQ = "freq"; // 词频的字段名
	static String FIELD_RESULT = "result"; // 结果的字段名
	static String FIELD_QP = "qp"; // 全拼的字段名
	static String FIELD_JP = "jp"; // 简拼的字段名
	static String CACHE_NAME = "default";
	/**
	 * The four SEARCH_ values select the query type in searchInMem; they are compared with ==, so
	 * a value outside these builds no query.
	 */
	static int SEARCH_TERM = 0; // 搜索类型：TermQuery
	static int SEARCH_BINARY = 1; // 搜索类型：binary
	static int SEARCH_PREFIX = 2; // 搜索类型：PrefixQuery
	static int SEARCH_FUZZY = 4; // 搜索类型：FuzzyQuery
	/**
	 * Caps the number of entries in the suggest JSON; set from the maxresultnum property in init.
	 */
	static int maxResultNum = 10; // 返回json的可选最多词条数
	static String NULL_SUGGEST = "TRSWAS.Suggest.callback({})"; // 空的suggest方法返回值
	/**
	 * Counts open databases: incremented by init and open, decremented by close; init does not
	 * reset it.
	 */
	static int activeItem = 0; // 当前打开的索引库个数
	/**
	 * Semicolon-separated names kept by validEnableDB; its lexicographically first name is the
	 * default when a caller gives no database.
	 */
	static String enableDB; // 可用的数据库名
	/**
	 * Maps database name to its IndexItem; entries are added by newIndexItem and stay after close,
	 * so open can reopen them.
	 */
	static Hashtable envHash = new Hashtable();
	/**
	 * Words excluded from every index; looked up by lowercased word, so its keys must be lowercase
	 * to match.
	 */
	static Hashtable filterWord;
	/**
	 * Shared progress target for createIdxDB; createIdxDB needs it set beforehand, or the progress
	 * call fails and the build is reported as an error.
	 */
	static HttpServletRequest request;
	/**
	 * Holds the TermAttribute class once searchInMem has loaded it, so later binary searches skip
	 * the lookup.
	 */
	static Class termAttributeClass;

	
	/**
	 * 初始化加载所有数据库
	 * @param application 应用的Context
	 * @return 初始化了几个数据库
	 * @throws WASException 初始化数据库过程有误
	 */
	public static synchronized int init(ServletContext application)
			throws WASException, IOException {
		// 加载资源文件
		readProperties(application);

		// 获取配置
		ConfigData configData = (ConfigData) application
				.getAttribute("wasconfig");
		// The servlet context must already hold the config under wasconfig, since the filter words
		// come from it.
		if (configData == null)
			throw new WASException(String.valueOf(1002)
					+ "#配置尚未加载完成#IndexMaintain.init#");

		// 加载过滤词
		filterWord = configData.getFilterMap();

		// 初始化词典库文件存放的根目录以及可用的词典库名
		String tmp = IntellectUtil.getProperties("suggestdbpath");
		// A configured root without a trailing slash gets one, so path + name forms a child path,
		// e.g. /data/idx becomes /data/idx/.
		if (!StringUtil.isEmpty(tmp)) {
			if (!tmp.endsWith("/") && !tmp.endsWith("\\"))
				tmp += File.separator;
			path = tmp;
		}
		// Runs after path is final, because validEnableDB checks each name against the current
		// root.
		enableDB = IndexMaintain
				.validEnableDB(IntellectUtil.getProperties("enable"));
		// The maxresultnum property must be present and numeric, or parseInt throws and init stops
		// here.
		maxResultNum = Integer.parseInt(IntellectUtil
				.getProperties("maxresultnum"));

		// 打开一个已存在的数据库
		String[] dbs = enableDB.split(";");
		// Empty names from doubled semicolons are skipped; only names whose directory still exists
		// are opened.
		for (int i = 0; i < dbs.length; i++) {
			if (dbs[i].length() == 0)
				continue;
			String dbPath = path + dbs[i];
			File db = new File(dbPath);
			if (db.exists() && db.isDirectory()) {
				newIndexItem(dbs[i]);
				activeItem++;
				System.out.println("init " + dbs[i] + " successful!");
			}
		}
		return activeItem;
	}

	/**
	 * 打开指定的数据库
	 * @param strDbName 数据库名
	 * @throws WASException 打开数据库有误
	 */
	public static void open(String strDbName) throws WASException {
		// Rejects empty names before any path is built.
		if (StringUtil.isEmpty(strDbName))
			throw new WASException("打开索引库时出错!#IndexMaintain.open#数据库名为空");
		try {
			File file = new File(path + strDbName);
			// Blocks names that resolve outside the index root, such as ones containing ..
			// segments.
			if (!isInsideRoot(file))
				throw new WASException("索引库名" + strDbName
						+ "无效!#IndexMaintain.open");
			if (!file.exists() || !file.isDirectory())
				throw new WASException("索引库" + strDbName
						+ "目录不存在!#IndexMaintain.open");
			// A known item is reopened in place; an item that is already open returns early and
			// the counter is not raised twice.
			if (envHash.containsKey(strDbName)) {
				IndexItem item = (IndexItem) envHash.get(strDbName);
				if (item.getStatus())
					return;
				item.open();
			} else
				newIndexItem(strDbName);

			activeItem++;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("打开索引库时出错!#IndexMaintain.open#"
					+ e.getMessage());
		}
	}

	/**
	 * 关闭指定数据库
	 * @param strDbName 数据库名
	 */
	public static void close(String strDbName) {
		// Unknown or already closed names are ignored, so activeItem only drops for an item that
		// was open.
		if (strDbName == null)
			return;
		try {

			IndexItem item = (IndexItem) envHash.get(strDbName);
			if (item == null || !item.getStatus())
				return;
			item.close();
			activeItem--;
		} catch (Exception e) {
			Log4JTool.error(e);
		}
	}

	/**
	 * 创建数据库
	 * @param strDBName 数据库名
	 * @param strFilePath 词条文件名
	 * @param strEncoding 词条文件的编码
	 * @param iExtOpt 创建选项
	 * @return 是否创建成功
	 * @throws WASException 创建过程有误
	 */
	public static synchronized boolean createIdxDB(String strDBName,
			String strFilePath, String strEncoding, int iExtOpt)
			throws WASException {
		// Missing name or file yields false rather than an exception; a missing encoding falls
		// back to the default.
		if (StringUtil.isEmpty(strDBName) || StringUtil.isEmpty(strFilePath))
			return false;
		if (StringUtil.isEmpty(strEncoding))
			strEncoding = encoding;

		File dir = new File(path + strDBName);
		if (!isInsideRoot(dir))
			throw new WASException("索引库名" + strDBName
					+ "无效!#IndexMaintain.createIdxDB");
		// Refuses to overwrite: the directory must not exist yet, and it is created here so a
		// failed build can delete it.
		if (dir.exists())
			throw new WASException("索引库" + strDBName
					+ "目录已存在!#IndexMaintain.createIdxDB");

		if (!dir.mkdir()) // 检查是否可以创建目录
			throw new WASException("索引库" + strDBName
					+ "目录失败!#IndexMaintain.createIdxDB");

		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		IndexWriter writer = null;
		int totalRecordNum = 0;
		boolean bError = false;
		try {
			// The third argument true creates a fresh index in the new directory.
			writer = new IndexWriter(FSDirectory.open(new File(path
					+ strDBName)), getFieldWrapper(), true,
					IndexWriter.MaxFieldLength.LIMITED);
			fis = new FileInputStream(strFilePath);
			isr = new InputStreamReader(fis, strEncoding);
			br = new BufferedReader(isr);

			String line = null;
			int iPos = -1;
			int pos = -1;
			int loadedRecordNum = 0;
			// The total is counted up front so progress can be reported as loaded out of total.
			totalRecordNum = IntellectUtil
					.getLoadRecordNum(strFilePath, strEncoding);
			// Line format is counts#keyword;related words. For "120;35#apple;pear;plum", # is at
			// 6, freq=120, result=35, the next ; is at 12, keyword="apple" and
			// relword="pear;plum".
			while ((line = br.readLine()) != null) {
				if (line.length() == 0)
					continue;
				// Everything is lowercased, so stored words match the lowercased queries used by
				// the lookups.
				line = line.toLowerCase();
				String keyword = "";
				String relword = "";
				int freq = 0;
				int result = 0;
				// With no #, iPos stays -1, freq and result stay 0, and keyword starts at index 0.
				iPos = line.indexOf("#");

				// 得到词频和结果数
				if (iPos != -1) {
					String tmp = line.substring(0, iPos);
					if (!StringUtil.isEmpty(tmp)) {
						String[] items = tmp.split(";");
						try {
							freq = Integer.parseInt(items[0]);
							if (items.length > 1)
								result = Integer.parseInt(items[1]);
						} catch (NumberFormatException e) {
							// A non-numeric count skips the whole line without counting it as
							// loaded.
							continue;
						}

					}
				}
				// The search starts at the #, so semicolons inside the counts part are not taken
				// as the keyword end.
				pos = line.indexOf(";", iPos);
				if (pos == -1) {
					keyword = line.substring(iPos + 1);
				} else {
					keyword = line.substring(iPos + 1, pos);
					relword = line.substring(pos + 1);
				}

				// Filtered words still count as loaded so the progress total can be reached.
				if (filterWord.containsKey(keyword.toLowerCase())) {
					loadedRecordNum++;
					continue;
				}
				String qp = "";
				String jp = "";
				// Pinyin fields are filled only for words with Chinese characters; other words get
				// empty jp and qp.
				if (hasChineseWord(keyword)) {
					qp = PYUtils.cn2Spell(keyword);
					jp = PYUtils.cn2FirstSpell(keyword);
				}

				insertRecord(writer, keyword, relword, jp, qp, freq, result);
				loadedRecordNum++;
				// Progress is written every 1000 records and on the last one, e.g. at 1000, 2000
				// and 2350 of 2350.
				if (loadedRecordNum % 1000 == 0
						|| loadedRecordNum == totalRecordNum)
					IntellectUtil.writeProgressInfo(request.getSession(),
							loadedRecordNum, totalRecordNum);
			}
			// A final report with loaded equal to total marks the build complete even when lines
			// were skipped.
			IntellectUtil.writeProgressInfo(request.getSession(),
					loadedRecordNum, loadedRecordNum);
		} catch (FileNotFoundException e) {
			Log4JTool.error(e);
			bError = true;
			throw new WASException("没找到装库文件" + strFilePath
					+ "#IndexMaintain.createIdxDB");
		} catch (UnsupportedEncodingException e) {
			Log4JTool.error(e);
			bError = true;
			throw new WASException("不支持的编码类型" + strEncoding
					+ "#IndexMaintain.createIdxDB");
		} catch (Exception e) {
			Log4JTool.error(e);
			bError = true;
			throw new WASException("创建索引库时出错!#IndexMaintain.createIdxDB");
		} finally {
			// The writer is optimized and closed before the directory may be removed, so no open
			// files remain in it.
			try {
				if (writer != null) {
					writer.optimize();
					writer.close();
				}
				if (br != null)
					br.close();
				if (isr != null)
					isr.close();
				if (fis != null)
					fis.close();

				// Both a failed build and a file with no records leave no directory behind.
				if (bError)
					FileUtils.deleteDirectory(dir);
				else if (totalRecordNum == 0) {
					FileUtils.deleteDirectory(dir);
					throw new WASException("词条文件为空!#IndexMaintain.createIdxDB");
				}
			} catch (WASException e) {
				throw new WASException("词条文件为空!#IndexMaintain.createIdxDB");
			} catch (Exception e) {
				throw new WASException("创建索引库时出错!#IndexMaintain.createIdxDB", e);
			}
		}
		return true;
	}

	/**
	 * 数据库是否已打开
	 * @param strDbName 数据库名
	 * @return 是否打开
	 */
	public static synchronized boolean isActive(String strDbName) {
		// True only for a registered item whose status is open.
		boolean ret = false;
		IndexItem item = (IndexItem) envHash.get(strDbName);
		if (item != null && item.getStatus())
			ret = true;
		return ret;
	}

	/**
	 * get corrected words from index by word
	 * 
	 * @param strDBName
	 *            the name of disk lucene database
	 * @param strInput
	 *            the input string for the results
	 * @return the results of words
	 */
	public static String[] getCorrectWords(String strDBName, String strInput,
			int iMaxNum) throws WASException {
		// An empty name falls back to the first enabled database.
		if (StringUtil.isEmpty(strDBName))
			strDBName = getFirstEnableDB(enableDB);
		if (!isActive(strDBName))
			throw new WASException("索引库" + strDBName
					+ "尚未打开!#IndexMaintain.getCorrectWords");
		if (StringUtil.isEmpty(strInput))
			throw new WASException("输入词为空!#IndexMaintain.getCorrectWords");

		IndexRecord[] rs = null;
		// Input is lowercased so it matches stored words and shares cache entries across letter
		// case.
		strInput = strInput.toLowerCase();
		String[] cache = CacheUtil.getCacheCorrect(strDBName, strInput);
		if (cache != null)
			return cache;

		// Chinese input that exists as a word is taken as correct and gets an empty list;
		// otherwise its full pinyin is matched exactly against qp, sorted by frequency.
		if (hasChineseWord(strInput)) {
			// 是中文
			rs = searchInMem(strDBName, FIELD_ORG_WORD, strInput, iMaxNum,
					SEARCH_TERM, false);
			if (rs != null && rs.length > 0) {
				CacheUtil.setCacheCorrect(strDBName, strInput, new String[0]);
				return new String[0];
			}
			String qp = PYUtils.cn2Spell(strInput);
			rs = searchInMem(strDBName, FIELD_QP, qp, iMaxNum, SEARCH_TERM,
					true);
		} else {
			// 是英文
			rs = searchInMem(strDBName, FIELD_ORG_WORD, strInput, iMaxNum,
					SEARCH_TERM, false);
			// An English word that exists still returns matches whose qp equals it, i.e. Chinese
			// words spelled by that pinyin; with none it is taken as correct.
			if (rs != null && rs.length > 0) {
				rs = searchInMem(strDBName, FIELD_QP, strInput, iMaxNum,
						SEARCH_TERM, true);

				if (rs == null || rs.length == 0) {
					CacheUtil.setCacheCorrect(strDBName, strInput,
							new String[0]);
					return new String[0];
				}
			}

			// When nothing matched, later steps try a jp prefix, then a qp prefix, then a fuzzy
			// match on org_word with ten times the limit, stopping at the first step with results.
			if (rs == null || rs.length == 0)
				rs = searchInMem(strDBName, FIELD_JP, strInput, iMaxNum,
						SEARCH_PREFIX, true);
			if (rs == null || rs.length == 0)
				rs = searchInMem(strDBName, FIELD_QP, strInput, iMaxNum,
						SEARCH_PREFIX, true);
			if (rs == null || rs.length == 0)
				rs = searchInMem(strDBName, FIELD_ORG_WORD, strInput,
						iMaxNum * 10, SEARCH_FUZZY, true);
		}

		// The input word itself is left out of the heap. E.g. 5 records, one equal to the input,
		// give iCount 4; with iMaxNum 3 the result has 3 words popped in the heap's order.
		if (rs != null && rs.length > 0) {
			// 排除掉输入词、不合适的词，生成heapsort
			HeapSort hSort = new HeapSort(rs.length);
			int iCount = rs.length;
			for (int i = 0; i < rs.length; i++) {
				if (rs[i].getWord().equalsIgnoreCase(strInput))
					iCount--;
				else
					hSort.insert(rs[i]);
			}
			String[] tmp = new String[Math.min(iCount, iMaxNum)];
			IndexRecord sortRec = null;
			for (int i = 0; i < tmp.length; i++) {
				sortRec = (IndexRecord) hSort.pop();
				tmp[i] = sortRec.getWord();
			}
			// Every outcome, including empty, is cached so repeated inputs skip the search.
			CacheUtil.setCacheCorrect(strDBName, strInput, tmp);
			return tmp;
		}
		CacheUtil.setCacheCorrect(strDBName, strInput, new String[0]);
		return new String[0];
	}

	/**
	 * get suggest json texts from index by word
	 * 
	 * @param strDBName
	 *            the name of disk lucene database
	 * @param strPrefix
	 *            the input string for the results
	 * @return the JSON text string
	 */
	public static String getSuggestJson(String strDBName, String strPrefix,
			boolean bResultNum) throws IOException {
		// Empty input, no enabled database or a database that is not open all yield the empty
		// callback rather than an error.
		if (StringUtil.isEmpty(strPrefix))
			return NULL_SUGGEST;
		if (StringUtil.isEmpty(enableDB))
			return NULL_SUGGEST;
		if (StringUtil.isEmpty(strDBName))
			strDBName = getFirstEnableDB(enableDB);
		if (!isActive(strDBName))
			return NULL_SUGGEST;

		strPrefix = strPrefix.toLowerCase();
		// the answers with and without result numbers are cached apart
		String cacheKey = (bResultNum ? "1" : "0") + strPrefix;
		String cache = CacheUtil.getCacheJson(strDBName, cacheKey);
		if (cache != null)
			return cache;

		// Results are ordered by stored frequency, highest first.
		SortField sortF = new SortField(FIELD_FREQ, SortField.INT, true);
		Sort sort = new Sort(sortF);

		IndexSearcher is = getIndexSearcher(strDBName);
		Query query = new PrefixQuery(new Term(FIELD_ORG_WORD, strPrefix));
		TopFieldDocs docs = is.search(query, null, maxResultNum, sort);
		// With no prefix match on the word itself, the input is converted to pinyin and matched as
		// a prefix of either the initials or the full pinyin.
		if (docs.scoreDocs.length == 0) {
			String pyString = PYUtils.cn2Spell(strPrefix);
			BooleanQuery bQuery = new BooleanQuery();
			bQuery.add(new PrefixQuery(new Term(FIELD_JP, pyString)),
					BooleanClause.Occur.SHOULD);
			bQuery.add(new PrefixQuery(new Term(FIELD_QP, pyString)),
					BooleanClause.Occur.SHOULD);
			docs = is.search(bQuery, null, maxResultNum, sort);
		}

		// Empty answers are cached as well.
		if (docs.scoreDocs.length == 0) {
			CacheUtil.setCacheJson(strDBName, cacheKey, NULL_SUGGEST);
			return NULL_SUGGEST;
		}

		// The JSON is built by concatenation; stored words are written as quoted JSON strings.
		int iMaxNum = Math.min(maxResultNum, docs.scoreDocs.length);
		StringBuffer ret = new StringBuffer();
		ret.append("TRSWAS.Suggest.callback({\"result\":[");
		for (int i = 0; i < iMaxNum; i++) {
			if (i != 0)
				ret.append(", ");
			Document doc = is.doc(docs.scoreDocs[i].doc);

			// With result numbers each entry is a [word, "count"] pair; otherwise just the quoted
			// word, e.g. TRSWAS.Suggest.callback({"result":["apple", "apply"]}).
			if (bResultNum)
				ret.append("[" + StringUtil.string2Json(doc.get(FIELD_WORD)) + ", \""
						+ doc.get(FIELD_RESULT) + "\"]");
			else
				ret.append(StringUtil.string2Json(doc.get(FIELD_WORD)));
		}
		ret.append("]})");

		// The searcher is closed only after every stored document has been read from it.
		is.close();

		String json = ret.toString();
		CacheUtil.setCacheJson(strDBName, cacheKey, json);
		return json;
	}

	/**
	 * Drops every item equal to strWord ignoring case and rejoins the rest, e.g. "a;B;c" without
	 * "b" gives "a;c"; sSep is used as a split regex.
	 */
	private static String excludeWord(String strInput, String strWord,
			String sSep) {
		String[] items = strInput.split(sSep);
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < items.length; i++)
			if (!items[i].equalsIgnoreCase(strWord)) {
				if (sb.length() > 0)
					sb.append(sSep);
				sb.append(items[i]);
			}

		return sb.toString();
	}

	/**
	 * get suggest words from index by word
	 * 
	 * @param strDBName
	 *            the name of disk lucene database
	 * @param strInput
	 *            the input string for the results
	 * @return the results of words
	 */
	public static String[] getSuggestWords(String strDBName, String strInput,
			int iMaxNum) throws WASException {
		if (StringUtil.isEmpty(strDBName))
			strDBName = getFirstEnableDB(enableDB);
		if (!isActive(strDBName))
			throw new WASException("索引库" + strDBName
					+ "尚未打开!#IndexMaintain.getSuggestWords");

		String[] ret = new String[0];
		strInput = strInput.toLowerCase();
		String[] cache = CacheUtil.getCacheSuggest(strDBName, strInput);
		if (cache != null)
			return cache;

		// First source: the related words stored with the exact input word, minus the input, cut
		// to iMaxNum.
		IndexRecord[] rs = searchInMem(strDBName, FIELD_ORG_WORD, strInput,
				iMaxNum, SEARCH_TERM, false);

		if (rs != null && rs.length > 0) {
			String relword = rs[0].getRelWord();
			if (!StringUtil.isEmpty(relword)) {
				relword = excludeWord(relword, strInput, ";");
				ret = relword.split(";");
				String[] tmp = new String[Math.min(ret.length, iMaxNum)];
				System.arraycopy(ret, 0, tmp, 0, tmp.length);
				CacheUtil.setCacheSuggest(strDBName, strInput, tmp);
				return tmp;
			}
		}

		// Second source: words whose related-word field contains the input; their related lists
		// are joined and the input is removed.
		rs = searchInMem(strDBName, FIELD_REL_WORD, strInput, iMaxNum,
				SEARCH_TERM, false);

		if (rs != null && rs.length > 0) {
			String relword = "";
			for (int i = 0; i < rs.length; i++) {
				if (!StringUtil.isEmpty(relword))
					relword += ";";
				relword += rs[i].getRelWord();
			}
			relword = excludeWord(relword, strInput, ";");
			ret = relword.split(";");
			String[] tmp = new String[Math.min(ret.length, iMaxNum)];
			System.arraycopy(ret, 0, tmp, 0, tmp.length);
			CacheUtil.setCacheSuggest(strDBName, strInput, tmp);
			return tmp;
		}

		// Last resort: a match on the binary-analyzed word field with ten times the limit, reduced
		// to the best words other than the input.
		rs = searchInMem(strDBName, FIELD_WORD, strInput, iMaxNum * 10,
				SEARCH_BINARY, true);

		if (rs != null && rs.length > 0) {
			// 排除掉输入词、不合适的词，生成heapsort
			HeapSort hSort = new HeapSort(rs.length);
			int iCount = rs.length;
			for (int i = 0; i < rs.length; i++) {
				if (rs[i].getWord().equalsIgnoreCase(strInput))
					iCount--;
				else
					hSort.insert(rs[i]);
			}
			String[] tmp = new String[Math.min(iCount, iMaxNum)];
			IndexRecord sortRec = null;
			for (int i = 0; i < tmp.length; i++) {
				sortRec = (IndexRecord) hSort.pop();
				tmp[i] = sortRec.getWord();
			}
			CacheUtil.setCacheSuggest(strDBName, strInput, tmp);
			return tmp;
		}

		// Reaching here means no source matched; the empty array is cached.
		CacheUtil.setCacheSuggest(strDBName, strInput, ret);
		return ret;
	}

	/**
	 * 插入索引
	 * 
	 * @param strDBName
	 *            the name of disk lucene database
	 * @param strWord
	 *            the input word
	 * @param strRelWord
	 *            the related words
	 * @param iFreq
	 *            the frequence of the word
	 * @param iResult
	 *            the query results account of the word
	 * @param iExtOpt
	 *            the extension options
	 * @return success or not
	 * @throws WASException
	 *             some errors occurred
	 */
	public static boolean insertIdx(String strDBName, String strWord,
			String strRelWord, int iFreq, int iResult, int iExtOpt)
			throws WASException {
		// Runs before the open check; deleteIdx checks on its own, so inserting an existing word
		// replaces its document.
		deleteIdx(strDBName, strWord);
		try {
			if (!isActive(strDBName))
				throw new WASException("索引库" + strDBName
						+ "尚未打开!#IndexMaintain.insertIdx");

			// Filtered words are refused with false instead of an exception.
			if (filterWord.containsKey(strWord.toLowerCase())) // 检查插入词是否包含在被过滤词内
				return false;
			IndexItem item = getEnv(strDBName);

			String qp = "";
			String jp = "";
			if (hasChineseWord(strWord)) {
				qp = PYUtils.cn2Spell(strWord);
				jp = PYUtils.cn2FirstSpell(strWord);
			}
			Document doc = newDocument(strWord, strRelWord, jp, qp, iFreq,
					iResult);
			// The same document goes to the memory and the disk writer so both copies stay in
			// step; commit then makes both visible.
			item.getMemIndexWriter().addDocument(doc);
			item.getDiskIndexWriter().addDocument(doc);

			commit(strDBName);
			return true;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("插入索引时出错!#IndexMaintain.insertIdx");
		}
	}

	public static boolean deleteIdx(String strDBName, String strWord)
			throws WASException {
		try {
			if (!isActive(strDBName))
				throw new WASException("索引库" + strDBName
						+ "尚未打开!#IndexMaintain.deleteIdx");

			IndexItem item = getEnv(strDBName);
			// Deletion is by exact org_word, so it only removes a document whose stored word has
			// the same case.
			item.getMemIndexWriter().deleteDocuments(
					new Term(FIELD_ORG_WORD, strWord));
			item.getDiskIndexWriter().deleteDocuments(
					new Term(FIELD_ORG_WORD, strWord));

			commit(strDBName);
			return true;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("删除索引时出错!#IndexMaintain.deleteIdx");
		}
	}

	/**
	 * Fields without their own analyzer use StandardAnalyzer; org_word, jp and qp are indexed
	 * untokenized, so analysis reaches only word and relword.
	 */
	public static PerFieldAnalyzerWrapper getFieldWrapper() {
		PerFieldAnalyzerWrapper wr = new PerFieldAnalyzerWrapper(
				new StandardAnalyzer(Version.LUCENE_30));
		wr.addAnalyzer(FIELD_WORD, new BinaryAnalyzer(Version.LUCENE_30));
		wr.addAnalyzer(FIELD_REL_WORD, new SeparaterAnalyzer());
		return wr;
	}

	private static void newIndexItem(String strDbName) throws IOException {
		// Copies the existing disk index into memory; both writers use create=false, so the
		// directory must already hold an index.
		RAMDirectory rd = new RAMDirectory(
				FSDirectory.open(new File(path + strDbName)));
		IndexWriter memIndexWriter = new IndexWriter(rd, getFieldWrapper(),
				false, IndexWriter.MaxFieldLength.LIMITED);
		IndexWriter diskIndexWriter = new IndexWriter(FSDirectory.open(new File(
				path + strDbName)), getFieldWrapper(), false,
				IndexWriter.MaxFieldLength.LIMITED);
		IndexItem item = new IndexItem(rd, memIndexWriter, diskIndexWriter);
		item.setDbName(strDbName);
		// The item keeps the full path it was built from.
		item.setDbPath(IndexMaintain.path + strDbName);
		item.setStatus(true);
		envHash.put(item.getDbName(), item);
	}

	/**
	 * Filters a semicolon list down to names with an existing directory under path, joined again
	 * with ;, e.g. "a;missing;b" gives "a;b".
	 */
	private static String validEnableDB(String strDB) throws WASException {
		if (StringUtil.isEmpty(strDB))
			return "";
		StringBuffer ret = new StringBuffer();
		String[] dbs = strDB.split(";");
		for (int i = 0; i < dbs.length; i++) {
			String dbPath = path + dbs[i];
			File db = new File(dbPath);
			if (db.exists() && db.isDirectory()) {
				if (ret.length() > 0)
					ret.append(";");
				ret.append(dbs[i]);
			}
		}
		return ret.toString();
	}

	public static IndexSearcher getIndexSearcher(String strDBName)
			throws IOException {
		// Returns null for an unregistered name; callers check isActive first.
		IndexItem item = (IndexItem) envHash.get(strDBName);
		if (item == null)
			return null;
		return item.getSearch();
	}

	/**
	 * 在指定字段上按搜索类型查询索引库
	 * @param strDBName 数据库名
	 * @param q 查询词
	 */
	private static IndexRecord[] searchInMem(String strDBName, String field,
			String q, int iMaxNum, int iType, boolean bSort)
			throws WASException {
		// The database must be open and a field given before any query is built.
		if (!isActive(strDBName))
			throw new WASException("索引库" + strDBName
					+ "尚未打开!#IndexMaintain.searchInMem");
		if (StringUtil.isEmpty(field))
			throw new WASException("查询字段为空!#IndexMaintain.searchInMem");
		IndexSearcher is = null;
		try {
			is = IndexMaintain.getIndexSearcher(strDBName);
			Query query = null;
			if (iType == SEARCH_TERM)
				query = new TermQuery(new Term(field, q));
			else if (iType == SEARCH_BINARY) {
				// For binary search the input is split by BinaryAnalyzer and each token becomes an
				// optional TermQuery, so any token match counts.
				Analyzer a = new BinaryAnalyzer(Version.LUCENE_30);
				TokenStream tokenStream = a.tokenStream("", new StringReader(q));
				Class c = termAttributeClass;
				if (c == null) {
					try {
						c = Class
								.forName("org.apache.lucene.analysis.tokenattributes.TermAttribute");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					termAttributeClass = c;
				}
				TermAttribute termAtt = (TermAttribute) tokenStream
						.getAttribute(c);
				query = new BooleanQuery();
				while (tokenStream.incrementToken()) {
					TermQuery tmp = new TermQuery(new Term(field, termAtt
							.term()));
					((BooleanQuery) query).add(tmp, BooleanClause.Occur.SHOULD);
				}
			} else if (iType == SEARCH_PREFIX)
				query = new PrefixQuery(new Term(field, q));
			else if (iType == SEARCH_FUZZY)
				query = new FuzzyQuery(new Term(field, q), 0.75f, 1);

			TopDocs docs = null;
			// Sorted searches order by frequency, highest first; unsorted ones keep Lucene
			// relevance order.
			if (bSort) {
				SortField sortF = new SortField(FIELD_FREQ, SortField.INT, true);
				Sort sort = new Sort(sortF);
				docs = is.search(query, null, iMaxNum, sort);
			} else
				docs = is.search(query, iMaxNum);

			IndexRecord[] ret = new IndexRecord[docs.scoreDocs.length];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = new IndexRecord();
				Document doc = is.doc(docs.scoreDocs[i].doc);
				// freq and result are parsed from stored text, so each document must have both
				// stored.
				ret[i].setFreq(Integer.parseInt(doc.get(FIELD_FREQ)));
				ret[i].setJp(doc.get(FIELD_JP));
				ret[i].setQp(doc.get(FIELD_QP));
				ret[i].setRelWord(doc.get(FIELD_REL_WORD));
				ret[i].setWord(doc.get(FIELD_WORD));
				ret[i].setResultNum(Integer.parseInt(doc.get(FIELD_RESULT)));

				// Fuzzy and binary matches are ranked by frequency minus edit distance, e.g. freq
				// 50 and distance 2 give 48; other types use the frequency alone.
				if (iType == SEARCH_BINARY || iType == SEARCH_FUZZY)
					ret[i].setSortInt(ret[i].getFreq()
							- StringUtils.getLevenshteinDistance(q, ret[i]
									.getWord()));
				else
					ret[i].setSortInt(ret[i].getFreq());
			}

			return ret;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("查询索引时出错!#IndexMaintain.searchInMem");
		} finally {
			// The searcher is closed on every path, and close failures are ignored so they don't
			// hide the result.
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
				is = null;
			}
		}
	}

	/**
	 * Memory is committed before disk; both writers must be open.
	 */
	private static void commit(String strDBName) throws WASException {
		try {
			IndexItem item = getEnv(strDBName);
			item.getMemIndexWriter().commit();
			item.getDiskIndexWriter().commit();
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("删除索引时出错!#IndexMaintain.commit");
		}
	}

	private static IndexItem getEnv(String strDbName) {
		return (IndexItem) envHash.get(strDbName);
	}

	/**
	 * Only the disk index is optimized; a closed database is skipped quietly.
	 */
	public static void optimize(String strDBName) throws WASException {
		try {
			if (!isActive(strDBName))
				return;
			IndexItem item = getEnv(strDBName);
			item.getDiskIndexWriter().optimize();
			item.getDiskIndexWriter().commit();
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("删除索引时出错!#IndexMaintain.optimize");
		}
	}

	private static Document newDocument(String strWord, String strRelWord,
			String strJP, String strQP, int iFreq, int iResult) {
		Document doc = new Document();
		doc.add(new Field(FIELD_JP, strJP, Field.Store.YES,
				Field.Index.NOT_ANALYZED));
		doc.add(new Field(FIELD_QP, strQP, Field.Store.YES,
				Field.Index.NOT_ANALYZED));
		// Frequency and result count are indexed numeric fields, which lets searches sort on freq
		// as an INT.
		doc.add(new NumericField(FIELD_FREQ, Field.Store.YES, true)
				.setIntValue(iFreq));
		doc.add(new NumericField(FIELD_RESULT, Field.Store.YES, true)
				.setIntValue(iResult));
		// Index as untokenized, so that this field is
		// treated as a single keyword.
		doc.add(new Field(FIELD_ORG_WORD, strWord, Field.Store.YES,
				Field.Index.NOT_ANALYZED));
		doc.add(new Field(FIELD_WORD, strWord, Field.Store.YES,
				Field.Index.ANALYZED));
		// relword is analyzed by SeparaterAnalyzer, so each related word can be matched as its own
		// term.
		doc.add(new Field(FIELD_REL_WORD, strRelWord, Field.Store.YES,
				Field.Index.ANALYZED));
		return doc;
	}

	/**
	 * 插入记录
	 * 
	 * @param writer
	 *            IndexWriter
	 * @param strWord
	 * @param strRelWord
	 * @param strJP
	 * @param strQP
	 * @param iFreq
	 * @param iResult
	 * @throws WASException
	 */
	private static void insertRecord(IndexWriter writer, String strWord,
			String strRelWord, String strJP, String strQP, int iFreq,
			int iResult) throws WASException {
		try {
			// Deleting before adding means a keyword repeated later in the file replaces the
			// earlier entry.
			if (filterWord.containsKey(strWord.toLowerCase()))
				return;
			writer.deleteDocuments(new Term(FIELD_ORG_WORD, strWord));
			writer.addDocument(newDocument(strWord, strRelWord, strJP, strQP,
					iFreq, iResult));
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("插入记录时出错!#IndexMaintain.insertRecord");
		}
	}

	/**
	 * Reports whether any character encodes to two GBK bytes inside the ranges set by the
	 * constants below.
	 */
	private static boolean hasChineseWord(String strWord) throws WASException {
		int GBK_HIGH_MIN = 0x81;
		int GBK_HIGH_MAX = 0xfe;
		int GBK_LOW_MIN = 0x40;
		int GBK_LOW_MAX = 0xfe;
		int GBK_LOW_EXCEPTION = 0x7f;

		for (int i = 0; i < strWord.length(); i++) {
			char c = strWord.charAt(i);
			String str = String.valueOf(c);
			byte[] b = null;
			try {
				b = str.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				throw new WASException("不支持GBK编码!#IndexMaintain.hasChineseWord");
			}

			// One-byte characters, such as ASCII letters, are skipped.
			if (b.length != 2)
				continue;
			int ch0 = b[0];
			int ch1 = b[1];

			// Java bytes are signed, so adding 0xff and one turns them into 0 to 255, e.g. -70
			// becomes 186.
			if (ch0 < 0) {
				ch0 += 0xff;
				ch0++;
			}

			if (ch1 < 0) {
				ch1 += 0xff;
				ch1++;
			}

			// The second byte must also not equal the excluded low value.
			if (ch0 >= GBK_HIGH_MIN && ch0 <= GBK_HIGH_MAX
					&& ch1 >= GBK_LOW_MIN && ch1 <= GBK_LOW_MAX)
				if (ch1 != GBK_LOW_EXCEPTION)
					return true;
		}
		return false;
	}

	/**
	 * 读取配置文件
	 */
	static void readProperties(ServletContext application) throws WASException {
		// Loads suggest.properties from a fixed path under the web app root.
		IntellectUtil.loadProperties(LoadConfig.baseDir
				+ "/WEB-INF/classes/com/calbedor/was/resource/suggest.properties");
	}

	/**
	 * 写配置文件
	 */
	static void writeProperties(Properties properties) throws WASException {
		try {
			// This local path hides the static index root, which stays unchanged here.
			String path = LoadConfig.baseDir
					+ "/WEB-INF/classes/com/calbedor/was/resource/suggest.properties";
			FileOutputStream fos = new FileOutputStream(path);
			Writer writer = new OutputStreamWriter(fos, "UTF-8");

			// Rewrites the whole file with the three keys in UTF-8; other properties are not kept.
			writer.write("suggestdbpath="
					+ PTools.convPathOut(properties
							.getProperty("suggestdbpath")) + "\n");
			writer.write("enable=" + properties.getProperty("enable") + "\n");
			writer.write("maxresultnum="
					+ properties.getProperty("maxresultnum") + "\n");

			writer.close();
			fos.close();
		} catch (FileNotFoundException e) {
			Log4JTool.error(e);
			throw new WASException(
					"suggest.properties文件没找到!#IndexMaintain.writeProperties");
		} catch (Exception e) {
			Log4JTool.error(e);
		}
	}

	public static synchronized void deleteDatabase(ServletContext application,
			String strDbName) throws WASException {
		// The same root check as open and createIdxDB guards the deletion target.
		if (strDbName == null || strDbName.length() == 0)
			return;
		File dir = new File(path + strDbName);
		if (!isInsideRoot(dir))
			throw new WASException("数据库名" + strDbName
					+ "无效!#IndexMaintain.deleteDatabase");
		if (!dir.exists())
			throw new WASException("数据库" + strDbName
					+ "目录不存在!#IndexMaintain.deleteDatabase");
		// An open database is handed to IntellectUtil.switchDB before its files are removed.
		if (isActive(strDbName))
			IntellectUtil.switchDB(application, strDbName, 0);

		deleteFolder(dir);
	}

	private static String getFirstEnableDB(String strEnableDBs) {
		if (StringUtil.isEmpty(strEnableDBs))
			return "";
		String[] items = strEnableDBs.split(";");
		// With several names the lexicographically smallest wins, e.g. "news;app;blog" gives
		// "app".
		if (items.length == 1)
			return items[0];
		TreeMap map = new TreeMap();
		for (int i = 0; i < items.length; i++)
			map.put(items[i], "");
		return map.firstKey().toString();
	}

	/**
	 * 检查目录是否位于索引库根目录之下
	 */
	private static boolean isInsideRoot(File dir) {
		try {
			// Compares canonical paths, so .. and links are resolved first; the added separator
			// stops a sibling such as index2 from passing as inside index, and the root itself
			// fails too.
			String root = new File(path).getCanonicalPath();
			if (!root.endsWith(File.separator))
				root += File.separator;
			return dir.getCanonicalPath().startsWith(root);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Removes files depth first, then the directory itself once it is empty.
	 */
	private static void deleteFolder(File dir) {
		File[] filelist = dir.listFiles();
		int listlen = filelist.length;

		for (int i = 0; i < listlen; i++) {
			if (filelist[i].isDirectory())
				deleteFolder(filelist[i]);
			else
				filelist[i].delete();
		}

		dir.delete();
	}

	public static String getRootPath() {
		return path;
	}

	/**
	 * 移除进度监听器
	 */
	public static synchronized void removeProgressListener()
			throws WASException {
		// Setting and clearing share the class lock with createIdxDB, so the target can't change
		// while a build runs.
		request = null;
	}

	public static synchronized void setProgressListener(HttpServletRequest req)
			throws WASException {
		request = req;
	}

	/**
	 * Small manual run: opens the test database, deletes one word and prints the related-word
	 * suggestions for it.
	 */
	public static void main(String[] args) {
		try {
			String indexdb = "test";
			open(indexdb);

			System.out.print("deleting...");
			deleteIdx(indexdb, "chinaaa");
			System.out.println("ok");

			System.out.print("inserting...");
			System.out.println("ok");

			String[] result = getSuggestWords(indexdb, "chinaaa", 10);
			for (int i = 0; i < result.length; i++)
				System.out.println(result[i]);

			close("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
