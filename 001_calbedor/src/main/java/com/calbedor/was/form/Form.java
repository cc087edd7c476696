/*
 * Holds one form's metadata and two maps keyed by "prefix:name" form field: the bound field name
 * and an optional bit index. Bindings are set one at a time or loaded from an XML file whose root
 * children carry a "bind" child, and clearBinding empties both maps. setDatabase splits a source
 * list, and getSingleDatabase returns its first entry.
 */
package com.calbedor.was.form;

import com.calbedor.was.config.WASException;

import java.io.File;
import java.sql.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Form {

	private String m_formName;
	private String m_xsnFile;
	private Date m_createTime;
	private Date m_changeTime;
	private String m_dataSourceId;
	private String m_comment;
	private Map m_bindField;
	private String m_formId;
	/**
	 * Starts with one entry so getSingleDatabase has a value before setDatabase is called.
	 */
	private String[] m_strSources = { "" };
	private Map m_bitIndexMap;

	public Form() {
		m_formName= "";
		m_createTime = new Date( System.currentTimeMillis());
		m_changeTime = new Date(System.currentTimeMillis());
		m_dataSourceId = "";
		m_comment = "";
		m_bindField = new HashMap();
		m_bitIndexMap = new HashMap();
		m_formId = "";     
	}
	public String getFormId(){
		return m_formId;
	}
	public void setFormId(String formId){
		m_formId = formId;
	}
	public String getFormName () {
		return m_formName ;
	}
	public void setFormName ( String p_formName ) {
		m_formName = p_formName ;
	}
	public Date getCreateTime () {
		return m_createTime ;
	}
	public void setCreateTime ( Date p_createTime ) {
		m_createTime = p_createTime ;
	}
	public String getDataSourceId () {
		return m_dataSourceId ;
	}
	public void setDataSourceId ( String p_dataSourceId ) {
		m_dataSourceId = p_dataSourceId ;
	}
	public String getComment() {
		return m_comment;
	}
	public void setComment ( String comment ) {
		m_comment = comment ;
	}
	public void clearBinding() {
		if ( m_bindField != null ) m_bindField.clear();
		if(m_bitIndexMap!=null) m_bitIndexMap.clear();
	}	
	public void updateBinding(String formField , String trsField){		
		m_bindField.put(formField , trsField);
	}
	public void delBinding(String formField) {
		m_bindField.remove(formField);
	}	

	/**
	 * Adds to the current maps rather than replacing them; call clearBinding first for a fresh
	 * load.
	 */
	public void updateBinding( String xmlFile) throws WASException {
		SAXBuilder builder = new SAXBuilder(true);
		try {
			File file = new File(xmlFile);
			if (!file.exists()) return;
			// A missing file or one under 10 bytes is skipped silently, leaving the maps
			// unchanged.
			if (file.length() < 10) return;
			builder.setFeature("http://apache.org/xml/features/validation/schema", false);
			builder.setFeature("http://xml.org/sax/features/validation", false);
			Document doc = builder.build(xmlFile);
			List eles = doc.getRootElement().getChildren();
			Iterator it = eles.iterator();
			while(it.hasNext()) {
				Element ele = (Element)it.next();
				List binds = ele.getChildren("bind");
				if (binds.size() == 0) continue;				
				// Only the first bind child counts; for <my:f1><bind
				// bitindex="3">COL_A</bind></my:f1> this maps "my:f1" to "COL_A", and then "my:f1"
				// to "3" in the bit index map.
				updateBinding(ele.getNamespacePrefix() + ":" + ele.getName(), 
						((Element)binds.get(0)).getText());	
				String idx=((Element)binds.get(0)).getAttributeValue("bitindex");
				if(idx!= null && idx.length()!=0){ 
					updateBitIndexMap(ele.getNamespacePrefix() + ":" + ele.getName(),
							((Element)binds.get(0)).getAttributeValue("bitindex"));			
				}
			}			
		} catch (Exception e) {
			// Any parse or I/O failure becomes a WASException whose message starts with code 1001
			// followed by "#"-separated parts.
			throw new WASException( String.valueOf(1001)
	    			+"#XML文件加载失败#FormNode.updateBinding#"+ e.getMessage(), e);
		}
	}
	
	public void updateBitIndexMap(String formField , String bitIndex){		
		m_bitIndexMap.put(formField ,  bitIndex);
	}
	
	public String getBindingField(String formField) {
		String trsField = (String)m_bindField.get(formField);
		// An unbound field yields an empty string, never null.
		if (trsField == null) return "";
		return trsField;
	}
	
	public long getBindingSize() {
		return m_bindField.size();
	}	
	public boolean beBinded(String trsField) {
		return m_bindField.containsValue(trsField);
	}
	/**
	 * Returns the live map, so changes made by the caller alter this form's bindings.
	 */
	public Map getBindingMap() {
		return m_bindField;
	}
	public String getSingleDatabase() {
		if (m_strSources.length == 0) {
			return ""; 
		}
		return m_strSources[0];
	}
	public void setDatabase(String strDB) {
		if (strDB == null || strDB.length() == 0)	return;
		// Splits on commas or semicolons: "a,b;c" gives a, b and c.
		m_strSources = strDB.split(",|;");
	}
	
	public Date getChangeTime() {
		return m_changeTime;
	}
	
	public void setChangeTime(Date changeTime) {
		m_changeTime = changeTime;
	}	
	
	public String getXsnFile(){
		return m_xsnFile;
	}
	
	public String getXsnFileNoSuffix(){
		// m_xsnFile has no default, so setXsnFile must be called first; "form.xsn" gives "form",
		// and a name without a dot comes back whole.
		int idx = m_xsnFile.lastIndexOf(".");
		if(idx != -1){
			return m_xsnFile.substring(0,idx);
		}else{
			return m_xsnFile;
		}
		
	}

	public void setXsnFile(String xsnFile){
		m_xsnFile = xsnFile;
	}
}
