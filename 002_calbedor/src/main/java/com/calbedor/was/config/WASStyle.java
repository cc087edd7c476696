/*
 * Holds one display style for search output: colours, fonts and font size codes for field names
 * and content in the result list and in the full document view, plus page size, cut length, format
 * codes and ownership data. Both constructors fill the same defaults, and the copy constructor
 * then overlays a source style through copy. getWASRecord maps the fields to a WASRecord whose
 * column types come from the WAS_Style_Admin entry of WASDBStructure, and getWASTable wraps a
 * record in a one-record WASTable named from that same entry. checkFlag is shared between the raw
 * flag accessors and two boolean views that each read and edit one of its low two bits.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

import java.util.Date;

/**
 * Every field gets a default in the constructors, so a fresh instance can be turned into a record
 * without any setter being called first.
 */
public class WASStyle extends WASRecordClass
{
	/**
	 * Written to the key column "id" in getWASRecord, as both its value and its original value; it
	 * stays 0 until setID or copy assigns another.
	 */
	int m_ID = 0;//显示风格ID
	private String m_OutlineTitleColor;//检索结果中字段名颜色
	private String m_OutlineTitleFont;//检索结果中字段名字体
	private String m_OutlineTitleFontNO;//检索结果中字段名大小编号
	private String m_OutlineContentColor;//检索结果中内容颜色
	private String m_OutlineContentFont;//检索结果中内容字体
	private String m_OutlineContentFontNO;//检索结果中内容大小编号
	private String m_DetailTitleColor;//文档原文中字段名颜色
	private String m_DetailTitleFont;//文档原文中字段名字体
	private String m_DetailTitleFontNO;//文档原文中字段名大小编号
	private String m_DetailContentColor;//文档原文中内容颜色
	private String m_DetailContentFont;//文档原文中内容字体
	private String m_DetailContentFontNO;//文档原文中内容大小编号
	/**
	 * The only style field set by an initializer, not by the constructors; copy does not assign it
	 * either, so it keeps this value unless sethitColor or setHitColor changes it.
	 */
	private String hitColor = "00ff00";//文档原文中命中词颜色
	private int pageRecNum;//每页最多记录数
	private int fieldCutLength;//字段截取长度
	private int fileStyle;//源文件风格
	private int displayFormat;//显示格式
	/**
	 * Read as a bit set: bit value 1 drives getShowColumnNameInOutline and bit value 2 drives
	 * getShowColumnNameInDetail, so the default 3 turns both on; the boolean setters touch only
	 * these two bits and leave any higher bits as they are.
	 */
	private int checkFlag;//显示字段名标志：1为检索结果，2为文档原文
	private String styleName;//风格名称
	private String styleOwner;//风格所有者
	private String m_LastChangeUser;
	/**
	 * Both timestamps are set to the current time when an instance is built, and copy leaves them
	 * untouched, so a copied style keeps its own construction time.
	 */
	Date m_EstablishTime;//创建时间
	Date m_LastChangeTime;//上次修改时间
	String memo;//备注

	/**
	 * Sets every default directly; the copy constructor repeats the same list, so a changed
	 * default has to be changed in both places.
	 */
	public WASStyle()
	{
		this.m_OutlineContentColor = "#0000ff";
		this.m_OutlineContentFont = "宋体";
		this.m_OutlineContentFontNO = "3";
		this.m_OutlineTitleColor = "009300";
		this.m_OutlineTitleFont = "宋体";
		this.m_OutlineTitleFontNO = "3";
		this.m_DetailContentColor = "000000";
		this.m_DetailContentFont = "宋体";
		this.m_DetailContentFontNO = "3";
		this.m_DetailTitleColor = "009300";
		this.m_DetailTitleFont = "宋体";
		this.m_DetailTitleFontNO = "3";
		this.pageRecNum = 20;
		this.fieldCutLength = 50;
		this.checkFlag = 3;
		this.displayFormat = 1;
		this.fileStyle = 1;
		this.styleName = "";
		this.styleOwner = "";
		this.m_LastChangeUser = "";
		this.m_EstablishTime = new Date();
		this.m_LastChangeTime = new Date();
		this.memo = "";
	}

