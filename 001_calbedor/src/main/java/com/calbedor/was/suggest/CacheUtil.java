/*
 * Static wrapper around the Ehcache cache "suggestCache" that stores JSON strings, suggestion
 * lists and correction lists per database and word. All three kinds share the key "db#word" and a
 * single CacheItem, so setting one kind keeps the others already stored under that key. The static
 * initializer builds the manager from ehcache.xml under LoadConfig.baseDir, so baseDir must be set
 * before this class is first used.
 */
package com.calbedor.was.suggest;

import com.calbedor.was.servlet.LoadConfig;
import com.calbedor.was.util.Log4JTool;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class CacheUtil {
	private static final String CACHE_XML = "ehcache.xml";
	private static final String CACHE_NAME = "suggestCache";
	private static CacheManager cacheManager = null;

	static {
		// 创建一个CacheManager, 配置文件为WEB-INF/classes下的ehcache.xml
		createManager();

	}

	/**
	 * Returns null both when no item exists and when the item holds no JSON yet, for example after
	 * only setCacheSuggest was called for that key.
	 */
	public static String getCacheJson(String strDBName, String strPrefix) {
		String key = buildKey(strDBName, strPrefix);
		Object obj = get(key);
		if (obj != null)
			return ((CacheItem) obj).getJsonStr();
		else
			return null;
	}

	/**
	 * An existing item is changed in place rather than put again. A new item is created only when
	 * the key is absent, and the same pattern holds for suggestions and corrections.
	 */
	public static void setCacheJson(String strDBName, String strPrefix,
			String strJson) {
		String key = buildKey(strDBName, strPrefix);
		Object obj = get(key);
		if (obj != null)
			((CacheItem) obj).setJsonStr(strJson);
		else {
			CacheItem item = new CacheItem();
			item.setJsonStr(strJson);
			put(key, item);
		}
	}

	public static String[] getCacheSuggest(String strDBName, String strInput) {
		String key = buildKey(strDBName, strInput);
		Object obj = get(key);
		if (obj != null)
			return ((CacheItem) obj).getSuggestWords();
		else
			return null;
	}

	public static void setCacheSuggest(String strDBName, String strInput,
			String[] suggestWords) {
		String key = buildKey(strDBName, strInput);
		Object obj = get(key);
		if (obj != null)
			((CacheItem) obj).setSuggestWords(suggestWords);
		else {
			CacheItem item = new CacheItem();
			item.setSuggestWords(suggestWords);
			put(key, item);
		}

	}

	public static String[] getCacheCorrect(String strDBName, String strInput) {
		String key = buildKey(strDBName, strInput);
		Object obj = get(key);
		if (obj != null)
			return ((CacheItem) obj).getCorrectWords();
		else
			return null;
	}

	public static void setCacheCorrect(String strDBName, String strInput,
			String[] correctWords) {
		String key = buildKey(strDBName, strInput);
		Object obj = get(key);
		if (obj != null)
			((CacheItem) obj).setCorrectWords(correctWords);
		else {
			CacheItem item = new CacheItem();
			item.setCorrectWords(correctWords);
			put(key, item);
		}

	}

	/**
	 * A failure is only logged, which leaves cacheManager null, so getCacheManager tries again on
	 * the next access.
	 */
	private static void createManager() {
		try {
			String path = new StringBuffer(String.valueOf(LoadConfig.baseDir))
					.append("/WEB-INF/classes/").append(CACHE_XML).toString();
			cacheManager = CacheManager.create(path);
			System.out.println("cacheManager create");
		} catch (Exception e) {
			Log4JTool.error(e);
		}
	}

	private static CacheManager getCacheManager() {
		if (cacheManager == null) {
			createManager();
		}
		return cacheManager;
	}

	private static Ehcache getEhcache() {

		CacheManager manager = getCacheManager();
		Ehcache cache = manager.getEhcache(CACHE_NAME);
		return cache;

	}

	private static void put(String key, CacheItem item) {
		Ehcache cache = getEhcache();
		Element itemEle = new Element(key, item);
		cache.put(itemEle);
	}

	private static Object get(String key) {
		Ehcache cache = getEhcache();
		Element ele = cache.get(key);

		return (ele == null) ? null : ele.getObjectValue();
	}

	/**
	 * String.valueOf and StringBuffer.append render null as "null", so a null database name yields
	 * keys like "null#abc".
	 */
	private static String buildKey(String strDBName, String strWord) {
		return new StringBuffer(String.valueOf(strDBName)).append("#").append(strWord)
				.toString();
	}
}
