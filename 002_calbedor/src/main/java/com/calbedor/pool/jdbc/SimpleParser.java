/*
 * Reads a small XML-like configuration stream one character at a time and returns one Hashtable
 * per JDBCPool element, mapping each child tag name to its trimmed text. parse splits the input
 * into tag text and the text between tags, then hands each finished tag to startElement or
 * endElement. These two methods share a stack of open tag names, the pool table being filled, and
 * the list of finished tables. Tags are matched by their whole text, so a tag with attributes or a
 * self-closing tag breaks the nesting check.
 */
package com.calbedor.pool.jdbc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class SimpleParser
{
	private static final String POOL_ELEMENT_NAME = "JDBCPool";

	private Hashtable m_currentHashtable = null;

	/**
	 * Finished pool tables in document order; it is only created in the constructor, so a second
	 * parse on the same instance also returns the earlier tables.
	 */
	private Vector m_Vector = null;

	private Stack m_Stack = null;

	/**
	 * SimpleParser.java 的构造函数.
	 */
	public SimpleParser()
	{
		m_Vector = new Vector();
		m_Stack = new Stack();
	}

	/**
	 * endElement.
	 *
	 * @param name java.lang.String
	 * @param value java.lang.String
	 * @exception TRSPoolException
	 */
	private void endElement(String name, String value)
		throws TRSPoolException
	{
		try
		{
			// Each end tag must match the most recently opened name; an end tag with nothing open
			// makes Stack.pop throw EmptyStackException.
			if (!(name.equals((String) m_Stack.pop())))
			{
				throw new TRSPoolException(
					new StringBuffer("配置文件格式错误:").append(name).toString());
			}

			if (name.equals(POOL_ELEMENT_NAME))
			{
				if (m_currentHashtable == null)
				{
					throw new TRSPoolException("配置文件格式错误:null");
				}
				m_Vector.addElement(m_currentHashtable);
				m_currentHashtable = null;
			}
			else
			{
				// Child values are kept only while a JDBCPool is open; tags outside one are only
				// checked for nesting.
				if (m_currentHashtable != null)
				{
					m_currentHashtable.put(name, value);
				}
			}
		}
		catch (TRSPoolException trse)
		{
			throw (trse);
		}
	}

	/**
	 * 取xml文件的解析结果的封装
	 *
	 * @param reader java.io.Reader
	 * @return java.util.Hashtable[]
	 * @exception IOException
	 * @exception TRSPoolException
	 */
	public Hashtable[] parse(Reader reader) throws IOException, TRSPoolException
	{
		int nVal = 0;
		BufferedReader myReader = null;
		if (reader instanceof BufferedReader)
		{
			myReader = (BufferedReader) reader;
		}
		else
		{
			myReader = new BufferedReader(reader);
		}

		StringBuffer temp = new StringBuffer(2048);
		StringBuffer element = new StringBuffer(2048);
		boolean bInsideElement = false;
		while ((nVal = myReader.read()) != -1)
		{
			if (bInsideElement)
			{
				if (nVal == '>')
				{
					bInsideElement = false;
					// line is the tag text without its brackets, and value is the text seen since
					// the previous '>'; for <user>sa</user> the end tag carries "sa", which
					// endElement stores under user.
					String line = temp.toString().trim();
					String value = element.toString().trim();
					temp = new StringBuffer(2048);
					element = new StringBuffer(2048);
					if (line.startsWith("!--"))
					{
						// 注释, 忽略
					}
					else
					{
						if (line.startsWith("/"))
						{
							//结束标签
							endElement(line.substring(1).trim(), value);
						}
						else
						{
							startElement(line);
						}
					}
				}
				else
				{
					// Characters below 32, such as tabs and line breaks, are dropped, so a value
					// cannot span lines.
					if ((nVal >= 32) || (nVal < 0))
					{
						temp.append((char) nVal);
					}
				}
			}
			else
			{
				if (nVal == '<')
				{
					bInsideElement = true;
				}
				else
				{
					if ((nVal >= 32 || (nVal < 0)))
					{
						element.append((char) nVal);
					}
				}
			}
		}

		// Any tag still open at the end of input is a format error.
		if (m_Stack.size() != 0)
		{
			throw new TRSPoolException("配置文件格式错误");
		}

		Hashtable[] hashtables = new Hashtable[m_Vector.size()];
		m_Vector.copyInto(hashtables);

		return hashtables;
	}

	/**
	 * startElement.
	 *
	 * @param name java.lang.String
	 * @exception TRSPoolException
	 */
	private void startElement(String name) throws TRSPoolException
	{
		if (name.startsWith("?xml"))
		{
			return;
		}
		m_Stack.push(name);
		if (name.equals(POOL_ELEMENT_NAME))
		{
			// A second JDBCPool that opens before the first one closes is rejected.
			if (m_currentHashtable == null)
			{
				m_currentHashtable = new Hashtable();
			}
			else
			{
				throw new TRSPoolException("配置文件格式错误");
			}
		}
	}
}
