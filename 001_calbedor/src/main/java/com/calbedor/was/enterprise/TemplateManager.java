package com.calbedor.was.enterprise;

import com.calbedor.was.WASTools;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.ExpressionTemplateModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/** 获取检索模板与保存检索模板
 *
 * 保存检索模板时先判断是否已存在，存在则update，否则insert
 */
public class TemplateManager{
	/**
	 * Reads saved search templates into a Hashtable keyed by template name; with a config only the
	 * rows whose TRSUSER equals its login info are read, with a null config every row is read.
	 * Because the key is the name, a later row with the same name replaces an earlier one, and a
	 * null TEMPNAME makes Hashtable.put throw NullPointerException.
	 */
	public static Hashtable loadSearchTemplate(EnterpriseConfig enterpriseConfig,Connection conn) throws WASException,SQLException{
		Hashtable table=null;
		ResultSet rs=null;
		PreparedStatement pstmt=null;
		String sql=null;
		try{
			if(enterpriseConfig!=null){
				sql="SELECT TEMPID,TEMPNAME,EXPS,EXPSLOGIC FROM TRSWAS_EPTEMPLATE WHERE TRSUSER=?";
				pstmt=conn.prepareStatement(sql);
				if(pstmt==null)throw new WASException("1001#Statement对象为空#TemplateManager.loadSearchTemplate#");
				pstmt.setString(1,enterpriseConfig.getLoginInfo());
			}else{
				sql="SELECT TEMPID,TEMPNAME,EXPS,EXPSLOGIC FROM TRSWAS_EPTEMPLATE";
				pstmt=conn.prepareStatement(sql);
			}
			rs=pstmt.executeQuery();
			if(rs==null)return null;
			table=new Hashtable();
			ExpressionTemplateModel model=null;
			while(rs.next()){
				model=new ExpressionTemplateModel();
				model.setTempId(rs.getInt("TEMPID"));
				model.setName(rs.getString("TEMPNAME"));
				model.setExps(rs.getString("EXPS"));
				model.setLogicRelation(rs.getString("EXPSLOGIC"));
				table.put(model.getName(),model);
				model=null;
			}
			return table;
		}catch(SQLException sqle){
			// Only query failures are wrapped into WASException; a SQLException thrown by close()
			// in the finally block still escapes as SQLException.
			throw new WASException("1001#获取检索模板出现异常#TemplateManager.loadSearchTemplate#"+sqle.getMessage());
		}
		finally{
			if(rs!=null){rs.close();rs=null;}
			if(pstmt!=null){pstmt.close();pstmt=null;}
		}
	}
	public static ExpressionTemplateModel getTemplateModel(int iTempID, EnterpriseConfig epConfig){
		ExpressionTemplateModel model = new ExpressionTemplateModel();
		return model;
	}
	public static ExpressionTemplateModel getTemplateModel(String strTempName, EnterpriseConfig epConfig){
		ExpressionTemplateModel model = new ExpressionTemplateModel();

		return model;
	}

