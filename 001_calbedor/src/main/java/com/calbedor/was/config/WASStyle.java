/*
 * Display settings held as one object: colours, fonts and font numbers for outline and detail
 * titles and content, plus a hit colour, page record count, field cut length, file style, display
 * format, an option bit flag and a style name. Every field starts at a declared default, and
 * setters store values without checks. clone builds a separate copy through the setters. The two
 * showColumnName methods read bits 1 and 2 of the check flag.
 */
package com.calbedor.was.config;

/**
 * 表示用户风格
 * 
 */

public class WASStyle implements Cloneable {
    /**
     * Colours are kept as six hexadecimal digits with no leading '#', and nothing checks that
     * format.
     */
    private String m_strOutlineTitleColor = "009300";

    /**
     * Fonts are stored by name, and every font field defaults to 宋体.
     */
    private String m_strOutlineTitleFont = "宋体";

    /**
     * Font numbers are plain ints that default to 3 and have no range check.
     */
    private int m_iOutlineTitleFontNO = 3;

    private String m_strOutlineContentColor = "0000ff";

    private String m_strOutlineContentFont = "宋体";

    private int m_iOutlineContentFontNO = 3;

    private String m_strDetailTitleColor = "009300";

    private String m_strDetailTitleFont = "宋体";

    private int m_iDetailTitleFontNO = 3;

    private String m_strDetailContentColor = "000000";

    private String m_strDetailContentFont = "宋体";

    private int m_iDetailContentFontNO = 3;

    /**
     * The hit colour is kept in the same six-digit form as the other colours.
     */
    private String m_strHitColor = "ff0000";

    /**
     * Defaults to 20. The setter accepts zero or negative values unchanged.
     */
    private int m_iPageRecNum = 20;

    /**
     * Defaults to 50. No cutting happens inside this class.
     */
    private int m_iFieldCutLength = 50;

    /**
     * Defaults to 0. This class never interprets the value; it only stores and copies it.
     */
    private int m_iFileStyle = 0;

    /**
     * Defaults to 0. Like the file style, it is only stored and copied here.
     */
    private int m_iDisplayFormat = 0;

    /**
     * Value 1 turns on column names in the outline and value 2 turns them on in the detail. The
     * default 3 sets both bits, so both show methods return true.
     */
    private int m_iCheckFlag = 3;

    /**
     * Defaults to '' rather than null.
     */
    private String m_strStyleName = "";
    
	/**
	 * 将当前风格的属性值拷贝至一个新对象
	 * @return newStyle 新的风格对象
	 */
	public Object clone() throws CloneNotSupportedException {
		// The copy is built with new WASStyle() and filled through the setters. A newly added
		// field must also be copied here, or clones get its default. A subclass instance clones to
		// a plain WASStyle.
		WASStyle newStyle = new WASStyle();
		newStyle.setOutlineTitleColor(this.m_strOutlineTitleColor);
		newStyle.setOutlineTitleFont(this.m_strOutlineTitleFont);
		newStyle.setOutlineTitleFontNO(this.m_iOutlineTitleFontNO);
		newStyle.setOutlineContentColor(this.m_strOutlineContentColor);
		newStyle.setOutlineContentFont(this.m_strOutlineContentFont);
		newStyle.setOutlineContentFontNO(this.m_iOutlineContentFontNO);
		newStyle.setDetailTitleColor(this.m_strDetailTitleColor);
		newStyle.setDetailTitleFont(this.m_strDetailTitleFont);
		newStyle.setDetailTitleFontNO(this.m_iDetailTitleFontNO);
		newStyle.setDetailContentColor(this.m_strDetailContentColor);
		newStyle.setDetailContentFont(this.m_strDetailContentFont);
		newStyle.setDetailContentFontNO(this.m_iDetailContentFontNO);
		newStyle.setHitColor(this.m_strHitColor);
		newStyle.setPageRecNum(this.m_iPageRecNum);
		newStyle.setFieldCutLength(this.m_iFieldCutLength);
		newStyle.setFileStyle(this.m_iFileStyle);
		newStyle.setDisplayFormat(this.m_iDisplayFormat);
		newStyle.setCheckFlag(this.m_iCheckFlag);
		newStyle.setStyleName(this.m_strStyleName);
		// Object.clone succeeds because the class implements Cloneable; the copy it makes is
		// discarded and newStyle is returned instead.
		super.clone();
		return newStyle;
	}
    
    /**
     * The only constructor, so every field starts at its declared default.
     */
    public WASStyle() {
    }

