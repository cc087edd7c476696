/*
 * Holds a channel's field definitions in a Hashtable keyed by field name and offers lookup,
 * insertion, deletion and filtering by field type. Most calls first check that the table exists
 * and throw a 20002 WASException if it does not. Lookups by TRS name or display name scan the full
 * list from getFieldsByType(0), while lookups by name go straight to the table. setFields rebuilds
 * the whole set from one "$$"-separated string, and getFields serializes the set back through
 * PTools.getFields.
 */
package com.calbedor.was.config;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapFieldData
{
  /**
   * Maps a field name to its FieldData; entries are stored under getName() exactly as returned,
   * while getField looks them up by the upper-cased name.
   */
  Hashtable m_MapFields = new Hashtable();

  public int getFieldSize() throws WASException
  {
    if (this.m_MapFields == null) {
      throw new WASException("20002#字段表为空#MapFieldData.getFieldSize#");
    }
    return this.m_MapFields.size();
  }

  public Enumeration getFieldNames() throws WASException {
    if (this.m_MapFields == null) {
      throw new WASException("20002#字段表为空#MapFieldData.getFieldNames#");
    }
    return this.m_MapFields.keys();
  }

  public FieldData getField(String name) throws WASException {
    if (this.m_MapFields == null) {
      throw new WASException("20002#字段表为空#MapFieldData.getField#");
    }
    // The key is upper-cased before lookup, so a null name ends in a NullPointerException from
    // toUpperCase rather than a WASException.
    return (FieldData)this.m_MapFields.get(name.toUpperCase());
  }

  public FieldData getTRSField(String name) throws WASException {
    if (this.m_MapFields == null) {
      throw new WASException("20002#字段表为空#MapFieldData.getTRSField#");
    }

    FieldData ret = null;
    // Type 0 returns every field, or null when the table is empty, which makes this method return
    // null too. The scan follows Hashtable enumeration order, so if two fields share a TRS name,
    // which one is returned is not fixed.
    FieldData[] mfs = getFieldsByType(0);
    if (mfs == null) return null;

    for (int i = 0; i < mfs.length; i++) {
      if (mfs[i].getTRSName().equals(name)) {
        ret = mfs[i];
        break;
      }
    }
    return ret;
  }

  public FieldData getFieldByDisplay(String name) throws WASException {
    if (this.m_MapFields == null) {
      throw new WASException("20002#字段表为空#MapFieldData.getFieldByDispaly#");
    }

    FieldData ret = null;
    // Same full scan as getTRSField, matching on the display name instead; null if the table is
    // empty or nothing matches.
    FieldData[] mfs = getFieldsByType(0);
    if (mfs == null) return null;

    for (int i = 0; i < mfs.length; i++) {
      if (mfs[i].getDisplayName().equals(name)) {
        ret = mfs[i];
        break;
      }
    }
    return ret;
  }

  public void insertFields(FieldData[] flds) throws WASException {
    if (flds == null) return;
    if (this.m_MapFields == null) {
      throw new WASException("20002#字段表为空#MapFieldData.insertField#");
    }
    // Each element is checked against everything already stored, including earlier elements of
    // this same array. A repeated name therefore throws partway through, leaving the earlier
    // elements inserted.
    for (int i = 0; i < flds.length; i++)
    {
      if (getField(flds[i].getName()) != null) {
        throw new WASException("XXX#字段'" + flds[i].getName() + "'已经存在#MapFieldData.insertFields#");
      }

      this.m_MapFields.put(flds[i].getName(), flds[i]);
    }
  }

  public void insertField(FieldData fld) throws WASException {
    if (fld == null) {
      throw new WASException("21001#字段对象参数为空#MapFieldData.insertField#");
    }
    if (this.m_MapFields == null) {
      throw new WASException("20002#字段表为空#MapFieldData.insertField#");
    }
    if (getField(fld.getName()) != null) {
      throw new WASException("20003#字段'" + fld.getName() + "'已经存在#MapFieldData.insertField#");
    }

    this.m_MapFields.put(fld.getName(), fld);
  }

  public FieldData deleteField(String fldname) throws WASException {
    if (this.m_MapFields == null) {
      throw new WASException("20002#字段表为空#MapFieldData.deleteField#");
    }
    // Checking existence first makes a missing name fail with 20004 instead of quietly returning
    // null from remove.
    if (getField(fldname) == null) {
      throw new WASException("20004#字段'" + fldname + "'不存在#MapFieldData.deleteField#");
    }

    return (FieldData)this.m_MapFields.remove(fldname.toUpperCase());
  }

  public FieldData[] removeAllFields() throws WASException {
    if (this.m_MapFields == null) {
      throw new WASException("20002#字段表为空#MapFieldData.removeAllFields#");
    }
    try {
      // The fields are copied into an array before any deletion, so the table is not changed while
      // its enumeration is being walked. The array, or null if there was nothing, is returned to
      // the caller.
      FieldData[] retData = getFieldsByType(0);
      if (retData != null) {
        for (int i = 0; i < retData.length; i++) {
          deleteField(retData[i].getName());
        }
      }
      return retData;
    } catch (WASException e) {
      throw e;
    } catch (Exception e) {
      throw new WASException("20001#删除所有的字段对象时出现异常#MapFieldData.removeAllFields#" + e.getMessage());
    }
  }

  public FieldData[] getFieldsByType(int iType) throws WASException {
    if (this.m_MapFields == null) {
      throw new WASException("20002#字段表为空#MapFieldData.getFieldsByType#");
    }
    try {
      Vector v = new Vector();
      Enumeration enu = this.m_MapFields.elements();
      while (enu.hasMoreElements()) {
        FieldData mf = (FieldData)enu.nextElement();
        // A type of 0 disables filtering; any other value keeps only fields whose isSpecialType
        // accepts it.
        if (iType != 0) {
          if (mf.isSpecialType(iType)) v.add(mf); 
        }
        else {
          v.add(mf);
        }
      }
      // An empty result is reported as null, not as a zero-length array, so every caller has to
      // test for null.
      if (v.size() == 0) return null;

      FieldData[] fields = new FieldData[v.size()];
      v.copyInto(fields);
      return fields;
    } catch (Exception e) {
      throw new WASException("20001#寻找类型为'" + iType + "'的字段对象时出现异常#MapFieldData.getFieldsByType#" + e.getMessage());
    }
  }

  public String[] getSpecialFieldArray(int iIndex) throws WASException
  {
    String[] fields = null;
    FieldData[] mfs = getFieldsByType(iIndex);
    if (mfs == null) return fields;
    Vector v = new Vector();
    // This repeats the type filter already applied by getFieldsByType, so v ends up holding the
    // names of all fields that were returned.
    for (int i = 0; i < mfs.length; i++) if ((iIndex == 0) || (mfs[i].isSpecialType(iIndex))) v.add(mfs[i].getName());

    if (v.size() != 0) {
      fields = new String[v.size()];
      v.copyInto(fields);
    }
    return fields;
  }

  public String getSpecialField(int iIndex)
    throws WASException
  {
    String sReturn = "";
    String[] fld = getSpecialFieldArray(iIndex);
    if (fld != null) {
      for (int i = 0; i < fld.length; i++)
      {
        // Each name is prefixed with a comma and the leading comma is dropped afterwards. For
        // names A and B this builds ",A,B" and returns "A,B"; with no fields it returns "".
        sReturn = sReturn + "," + fld[i];
      }
    }
    if (sReturn.length() > 1)
      try {
        return sReturn.substring(1);
      } catch (Exception e) {
        throw new WASException("20001#组合指定类型‘" + iIndex + "’字段过程出现异常#MapFieldData.getSpecialField#" + e.getMessage());
      }
    return sReturn;
  }

  public void setFields(String Fields) throws WASException {
    if (Fields == null) {
      throw new WASException("20002#频道所有字段信息为空#MapFieldData.setFields#");
    }
    try {
      // The existing fields are cleared first, so the string replaces the whole set instead of
      // adding to it.
      removeAllFields();
      String strTmps = null;

      // Each "$$"-separated piece is parsed into its own FieldData, and the batch is inserted at
      // the end; duplicate names in the string make insertFields throw.
      String[] fieldStr = PTools.splitString(Fields, "$$");

      if (fieldStr != null) {
        FieldData[] fieldDatas = new FieldData[fieldStr.length];
        for (int i = 0; i < fieldStr.length; i++) {
          fieldDatas[i] = new FieldData();
          fieldDatas[i].setField(fieldStr[i]);
        }
        insertFields(fieldDatas);
      } } catch (WASException e) {
      throw e;
    } catch (Exception e) {
      throw new WASException("20001#设置频道所有字段信息为'" + Fields + "'时出现异常#MapFieldData.setFields#" + e.getMessage());
    }
  }

  public String getFields() throws WASException {
    String strResult = "";
    FieldData[] fields = getFieldsByType(0);

    // With no fields, the result is an empty string and PTools.getFields is never called.
    if (fields == null) return strResult;
    try
    {
      strResult = PTools.getFields(fields);
      return strResult;	
    }
    catch (WASException e) {
        throw e; } catch (Exception e) {
      throw new WASException("20001#获得组合后所有字段信息时出现异常#MapFieldData.getFields#" + e.getMessage());
    }
  }
}