	/** 根据HttpRequest中取到的参数封装成ExpressionTemplateModel对象
	 * <pre>
	 * 请求参数
	 * 	txt_name: 检索模板名称
	 * 	txt_rel: 逻辑查询关系
	 *   hid_int, hid_count 及 txt_expN_col/txt_expN_val: 查询条件
	 * 返回参数
	 *   ExpressionTemplateModel: request中已有objModel属性时直接返回该属性，
	 *   否则返回由请求参数封装的ExpressionTemplateModel对象
	 * 异常：
	 *   WASException:读取请求参数过程中的异常
	 * </pre>
	 */
	public static ExpressionTemplateModel getTemplateModel(HttpServletRequest request) throws WASException{
		// An ExpressionTemplateModel already stored under the request attribute objModel wins, and
		// the form parameters are then not read at all.
		if (request.getAttribute("objModel") != null)
			return (ExpressionTemplateModel)request.getAttribute("objModel");
		else{
			ExpressionTemplateModel model = new ExpressionTemplateModel();
			if(request.getParameter("txt_name") != null){
				// The name is trimmed and then passed through WASTools.convOutput before being
				// stored, so the stored name can differ from the raw parameter.
				String strName = (RequestOperation.getParameter(request,"txt_name").trim());
				model.setName(WASTools.convOutput(strName));
			}

			if (request.getParameter("txt_rel") != null){
				String strLogicRel = (RequestOperation.getParameter(request,"txt_rel"));
				model.setLogicRelation(strLogicRel);
			}
			if (request.getParameter("hid_int") != null && request.getParameter("hid_count") != null){
				int iInt = 0;
				int iCount = 0;
				// A missing or non-numeric value here throws NumberFormatException from parseInt,
				// not WASException.
				iInt = Integer.parseInt(RequestOperation.getParameter(request,"hid_int"));//条件下标上限
				iCount = Integer.parseInt(RequestOperation.getParameter(request,"hid_count"));//实际条件个数

				List listExps = new ArrayList();
				// Field indexes run from 1 to hid_int, and the scan stops once hid_count
				// conditions are found, so gaps are skipped. For example, with hid_int=5,
				// hid_count=2 and only txt_exp1_col and txt_exp4_col present, the rows come from 1
				// and 4 and index 5 is never checked.
				for (int i = 0; i < iInt && listExps.size() < iCount; i++){
					if(request.getParameter(new StringBuffer("txt_exp").append(i + 1).append("_col").toString()) != null){
						String[] arrExp = new String[3];
						// Each row keeps its 1-based field index as column 0, followed by the
						// column and the value from txt_expN_val.
						arrExp[0] = String.valueOf(i + 1);
						arrExp[1] = RequestOperation.getParameter(request,new StringBuffer("txt_exp").append(i + 1).append("_col").toString());
						arrExp[2] = RequestOperation.getParameter(request,new StringBuffer("txt_exp").append(i + 1).append("_val").toString());
						listExps.add(arrExp);
					}
				}
				String[][] arrExps = (String[][])listExps.toArray(new String[listExps.size()][]);
				model.setExps(arrExps);
				return model;
			}else{
				// Without both hid_int and hid_count the model is returned with no expressions
				// set.
				return model;
			}
		}
	}
	/**
	 * Saves a template as an upsert keyed by the login user and the template name. It returns the
	 * number of rows changed by the single UPDATE or INSERT.
	 */
	public static int saveTemplate(ExpressionTemplateModel model, EnterpriseConfig enterpriseConfig, Connection conn) throws WASException, SQLException{
		int res = 0;
		if(enterpriseConfig == null)
			throw new WASException("1001#enterpriseConfig为空#TemplateManager.saveTemplate#");

		// Limits of 32, 64 and 256 characters are checked before any database access, and a null
		// name, logic relation or expression string fails here with NullPointerException.
		if(model.getName().length() > 32)
			throw new WASException("1001#模板名称过长#TemplateManager.saveTemplate#");
		if(model.getLogicRelation().length() > 64)
			throw new WASException("1001#逻辑关系过长#TemplateManager.saveTemplate#");
		if(model.getExpString().length() > 256)
			throw new WASException("1001#拼接分式结果过长#TemplateManager.saveTemplate#");

		PreparedStatement pstmt = null;
		ResultSet rs=null;
		try{
			String sql="SELECT TEMPNAME FROM TRSWAS_EPTEMPLATE WHERE TRSUSER=? AND TEMPNAME=?";
			pstmt=conn.prepareStatement(sql);
			if(pstmt==null)throw new WASException("1001#Statement对象为空#TemplateManager.saveTemplate#");
			pstmt.setString(1,enterpriseConfig.getLoginInfo());
			pstmt.setString(2, model.getName());
			rs=pstmt.executeQuery();
			// The lookup only decides which statement to run. Both the UPDATE and the INSERT list
			// their placeholders in the order expression string, logic relation, user, name, so
			// the bindings below serve either one.
			if(rs.next()){//存在：使用更新
				sql="UPDATE TRSWAS_EPTEMPLATE SET EXPS=?,EXPSLOGIC=? WHERE TRSUSER=? AND TEMPNAME=?";
			}else{//不存在：使用插入
				sql="INSERT INTO TRSWAS_EPTEMPLATE(EXPS,EXPSLOGIC,TRSUSER,TEMPNAME) VALUES(?,?,?,?)";
			}
			// The lookup's result set and statement are closed before pstmt is reassigned;
			// otherwise the first statement would never reach the finally block.
			rs.close();rs=null;
			pstmt.close();
			pstmt = conn.prepareStatement(sql);
			if(pstmt == null)throw new WASException("1001#Statement对象为空#TemplateManager.saveTemplate#");
			pstmt.setString(1,model.getExpString());
			pstmt.setString(2,model.getLogicRelation());
			pstmt.setString(3,enterpriseConfig.getLoginInfo());
			pstmt.setString(4,model.getName());
			res += pstmt.executeUpdate();
		}
		catch(SQLException sqle){
			throw new WASException("1001#保存检索模板出现异常#TemplateManager.saveTemplate#"+sqle.getMessage());
		}finally{
			if(rs!=null){rs.close();rs=null;}
			if(pstmt!=null){pstmt.close();pstmt=null;}
		}
		return res;
	}
	/**
	 * Deletes only the template with this name that belongs to the config's login user. It returns
	 * the number of rows deleted, which is 0 when no template matches.
	 */
	public static int deleteTemplate(String strTempName,EnterpriseConfig enterpriseConfig,Connection conn) throws WASException,SQLException{
		int res = 0;
		if(enterpriseConfig==null)throw new WASException("1001#enterpriseConfig为空#TemplateManager.deleteTemplate#");

		PreparedStatement pstmt=null;
		try{
			String sql="DELETE FROM TRSWAS_EPTEMPLATE WHERE TRSUSER=? AND TEMPNAME=?";
			pstmt=conn.prepareStatement(sql);
			pstmt.setString(1,enterpriseConfig.getLoginInfo());
			pstmt.setString(2,strTempName);
			res+=pstmt.executeUpdate();
		}
		catch(SQLException sqle){
			throw new WASException("1001#删除检索历史出现异常#TemplateManager.deleteTemplate#"+sqle.getMessage());
		}finally{
			if(pstmt!=null){pstmt.close();pstmt=null;}
		}
		return res;
	}
}
