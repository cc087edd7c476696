/*
 * Holds the configurable ID ranges for channels, site navigation, styles, templates, site maps and
 * data sources, each as a minimum and a maximum, plus the record's own numeric id. It turns these
 * values into a WASRecord or WASTable for the WAS_Scope_Admin table. Each pair starts with
 * built-in defaults and changes only through its setters. getWASRecord builds one column per field
 * and asks WASDBStructure for each column's type under the given record operation. getWASTable
 * puts a record into a new table whose name is also resolved through WASDBStructure.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASRecord;

/**
 * WASScope 定义了WAS系统全局配置信息记录对应的WAS记录对象，具有缺省ID值定义了WAS系统中各个对象
 * 分配ID范围的全局配置记录对象。
 */
public class WASScope extends com.calbedor.was.datasource.WASRecordClass {

  /**
   * Numeric id of this scope record; it defaults to 1 and becomes the key column "id" in
   * getWASRecord.
   */
  int m_id = 1;
  /**
   * Each min/max pair below bounds the IDs of one kind of object, e.g. channels default to
   * 1000..100000 and data sources to 100..1000. The pairs are independent values, so ranges may
   * overlap; channel and sitemap both default to 1000..100000.
   */
  int m_channel_min = 1000;
  int m_channel_max = 100000;
  int m_navigate_min = 10000;
  int m_navigate_max = 300000;
  int m_style_min = 100;
  int m_style_max = 1000;
  int m_templet_min = 1000;
  int m_templet_max = 10000;
  int m_sitemap_min = 1000;
  int m_sitemap_max = 100000;
  int m_datasource_min = 100;
  int m_datasource_max = 1000;

  /**
   * 构造函数
   */
  public WASScope() {
  }

  /**
   * 设置WASScope的数字 ID
   * @param nID  要设置的数字ID
   */
  public void setID(int nID) {
    // Stored as given; the id is written both as the original and the current value of the key
    // column.
    this.m_id = nID;
  }

  /**
   * 获取WASScope的数字 ID
   * @return  获取的数字ID
   */
  public int getID() {
    return this.m_id;
  }

  /**
   * 设置分配给栏目的最小ID
   * @param nMin  要设置的最小ID
   */
  public void setChannelMin(int nMin) {
    // No range check is made here or in any other setter of this class, so a minimum above its
    // maximum, or a negative value, is stored as given.
    this.m_channel_min = nMin;
  }

  /**
   * 获取分配给栏目的最小ID
   * @return  获取的最小ID
   */
  public int getChannelMin() {
    return this.m_channel_min;
  }

  /**
   * 设置分配给栏目的最大的ID
   * @param nMax  要设置的最大的ID
   */
  public void setChannelMax(int nMax) {
    this.m_channel_max = nMax;
  }

  /**
   * 获取分配给栏目的最大ID
   * @return  获取的最大的ID
   */
  public int getChannelMax() {
    return this.m_channel_max;
  }

  /**
   * 设置分配给站内导航系统的最小ID
   * @param nMin   要设置的最小ID
   */
  public void setNavigateMin(int nMin) {
    this.m_navigate_min = nMin;
  }

  /**
   * 获取分配给站内导航系统的最小ID
   * @return   获取的最小ID
   */
  public int getNavigateMin() {
    return this.m_navigate_min;
  }

  /**
   * 设置分配给站内导航系统的最大的ID
   * @param nMax   要设置的最大的ID
   */
  public void setNavigateMax(int nMax) {
    this.m_navigate_max = nMax;
  }

  /**
   * 获取分配给站内导航系统的最大的ID
   * @return  获取的最大的ID
   */
  public int getNavigateMax() {
    return this.m_navigate_max;
  }

  /**
   * 设置分配给风格模板的最小ID
   * @param nMin  要设置的最小ID
   */
  public void setStyleMin(int nMin) {
    this.m_style_min = nMin;
  }

  /**
   * 获取分配给风格模板的最小ID
   * @return   获取的最小ID
   */
  public int getStyleMin() {
    return this.m_style_min;
  }

  /**
   * 设置分配给风格模板的最大的ID
   * @param nMax  要设置的最大ID
   */
  public void setStyleMax(int nMax) {
    this.m_style_max = nMax;
  }

