/*
 * Mutable bean for one template combination: a name, an outline template, a detail template, a
 * comment and a creation date.
 */
package com.calbedor.was.template;

import java.sql.Date;

/**
 * 模板组合：一个列表模板与一个细览模板的组合，对应 trswas_templetcombo 表的一行
 */
public class TemplateCombo {
	/**
	 * The string fields start as empty strings. The setters store whatever they receive, so a null
	 * read from the database replaces the empty default.
	 */
	private String m_strId = "";
	private String m_strName = "";
	private String m_strOutlineTemplate = "";
	private String m_strDetailTemplate = "";
	private String m_strComment = "";
	/**
	 * A java.sql.Date that stays null until set. buildMapTempletCombo stores the column value here
	 * even when it is null.
	 */
	private Date m_createDate;

	public TemplateCombo() {
	}

	public String getId() {
		return m_strId;
	}

	public void setId(String strId) {
		m_strId = strId;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String strName) {
		m_strName = strName;
	}

	public String getOutlineTemplate() {
		return m_strOutlineTemplate;
	}

	public void setOutlineTemplate(String strOutlineTemplate) {
		m_strOutlineTemplate = strOutlineTemplate;
	}

	public String getDetailTemplate() {
		return m_strDetailTemplate;
	}

	public void setDetailTemplate(String strDetailTemplate) {
		m_strDetailTemplate = strDetailTemplate;
	}

	public String getComment() {
		return m_strComment;
	}

	public void setComment(String strComment) {
		m_strComment = strComment;
	}

	public Date getCreateDate() {
		return m_createDate;
	}

	public void setCreateDate(Date createDate) {
		m_createDate = createDate;
	}
}