    /**
     * 返回在目录中是否显示列名
     * 
     * @return 选项标识中包含目录显示列名的标识时返回true
     */
    public boolean showColumnNameInOutline() {
        // 当没有指定在目录中显示字段名称的标识时，直接返回false
        if ((getCheckFlag() & 1) != 0)
            return true;
        else
            return false;
    }

    /**
     * 返回在内容中是否显示列名
     * 
     * @return 选项标识中包含内容显示列名的标识时返回true
     */
    public boolean showColumnNameInDetail() {
        // 当没有指定在内容中显示字段名称的标识时，直接返回false
        if ((getCheckFlag() & 2) != 0)
            return true;
        else
            return false;
    }

    /**
     * 设置目录标题颜色
     * 
     * @param strOutlineTitleColor
     *            目录标题颜色
     */
    public void setOutlineTitleColor(String strOutlineTitleColor) {
        // Stored without any format check; clone then shares the same immutable String.
        m_strOutlineTitleColor = strOutlineTitleColor;
    }

    /**
     * 获取目录标题颜色
     * 
     * @return 目录标题颜色
     */
    public String getOutlineTitleColor() {
        return m_strOutlineTitleColor;
    }

    /**
     * 设置目录标题字体
     * 
     * @param strOutlineTitleFont
     *            目录标题字体
     */
    public void setOutlineTitleFont(String strOutlineTitleFont) {
        m_strOutlineTitleFont = strOutlineTitleFont;
    }

    /**
     * 获取目录标题字体
     * 
     * @return 目录标题字体
     */
    public String getOutlineTitleFont() {
        return m_strOutlineTitleFont;
    }

    /**
     * 设置目录标题字体号
     * 
     * @param iOutlineTitleFontNO
     *            目录标题字体号
     */
    public void setOutlineTitleFontNO(int iOutlineTitleFontNO) {
        // Stored as given; the same holds for the other font number setters.
        m_iOutlineTitleFontNO = iOutlineTitleFontNO;
    }

    /**
     * 获取目录标题字体号
     * 
     * @return 目录标题字体号
     */
    public int getOutlineTitleFontNO() {
        return m_iOutlineTitleFontNO;
    }

    /**
     * 设置目录内容颜色
     * 
     * @param strOutlineContentColor
     *            目录内容颜色
     */
    public void setOutlineContentColor(String strOutlineContentColor) {
        m_strOutlineContentColor = strOutlineContentColor;
    }

    /**
     * 获取目录内容颜色
     * 
     * @return 目录内容颜色
     */
    public String getOutlineContentColor() {
        return m_strOutlineContentColor;
    }

    /**
     * 设置目录内容字体
     * 
     * @param strOutlineContentFont
     *            目录内容字体
     */
    public void setOutlineContentFont(String strOutlineContentFont) {
        m_strOutlineContentFont = strOutlineContentFont;
    }

    /**
     * 获取目录内容字体
     * 
     * @return 目录内容字体
     */
    public String getOutlineContentFont() {
        return m_strOutlineContentFont;
    }

    /**
     * 设置目录内容字体号
     * 
     * @param iOutlineContentFontNO
     *            目录内容字体号
     */
    public void setOutlineContentFontNO(int iOutlineContentFontNO) {
        m_iOutlineContentFontNO = iOutlineContentFontNO;
    }

    /**
     * 获取目录内容字体号
     * 
     * @return 目录内容字体号
     */
    public int getOutlineContentFontNO() {
        return m_iOutlineContentFontNO;
    }

    /**
     * 设置详细标题颜色
     * 
     * @param strDetailTitleColor
     *            详细标题颜色
     */
    public void setDetailTitleColor(String strDetailTitleColor) {
        m_strDetailTitleColor = strDetailTitleColor;
    }

    /**
     * 获取详细标题颜色
     * 
     * @return 详细标题颜色
     */
    public String getDetailTitleColor() {
        return m_strDetailTitleColor;
    }

    /**
     * 设置详细标题字体
     * 
     * @param strDetailTitleFont
     *            详细标题字体
     */
    public void setDetailTitleFont(String strDetailTitleFont) {
        m_strDetailTitleFont = strDetailTitleFont;
    }

    /**
     * 获取详细标题字体
     * 
     * @return 详细标题字体
     */
    public String getDetailTitleFont() {
        return m_strDetailTitleFont;
    }