  /**
   * 获取分配给风格模板的最大的ID
   * @return  获取的最大的ID
   */
  public int getStyleMax() {
    return this.m_style_max;
  }

  /**
   * 设置分配给模板的最小ID
   * @param nMin  要设置的最小ID
   */
  public void setTempletMin(int nMin) {
    this.m_templet_min = nMin;
  }

  /**
   * 获取分配给模板的最小ID
   * @return   获取的最小ID
   */
  public int getTempletMin() {
    return this.m_templet_min;
  }

  /**
   * 设置分配给模板的最大值ID
   * @param nMax  要设置的最大ID
   */
  public void setTempletMax(int nMax) {
    this.m_templet_max = nMax;
  }

  /**
   * 获取分配给模板的最大值ID
   * @return  获取的最大ID
   */
  public int getTempletMax() {
    return this.m_templet_max;
  }

  /**
   * 设置分配给SiteMap的最小ID
   * @param nMin  要设置的最小ID
   */
  public void setSiteMapMin(int nMin) {
    this.m_sitemap_min = nMin;
  }

  /**
   * 获取分配给SiteMap的最小ID
   * @return    获取的最小ID
   */
  public int getSiteMapMin() {
    return this.m_sitemap_min;
  }

  /**
   * 设置分配给SiteMap的最大值ID
   * @param nMax  要设置的最大ID
   */
  public void setSiteMapMax(int nMax) {
    this.m_sitemap_max = nMax;
  }

  /**
   * 获取分配给SiteMap的最大值ID
   * @return  获取的最大ID
   */
  public int getSiteMapMax() {
    return this.m_sitemap_max;
  }

  /**
   * 设置分配给数据源的最小ID
   * @param nMin  要设置的最小ID
   */
  public void setDataSourceMin(int nMin) {
    this.m_datasource_min = nMin;
  }

  /**
   * 获取分配给数据源的最小ID
   * @return   获取的最小ID
   */
  public int getDataSourceMin() {
    return this.m_datasource_min;
  }

  /**
   * 设置分配给数据源的最大值ID
   * @param nMax  要设置的最大ID
   */
  public void setDataSourceMax(int nMax) {
    this.m_datasource_max = nMax;
  }

  /**
   * 获取分配给数据源的最大值ID
   * @return   获取的最大ID
   */
  public int getDataSourceMax() {
    return this.m_datasource_max;
  }

  /**
   * 根据WAS记录操作类型，获取WASScope对应的WAS记录对象
   * @param nOperation WAS记录操作类型
   * @return WASScope对应的WAS记录对象
   * @exception WASException 转换异常
   */
  public WASRecord getWASRecord(int nOperation) throws com.calbedor.was.WASException {

    try {
      WASRecord rec = new WASRecord();

      // Marks "id" as the record's key word; it is also the only column given an original value
      // below.
      rec.setKeyWords("id");

      com.calbedor.was.datasource.WASColumn pColumn = null;

      // id，主索引字段，int类型
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("id");
      // The type is resolved from the table key, the column name and the caller's record
      // operation; every column below repeats this lookup with its own name.
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "id", nOperation));
      // Only the key column carries an original value, equal to its current value; the range
      // columns get a current value alone.
      pColumn.setColumnOriginalValue(String.valueOf(this.getID()));
      pColumn.setColumnValue(String.valueOf(this.getID()));
      rec.insertColumn(pColumn);

