/*
 * Represents one row of WAS_Project_Site_Admin, linking a project ID to a site ID together with
 * the site name, path, apply type and publish time. getWASRecord turns the fields into a record
 * keyed on "id", and getWASTable wraps that record in a one-row table carrying the resolved table
 * name. save hands that table, together with a connection pool, to SaveOperation.saveOne. copy and
 * the copy constructor move every field from another instance. Errors come out as WASException
 * strings: 21001 for a null argument and 20001 for wrapped failures.
 */
package com.calbedor.was.config;

import com.calbedor.was.SaveOperation;
import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

import java.util.Date;

public class ProjectSite extends WASRecordClass
{
	//WAS_Project_Site_Admin是项目站点的对应信息
	int		m_id = 0;
	/**
	 * Project and site IDs start at -1, so a record built before setProjectID or setSiteID carries
	 * "-1" in those columns.
	 */
	int		m_ProjectID = -1;
	int		m_SiteID = -1;
	int		m_ApplyType = 0;
	String	m_SiteName = "";//站点名
	String	m_SitePath = "";
	/**
	 * The publish time defaults to the moment the object is constructed, not to the moment it is
	 * saved.
	 */
	Date	m_PublishTime = new Date();

	//缺省构造函数，用于初始化
	public ProjectSite()
	{
	}

	//拷贝构造函数，使用拷贝函数来完成
	public ProjectSite(ProjectSite projectSite) throws WASException
	{
		// With a null source the new object keeps its defaults, including a publish time set at
		// its own construction, instead of getting the exception that copy raises.
		if (projectSite != null)
		{
			this.copy(projectSite);
		}
	}
	
	public void setID( int id )
	{
		m_id = id;
	}

	public int getID()
	{
		return m_id;
	}
	
	public void setProjectID( int id )
	{
		m_ProjectID = id;
	}

	public int getProjectID()
	{
		return m_ProjectID;
	}
	
	public void setSiteID( int id )
	{
		m_SiteID = id;
	}

	public int getSiteID()
	{
		return m_SiteID;
	}

	public void setApplyType( int i )
	{
		m_ApplyType = i;
	}

	public int getApplyType()
	{
		return m_ApplyType;
	}

	public void setSiteName( String sitename )
	{
		m_SiteName = sitename;
	}

	public String getSiteName()
	{
		return m_SiteName;
	}

	public void setSitePath( String path )
	{
		m_SitePath = path;
	}

	public String getSitePath()
	{
		return m_SitePath;
	}
	
	public void setPublishTime( Date date )
	{
		// The Date is stored by reference, so later changes to the caller's Date object also
		// change this publish time.
		m_PublishTime = date;
	}