	/**
	 * Starts from the same defaults as the no-argument constructor and then overlays the source
	 * through copy, so fields that copy skips (hitColor and both dates) keep the new object's
	 * values.
	 */
	public WASStyle(WASStyle style) throws WASException
	{
		this.m_OutlineContentColor = "#0000ff";
		this.m_OutlineContentFont = "宋体";
		this.m_OutlineContentFontNO = "3";
		this.m_OutlineTitleColor = "009300";
		this.m_OutlineTitleFont = "宋体";
		this.m_OutlineTitleFontNO = "3";
		this.m_DetailContentColor = "000000";
		this.m_DetailContentFont = "宋体";
		this.m_DetailContentFontNO = "3";
		this.m_DetailTitleColor = "009300";
		this.m_DetailTitleFont = "宋体";
		this.m_DetailTitleFontNO = "3";
		this.pageRecNum = 20;
		this.fieldCutLength = 50;
		this.checkFlag = 3;
		this.displayFormat = 1;
		this.fileStyle = 1;
		this.styleName = "";
		this.styleOwner = "";
		this.m_LastChangeUser = "";
		this.m_EstablishTime = new Date();
		this.m_LastChangeTime = new Date();
		this.memo = "";
		// A null source just leaves the defaults in place, whereas calling copy directly with null
		// throws.
		if (style != null)
			copy(style);
	}

	public int getID()
	{
		return this.m_ID;
	}

	public Date getEstablishTime()
	{
		return this.m_EstablishTime;
	}

	public Date getLastChangeTime()
	{
		return this.m_LastChangeTime;
	}

	public String getMemo()
	{
		return this.memo;
	}

	public String getOwner()
	{
		return this.styleOwner;
	}

	public String getStyleName()
	{
		return this.styleName;
	}

	public int getcheckFlag()
	{
		return this.checkFlag;
	}

	public boolean getShowColumnNameInOutline()
	{
		// Masks bit value 1 only, e.g. checkFlag 5 gives 5 & 1 = 1 and so true, while checkFlag 2
		// gives 0 and so false.
		if ((this.checkFlag & 0x1) == 1)
		{
			return true;
		}
		return false;
	}

	public boolean getShowColumnNameInDetail()
	{
		// Masks bit value 2, e.g. checkFlag 3 gives 3 & 2 = 2 and so true, while checkFlag 1 gives
		// 0 and so false.
		if ((this.checkFlag & 0x2) == 2)
		{
			return true;
		}
		return false;
	}

	public int getdisplayFormat()
	{
		return this.displayFormat;
	}

	public int getfileStyle()
	{
		return this.fileStyle;
	}

	public int getfieldCutLength()
	{
		return this.fieldCutLength;
	}

	public int getpageRecNum()
	{
		return this.pageRecNum;
	}

	public String gethitColor()
	{
		return this.hitColor;
	}

	public String getOutlineContentColor()
	{
		return this.m_OutlineContentColor;
	}

	public String getOutlineContentFont()
	{
		return this.m_OutlineContentFont;
	}

	public String getOutlineContentFontNO()
	{
		return this.m_OutlineContentFontNO;
	}

	public String getOutlineTitleColor()
	{
		return this.m_OutlineTitleColor;
	}

	public String getOutlineTitleFont()
	{
		return this.m_OutlineTitleFont;
	}

	public String getOutlineTitleFontNO()
	{
		return this.m_OutlineTitleFontNO;
	}

	public String getDetailContentColor()
	{
		return this.m_DetailContentColor;
	}

	public String getDetailContentFont()
	{
		return this.m_DetailContentFont;
	}

	public String getDetailContentFontNO()
	{
		return this.m_DetailContentFontNO;
	}

	public String getDetailTitleColor()
	{
		return this.m_DetailTitleColor;
	}

	public String getDetailTitleFont()
	{
		return this.m_DetailTitleFont;
	}

	public String getDetailTitleFontNO()
	{
		return this.m_DetailTitleFontNO;
	}

	public void setID(int newID)
	{
		this.m_ID = newID;
	}

	public void setEstablishTime(Date date)
	{
		this.m_EstablishTime = date;
	}

	public void setLastChangeTime(Date date)
	{
		this.m_LastChangeTime = date;
	}

	public void setMemo(String newMemo)
	{
		this.memo = newMemo;
	}

	public void setOwner(String newOwner)
	{
		this.styleOwner = newOwner;
	}

	public void setStyleName(String newStyleName)
	{
		this.styleName = newStyleName;
	}

