package com.calbedor.was.enterprise.model;

public class ExpressionTemplateModel {

	// 表达式模板id
	private int m_tempId;
	//表达式模板名称
	private String m_name;
	//表达式集合
	private String[][] m_exps;
	//逻辑关系
	private String m_logicRelation;
	
	public ExpressionTemplateModel() {
		m_name = "";
		m_logicRelation = "C1";
		m_exps = new String[][]{{"1","","%"}};
	}

	public int getTempId() {
		return m_tempId;
	}

	public void setTempId(int id) {
		this.m_tempId = id;
	}
	
	public String getName() {
		return m_name;
	}
	
	public void setName(String strName) {
		this.m_name = strName;
	}

	public String[][] getExps() {
		return m_exps;
	}

	public String getExpString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m_exps.length; i++) {
			for (int j = 0; j < m_exps[i].length; j++) {
				if (m_exps[i][j] == null || m_exps[i][j].length() == 0) {
					sb.append(" ");
				} else {
					sb.append(m_exps[i][j]);
				}
				sb.append("ÿ");
			}
			sb.append("\u0001");
		}
		return sb.toString();
	}

	public void setExps(String[][] arrExps) {
		this.m_exps = arrExps;
	}

	public void setExps(String strExps) {
		if (strExps == null) {
			return;
		}
		String[] exps = strExps.split("\u0001");
		if (exps == null || exps.length == 0) {
			return;
		}
		m_exps = new String[exps.length][3];
		for (int i = 0; i < exps.length; i++) {
			String[] props = null;
			props = exps[i].split("ÿ");
			if (props.length == 3) {
				m_exps[i] = props;
			}
		}
	}

	public String getLogicRelation() {
		return m_logicRelation;
	}

	public void setLogicRelation(String strRelation) {
		this.m_logicRelation = strRelation;
	}
	

}