	public Date getPublishTime()
	{
		return m_PublishTime;
	}
	public WASRecord getWASRecord( int iDataSourceType ) throws WASException
	{
		try
		{
			WASRecord wasRecord = new WASRecord();
			// Only the key column "id" gets an original value besides its current value; every
			// other column carries just its current value.
			wasRecord.setKeyWords("id");
			WASColumn wasColumn;
			//ID
			wasColumn = new WASColumn();
			wasColumn.setColumnName("id");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_Project_Site_Admin","id",iDataSourceType));
			wasColumn.setColumnOriginalValue(String.valueOf(getID()));
			wasColumn.setColumnValue(String.valueOf(getID()));
			wasRecord.insertColumn(wasColumn);
			//项目ID
			wasColumn = new WASColumn();
			wasColumn.setColumnName("projectid");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_Project_Site_Admin","projectid",iDataSourceType));
			wasColumn.setColumnValue(String.valueOf(getProjectID()));
			wasRecord.insertColumn(wasColumn);
			//站点ID
			wasColumn = new WASColumn();
			wasColumn.setColumnName("siteid");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_Project_Site_Admin","siteid",iDataSourceType));
			wasColumn.setColumnValue(String.valueOf(getSiteID()));
			wasRecord.insertColumn(wasColumn);
			//站点名称
			wasColumn = new WASColumn();
			wasColumn.setColumnName("sitename");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_Project_Site_Admin","sitename",iDataSourceType));
			wasColumn.setColumnValue(getSiteName());
			wasRecord.insertColumn(wasColumn);
			//站点路径
			wasColumn = new WASColumn();
			wasColumn.setColumnName("sitepath");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_Project_Site_Admin","sitepath",iDataSourceType));
			wasColumn.setColumnValue(getSitePath());
			wasRecord.insertColumn(wasColumn);
			//应用类型
			wasColumn = new WASColumn();
			wasColumn.setColumnName("applytype");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_Project_Site_Admin","applytype",iDataSourceType));
			wasColumn.setColumnValue(String.valueOf(getApplyType()));
			wasRecord.insertColumn(wasColumn);
			//发布时间
			wasColumn = new WASColumn();
			wasColumn.setColumnName("publishtime");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_Project_Site_Admin","publishtime",iDataSourceType));
			// The publish time is handed over as a Date through setDateColumnValue, unlike the
			// other columns, which are passed as strings.
			wasColumn.setDateColumnValue(getPublishTime());
			wasRecord.insertColumn(wasColumn);
			return wasRecord;
		}
		catch(WASException wase)
		{
			throw wase;
		}
		catch(Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#"
				+"获得项目站点对应信息的WAS记录对象时出现异常#ProjectSite.getWASRecord#"+e.getMessage());
		}
	}

	public WASTable getWASTable( int iDataSourceType, int iOperation) throws WASException
	{
		WASTable wasTable = new WASTable();
		try
		{
			// The one-row table is filled from a two-argument getWASRecord call, with both of this
			// method's parameters passed on.
			wasTable.insertRecord(this.getWASRecord(iDataSourceType, iOperation));
			// The operation is fixed at 0 regardless of iOperation.
			wasTable.setOperation(0);
			wasTable.setTableName(WASDBStructure.getDBName("WAS_Project_Site_Admin"));
			return wasTable;
		}
		catch( WASException wase )
		{
			throw wase;
		}
		catch( Exception e )
		{
			if( WASDebug.isDebugLevel(2) )
				e.printStackTrace(System.out);
			throw new WASException("20001#"
				+"获得站点对象的'"+iDataSourceType+"'操作时对应的WAS表对象时出现异常#ProjectSite.getWASTable#"+e.getMessage());
		}
	}

	public void save(ConPool dbConPool) throws WASException
	{
		//1.检查参数
		if (dbConPool == null)
			throw new WASException("21001#"+"连接池对象参数为空#ProjectSite.save#");
		// A null pool has already been rejected outside this try, so that error keeps its 21001
		// code.
		try
		{
			// getWASTable receives the constant 1 as its data source type and the pool's own type
			// as its operation argument, and saveOne then writes the resulting table through the
			// same pool.
			SaveOperation.saveOne(this.getWASTable(1, dbConPool.getType()), dbConPool);
		}
		catch( WASException wase )
		{
			// Already-coded WASExceptions from getWASTable or saveOne pass through unchanged.
			throw wase;
		}
		catch( Exception e )
		{
			if( WASDebug.isDebugLevel(2) )
				e.printStackTrace(System.out);
			throw new WASException("20001#"
				+"保存项目站点对应信息时出现异常#ProjectSite.save#"+e.getMessage());
		}
	}


	public void copy(ProjectSite projectSite)throws WASException
	{
		// The check comes before the try, so a null source yields code 21001 rather than the
		// generic 20001.
		if (projectSite == null)
			throw new WASException("21001#" + "源项目站点对应对象参数为空#ProjectSite.copy#");
		try
		{
			// All fields are copied: id, project ID, site ID, apply type, site name, path and
			// publish time.
			this.setID(projectSite.getID());
			this.setProjectID(projectSite.getProjectID());
			this.setSiteID(projectSite.getSiteID());
			this.setApplyType(projectSite.getApplyType());
			this.setSiteName(projectSite.getSiteName());
			this.setSitePath(projectSite.getSitePath());
			// The Date object is shared rather than cloned, so both objects then point to the same
			// instance.
			this.setPublishTime(projectSite.getPublishTime());
		}
		catch( Exception e )
		{
			if( WASDebug.isDebugLevel(2) )
				e.printStackTrace(System.out);
			throw new WASException("20001#"
				+"拷贝项目站点对应信息时出现异常#ProjectSite.copy#"+e.getMessage());
		}
	}
}
