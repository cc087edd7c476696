package com.calbedor.was.enterprise.model;

/**
 * Describes one column: name, type, display, index and value-constraint settings.
 */
public class TRSColumnModel {

	/**
	 * Defaults to 0; nothing in this class derives it from strTypeName, so both must be kept in
	 * step by callers.
	 */
	private int iColumnType = 0;

	private String strName = "";

	private String strTypeName = "";

	private String strComment = "";

	private String strEspecialInfo = "";

	/**
	 * Length limit and display size are kept as numeric text defaulting to "0", not as ints, so
	 * callers parse them and must handle non-numeric input.
	 */
	private String strLengthLimit = "0";

	private String strDisplayWidth = "0";

	private String strDisplayHight = "0";

	private String strAlias = "";

	private String strDisplayTitle = "";

	private String strValueFormat = "";

	private String strDefaultValue = "";

	private String strValueRange = "";

	private String strIndexPath = "";

	private String strIndexAttr = "";

	private String strStemLanguage = "";

	private String strIndexMixMode = "";

	private boolean indexAllIdeo = false;

	private boolean bPublic = false;

	private boolean multiValue = false;

	private boolean notIndex = false;

	private boolean uniqueValue = false;

	private boolean valueMust = false;

	private boolean cacheData = false;

	private boolean relevance = false;

	private String strDummyLogic = "";

	private String strDummyFirst = "";

	private int iBaseColNum = 0;

	private String strBaseCols = "";

	/**
	 * Leaves every field at its declared default, with strings empty rather than null.
	 */
	public TRSColumnModel() {
		;
	}

	/**
	 * 
	 * @param strName
	 *            列名
	 * @param strTypeName
	 *            列类型
	 * @param strComment
	 *            列描述
	 */
	public TRSColumnModel(String strName, String strTypeName, String strComment) {
		// Only name, type name and comment are taken; all other fields keep their defaults. Null
		// arguments are stored as null, unlike the empty-string defaults.
		this.strName = strName;
		this.strTypeName = strTypeName;
		this.strComment = strComment;
		// Resets strEspecialInfo to "", the same as its declared default.
		this.strEspecialInfo = "";
	}

	/**
	 * @return the iColumnType
	 */
	public int getIColumnType() {
		return iColumnType;
	}

	/**
	 * @param columnType
	 *            the iColumnType to set
	 */
	public void setIColumnType(int columnType) {
		iColumnType = columnType;
	}

	/**
	 * @return the strName
	 */
	public String getStrName() {
		return strName;
	}

	/**
	 * @param strName
	 *            the strName to set
	 */
	public void setStrName(String strName) {
		this.strName = strName;
	}

	/**
	 * @return the strTypeName
	 */
	public String getStrTypeName() {
		return strTypeName;
	}

	/**
	 * @param strTypeName
	 *            the strTypeName to set
	 */
	public void setStrTypeName(String strTypeName) {
		this.strTypeName = strTypeName;
	}

	/**
	 * @return the strComment
	 */
	public String getStrComment() {
		return strComment;
	}

	/**
	 * @param strComment
	 *            the strComment to set
	 */
	public void setStrComment(String strComment) {
		this.strComment = strComment;
	}

	/**
	 * @return the strEspecialInfo
	 */
	public String getStrEspecialInfo() {
		return strEspecialInfo;
	}

	/**
	 * @param strEspecialInfo
	 *            the strEspecialInfo to set
	 */
	public void setStrEspecialInfo(String strEspecialInfo) {
		this.strEspecialInfo = strEspecialInfo;
	}

	/**
	 * @return the strLengthLimit
	 */
	public String getStrLengthLimit() {
		return strLengthLimit;
	}

	/**
	 * @param strLengthLimit
	 *            the strLengthLimit to set
	 */
	public void setStrLengthLimit(String strLengthLimit) {
		this.strLengthLimit = strLengthLimit;
	}

	/**
	 * bPublic is false unless set explicitly; no constructor sets it.
	 */
	public boolean isBPublic() {
		return bPublic;
	}

	public void setBPublic(boolean b_public) {
		bPublic = b_public;
	}

	/**
	 * @return the strDisplayWidth
	 */
	public String getStrDisplayWidth() {
		return strDisplayWidth;
	}

	/**
	 * @param strDisplayWidth
	 *            the strDisplayWidth to set
	 */
	public void setStrDisplayWidth(String strDisplayWidth) {
		this.strDisplayWidth = strDisplayWidth;
	}

	/**
	 * @return the strDisplayHight
	 */
	public String getStrDisplayHight() {
		return strDisplayHight;
	}

	/**
	 * @param strDisplayHight
	 *            the strDisplayHight to set
	 */
	public void setStrDisplayHight(String strDisplayHight) {
		this.strDisplayHight = strDisplayHight;
	}

	/**
	 * @return the iBaseColNum
	 */
	public int getIBaseColNum() {
		return iBaseColNum;
	}

	/**
	 * @param baseColNum
	 *            the iBaseColNum to set
	 */
	public void setIBaseColNum(int baseColNum) {
		iBaseColNum = baseColNum;
	}

	/**
	 * @return the strAlias
	 */
	public String getStrAlias() {
		return strAlias;
	}

	/**
	 * @param strAlias
	 *            the strAlias to set
	 */
	public void setStrAlias(String strAlias) {
		this.strAlias = strAlias;
	}

	/**
	 * @return the strDisplayTitle
	 */
	public String getStrDisplayTitle() {
		return strDisplayTitle;
	}

