/*
 * Holds one channel's configuration as a tree node: its SQL, sort order, templates, source list,
 * field definitions and several option strings. Free-form options live in a Hashtable filled from
 * '#'-separated "key=value" text, and the estimate and quick-select getters read from it. Field
 * lookups all go to one MapFieldData, and the source list is one String array that the
 * comma-joined getters and setters read and rebuild. A node can copy settings from a parent, make
 * a deep copy of itself, and turn itself into a one-record WASTable for insert, delete or update.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDBStructure;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.tree.Node;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.sql.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class ChannelNode extends Node
{
  /**
   * String fields start as empty strings, so the getters return "" rather than null until
   * something is set.
   */
  private String m_strChannelName = "";
  private String m_strSQL = "";
  private String m_strChannelSQL = "";
  private String m_strOrderBy = "";
  private String m_strComment = "";
  /**
   * Every field getter and setter below works through this map. Replacing it with null through
   * setMapFieldData makes the checked getters throw WASException code 1001.
   */
  private MapFieldData m_mapFieldData = new MapFieldData();
  private String m_strOutlineTemplate = "";
  private String m_strDetailTemplate = "";
  private String m_strAdvSearchTemplate = "";
  private String m_strMailTemplate = "";
  private String m_strPrintTemplate = "";
  /**
   * Both timestamps are taken when the node is built. inherit refreshes only the last-change time,
   * and getWASTable writes both as date columns.
   */
  private Date m_createTime = new Date(System.currentTimeMillis());
  private Date m_lastChangeTime = new Date(System.currentTimeMillis());
  private String m_strDataSourceId = "";
  private String m_strStyleName = "";
  private int m_iCheckType = 0;
  private String m_strTreeName = "";
  /**
   * Starts as an empty array, so getAllSources returns "" rather than null for a new node.
   */
  private String[] m_strSources = new String[0];
  /**
   * These options and dictionary names start null, unlike the empty-string fields above.
   */
  private String m_strGrantRight;
  private String m_strTempletCombo = "";
  private String m_strIndexTemplet = "";
  /**
   * Starts as four null slots, so getReduplicateString returns "" until setReduplicate stores a
   * ';'-separated value.
   */
  private String[] m_strAReduplicate = new String[4];
  private String m_strAutoExtend = "";
  private String m_strExtendOpt = "";
  private String m_strSearchOpt;
  private String m_strHitType;
  private String m_strBindFormID = "";
  private String m_thesaurusDic;
  private String m_synonymDic;
  private String m_antonymDic;
  /**
   * Keys and values are Strings parsed by setExtraString. The estimate and quick-select getters
   * cast what they read here to String.
   */
  private Hashtable m_extraCfg = new Hashtable();
  // Channel properties the 002 code sets and reads (its channel records and WAS 4 imports).
  private int m_iChannelType = 0;
  /**
   * These values have setters but no getters here; they leave the node only as columns built by
   * getWASTable.
   */
  private int m_iTRSDataSourceID = 0;
  private String m_strTableNames = "";
  private int m_iWCMSiteID = 0;
  private String m_strLastChangeUser = "";
  private int m_iCostType = 0;
  private String m_strPublishState = "";
  private int m_iStyleID = 0;
  private String m_strGiveTo = "";
  private String m_strDetailCost = "";
  private String m_strDownloadCost = "";

  /**
   * A missing key hands null to parseLong, which throws NumberFormatException, so a missing value
   * and a non-numeric value both fall back to 20000.
   */
  public long getEstimateunit()
  {
    long ret = 20000L;
    Object tmp = this.m_extraCfg.get("estimateunit");
    try {
      ret = Long.parseLong((String)tmp); } catch (NumberFormatException e) {
      ret = 20000L;
    }
    return ret;
  }

  /**
   * Same fallback as getEstimateunit, with 20 as the default: a missing or non-numeric
   * "estimatestop" gives 20.
   */
  public long getEstimatestop() {
    long ret = 20L;
    Object tmp = this.m_extraCfg.get("estimatestop");
    try {
      ret = Long.parseLong((String)tmp); } catch (NumberFormatException e) {
      ret = 20L;
    }
    return ret;
  }

  /**
   * Only the text "true", in any letter case, switches quick select on; a missing key or any other
   * value gives false.
   */
  public boolean isQuickSelect() {
    boolean ret = false;
    Object qsEnable = this.m_extraCfg.get("quickselectenable");

    if ((qsEnable != null) && (((String)qsEnable).equalsIgnoreCase("true"))) {
      ret = true;
    }
    return ret;
  }

  /**
   * Returns "" whenever "quickselectenable" is absent, even if unit and stop are set. Otherwise it
   * builds text in the format that setExtraString parses.
   */
  public String getQuickSelectOpt()
  {
    Object qsEnable = this.m_extraCfg.get("quickselectenable");
    if (qsEnable == null) {
      return "";
    }
    // Missing unit or stop values are filled with the same defaults the estimate getters use. For
    // example, {quickselectenable=true} alone gives
    // "quickselectenable=true#estimateunit=20000#estimatestop=20".
    Object qsUnit = this.m_extraCfg.get("estimateunit");
    if (qsUnit == null) {
      qsUnit = "20000";
    }
    Object qsStop = this.m_extraCfg.get("estimatestop");
    if (qsStop == null) {
      qsStop = "20";
    }
    StringBuffer sb = new StringBuffer("quickselectenable=");
    sb.append(qsEnable)
      .append("#")
      .append("estimateunit=")
      .append(qsUnit)
      .append("#")
      .append("estimatestop=")
      .append(qsStop);
    return sb.toString();
  }

  /**
   * Merges into the existing map and never clears it, so keys not in opt keep their old values,
   * and a repeated key keeps its last value ("a=1#a=2" leaves a=2).
   */
  public void setExtraString(String opt)
  {
    if (StringUtil.isEmpty(opt)) {
      return;
    }
    // A string made only of '#' characters splits to an empty array, which the check below
    // catches.
    String[] arr = opt.split("#");
    if (arr.length <= 0) {
      return;
    }
    for (int i = 0; i < arr.length; i++)
    {
      // Only pieces with exactly one '=' and text after it are stored. "a=b=c" splits into three
      // parts and "a=" into one (split drops trailing empty strings), so both are skipped.
      String[] item = arr[i].split("=");
      if (item.length == 2)
        this.m_extraCfg.put(item[0], item[1]);
    }
  }

  /**
   * Gives the reverse of setExtraString: key=value pairs joined by '#', with "" for an empty map.
   */
  public String getExtraString()
  {
    StringBuffer sb = new StringBuffer();
    if (this.m_extraCfg.size() == 0) return "";
    // Pairs come out in the order of the Hashtable's key enumeration, which need not match the
    // order the string was given in.
    Enumeration enumeration = this.m_extraCfg.keys();
    while (enumeration.hasMoreElements()) {
      String key = (String)enumeration.nextElement();
      String value = (String)this.m_extraCfg.get(key);
      if (sb.length() > 0)
        sb.append("#");
      sb.append(key).append("=").append(value);
    }
    return sb.toString();
  }

  /**
   * This and the next two methods test for a substring, not a whole token. With options "12", both
   * "1" and "12" give true.
   */
  public boolean hasHitType(String strOpt)
  {
    if (this.m_strHitType.indexOf(strOpt) != -1) {
      return true;
    }
    return false;
  }

  public boolean hasSearchOpt(String strOpt)
  {
    if (this.m_strSearchOpt.indexOf(strOpt) != -1) {
      return true;
    }
    return false;
  }

  public boolean hasExtendOpt(String strOpt)
  {
    if (this.m_strExtendOpt.indexOf(strOpt) != -1) {
      return true;
    }
    return false;
  }
  /**
   * Unlike the substring tests above, this splits the option string on ';' and compares whole
   * entries, ignoring case. With "ab;cd", "AB" matches but "a" does not.
   */
  public boolean hasAutoExtend(String strOpt) {
    // split never returns null and returns at least one element for an empty string, so the loop
    // always runs. An empty strOpt matches when the option string is empty.
    String[] tmp = this.m_strAutoExtend.split(";");
    if ((tmp == null) || (tmp.length == 0)) {
      return false;
    }
    for (int i = 0; i < tmp.length; i++) {
      if (strOpt.equalsIgnoreCase(tmp[i]))
        return true;
    }
    return false;
  }

  /**
   * Copies the parent's order, templates, fields, style, data source, sources and check type. The
   * name, SQL, comment, tree position and creation time stay as they are.
   */
  public void inherit(ChannelNode parentNode)
    throws WASException
  {
    try
    {
      setOrderBy(parentNode.getOrderBy());
      setOutlineTemplate(parentNode.getOutlineTemplate());
      setDetailTemplate(parentNode.getDetailTemplate());
      setAdvSearchTemplate(parentNode.getAdvSearchTemplate());
      setMailTemplate(parentNode.getMailTemplate());
      setPrintTemplate(parentNode.getPrintTemplate());
      // A fresh map is filled with a clone of each parent field, so the child never holds the
      // parent's MapFieldData object.
      MapFieldData mapFieldData = new MapFieldData();
      FieldData[] fieldDatas = parentNode.getFieldArray();
      FieldData fieldData = null;
      if (fieldDatas != null) {
        for (int i = 0; i < fieldDatas.length; i++) {
          fieldData = (FieldData)fieldDatas[i].clone();
          mapFieldData.setField(fieldData);
        }
      }
      setMapFieldData(mapFieldData);
      setStyleName(parentNode.getStyleName());
      setDataSourceId(parentNode.getDataSourceId());
      // Sources pass through the parent's joined string and are split again. A parent with null
      // sources yields null here, which setAllSources rejects, and the failure is turned into the
      // WASException below.
      setAllSources(parentNode.getAllSources());
      // Inheriting counts as a change, so the last-change time becomes now while the creation time
      // is left alone.
      setLastChangeTime(new Date(System.currentTimeMillis()));
      setCheckType(parentNode.getCheckType());
    } catch (Exception e) {
      Log4JTool.error(e);
      throw new WASException(String.valueOf(1001) + "#" + 
        "继承父结点" + parentNode.getID() + "信息时出错" + "#" + 
        "ChannelNode.inherit" + "#");
    }
  }

  /**
   * super.clone copies field references, so each mutable member is then replaced by its own copy.
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    ChannelNode channelNode = (ChannelNode)super.clone();
    // Without these replacements the copy and the original would share the field map, both dates
    // and both arrays, and edits to one would show in the other.
    channelNode.m_mapFieldData = (MapFieldData)this.m_mapFieldData.clone();
    channelNode.m_createTime = ((Date)this.m_createTime.clone());
    channelNode.m_lastChangeTime = ((Date)this.m_lastChangeTime.clone());
    channelNode.m_strSources = ((String[])this.m_strSources.clone());
    channelNode.m_strAReduplicate = ((String[])this.m_strAReduplicate.clone());
    return channelNode;
  }
  public FieldData[] getFieldArray() throws WASException {
    return this.m_mapFieldData.getFieldArray();
  }

  /**
   * Joins the sources with ','. {"a","b"} gives "a,b", an empty array gives "", and null sources
   * give null.
   */
  public String getAllSources()
  {
    StringBuffer strRet = new StringBuffer();
    if (this.m_strSources == null) {
      return null;
    }
    for (int i = 0; i < this.m_strSources.length; i++) {
      strRet.append(this.m_strSources[i]).append(",");
    }
    // Drops the one trailing comma that the loop adds after the last source.
    if (strRet.toString().endsWith(","))
      return strRet.substring(0, strRet.length() - 1);
    return strRet.toString();
  }

  /**
   * Accepts either ',' or ';' between names. A null argument throws WASException code 1001 and
   * leaves the current sources in place.
   */
  public void setAllSources(String strSources)
    throws WASException
  {
    if (strSources == null) {
      throw new WASException("1001#参数strSources为空#" + "ChannelNode.setAllSources" + "#");
    }
    String[] strSep = { ",", ";" };

    this.m_strSources = PTools.splitString(strSources.trim(), strSep);
  }
  /**
   * Writes each field as specialType^displayName^name^columnType^seq and joins the fields with
   * "&&". Fields follow the order of the map's name enumeration.
   */
  public String getAllFieldInfo() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getAllFieldInfo" + 
        "#");
    }
    Enumeration key = this.m_mapFieldData.getFieldNames();
    StringBuffer strBuffer = new StringBuffer();
    FieldData fieldData = null;
    while (key.hasMoreElements()) {
      fieldData = this.m_mapFieldData.getField((String)key.nextElement());
      // A name with no field in the map would give a null fieldData here; every name comes from
      // the same map's own enumeration.
      strBuffer.append(fieldData.getFieldSpecialType()).append("^");
      strBuffer.append(fieldData.getFieldDisName()).append("^");
      strBuffer.append(fieldData.getFieldName()).append("^");
      strBuffer.append(fieldData.getColumnType()).append("^");
      strBuffer.append(fieldData.getFieldSeq()).append("&&");
    }
    // Removes the "&&" left after the last field; an empty map gives "".
    if (strBuffer.toString().endsWith("&&"))
      return strBuffer.substring(0, strBuffer.length() - 2);
    return strBuffer.toString();
  }
  public void setFieldsByString(String strFieldsString) throws WASException {
    this.m_mapFieldData.setFieldsByString(strFieldsString);
  }
  /**
   * Each getter pair from here on checks for a null map, then asks MapFieldData for the fields of
   * one numeric type code. The Array form returns separate strings, the String form one string,
   * and only the code differs between pairs.
   */
  public String[] getPrimaryFieldStringArray() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getPrimaryFieldStringArray" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(1024);
  }
  public String getPrimaryFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getPrimaryFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(1024);
  }

  public String[] getOutlineFieldStringArray() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getOutlineFieldStringArray" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(1);
  }
  public String getOutlineFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getOutlineFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(1);
  }
  public String[] getDetailFieldStringArray() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getDetailFieldStringArray" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(2);
  }
  public String getDetailFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getDetailFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(2);
  }
  public String[] getDownloadFieldStringArray() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getDownloadFieldStringArray" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(4);
  }

  public String getDownloadFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getDownloadFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(4);
  }

  public String[] getMailFieldStringArray() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getMailFieldStringArray" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(8);
  }

  public String getMailFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getMailFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(8);
  }

  public String[] getSearchFormFieldStringArray() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getSearchFormFieldStringArray" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(512);
  }
  public String getSearchFormFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getSearchFormFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(512);
  }
  public String[] getOutfileFieldStringArray() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getOutfileFieldStringArray" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(32);
  }
  public String getOutfileFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getOutfileFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(32);
  }

  public String[] getSourceFileFieldStringArray() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getSourceFileFieldStringArray" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(2048);
  }
  public String getSourceFileFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getSourceFileFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(2048);
  }

  public String[] getDefaultSearchFieldStringArray() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getDefaultSearchFieldStringArray" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(256);
  }

  public String getDefaultSearchFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getDefaultSearchFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(256);
  }
  public String[] getReadTimeFieldStringArray() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getReadTimeFieldStringArray" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(64);
  }
  public String getReadTimeFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getReadTimeFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(64);
  }

  public String[] getRelationFieldStringArray() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getRelationFieldStringArray" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(128);
  }
  public String getRelationFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getRelationFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(128);
  }

  public String[] getKeyWordFieldStringArrary() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getKeyWordFieldStringArrary" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(4096);
  }

  public String getKeyWordFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getKeyWordFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(4096);
  }

  public String[] getStatFieldStringArrary() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getStatFieldStringArrary" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(8192);
  }

  public String getStatFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getStatFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(8192);
  }

  public String[] getTimeLineFieldStringArrary() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getTimeLineFieldStringArrary" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringArrayByType(16384);
  }

  public String getTimeLineFieldString() throws WASException {
    if (this.m_mapFieldData == null) {
      throw new WASException(1001 + "#m_mapFieldData为null#" + 
        "ChannelNode.getTimeLineFieldString" + 
        "#");
    }
    return this.m_mapFieldData.getFieldStringByType(16384);
  }

  /**
   * These methods pass straight through to the current map. A clone made earlier holds the map
   * returned by MapFieldData.clone, not this one.
   */
  public void setField(FieldData field) throws WASException {
    this.m_mapFieldData.setField(field);
  }
  public void setFieldsByArray(FieldData[] fieldDataArray) throws WASException {
    this.m_mapFieldData.setFieldsByArray(fieldDataArray);
  }
  public FieldData deleteField(String strFieldName) throws WASException {
    return this.m_mapFieldData.removeField(strFieldName);
  }

  public void removeAllFields() throws WASException {
    this.m_mapFieldData.removeAllFields();
  }
  public FieldData getField(String strFieldName) throws WASException {
    return this.m_mapFieldData.getField(strFieldName);
  }

  public Date getCreateTime() {
    return this.m_createTime;
  }
  public void setCreateTime(Date createTime) {
    this.m_createTime = createTime;
  }
  public int getCheckType() {
    return this.m_iCheckType;
  }
  public void setCheckType(int iCheckType) {
    this.m_iCheckType = iCheckType;
  }
  public Date getLastChangeTime() {
    return this.m_lastChangeTime;
  }
  public void setLastChangeTime(Date lastChangeTime) {
    this.m_lastChangeTime = lastChangeTime;
  }
  /**
   * Returns the live map itself, so changes made through it change this node's fields.
   */
  public MapFieldData getMapFieldData() {
    return this.m_mapFieldData;
  }
  public void setMapFieldData(MapFieldData mapFieldData) {
    this.m_mapFieldData = mapFieldData;
  }

  public String getAdvSearchTemplate() {
    return this.m_strAdvSearchTemplate;
  }
  public void setAdvSearchTemplate(String strAdvSearchTemplate) {
    this.m_strAdvSearchTemplate = strAdvSearchTemplate;
  }
  public String getChannelName() {
    return this.m_strChannelName;
  }
  public void setChannelName(String strChannelName) {
    this.m_strChannelName = strChannelName;
  }

  public String getComment() {
    return this.m_strComment;
  }
  public void setComment(String strComment) {
    this.m_strComment = strComment;
  }
  public String getDataSourceId() {
    return this.m_strDataSourceId;
  }
  public void setDataSourceId(String strDataSourceId) {
    this.m_strDataSourceId = strDataSourceId;
  }

  public String getDetailTemplate() {
    return this.m_strDetailTemplate;
  }
  public void setDetailTemplate(String strDetailTemplate) {
    this.m_strDetailTemplate = strDetailTemplate;
  }

  public String getMailTemplate() {
    return this.m_strMailTemplate;
  }
  public void setMailTemplate(String strMailTemplate) {
    this.m_strMailTemplate = strMailTemplate;
  }
  public String getOrderBy() {
    return this.m_strOrderBy;
  }
  public void setOrderBy(String strOrderBy) {
    this.m_strOrderBy = strOrderBy;
  }
  public String getOutlineTemplate() {
    return this.m_strOutlineTemplate;
  }
  public void setOutlineTemplate(String strOutlineTemplate) {
    this.m_strOutlineTemplate = strOutlineTemplate;
  }
  public String getPrintTemplate() {
    return this.m_strPrintTemplate;
  }
  public void setPrintTemplate(String strPrintTemplate) {
    this.m_strPrintTemplate = strPrintTemplate;
  }
  /**
   * Returns a copy, so callers cannot change the node's array. Null sources come back as null.
   */
  public String[] getSources() {
    try {
      return this.m_strSources == null ? null : (String[])this.m_strSources.clone();
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }
  /**
   * A null argument is ignored and the current sources stay. Otherwise the node keeps its own copy
   * of the array.
   */
  public void setSources(String[] strSources) {
    try {
      if (strSources != null) {
        this.m_strSources = ((String[])strSources.clone());
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public String getSQL() {
    return this.m_strSQL;
  }

  public void setSQL(String strSQL) {
    this.m_strSQL = strSQL;
  }
  public String getStyleName() {
    return this.m_strStyleName;
  }

  public void setStyleName(String strStyleName) {
    this.m_strStyleName = strStyleName;
  }
  public String getTreeName() {
    return this.m_strTreeName;
  }

  public void setTreeName(String strTreeName) {
    this.m_strTreeName = strTreeName;
  }
  public String getGrantRight() {
    return this.m_strGrantRight;
  }
  public void setGrantRight(String strGrantRight) {
    this.m_strGrantRight = strGrantRight;
  }
  public String getIndexTemplet() {
    return this.m_strIndexTemplet;
  }
  public void setIndexTemplet(String indexTemplet) {
    this.m_strIndexTemplet = indexTemplet;
  }
  public String getTempletCombo() {
    return this.m_strTempletCombo;
  }
  public void setTempletCombo(String templetCombo) {
    this.m_strTempletCombo = templetCombo;
  }

  /**
   * Joins the four slots with ';', so "a;b;c;d" given to setReduplicate comes back as "a;b;c;d".
   */
  public String getReduplicateString()
  {
    String ret = "";
    // After setReduplicate with other than four parts, such as "a;b", the length is not 4 and the
    // result is "".
    if (this.m_strAReduplicate.length != 4) {
      return ret;
    }
    // When element 0 is non-null the four elements are joined by ';', the separator setReduplicate
    // splits on; with element 0 null the result is empty.
    for (int i = 0; (i < this.m_strAReduplicate.length) && 
      (this.m_strAReduplicate[0] != null); i++) {
      ret = ret + (i > 0 ? ";" : "") + this.m_strAReduplicate[i];
    }
    return ret;
  }

  /**
   * Returns the internal array, not a copy, so writes to its elements change this node.
   */
  public String[] getAReduplicate() {
    return this.m_strAReduplicate;
  }
  /**
   * Null or empty input keeps the current array. The split result replaces it whatever its length,
   * and only a length of 4 can be read back through getReduplicateString.
   */
  public void setReduplicate(String reduplicate) {
    if ((reduplicate == null) || (reduplicate.length() == 0)) {
      return;
    }
    this.m_strAReduplicate = reduplicate.trim().split(";");
  }

  public String getAutoExtend()
  {
    return this.m_strAutoExtend;
  }
  public void setAutoExtend(String autoExtend) {
    this.m_strAutoExtend = autoExtend;
  }
  public String getExtendOpt() {
    return this.m_strExtendOpt;
  }
  public void setExtendOpt(String extendOpt) {
    this.m_strExtendOpt = extendOpt;
  }
  public String getBindFormID() {
    return this.m_strBindFormID;
  }
  public void setBindFormID(String bindFormID) {
    this.m_strBindFormID = bindFormID;
  }
  public String getAntonymDic() {
    return this.m_antonymDic;
  }
  public void setAntonymDic(String dic) {
    this.m_antonymDic = dic;
  }
  public String getSynonymDic() {
    return this.m_synonymDic;
  }
  public void setSynonymDic(String dic) {
    this.m_synonymDic = dic;
  }
  public String getThesaurusDic() {
    return this.m_thesaurusDic;
  }
  public void setThesaurusDic(String dic) {
    this.m_thesaurusDic = dic;
  }
  public String getHitType() {
    return this.m_strHitType;
  }
  public void setHitType(String hitType) {
    this.m_strHitType = hitType;
  }
  public String getSearchOpt() {
    return this.m_strSearchOpt;
  }
  public void setSearchOpt(String searchOpt) {
    this.m_strSearchOpt = searchOpt;
  }
  /**
   * Getter and setter hand over the live table. setExtraCfg replaces the map that setExtraString
   * and the estimate getters use.
   */
  public Hashtable getExtraCfg() {
    return this.m_extraCfg; } 
  public void setExtraCfg(Hashtable m_extraCfg) { this.m_extraCfg = m_extraCfg; }

  public String getChannelSQL() {
    return this.m_strChannelSQL;
  }
  public void setChannelSQL(String m_strChannelSQL) {
    this.m_strChannelSQL = m_strChannelSQL;
  }

  public int getChannelType() {
    return this.m_iChannelType;
  }
  public void setChannelType(int iChannelType) {
    this.m_iChannelType = iChannelType;
  }
  /**
   * Compares for exact equality, so the type is matched as a whole value, not tested as a flag.
   */
  public boolean isChannelType(int iChannelType) {
    return this.m_iChannelType == iChannelType;
  }
  /**
   * The TRS table (or tables) the channel searches: the sources, joined by ','.
   */
  public String getTRSTableName() {
    return getAllSources();
  }
  /**
   * Stores the whole string as a single source without splitting. "a,b" becomes one entry, and
   * getTRSTableName gives back "a,b" unchanged; null clears the sources to an empty array.
   */
  public void setTRSTableName(String strTRSTableName) {
    this.m_strSources = strTRSTableName == null ? new String[0] : new String[] { strTRSTableName };
  }
  /**
   * Unlike setTRSTableName, this splits on ',' and ';' into separate sources and throws on null.
   */
  public void setTRSTableNames(String strTRSTableNames) throws WASException {
    setAllSources(strTRSTableNames);
  }
  public void setTableNames(String strTableNames) {
    this.m_strTableNames = strTableNames;
  }
  /**
   * The data source ID as a number; an empty ID gives 0.
   */
  public int getDataSourceID() {
    // Parses the stored string ID as a decimal number. "12" gives 12, and null or "" gives 0.
    return this.m_strDataSourceId == null || this.m_strDataSourceId.length() == 0 ? 0 : Integer.parseInt(this.m_strDataSourceId);
  }
  public void setDataSourceID(int iDataSourceID) {
    setDataSourceId(String.valueOf(iDataSourceID));
  }
  /**
   * setDataSourceID above stores the number as its decimal string, so getDataSourceId then returns
   * that text.
   */
  public void setTRSDataSourceID(int iTRSDataSourceID) {
    this.m_iTRSDataSourceID = iTRSDataSourceID;
  }
  public void setWCMSiteID(int iWCMSiteID) {
    this.m_iWCMSiteID = iWCMSiteID;
  }
  public void setLastChangeUser(String strLastChangeUser) {
    this.m_strLastChangeUser = strLastChangeUser;
  }
  public int getCostType() {
    return this.m_iCostType;
  }
  public void setCostType(int iCostType) {
    this.m_iCostType = iCostType;
  }
  public void setPublishState(String strPublishState) {
    this.m_strPublishState = strPublishState;
  }
  public void setStyleID(int iStyleID) {
    this.m_iStyleID = iStyleID;
  }
  public void setGiveTo(String strGiveTo) {
    this.m_strGiveTo = strGiveTo;
  }
  public void setDetailCost(String strDetailCost) {
    this.m_strDetailCost = strDetailCost;
  }
  public void setDownloadCost(String strDownloadCost) {
    this.m_strDownloadCost = strDownloadCost;
  }
  // The names the 002 code uses for the comment, the style name and the field array.
  public void setMemo(String strMemo) {
    setComment(strMemo);
  }
  public String getStyle() {
    return getStyleName();
  }
  public void setStyle(String strStyle) {
    setStyleName(strStyle);
  }
  public void setFields(FieldData[] fieldDataArray) throws WASException {
    setFieldsByArray(fieldDataArray);
  }
  public void setFieldArray(FieldData[] fieldDataArray) throws WASException {
    setFieldsByArray(fieldDataArray);
  }
  /**
   * Replaces the fields from a "$$"-separated string of FieldData.getField() entries.
   */
  public void setFields(String strFields) throws com.calbedor.was.WASException {
    this.m_mapFieldData.setFields(strFields);
  }

  /**
   * The channel as one record of the WAS_Channel_Admin table, for the insert (1), delete (2) or
   * update (3) that the 002 tree code saves; id is the key column.
   */
  public WASTable getWASTable(int iOperation, int iDBType) throws com.calbedor.was.WASException {
    // Each row pairs a column name with its value. Both times are Dates and every other value is a
    // String (or null), which the loop below relies on when it picks a setter.
    Object[][] values = {
      { "id", String.valueOf(getID()) }, { "channeltype", String.valueOf(this.m_iChannelType) },
      { "trsdatasourceid", String.valueOf(this.m_iTRSDataSourceID) }, { "datasourceid", String.valueOf(getDataSourceID()) },
      { "costtype", String.valueOf(this.m_iCostType) }, { "level", String.valueOf(getLevel()) },
      { "parentid", String.valueOf(getParentID()) }, { "sonid", String.valueOf(getSonID()) },
      { "preid", String.valueOf(getPreID()) }, { "nextid", String.valueOf(getNextID()) },
      { "styleid", String.valueOf(this.m_iStyleID) }, { "channelname", this.m_strChannelName },
      { "sql", this.m_strSQL }, { "trstables", getTRSTableName() }, { "tablenames", this.m_strTableNames },
      { "orderby", this.m_strOrderBy }, { "allfields", this.m_mapFieldData.getFields() },
      { "giveto", this.m_strGiveTo }, { "detailcost", this.m_strDetailCost }, { "downloadcost", this.m_strDownloadCost },
      { "treename", getTreeName() }, { "lastchangeuser", this.m_strLastChangeUser },
      { "publishstate", this.m_strPublishState }, { "memo", this.m_strComment },
      { "establishtime", this.m_createTime }, { "lastchangetime", this.m_lastChangeTime },
      { "wcmsiteid", String.valueOf(this.m_iWCMSiteID) }, { "checktype", String.valueOf(this.m_iCheckType) } };
    WASRecord record = new WASRecord();
    // "id" is the record's key column, matching the first row of values.
    record.setKeyWords("id");
    record.setOperation(iOperation);
    for (int i = 0; i < values.length; i++) {
      WASColumn column = new WASColumn();
      column.setColumnName((String)values[i][0]);
      // Each column's type is looked up by table name, column name and database type.
      column.setColumnType(WASDBStructure.getColumnType("WAS_Channel_Admin", (String)values[i][0], iDBType));
      // java.sql.Date extends java.util.Date, so the two timestamp columns take the date setter.
      // Every other value is cast to String.
      if (values[i][1] instanceof java.util.Date)
        column.setDateColumnValue((java.util.Date)values[i][1]);
      else
        column.setColumnValue((String)values[i][1]);
      // Only the key column gets an original value, the current ID, so "id" has to stay the first
      // row in values.
      if (i == 0)
        column.setColumnOriginalValue(String.valueOf(getID()));
      record.insertColumn(column);
    }
    WASTable table = new WASTable();
    table.insertRecord(record);
    // The operation travels on the record; the table itself carries 0.
    table.setOperation(0);
    // The physical table name is looked up from the logical name "WAS_Channel_Admin".
    table.setTableName(WASDBStructure.getDBName("WAS_Channel_Admin"));
    return table;
  }
  /**
   * insert, delete and update differ only in the operation code they pass: 1, 2 or 3.
   */
  public WASTable insert(int iDBType) throws com.calbedor.was.WASException {
    return getWASTable(1, iDBType);
  }
  public WASTable delete(int iDBType) throws com.calbedor.was.WASException {
    return getWASTable(2, iDBType);
  }
  public WASTable update(int iDBType) throws com.calbedor.was.WASException {
    return getWASTable(3, iDBType);
  }

  // Rethrows any throwable unchanged without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The type parameter is inferred as RuntimeException at each call, so checked throwables pass
    // without a throws clause. The return type lets callers write "throw rethrow(...)", so the
    // compiler sees the method end there.
    throw (T) thrown;
  }
}