	/**
	 * Replaces the whole flag at once; for example 2 hides field names in the result list and
	 * shows them in the full document view.
	 */
	public void setcheckFlag(int newcheckFlag)
	{
		this.checkFlag = newcheckFlag;
	}

	/**
	 * Turns bit value 1 on or off without disturbing the other bits of checkFlag.
	 */
	public void setShowColumnNameInOutline(boolean boolValue)
	{
		int diff = 0;
		if (boolValue)
		{
			// OR sets the bit whether or not it is already on, so this check only skips a
			// redundant write.
			if (!(getShowColumnNameInOutline()))
			{
				this.checkFlag |= 1;
			}
		}
		else
		{
			// XOR toggles rather than clears, so the check is needed: without it, asking to hide
			// names that are already hidden would turn them back on. Example: 3 ^ 1 = 2, which
			// keeps the detail bit.
			if (getShowColumnNameInOutline())
			{
				this.checkFlag ^= 1;
			}
		}
	}

	/**
	 * Same scheme as the outline setter but on bit value 2; e.g. with checkFlag 3, passing false
	 * gives 3 ^ 2 = 1.
	 */
	public void setShowColumnNameInDetail(boolean boolValue)
	{
		int diff = 0;
		if (boolValue)
		{
			if (!(getShowColumnNameInDetail()))
			{
				this.checkFlag |= 2;
			}
		}
		else
		{
			// The guard matters here for the same reason as in the outline setter, since XOR on an
			// already clear bit would set it.
			if (getShowColumnNameInDetail())
			{
				this.checkFlag ^= 2;
			}
		}
	}

	public void setdisplayFormat(int newdisplayFormat)
	{
		this.displayFormat = newdisplayFormat;
	}

	public void setfileStyle(int newfileStyle)
	{
		this.fileStyle = newfileStyle;
	}

	public void setfieldCutLength(int newfieldCutLength)
	{
		this.fieldCutLength = newfieldCutLength;
	}

	public void setpageRecNum(int newpageRecNum)
	{
		this.pageRecNum = newpageRecNum;
	}

	public void sethitColor(String newhitColor)
	{
		this.hitColor = newhitColor;
	}

	public void setOutlineContentColor(String newstrOutlineContentColor)
	{
		this.m_OutlineContentColor = newstrOutlineContentColor;
	}

	public void setOutlineContentFont(String newstrOutlineContentFont)
	{
		this.m_OutlineContentFont = newstrOutlineContentFont;
	}

	public void setOutlineContentFontNO(String newstrOutlineContentFontNO)
	{
		this.m_OutlineContentFontNO = newstrOutlineContentFontNO;
	}

	public void setOutlineTitleColor(String newstrOutlineTitleColor)
	{
		this.m_OutlineTitleColor = newstrOutlineTitleColor;
	}

	public void setOutlineTitleFont(String newstrOutlineTitleFont)
	{
		this.m_OutlineTitleFont = newstrOutlineTitleFont;
	}

	public void setOutlineTitleFontNO(String newstrOutlineTitleFontNO)
	{
		this.m_OutlineTitleFontNO = newstrOutlineTitleFontNO;
	}

	public void setDetailContentColor(String newstrDetailContentColor)
	{
		this.m_DetailContentColor = newstrDetailContentColor;
	}

	public void setDetailContentFont(String newstrDetailContentFont)
	{
		this.m_DetailContentFont = newstrDetailContentFont;
	}

	public void setDetailContentFontNO(String newstrDetailContentFontNO)
	{
		this.m_DetailContentFontNO = newstrDetailContentFontNO;
	}

	public void setDetailTitleColor(String newstrDetailTitleColor)
	{
		this.m_DetailTitleColor = newstrDetailTitleColor;
	}

	public void setDetailTitleFont(String newstrDetailTitleFont)
	{
		this.m_DetailTitleFont = newstrDetailTitleFont;
	}

	public void setDetailTitleFontNO(String newstrDetailTitleFontNO)
	{
		this.m_DetailTitleFontNO = newstrDetailTitleFontNO;
	}

	public void setLastChangeUser(String newstrLastChangeUser)
	{
		this.m_LastChangeUser = newstrLastChangeUser;
	}

	// The camel-case accessors under the names the 001 code calls.
	public int getCheckFlag()
	{
		return getcheckFlag();
	}

	/**
	 * Each camel-case method only delegates to the lower-case one, so both spellings read and
	 * write the same field.
	 */
	public void setCheckFlag(int iCheckFlag)
	{
		setcheckFlag(iCheckFlag);
	}