      // channel_min，栏目分配最小ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("channel_min");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "channel_min",
        nOperation));
      // Like every range column, the value is the decimal text of the getter's result, e.g. the
      // default channel minimum 1000 becomes "1000".
      pColumn.setColumnValue(String.valueOf(this.getChannelMin()));
      rec.insertColumn(pColumn);

      // channel_max，栏目分配最大ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("channel_max");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "channel_max",
        nOperation));
      pColumn.setColumnValue(String.valueOf(this.getChannelMax()));
      rec.insertColumn(pColumn);

      // navigate_min，站内导航分配对应的最小ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("navigate_min");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "navigate_min",
        nOperation));
      pColumn.setColumnValue(String.valueOf(this.getNavigateMin()));
      rec.insertColumn(pColumn);

      // navigate_max，站内导航分配对应的最大ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("navigate_max");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "navigate_max",
        nOperation));
      pColumn.setColumnValue(String.valueOf(this.getNavigateMax()));
      rec.insertColumn(pColumn);

      // style_min，风格分配对应的最小ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("style_min");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "style_min",
        nOperation));
      pColumn.setColumnValue(String.valueOf(this.getStyleMin()));
      rec.insertColumn(pColumn);

      // style_max，风格分配对应的最大ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("style_max");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "style_max",
        nOperation));
      pColumn.setColumnValue(String.valueOf(this.getStyleMax()));
      rec.insertColumn(pColumn);

      // templet_min，模板分配对应的最小ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("templet_min");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "templet_min",
        nOperation));
      pColumn.setColumnValue(String.valueOf(this.getTempletMin()));
      rec.insertColumn(pColumn);

      // templet_max，模板分配对应的最大ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("templet_max");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "templet_max",
        nOperation));
      pColumn.setColumnValue(String.valueOf(this.getTempletMax()));
      rec.insertColumn(pColumn);

      // sitemap_min，SiteMap分配对应的最小ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("sitemap_min");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "sitemap_min",
        nOperation));
      pColumn.setColumnValue(String.valueOf(this.getSiteMapMin()));
      rec.insertColumn(pColumn);

      // sitemap_max，SiteMap分配对应的最大ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("sitemap_max");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "sitemap_max",
        nOperation));
      pColumn.setColumnValue(String.valueOf(this.getSiteMapMax()));
      rec.insertColumn(pColumn);

      // datasource_min，数据源分配对应的最小ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("datasource_min");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "datasource_min",
        nOperation));
      pColumn.setColumnValue(String.valueOf(this.getDataSourceMin()));
      rec.insertColumn(pColumn);

      // datasource_max，数据源分配对应的最大ID
      pColumn = new com.calbedor.was.datasource.WASColumn();
      pColumn.setColumnName("datasource_max");
      pColumn.setColumnType(com.calbedor.was.WASDBStructure.getColumnType(
        "WAS_Scope_Admin", "datasource_max",
        nOperation));
      pColumn.setColumnValue(String.valueOf(this.getDataSourceMax()));
      rec.insertColumn(pColumn);

      // The record now holds thirteen columns, inserted in this order: id, then the min and max of
      // each of the six ranges.
      return rec;
    }
    catch (com.calbedor.was.WASException e) {
      // A WASException from a type lookup passes through unchanged, keeping its own code and
      // message; any other exception is wrapped below.
      throw e;
    }
    catch (Exception e) {
      // The message is '#'-separated: a code, a description, the method name, then the cause's
      // message.
      throw new com.calbedor.was.WASException(
        "XXX#获得WAS有关ID范围对应的WAS记录对象时出现异常#WASScope.getWASRecord#" +
        e.getMessage());
    }
  }

  /**
   * 根据对象WAS表操作类型，获取WASScope对应的WAS表对象
   * @param nTableOperation WAS表操作类型
   * @param nOperation  WAS记录操作类型
   * @return WASScope对应的WAS表对象
   * @exception WASException 转换异常
   */
  public com.calbedor.was.datasource.WASTable getWASTable(int nTableOperation,
    int nOperation) throws com.calbedor.was.WASException {
    com.calbedor.was.datasource.WASTable tab = new com.calbedor.was.datasource.
      WASTable();

    try {
      // Builds the record through the two-argument getWASRecord, passing the table operation
      // alongside the record operation. It becomes the table's only record.
      tab.insertRecord(this.getWASRecord(nTableOperation, nOperation));

      // The table's operation code is set to 0 whatever nTableOperation is; nTableOperation
      // reaches only the record call above and the error message.
      tab.setOperation(0);
      // The table name is resolved through WASDBStructure from the key WAS_Scope_Admin, the same
      // key used for the column types.
      tab.setTableName(com.calbedor.was.WASDBStructure.getDBName("WAS_Scope_Admin"));

      return tab;
    }
    catch (com.calbedor.was.WASException e) {
      throw e;
    }
    catch (Exception e) {
      // The wrapped message includes the table operation number, so a failure shows which request
      // produced it.
      throw new com.calbedor.was.WASException(
        "XXX#获得WAS有关ID范围的'" + nTableOperation + "'操作时对应的WAS表对象时出现异常#WASScope.getWASTable#" +
        e.getMessage());
    }
  }

}