    /**
     * 设置详细标题字体号
     * 
     * @param iDetailTitleFontNO
     *            详细标题字体号
     */
    public void setDetailTitleFontNO(int iDetailTitleFontNO) {
        m_iDetailTitleFontNO = iDetailTitleFontNO;
    }

    /**
     * 获取详细标题字体号
     * 
     * @return 详细标题字体号
     */
    public int getDetailTitleFontNO() {
        return m_iDetailTitleFontNO;
    }

    /**
     * 设置详细内容颜色
     * 
     * @param strDetailContentColor
     *            详细内容颜色
     */
    public void setDetailContentColor(String strDetailContentColor) {
        m_strDetailContentColor = strDetailContentColor;
    }

    /**
     * 获取详细内容颜色
     * 
     * @return 详细内容颜色
     */
    public String getDetailContentColor() {
        return m_strDetailContentColor;
    }

    /**
     * 设置详细内容字体
     * 
     * @param strDetailContentFont
     *            详细内容字体
     */
    public void setDetailContentFont(String strDetailContentFont) {
        m_strDetailContentFont = strDetailContentFont;
    }

    /**
     * 获取详细内容字体
     * 
     * @return 详细内容字体
     */
    public String getDetailContentFont() {
        return m_strDetailContentFont;
    }

    /**
     * 设置详细内容字体号
     * 
     * @param iDetailContentFontNO
     *            详细内容字体号
     */
    public void setDetailContentFontNO(int iDetailContentFontNO) {
        m_iDetailContentFontNO = iDetailContentFontNO;
    }

    /**
     * 获取详细内容字体号
     * 
     * @return 详细内容字体号
     */
    public int getDetailContentFontNO() {
        return m_iDetailContentFontNO;
    }

    /**
     * 设置高亮颜色
     * 
     * @param strHitColor
     *            高亮颜色
     */
    public void setHitColor(String strHitColor) {
        m_strHitColor = strHitColor;
    }

    /**
     * 获取高亮颜色
     * 
     * @return 高亮颜色
     */
    public String getHitColor() {
        return m_strHitColor;
    }

    /**
     * 设置页查询结果数
     * 
     * @param iPageRecNum
     *            页查询结果数
     */
    public void setPageRecNum(int iPageRecNum) {
        // Stored as given, including zero or negative values.
        m_iPageRecNum = iPageRecNum;
    }

    /**
     * 获取页查询结果数
     * 
     * @return 页查询结果数
     */
    public int getPageRecNum() {
        return m_iPageRecNum;
    }

    /**
     * 设置字段缩减长度
     * 
     * @param iFieldCutLength
     *            字段缩减长度
     */
    public void setFieldCutLength(int iFieldCutLength) {
        m_iFieldCutLength = iFieldCutLength;
    }

    /**
     * 获取字段缩减长度
     * 
     * @return 字段缩减长度
     */
    public int getFieldCutLength() {
        return m_iFieldCutLength;
    }

    /**
     * 设置文件风格
     * 
     * @param iFileStyle
     *            文件风格
     */
    public void setFileStyle(int iFileStyle) {
        m_iFileStyle = iFileStyle;
    }

    /**
     * 获取文件风格
     * 
     * @return 文件风格
     */
    public int getFileStyle() {
        return m_iFileStyle;
    }

    /**
     * 设置显示格式
     * 
     * @param iDisplayFormat
     *            显示格式
     */
    public void setDisplayFormat(int iDisplayFormat) {
        m_iDisplayFormat = iDisplayFormat;
    }

    /**
     * 获取显示格式
     * 
     * @return 显示格式
     */
    public int getDisplayFormat() {
        return m_iDisplayFormat;
    }

    /**
     * 设置选项标识
     * 
     * @param iCheckFlag
     *            选项标识
     */
    public void setCheckFlag(int iCheckFlag) {
        // Any int is accepted, but only bits 1 and 2 are read in this class. Example: 2 shows
        // column names in the detail only, and 0 hides them in both places.
        m_iCheckFlag = iCheckFlag;
    }

    /**
     * 获取选项标识
     * 
     * @return 选项标识
     */
    public int getCheckFlag() {
        return m_iCheckFlag;
    }

    /**
     * 设置风格名称
     * 
     * @param strStyleName
     *            风格名称
     */
    public void setStyleName(String strStyleName) {
        // Can be set to null, in which case getStyleName returns null instead of the default ''.
        m_strStyleName = strStyleName;
    }

    /**
     * 获取风格名称
     * 
     * @return 风格名称
     */
    public String getStyleName() {
        return m_strStyleName;
    }
    
    
}