	public int getDisplayFormat()
	{
		return getdisplayFormat();
	}

	public void setDisplayFormat(int iDisplayFormat)
	{
		setdisplayFormat(iDisplayFormat);
	}

	public int getFileStyle()
	{
		return getfileStyle();
	}

	public void setFileStyle(int iFileStyle)
	{
		setfileStyle(iFileStyle);
	}

	public int getFieldCutLength()
	{
		return getfieldCutLength();
	}

	public void setFieldCutLength(int iFieldCutLength)
	{
		setfieldCutLength(iFieldCutLength);
	}

	public int getPageRecNum()
	{
		return getpageRecNum();
	}

	public void setPageRecNum(int iPageRecNum)
	{
		setpageRecNum(iPageRecNum);
	}

	public String getHitColor()
	{
		return gethitColor();
	}

	public void setHitColor(String strHitColor)
	{
		sethitColor(strHitColor);
	}

	public String getLastChangeUser()
	{
		return this.m_LastChangeUser;
	}

	/**
	 * Builds one WASColumn per persisted field in a fixed order and returns them in a single
	 * record. Each column's type is looked up in WASDBStructure for the WAS_Style_Admin entry and
	 * the given operation. Strings are passed as they are, ints as decimal text and dates through
	 * setDateColumnValue.
	 */
	public WASRecord getWASRecord(int nOperation) throws WASException
	{
		try
		{
			WASRecord record = new WASRecord();
			// Marks "id" as the record's key column; it is the only column that also gets an
			// original value.
			record.setKeyWords("id");
			WASColumn column = new WASColumn();
			column.setColumnName("id");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "id", nOperation));
			// Both the value and the original value come from the current ID, so the key as
			// written matches the key as read, e.g. ID 7 gives "7" for both.
			column.setColumnOriginalValue(String.valueOf(getID()));
			column.setColumnValue(String.valueOf(getID()));
			record.insertColumn(column);
			column = new WASColumn();
			column.setColumnName("stylename");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "stylename", nOperation));
			column.setColumnValue(getStyleName());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("outlinetitlecolor");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "outlinetitlecolor", nOperation));
			column.setColumnValue(getOutlineTitleColor());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("outlinetitlefont");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "outlinetitlefont", nOperation));
			column.setColumnValue(getOutlineTitleFont());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("outlinetitlefontno");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "outlinetitlefontno", nOperation));
			column.setColumnValue(getOutlineTitleFontNO());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("outlinecontentcolor");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "outlinecontentcolor", nOperation));
			column.setColumnValue(getOutlineContentColor());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("outlinecontentfont");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "outlinecontentfont", nOperation));
			column.setColumnValue(getOutlineContentFont());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("outlinecontentfontno");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "outlinecontentfontno", nOperation));
			column.setColumnValue(getOutlineContentFontNO());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("detailtitlecolor");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "detailtitlecolor", nOperation));
			column.setColumnValue(getDetailTitleColor());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("detailtitlefont");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "detailtitlefont", nOperation));
			column.setColumnValue(getDetailTitleFont());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("detailtitlefontno");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "detailtitlefontno", nOperation));
			column.setColumnValue(getDetailTitleFontNO());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("detailcontentcolor");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "detailcontentcolor", nOperation));
			column.setColumnValue(getDetailContentColor());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("detailcontentfont");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "detailcontentfont", nOperation));
			column.setColumnValue(getDetailContentFont());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("detailcontentfontno");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "detailcontentfontno", nOperation));
			column.setColumnValue(getDetailContentFontNO());
			record.insertColumn(column);

			column = new WASColumn();
			// Some column names differ from the field names: hitColor goes to hitpointcolor,
			// pageRecNum to recordprepage, fieldCutLength to cutsize and fileStyle to
			// sourcefilestyle.
			column.setColumnName("hitpointcolor");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "hitpointcolor", nOperation));
			column.setColumnValue(gethitColor());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("recordprepage");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "recordprepage", nOperation));
			// ints become decimal text here, so the default page size of 20 is stored as "20".
			column.setColumnValue(String.valueOf(getpageRecNum()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("cutsize");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "cutsize", nOperation));
			column.setColumnValue(String.valueOf(getfieldCutLength()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("owner");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "owner", nOperation));
			column.setColumnValue(getOwner());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("sourcefilestyle");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "sourcefilestyle", nOperation));
			column.setColumnValue(String.valueOf(getfileStyle()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("displayformat");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "displayformat", nOperation));
			column.setColumnValue(String.valueOf(getdisplayFormat()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("checkflag");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "checkflag", nOperation));
			column.setColumnValue(String.valueOf(getcheckFlag()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("establishtime");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "establishtime", nOperation));
			// The two dates go through setDateColumnValue instead of being converted to text here.
			column.setDateColumnValue(getEstablishTime());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("lastchangetime");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "lastchangetime", nOperation));
			column.setDateColumnValue(getLastChangeTime());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("lastchangeuser");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "lastchangeuser", nOperation));
			column.setColumnValue(getLastChangeUser());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("memo");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Style_Admin", "memo", nOperation));
			column.setColumnValue(getMemo());
			record.insertColumn(column);
			return record;
		}
		catch (WASException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			if (WASDebug.isDebugLevel(2))
			{
				ex.printStackTrace(System.out);
			}
			throw new WASException("20001#获得频道对应的WAS记录对象时出现异常#ChannelNode.getWASRecord#" + ex.getMessage());
		}
	}

	/**
	 * Wraps the record that getWASRecord(nOperation, ID) returns in a new table, then sets the
	 * table's operation and name.
	 */
	public WASTable getWASTable(int nOperation, int ID) throws WASException
	{
		WASTable table = new WASTable();
		try
		{
			table.insertRecord(getWASRecord(nOperation, ID));
			// The table's operation is set to 0 whatever nOperation was passed; nOperation only
			// reaches the record lookup and the error text.
			table.setOperation(0);
			// The table name is resolved through WASDBStructure.getDBName from the same
			// WAS_Style_Admin entry that supplies the column types.
			table.setTableName(WASDBStructure.getDBName("WAS_Style_Admin"));
			return table;
		}
		catch (WASException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			if (WASDebug.isDebugLevel(2))
			{
				ex.printStackTrace(System.out);
			}
			throw new WASException("20001#获得数据源对象的'" + nOperation + "'操作时对应的WAS表对象时出现异常#ChannelNode.getWASTable#" + ex.getMessage());
		}
	}

	/**
	 * Copies ID, all twelve colour, font and font size values, page size, cut length, checkFlag,
	 * display format, file style, name, owner, last change user and memo. hitColor and both
	 * timestamps are not copied and keep this object's values.
	 */
	public void copy(WASStyle source) throws WASException
	{
		// A null source is refused with an exception, unlike in the copy constructor, which checks
		// for null before calling this.
		if (source == null)
			throw new WASException("21001#源显示风格对象参数为空#WASStyle.copy#");
		try
		{
			// setID runs first, so if a later step throws, getID() in the error message already
			// returns the source's ID and both IDs in the message are the same.
			setID(source.getID());
			setOutlineContentColor(source.getOutlineContentColor());
			setOutlineContentFont(source.getOutlineContentFont());
			setOutlineContentFontNO(source.getOutlineContentFontNO());
			setOutlineTitleColor(source.getOutlineTitleColor());
			setOutlineTitleFont(source.getOutlineTitleFont());
			setOutlineTitleFontNO(source.getOutlineTitleFontNO());
			setDetailContentColor(source.getDetailContentColor());
			setDetailContentFont(source.getDetailContentFont());
			setDetailContentFontNO(source.getDetailContentFontNO());
			setDetailTitleColor(source.getDetailTitleColor());
			setDetailTitleFont(source.getDetailTitleFont());
			setDetailTitleFontNO(source.getDetailTitleFontNO());
			setpageRecNum(source.getpageRecNum());
			setfieldCutLength(source.getfieldCutLength());
			setcheckFlag(source.getcheckFlag());
			setdisplayFormat(source.getdisplayFormat());
			setfileStyle(source.getfileStyle());
			setStyleName(source.getStyleName());
			setOwner(source.getOwner());
			setLastChangeUser(source.getLastChangeUser());
			setMemo(source.getMemo());
		}
		catch (Exception ex)
		{
			if (WASDebug.isDebugLevel(2))
			{
				ex.printStackTrace(System.out);
			}
			throw new WASException("2001#以显示风格'" + source.getID() + "'为源显示风格进行对显示风格'" + getID() + "'的拷贝时出现异常#WASStyle.copy#" + ex.getMessage());
		}
	}

}
