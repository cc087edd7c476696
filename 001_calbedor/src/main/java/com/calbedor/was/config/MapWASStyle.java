/*
 * Keeps WASStyle objects in a Hashtable keyed by style name and offers add, look-up, remove and
 * key listing; insertStyle and getStyle only delegate to setWASStyle and getWASStyle.
 */
package com.calbedor.was.config;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *	该类处理WASStyle表中的所有数据
 */
public class MapWASStyle {
	private Hashtable m_mapStyle ;	//保存所有的数据(以StyleName为键值)

	public MapWASStyle() {
		super();
		m_mapStyle = new Hashtable();
	}
	
	/**
	 * 设置一个WASStyle对象到table中
	 */
	public void setWASStyle(WASStyle wasStyle) throws WASException {
		if (m_mapStyle == null) throw new WASException("1001#m_mapStyle为null#MapWASStyle.setWASStyle#");
		// A style whose name is already present replaces the stored one; a null style, or a style
		// with a null name, makes the put fail with NullPointerException.
		m_mapStyle.put(wasStyle.getStyleName(), wasStyle);
	}

	/**
	 * 设置一个WASStyle对象到table中，同setWASStyle
	 */
	public void insertStyle(WASStyle wasStyle) throws WASException {
		setWASStyle(wasStyle);
	}

	/**
	 * 从table中获得一个WASStyle对象
	 */
	public WASStyle getWASStyle(String strWASStyleName) throws WASException {
		if (m_mapStyle == null) throw new WASException("1001#m_mapStyle为null#MapWASStyle.getWASStyle#");
		// Returns null when no style has that name; a null name makes Hashtable throw
		// NullPointerException.
		return (WASStyle) m_mapStyle.get(strWASStyleName);
	}

	/**
	 * 从table中获得一个WASStyle对象，同getWASStyle
	 */
	public WASStyle getStyle(String strWASStyleName) throws WASException {
		return getWASStyle(strWASStyleName);
	}

	/**
	 * 从table中移除一个WASStyle对象
	 */
	public void removeWASStyle(String strWASStyleName) throws WASException {
		if (m_mapStyle == null) throw new WASException("1001#m_mapStyle为null#MapWASStyle.removeWASStyle#");
		m_mapStyle.remove(strWASStyleName);
	}

	/**
	 * 获得所有的StyleName
	 */
	public Enumeration getKeys() throws WASException {
		if (m_mapStyle == null) throw new WASException("1001#m_mapStyle为null#MapWASStyle.getKey#");
		// The enumeration is taken from the live table, so later adds and removes can change what
		// a caller sees.
		return m_mapStyle.keys();
	}
}