	/**
	 * @param strDisplayTitle
	 *            the strDisplayTitle to set
	 */
	public void setStrDisplayTitle(String strDisplayTitle) {
		this.strDisplayTitle = strDisplayTitle;
	}

	/**
	 * @return the strValueFormat
	 */
	public String getStrValueFormat() {
		return strValueFormat;
	}

	/**
	 * @param strValueFormat
	 *            the strValueFormat to set
	 */
	public void setStrValueFormat(String strValueFormat) {
		this.strValueFormat = strValueFormat;
	}

	/**
	 * @return the strDefaultValue
	 */
	public String getStrDefaultValue() {
		return strDefaultValue;
	}

	/**
	 * @param strDefaultValue
	 *            the strDefaultValue to set
	 */
	public void setStrDefaultValue(String strDefaultValue) {
		this.strDefaultValue = strDefaultValue;
	}

	/**
	 * @return the strValueRange
	 */
	public String getStrValueRange() {
		return strValueRange;
	}

	/**
	 * @param strValueRange
	 *            the strValueRange to set
	 */
	public void setStrValueRange(String strValueRange) {
		this.strValueRange = strValueRange;
	}

	/**
	 * @return the strIndexPath
	 */
	public String getStrIndexPath() {
		return strIndexPath;
	}

	/**
	 * @param strIndexPath
	 *            the strIndexPath to set
	 */
	public void setStrIndexPath(String strIndexPath) {
		this.strIndexPath = strIndexPath;
	}

	/**
	 * @return the strIndexAttr
	 */
	public String getStrIndexAttr() {
		return strIndexAttr;
	}

	/**
	 * @param strIndexAttr
	 *            the strIndexAttr to set
	 */
	public void setStrIndexAttr(String strIndexAttr) {
		this.strIndexAttr = strIndexAttr;
	}

	/**
	 * @return the strStemLanguage
	 */
	public String getStrStemLanguage() {
		return strStemLanguage;
	}

	/**
	 * @param strStemLanguage
	 *            the strStemLanguage to set
	 */
	public void setStrStemLanguage(String strStemLanguage) {
		this.strStemLanguage = strStemLanguage;
	}

	/**
	 * @return the strIndexMixMode
	 */
	public String getStrIndexMixMode() {
		return strIndexMixMode;
	}

	/**
	 * @param strIndexMixMode
	 *            the strIndexMixMode to set
	 */
	public void setStrIndexMixMode(String strIndexMixMode) {
		this.strIndexMixMode = strIndexMixMode;
	}

	/**
	 * @return the indexAllIdeo
	 */
	public boolean isIndexAllIdeo() {
		return indexAllIdeo;
	}

	/**
	 * @param indexAllIdeo
	 *            the indexAllIdeo to set
	 */
	public void setIndexAllIdeo(boolean indexAllIdeo) {
		this.indexAllIdeo = indexAllIdeo;
	}

	/**
	 * @return the multiValue
	 */
	public boolean isMultiValue() {
		return multiValue;
	}

	/**
	 * @param multiValue
	 *            the multiValue to set
	 */
	public void setMultiValue(boolean multiValue) {
		this.multiValue = multiValue;
	}

	/**
	 * @return the notIndex
	 */
	public boolean isNotIndex() {
		return notIndex;
	}

	/**
	 * @param notIndex
	 *            the notIndex to set
	 */
	public void setNotIndex(boolean notIndex) {
		this.notIndex = notIndex;
	}

	/**
	 * @return the uniqueValue
	 */
	public boolean isUniqueValue() {
		return uniqueValue;
	}

	/**
	 * @param uniqueValue
	 *            the uniqueValue to set
	 */
	public void setUniqueValue(boolean uniqueValue) {
		this.uniqueValue = uniqueValue;
	}

	/**
	 * @return the valueMust
	 */
	public boolean isValueMust() {
		return valueMust;
	}

	/**
	 * @param valueMust
	 *            the valueMust to set
	 */
	public void setValueMust(boolean valueMust) {
		this.valueMust = valueMust;
	}

	/**
	 * @return the cacheData
	 */
	public boolean isCacheData() {
		return cacheData;
	}

	/**
	 * @param cacheData
	 *            the cacheData to set
	 */
	public void setCacheData(boolean cacheData) {
		this.cacheData = cacheData;
	}

	/**
	 * @return the relevance
	 */
	public boolean isRelevance() {
		return relevance;
	}

	/**
	 * @param relevance
	 *            the relevance to set
	 */
	public void setRelevance(boolean relevance) {
		this.relevance = relevance;
	}

	/**
	 * @return the strDummyLogic
	 */
	public String getStrDummyLogic() {
		return strDummyLogic;
	}

	/**
	 * @param strDummyLogic
	 *            the strDummyLogic to set
	 */
	public void setStrDummyLogic(String strDummyLogic) {
		this.strDummyLogic = strDummyLogic;
	}

	/**
	 * @return the strDummyFirst
	 */
	public String getStrDummyFirst() {
		return strDummyFirst;
	}

	/**
	 * @param strDummyFirst
	 *            the strDummyFirst to set
	 */
	public void setStrDummyFirst(String strDummyFirst) {
		this.strDummyFirst = strDummyFirst;
	}

	/**
	 * @return the strBaseCols
	 */
	public String getStrBaseCols() {
		return strBaseCols;
	}

	/**
	 * @param strBaseCols
	 *            the strBaseCols to set
	 */
	public void setStrBaseCols(String strBaseCols) {
		this.strBaseCols = strBaseCols;
	}

}
