/*
 * Holds the settings of one statistics source as a mutable object and turns them into the record
 * and table objects the WAS layer uses for the WAS_Stat_Source_Admin table. Plain getters and
 * setters store each setting. List-valued settings are kept as single delimited strings, and the
 * ...Array methods convert them to and from String arrays through PTools: ';' for the limit and
 * condition lists, ',' for the column, id, color and group-by lists. Extension fields live in a
 * MapFieldData that the object owns and are serialized into the allcolumns column. getWASRecord
 * maps each setting onto one WASColumn, getWASTable wraps that record in a one-record table, and
 * copy (also used by the copying constructor) moves one object's settings onto another.
 */
package com.calbedor.was.config;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

import java.util.Date;

/**
 源统计源为根据日志源数据加工而产生的统计结果表,是业务操作的基础,且只生成一个WAS表对象
*/
public class StatSource extends WASRecordClass{
    /**
     * Written into the key column 'id' by getWASRecord, as both its original and its current
     * value; it stays 0 until setID or copy assigns it.
     */
    int	m_ID = 0;                                           // 源统计源ID，自动生成
    int	m_StatType = 4;                                     // 统计类型【4-趋势统计】【5-综合统计】【6-位置趋势统计】
    int	m_StatStyle = 0;                                    // 统计方式【0-按小时】【1-按天】【2-按周】【3-按月】
    int	m_RunTimeScope = 1;                               	// 运行时的统计范围【1-仅最近一个计乘周期内】【2-仅最近两个....】【3-最近三个....】【4-最近四个...】
    int m_TrendType = 5;									// 展现方式（将趋势统计结果养成图像）【5-折线图】【6-柱状图】【7-区分X轴按折线图,Y轴按柱状图】【8-区分X轴按柱状图,Y轴按折线图】
    String m_StatSourceName;                             	// 源统计源名称，业务要求唯一
    String m_StatTableName;                             	// 源统计源生成的统计对象名称
    String m_LastChangeUser;                             	// 最后修改记录的登录用户名称,在对记录进行操作的页面层维护，即每当修改记录的属性时，保存相关的操作人用户名
    String m_Builder;                                     	// 生成器,即哪种源数据库产生数据存放在此要产生源统计源表
    String m_StatColumn;                                 	// 对哪个列进行统计，非结对统计中成为结果列，多于一个则以冒号分割,必须为统计类型1/2/3指定
    String m_ImageLimitColumn;                        	 	// 针对图像的第五项限定条件所针对的项:保存列名
    String m_ImageLimitConditions;                       	// 针对图像的第五项限定条件所针对的项:保存当前选定下拉框的值
    String m_ImageLimitConditionsName;                   	// 针对图像的第五项限定条件所针对的项:保存当前选定的下拉框文字
    String m_ExtendLimitColumns;                         	// 在第五个限定条件的基础上扩展出来的限定条件,用分号隔开
    String m_ExtendLimitConditions;                      	// 在第五个限定条件的基础上扩展出来的限定条件,用分号隔开
    String m_ListShowColumns;                            	// 列表展现时的列名，以逗号分割
    String m_GroupByColumns;                             	// 按照哪几列进行分组统计，以逗号分割
    String m_StatScope;                                     // 统计的范围，定义为初始的一条日志源Select语句,每天的分析即在此基础上加上从零点到24点的条件
    String m_StatName;                                      // 统计名称
    String m_LogSourceID;                                	// 对哪些日志源使用此统计结果 保存形式:1,2,3,4
    String m_XLabel;                                     	// X轴的标签名称
    String m_YLabel;                                     	// Y轴的标签名称
    String m_CategoriesColors;                           	// 类别颜色: 趋势统计中各统计名称(日志源名)所使用的颜色:red,blue,green
    String m_SeriesColors;                              	// 系列(趋势统计中的统计名称,非类别名称)
    String m_Memo;                                      	// 业务备注信息
    Date   m_EstablishTime;                             	// 源统计源对象建立时间
    Date   m_LastChangeTime;                            	// 最后一次修改源统计源属性(非最后运行时间，包括ID，统计类型，汇总类型，源统计源名称，生成器，关心列和汇总条件等)的时间
    Date   m_LastRunTime;                               	// 最后一次运行时间，即最后一次操作趋势统计表中记录的时间
    /**
     * Created by each constructor and never reassigned by this class, so the delegating field
     * methods below can use it without a null check; copy fills it through setFields instead of
     * taking over the source's map.
     */
    MapFieldData m_MapFieldData;                         	// 源统计源对象的扩展字段对象

    String m_ExtendGroupBy;                                 // 多条件汇总指定的多条件(32位)
    String m_ExtendLimitOperations;                      	// 在第五个限定条件的基础上扩展出来的限定条件的操作范式：1=，0！=
    /**
     * The declaration leaves this at 0, but both constructors set it to 1, so a new object starts
     * with mode 1 unless setStatMode or copy changes it.
     */
    int m_StatMode;                                         // 统计模式 0-详尽模式  1-简单模式


    /**
     * Gives every String setting an empty value instead of null, so a fresh object yields empty
     * column values in getWASRecord and its delimited getters never start from null.
     */
    public StatSource(){
    	m_StatMode = 1;
        m_StatSourceName ="";
        m_StatTableName="";
        m_LastChangeUser="";
        m_Builder="";
        m_StatColumn="";
        m_ImageLimitColumn  = "";
        m_ImageLimitConditions  = "";
        m_ImageLimitConditionsName  = "";
        m_ExtendLimitColumns  = "";
        m_ExtendLimitConditions  = "";
        m_ListShowColumns  = "";
        m_GroupByColumns  = "";
        m_StatScope = "";
        m_StatName  = "";
        m_LogSourceID  = "";
        m_XLabel  = "";
        m_YLabel   = "";
        m_CategoriesColors = "";
        m_SeriesColors = "";
        m_Memo  = "";
    	m_ExtendGroupBy = "";
    	m_ExtendLimitOperations = "";
        
        // Establish and last-change times both start at construction time.
        m_EstablishTime = new java.util.Date();
        m_LastChangeTime = new java.util.Date();
        // A null run time matters: getWASRecord checks it and leaves the lastruntime column out of
        // the record until a run time is set.
        m_LastRunTime = null;
        m_MapFieldData = new MapFieldData();
    }

    /**
     * Sets the same defaults as the no-argument constructor, then overlays the given object's
     * settings through copy; a null argument yields a default object instead of the exception copy
     * would throw for null.
     */
    public StatSource(StatSource source)throws WASException{
        m_StatSourceName ="";
        m_StatTableName="";
        m_LastChangeUser="";
        m_Builder="";
        m_StatColumn="";
        m_ImageLimitColumn  = "";
        m_ImageLimitConditions  = "";
        m_ImageLimitConditionsName  = "";
        m_ExtendLimitColumns  = "";
        m_ExtendLimitConditions  = "";
        m_ListShowColumns  = "";
        m_GroupByColumns  = "";
        m_StatScope = "";
        m_StatName  = "";
        m_LogSourceID  = "";
        m_XLabel  = "";
        m_YLabel   = "";
        m_CategoriesColors = "";
        m_SeriesColors = "";
        m_Memo  = "";
        m_StatMode = 1;
        m_ExtendGroupBy = "";
        m_ExtendLimitOperations = "";
        
        // copy later replaces the establish time with the source's, but it never sets
        // m_LastChangeTime or m_LastChangeUser, so a copy keeps its own creation time here and an
        // empty last-change user.
        m_EstablishTime = new java.util.Date();
        m_LastChangeTime = new java.util.Date();
        m_LastRunTime = null;
        m_MapFieldData = new MapFieldData();
        if(source != null){
           copy(source); 
        }           
    }    
	
    /**
     * Integer settings are stored without range checks; the coded values listed on the fields are
     * not enforced anywhere in this class.
     */
    public void setID(int id){m_ID= id;}
    public int getID(){return m_ID;}
    
    public void setStatType(int statType ){m_StatType = statType;}
    public int getStatType(){return m_StatType;}
       
    public void setStatStyle(int statStyle ){m_StatStyle= statStyle;}
    public int getStatStyle(){return m_StatStyle;}
    
    public void setRunTimeScope(int runTimeType ){m_RunTimeScope= runTimeType;}
    public int getRunTimeScope(){return m_RunTimeScope;}

    public void setTrendType(int trendType ){m_TrendType= trendType;}
    public int getTrendType(){return m_TrendType;}

    /**
     * String setters store the reference as given, including null, which would replace the
     * empty-string defaults that the constructors set.
     */
    public void setStatSourceName(String sourceName){m_StatSourceName = sourceName;}
    public String getStatSourceName(){return m_StatSourceName;}

    public void setStatTableName(String statTableName){m_StatTableName = statTableName;}
    public String getStatTableName(){return m_StatTableName;}

    public void setLastChangeUser(String lastChangeUser){m_LastChangeUser = lastChangeUser;}
    public String getLastChangeUser(){return m_LastChangeUser;}

    public void setBuilder(String builder){m_Builder = builder;}
    public String getBuilder(){return m_Builder;}

    public void setStatColumn(String statColumn){m_StatColumn = statColumn;}
    public String getStatColumn(){return m_StatColumn;}

    public void setImageLimitColumn(String column){m_ImageLimitColumn = column;}
    public String getImageLimitColumn(){return m_ImageLimitColumn;}
   
    public void setImageLimitConditions(String conditions){m_ImageLimitConditions = conditions;}
    public String getImageLimitConditions(){return m_ImageLimitConditions;}

	/**
	 * Joins the array with ';' through PTools.appendString. A null array clears the setting to an
	 * empty string rather than null. getImageLimitConditionsArray splits on the same ';', so the
	 * two methods must keep the same separator.
	 */
	public void setImageLimitConditionsArray( String[] conditionsArray)throws WASException{
		if (conditionsArray ==null){
			m_ImageLimitConditions = "";
		}else{
			m_ImageLimitConditions = PTools.appendString("",conditionsArray,";",false);		
		}
	}
	
	/**
	 * Splits on ';' with no empty check, unlike getExtendLimitColumnsArray, so for an empty
	 * setting the result is whatever PTools.splitString returns for an empty string.
	 */
	public String[] getImageLimitConditionsArray()throws WASException{
		return PTools.splitString(m_ImageLimitConditions,";");
	}

    public void setImageLimitConditionsName(String conditions){m_ImageLimitConditionsName = conditions;}
    public String getImageLimitConditionsName(){return m_ImageLimitConditionsName;}

	/**
	 * Uses the same ';' join as the condition values. The names are kept in a separate string, and
	 * nothing here ties their entry count to m_ImageLimitConditions.
	 */
	public void setImageLimitConditionsNameArray( String[] conditionsArray)throws WASException{
		if (conditionsArray ==null){
			m_ImageLimitConditionsName = "";
		}else{
			m_ImageLimitConditionsName = PTools.appendString("",conditionsArray,";",false);		
		}
	}
	
	public String[] getImageLimitConditionsNameArray()throws WASException{
		return PTools.splitString(m_ImageLimitConditionsName,";");
	}

    public void setExtendLimitColumns(String column){m_ExtendLimitColumns = column;}
    public String getExtendLimitColumns(){return m_ExtendLimitColumns;}

	/**
	 * Joins with ';', the separator the field comment gives for this list; a null array clears the
	 * setting to an empty string.
	 */
	public void setExtendLimitColumnsArray( String[] conditionsArray)throws WASException{
		if (conditionsArray ==null){
			m_ExtendLimitColumns= "";
		}else{
			m_ExtendLimitColumns= PTools.appendString("",conditionsArray,";",false);		
		}
	}
	
	/**
	 * Returns null rather than an empty array when the setting is null or empty, so callers must
	 * check for null before iterating; otherwise it splits on ';'.
	 */
	public String[] getExtendLimitColumnsArray()throws WASException{
		if(m_ExtendLimitColumns != null && !m_ExtendLimitColumns.equalsIgnoreCase("")){
			return PTools.splitString(m_ExtendLimitColumns,";");
		}else{
			return null;
		}
	}

    public void setExtendLimitConditions(String conditions){m_ExtendLimitConditions = conditions;}
    public String getExtendLimitConditions(){return m_ExtendLimitConditions;}

	/**
	 * Joins with ';'; a null array clears the setting to an empty string.
	 */
	public void setExtendLimitConditionsArray( String[] conditionsArray)throws WASException{
		if (conditionsArray ==null){
			m_ExtendLimitConditions = "";
		}else{
			m_ExtendLimitConditions = PTools.appendString("",conditionsArray,";",false);		
		}
	}
	
	/**
	 * Follows the same null-for-empty rule as getExtendLimitColumnsArray. Columns, conditions and
	 * operations are parsed separately, so their entries line up by position only if they were
	 * written in the same order.
	 */
	public String[] getExtendLimitConditionsArray()throws WASException{
		if(m_ExtendLimitConditions != null && !m_ExtendLimitConditions.equalsIgnoreCase("")){
			return PTools.splitString(m_ExtendLimitConditions,";");
		}else{
			return null;
		}
	}

    public void setListShowColumns(String column){m_ListShowColumns = column;}
    public String getListShowColumns(){return m_ListShowColumns;}

	/**
	 * Column lists use ',' instead of the ';' used by the limit lists; a null array clears the
	 * setting.
	 */
	public void setListShowColumnsArray( String[] conditionsArray)throws WASException{
		if (conditionsArray ==null){
			m_ListShowColumns= "";
		}else{
			m_ListShowColumns= PTools.appendString("",conditionsArray,",",false);		
		}
	}
	
	/**
	 * Splits on ',' with no empty check, so an empty setting is passed straight to
	 * PTools.splitString.
	 */
	public String[] getListShowColumnsArray()throws WASException{
		return PTools.splitString(m_ListShowColumns,",");
	}

    public void setGroupByColumns(String groupByColumns){m_GroupByColumns = groupByColumns;}
    public String getGroupByColumns(){return m_GroupByColumns;}

	/**
	 * Joins the group-by columns with ','; a null array clears the setting.
	 */
	public void setGroupByColumnsArray( String[] groupByColumnsArray)throws WASException{
		if (groupByColumnsArray ==null){
			m_GroupByColumns= "";
		}else{
			m_GroupByColumns= PTools.appendString("",groupByColumnsArray,",",false);		
		}
	}
	
	/**
	 * Splits on ',' with no empty check.
	 */
	public String[] getGroupByColumnsArray()throws WASException{
		return PTools.splitString(m_GroupByColumns,",");
	}

    public void setStatScope(String scope){m_StatScope = scope;}
    public String getStatScope(){return m_StatScope;}

    public void setStatName(String notify){m_StatName = notify;}
    public String getStatName(){return m_StatName;}

    public void setLogSourceID(String logSourceID){m_LogSourceID = logSourceID;}
    public String getLogSourceID(){return m_LogSourceID;}

	/**
	 * Joins the IDs with ',', giving the 1,2,3 form described on the field; a null array clears
	 * the setting.
	 */
	public void setLogSourceIDArray( String[] logSourceIDArray)throws WASException{
		if (logSourceIDArray ==null){
			m_LogSourceID= "";
		}else{
			m_LogSourceID= PTools.appendString("",logSourceIDArray,",",false);		
		}
	}
	
	/**
	 * Returns the IDs as strings with no numeric check; getLogSourceIDIntArray adds that check.
	 */
	public String[] getLogSourceIDArray()throws WASException{
		return PTools.splitString(m_LogSourceID,",");
	}

	//将整数数组转换成字符串并保存
	public void setLogSourceIDIntArray( int[] logSourceIDArray)throws WASException{
		// Each int is first turned into its decimal text and then joined with ',', so {3, 7} is
		// stored as 3,7, which getLogSourceIDIntArray can parse back. A WASException from PTools
		// passes through unchanged, and any other exception is wrapped in one carrying this
		// method's name.
		try{
			if (logSourceIDArray ==null){
				m_LogSourceID = "";
			}else{
				String []sourceIDArray = new String[logSourceIDArray.length];
				for(int i=0;i<logSourceIDArray.length;i++)
					sourceIDArray[i] = String.valueOf(logSourceIDArray[i]);
				m_LogSourceID= PTools.appendString("",sourceIDArray,",",false);		
			}
		}catch(WASException wase){
			throw wase;
		}catch(Exception e){
			throw new WASException("XXX#"+"设置日志源ID数组时出现异常#"+"StatSource"+".setLogSourceIDIntArray#"+e.getMessage());
		}
	}

	//将字符串中相应的数字转换成整数并返回
	public int[] getLogSourceIDIntArray()throws WASException{
		// Splits on ',' and parses each entry with Integer.parseInt. If splitString returns null,
		// the method returns null rather than an empty array.
		try{
			int[] intSourceIDArray = null;

			String[] sourceIDArray = PTools.splitString(m_LogSourceID,",");
			if (sourceIDArray !=null){
				intSourceIDArray = new int[sourceIDArray.length];
				for(int i=0;i<sourceIDArray.length;i++){
					try{
						// Integer.parseInt rejects empty text and surrounding spaces, so an entry
						// such as '' or ' 2' stops the whole conversion with a WASException, and
						// the values already parsed are discarded.
						int sourceID = Integer.parseInt(sourceIDArray[i]);
						intSourceIDArray[i]= sourceID;
					}catch(java.lang.NumberFormatException nfe){
						// 出错位置按从1开始的序号报告
						throw new WASException("XXX#"+"第'"+String.valueOf(i+1)+"'个日志源号'"+sourceIDArray[i]+"'非数字#"+"StatSource"+".setLogSourceIDIntArray#");
					}
				}
			}
			return intSourceIDArray;
		}catch(WASException wase){
			throw wase;
		}catch(Exception e){
			throw new WASException("XXX#"+"获得日志源ID数组时出现异常#"+"StatSource"+".getLogSourceIDIntArray#"+e.getMessage());
		}	
	}

    public void setXLabel(String xLabel){m_XLabel = xLabel;}
    public String getXLabel(){return m_XLabel;}

    public void setYLabel(String yLabel){m_YLabel = yLabel;}
    public String getYLabel(){return m_YLabel;}

    public void setCategoriesColors(String colors){m_CategoriesColors = colors;}
    public String getCategoriesColors(){return m_CategoriesColors;}

	/**
	 * Colors are joined with ',', matching the red,blue,green form on the field; a null array
	 * clears the setting.
	 */
	public void setCategoriesColorsArray( String[] colorsArray)throws WASException{
		if (colorsArray ==null){
			m_CategoriesColors= "";
		}else{
			m_CategoriesColors= PTools.appendString("",colorsArray,",",false);		
		}
	}

	/**
	 * Splits on ',' with no empty check.
	 */
	public String[] getCategoriesColorsArray()throws WASException{
		return PTools.splitString(m_CategoriesColors,",");
	}

    public void setSeriesColors(String colors){m_SeriesColors = colors;}
    public String getSeriesColors(){return m_SeriesColors;}

	/**
	 * Series colors use the same ',' join as category colors; a null array clears the setting.
	 */
	public void setSeriesColorsArray( String[] colorsArray)throws WASException{
		if (colorsArray ==null){
			m_SeriesColors= "";
		}else{
			m_SeriesColors= PTools.appendString("",colorsArray,",",false);		
		}
	}

	/**
	 * Splits on ',' with no empty check.
	 */
	public String[] getSeriesColorsArray()throws WASException{
		return PTools.splitString(m_SeriesColors,",");
	}

    public void setMemo(String memo){m_Memo = memo;}
    public String getMemo(){return m_Memo;}

    /**
     * Date setters keep the caller's Date object itself rather than a copy; getWASRecord hands
     * these dates to WASColumn.setDateColumnValue.
     */
    public void setEstablishTime(java.util.Date time){m_EstablishTime = time;}
    public java.util.Date getEstablishTime(){return m_EstablishTime;}

    public void setLastChangeTime(java.util.Date time){m_LastChangeTime = time;}
    public java.util.Date getLastChangeTime(){return m_LastChangeTime;}

    /**
     * Setting null leaves the lastruntime column out of every record built afterwards.
     */
    public void setLastRunTime(java.util.Date time){m_LastRunTime = time;}
    public java.util.Date getLastRunTime(){return m_LastRunTime;}
    

	/**
	 * All extension-field operations delegate to m_MapFieldData, so their handling of duplicate or
	 * missing names is that of MapFieldData.
	 */
	public void insertField( FieldData field)throws WASException{
		m_MapFieldData.insertField(field);
	}
	
	public FieldData deleteField(String fieldName)throws WASException{
		return m_MapFieldData.deleteField(fieldName);
	}

	/**
	 * Returns the removed fields to the caller and leaves the map empty.
	 */
	public FieldData[] removeAllFields()throws WASException, com.calbedor.was.config.WASException{
		return m_MapFieldData.removeAllFields();
	}

	/**
	 * Clears the map before inserting, so the result is exactly the given fields, not a merge; if
	 * insertFields throws, the earlier fields have already been removed.
	 */
	public void setFieldArray( FieldData[] arrayFields)throws WASException, com.calbedor.was.config.WASException{
		m_MapFieldData.removeAllFields();
		m_MapFieldData.insertFields(arrayFields);
	}
	
	/**
	 * Replaces the extension fields from their string form. getFields produces that form, and copy
	 * relies on this pair of methods to carry fields from one object to another.
	 */
	public void setFields( String fields)throws WASException{
		m_MapFieldData.setFields(fields);
	}

	/**
	 * All extension fields, ordered by name. The names of one special type are reached through
	 * getSpecialFieldArray.
	 */
	public FieldData[] getFieldArray()throws WASException, com.calbedor.was.config.WASException{
		return m_MapFieldData.getFieldArray();	
	}

	/**
	 * Delegates the lookup by type code to m_MapFieldData and returns names rather than FieldData
	 * objects.
	 */
	public String[] getSpecialFieldArray(int type)throws WASException{
		return m_MapFieldData.getSpecialFieldArray(type);	
	}

	public FieldData getField( String fieldName)throws WASException, com.calbedor.was.config.WASException{
		return m_MapFieldData.getField(fieldName);
	}

	/**
	 * Returns the serialized form that getWASRecord stores in the allcolumns column.
	 */
	public String getFields()throws WASException{
		return m_MapFieldData.getFields();
	}
	
  	/**
  	 * Builds one record for WAS_Stat_Source_Admin with the key column 'id'. Each column's type
  	 * comes from WASDBStructure.getColumnType for this table, the column name and the given
  	 * operation, so the same object yields records typed for whatever operation is passed in.
  	 * Numbers are stored as decimal text; for example, stat type 4 becomes '4'.
  	 */
  	public WASRecord getWASRecord(int operation)throws WASException{
    	try{
      		WASRecord wasRecord = new WASRecord();

      		//key
      		wasRecord.setKeyWords("id");

      		//id
      		WASColumn theID = new WASColumn();
      		theID.setColumnName("id");
      		theID.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","id",operation));
      		// Only the id column gets an original value in addition to its current value, and both
      		// hold the same id.
      		theID.setColumnOriginalValue(String.valueOf(getID()));
      		theID.setColumnValue(String.valueOf(getID()));
      		wasRecord.insertColumn(theID);

      		//stattype
      		WASColumn theStatType = new WASColumn();
      		theStatType.setColumnName("stattype");
      		theStatType.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","stattype",operation));
      		theStatType.setColumnValue(String.valueOf(getStatType()));
      		wasRecord.insertColumn(theStatType);

      		//statstyle
      		WASColumn theStatStyle = new WASColumn();
      		theStatStyle.setColumnName("statstyle");
      		theStatStyle.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","statstyle",operation));
      		theStatStyle.setColumnValue(String.valueOf(getStatStyle()));
      		wasRecord.insertColumn(theStatStyle);

      		//statmode
      		WASColumn theStatMode = new WASColumn();
      		theStatMode.setColumnName("statmode");
      		theStatMode.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","statmode",operation));
      		theStatMode.setColumnValue(String.valueOf(getStatMode()));
      		wasRecord.insertColumn(theStatMode);

      		//runtimescope
      		WASColumn theRunTimeScope = new WASColumn();
      		theRunTimeScope.setColumnName("runtimescope");
      		theRunTimeScope.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","runtimescope",operation));			  	
      		theRunTimeScope.setColumnValue(String.valueOf(getRunTimeScope()));
      		wasRecord.insertColumn(theRunTimeScope);

      		//trendtype
      		WASColumn theTrendType = new WASColumn();
      		theTrendType.setColumnName("trendtype");
      		theTrendType.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","trendtype",operation));
      		theTrendType.setColumnValue(String.valueOf(getTrendType()));
      		wasRecord.insertColumn(theTrendType);

      		//statsourcename
      		WASColumn theStatSourceName = new WASColumn();
      		theStatSourceName.setColumnName("statsourcename");
      		theStatSourceName.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","statsourcename",operation));
      		// String settings are passed as stored, so an empty default becomes an empty column
      		// value.
      		theStatSourceName.setColumnValue(getStatSourceName());
      		wasRecord.insertColumn(theStatSourceName);

      		//stattablename
      		WASColumn theStatTableName = new WASColumn();
      		theStatTableName.setColumnName("stattablename");
      		theStatTableName.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","stattablename",operation));
      		theStatTableName.setColumnValue(getStatTableName());
      		wasRecord.insertColumn(theStatTableName);

      		//builder
      		WASColumn theBuilder = new WASColumn();
      		theBuilder.setColumnName("builder");
      		theBuilder.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","builder",operation));
      		theBuilder.setColumnValue(getBuilder());
      		wasRecord.insertColumn(theBuilder);

      		//statcolumn
      		WASColumn theStatColumn = new WASColumn();
      		theStatColumn.setColumnName("statcolumn");
      		theStatColumn.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","statcolumn",operation));
      		theStatColumn.setColumnValue(getStatColumn());
      		wasRecord.insertColumn(theStatColumn);	

      		//imagelimitcolumn
      		WASColumn theImageLimitColumn = new WASColumn();
      		theImageLimitColumn.setColumnName("imagelimitcolumn");
      		theImageLimitColumn.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","imagelimitcolumn",operation));
      		theImageLimitColumn.setColumnValue(getImageLimitColumn());
      		wasRecord.insertColumn(theImageLimitColumn);			
			
      		//imagelimitconditions
      		WASColumn theImageLimitConditions = new WASColumn();
      		theImageLimitConditions.setColumnName("imagelimitconditions");
      		theImageLimitConditions.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","imagelimitconditions",operation));
      		theImageLimitConditions.setColumnValue(getImageLimitConditions());
      		wasRecord.insertColumn(theImageLimitConditions);			

      		//imagelimitconditionsname
      		WASColumn theImageLimitConditionsName = new WASColumn();
      		theImageLimitConditionsName.setColumnName("imagelimitconditionsname");
      		theImageLimitConditionsName.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","imagelimitconditionsname",operation));
      		theImageLimitConditionsName.setColumnValue(getImageLimitConditionsName());
      		wasRecord.insertColumn(theImageLimitConditionsName);		

      		//extendlimitcolumns
      		WASColumn theExtendLimitColumns = new WASColumn();
      		theExtendLimitColumns.setColumnName("extendlimitcolumns");
      		theExtendLimitColumns.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","extendlimitcolumns",operation));
      		theExtendLimitColumns.setColumnValue(getExtendLimitColumns());
      		wasRecord.insertColumn(theExtendLimitColumns);			
			
      		//extendlimitconditions
      		WASColumn theExtendLimitConditions = new WASColumn();
      		theExtendLimitConditions.setColumnName("extendlimitconditions");
      		theExtendLimitConditions.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","extendlimitconditions",operation));
      		theExtendLimitConditions.setColumnValue(getExtendLimitConditions());
      		wasRecord.insertColumn(theExtendLimitConditions);			

      		//listshowcolumns
      		WASColumn theListShowColumns = new WASColumn();
      		theListShowColumns.setColumnName("listshowcolumns");
      		theListShowColumns.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","listshowcolumns",operation));
      		theListShowColumns.setColumnValue(getListShowColumns());
      		wasRecord.insertColumn(theListShowColumns);			
			
      		//groupbycolumns
      		WASColumn theGroupByColumns = new WASColumn();
      		theGroupByColumns.setColumnName("groupbycolumns");
      		theGroupByColumns.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","groupbycolumns",operation));
      		theGroupByColumns.setColumnValue(getGroupByColumns());
      		wasRecord.insertColumn(theGroupByColumns);			

     		//statscope
      		WASColumn theStatScope = new WASColumn();
      		theStatScope.setColumnName("statscope");
      		theStatScope.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","statscope",operation));
      		theStatScope.setColumnValue(getStatScope());
      		wasRecord.insertColumn(theStatScope);
      		
      		//statname
      		WASColumn theStatName = new WASColumn();
      		theStatName.setColumnName("statname");
      		theStatName.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","statname",operation));
      		theStatName.setColumnValue(getStatName());
      		wasRecord.insertColumn(theStatName);

      		//logsourceid
      		WASColumn theLogSourceID = new WASColumn();
      		theLogSourceID.setColumnName("logsourceid");
      		theLogSourceID.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","logsourceid",operation));
      		theLogSourceID.setColumnValue(getLogSourceID());
      		wasRecord.insertColumn(theLogSourceID);			


      		//xlabel
      		WASColumn theXLabel = new WASColumn();
      		theXLabel.setColumnName("xlabel");
      		theXLabel.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","xlabel",operation));
      		theXLabel.setColumnValue(getXLabel());
      		wasRecord.insertColumn(theXLabel);			


      		//ylabel
      		WASColumn theYLabel = new WASColumn();
      		theYLabel.setColumnName("ylabel");
      		theYLabel.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","ylabel",operation));
      		theYLabel.setColumnValue(getYLabel());
      		wasRecord.insertColumn(theYLabel);			

      		//categoriescolors
      		WASColumn theCategoriesColors = new WASColumn();
      		theCategoriesColors.setColumnName("categoriescolors");
      		theCategoriesColors.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","categoriescolors",operation));
      		theCategoriesColors.setColumnValue(getCategoriesColors());
      		wasRecord.insertColumn(theCategoriesColors);			
			
      		//seriescolors
      		WASColumn theSeriesColors = new WASColumn();
      		theSeriesColors.setColumnName("seriescolors");
      		theSeriesColors.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","seriescolors",operation));
      		theSeriesColors.setColumnValue(getSeriesColors());
      		wasRecord.insertColumn(theSeriesColors);			

      		//memo
      		WASColumn theMemo = new WASColumn();
      		theMemo.setColumnName("memo");
      		theMemo.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","memo",operation));
      		theMemo.setColumnValue(getMemo());
      		wasRecord.insertColumn(theMemo);
      		
      		//extendgroupby
			WASColumn theExtendGroupBy = new WASColumn();
			theExtendGroupBy.setColumnName("extendgroupby");
			theExtendGroupBy.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","extendgroupby",operation));
			theExtendGroupBy.setColumnValue(getExtendGroupBy());
			wasRecord.insertColumn(theExtendGroupBy);
      		
			//extendlimitoperations
			WASColumn theExtendLimitOperations = new WASColumn();
			theExtendLimitOperations.setColumnName("extendlimitoperations");
			theExtendLimitOperations.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","extendlimitoperations",operation));
			theExtendLimitOperations.setColumnValue(getExtendLimitOperations());
			wasRecord.insertColumn(theExtendLimitOperations);
			
      		//establishtime
      		WASColumn theEstablishTime = new WASColumn();
      		theEstablishTime.setColumnName("establishtime");
      		theEstablishTime.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","establishtime",operation));
      		// Dates go through setDateColumnValue instead of setColumnValue, which leaves their
      		// text conversion to WASColumn.
      		theEstablishTime.setDateColumnValue(getEstablishTime());
      		wasRecord.insertColumn(theEstablishTime);			
			
      		//lastchangetime
      		WASColumn theLastChangeTime = new WASColumn();
      		theLastChangeTime.setColumnName("lastchangetime");
      		theLastChangeTime.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","lastchangetime",operation));
      		theLastChangeTime.setDateColumnValue(getLastChangeTime());
      		wasRecord.insertColumn(theLastChangeTime);			

      		//lastruntime
      		if(getLastRunTime() != null){
	      		WASColumn theLastRunTime = new WASColumn();
	      		theLastRunTime.setColumnName("lastruntime");
	      		theLastRunTime.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","lastruntime",operation));
	      		theLastRunTime.setDateColumnValue(getLastRunTime());
	      		wasRecord.insertColumn(theLastRunTime);			
	      	}

      		//allcolumns
      		WASColumn theAllColumns = new WASColumn();
      		theAllColumns.setColumnName("allcolumns");
      		theAllColumns.setColumnType(WASDBStructure.getColumnType("WAS_Stat_Source_Admin","allcolumns",operation));
      		// allcolumns carries every extension field in the string form produced by getFields.
      		theAllColumns.setColumnValue(getFields());
      		wasRecord.insertColumn(theAllColumns);			

      		return wasRecord;

    	}catch(WASException wase){
      		throw wase;

    	}catch(Exception e){
      		throw new WASException("XXX#"+"获得频道对应的WAS记录对象时出现异常#"+"StatSource"+".getWASRecord#"+e.getMessage());

    	}
  	}

  	/**
  	 * Wraps a single record, built from both operation codes, in a new WASTable named with the
  	 * physical name that WASDBStructure.getDBName returns for WAS_Stat_Source_Admin.
  	 */
  	public WASTable getWASTable(int tableOperation,int opeInfoOperation)throws WASException{
    	WASTable table = new WASTable();
    	try{
      		table.insertRecord(getWASRecord(tableOperation,opeInfoOperation));
      		
      		// tableOperation only feeds the record and the error message; the table's own
      		// operation is set to 0 whatever codes are passed.
      		table.setOperation(0);
      		table.setTableName(WASDBStructure.getDBName("WAS_Stat_Source_Admin"));
      		return table;

    	}catch(WASException wase){
      	throw wase;

   	 	}catch(Exception e){
      		throw new WASException("XXX#"+"获得数据源对象的'"+tableOperation+"'操作时对应的WAS表对象时出现异常#"+"StatSource"+".getWASTable#"+e.getMessage());
    	}
  	}
	//把传入的源统计源对象(参数对象)拷贝到本源统计源(调用此方法的对象)
	public void copy(StatSource statSource)throws WASException{

		// Rejects null before copying anything, which is why the copying constructor checks for
		// null itself before calling copy.
		if(statSource == null){
			throw new WASException("XXX#"+"源统计源对象为空#"+"StatSource"+".copy#");
		}
		try{
		
		    // Copies setting by setting through the getters and setters, so ID and establish time
		    // are taken from the source, while m_LastChangeUser and m_LastChangeTime are not
		    // copied and keep this object's values.
		    setID(statSource.getID());
		    setStatType(statSource.getStatType());
		    setStatStyle(statSource.getStatStyle());
		    setRunTimeScope(statSource.getRunTimeScope());
			setTrendType(statSource.getTrendType());
		    setStatMode(statSource.getStatMode());
		    setStatSourceName(statSource.getStatSourceName());
		    setStatTableName(statSource.getStatTableName());
		    setBuilder(statSource.getBuilder());
		    setStatColumn(statSource.getStatColumn());
		    setImageLimitColumn(statSource.getImageLimitColumn());
		    setImageLimitConditions(statSource.getImageLimitConditions());
		    setImageLimitConditionsName(statSource.getImageLimitConditionsName());
		    setExtendLimitColumns(statSource.getExtendLimitColumns());
		    setExtendLimitConditions(statSource.getExtendLimitConditions());
		    setListShowColumns(statSource.getListShowColumns());
		    setGroupByColumns(statSource.getGroupByColumns());
		    setStatScope(statSource.getStatScope());
		    setStatName(statSource.getStatName());
		    setLogSourceID(statSource.getLogSourceID());                      // 日志源ID,保存形式1,2,3
		    setXLabel(statSource.getXLabel());                               // X轴的标签名称
		    setYLabel(statSource.getYLabel());                                // Y轴的标签名称
		    setCategoriesColors(statSource.getCategoriesColors());                       // 类别颜色: 趋势统计中各统计名称(日志源名)所使用的颜色:red,blue,green
		    setSeriesColors(statSource.getSeriesColors());                              // 系列(趋势统计中的统计名称,非类别名称)
		    setMemo(statSource.getMemo());
		    setExtendGroupBy(statSource.getExtendGroupBy());
		    setExtendLimitOperations(statSource.getExtendLimitOperations());
			setEstablishTime(statSource.getEstablishTime());
			setLastRunTime(statSource.getLastRunTime());
			//扩展字段
			setFields(statSource.getFields());
	    }catch(Exception e){
			// Any failure, including a WASException from setFields, is rewrapped with both IDs in
			// the message. Settings copied before the failure stay changed, so this object can be
			// left partly overwritten.
			throw new WASException("XXX#"+"以统计源'"+statSource.getID()+"'为源统计源进行对日志源'"+this.getID()+"'的拷贝时出现异常#"+"StatSource"+".copy#"+e.getMessage());
		}	
	}	

    public String getExtendGroupBy(){return m_ExtendGroupBy;}
    /**
     * Returns null for a null or empty value, otherwise splits on ','; callers must check for null
     * before iterating.
     */
    public String[] getExtendGroupByArray()throws WASException{ 
		return (m_ExtendGroupBy == null ||  m_ExtendGroupBy.equalsIgnoreCase("") ) ? null : PTools.splitString(m_ExtendGroupBy,",");}

    public String getExtendLimitOperations(){return m_ExtendLimitOperations;}
    /**
     * Returns null for a null or empty value, otherwise splits on ';', the separator also used for
     * the extend limit columns and conditions whose entries these operations pair with.
     */
    public String[] getExtendLimitOperationsArray()throws WASException{ 
		return (m_ExtendLimitOperations == null ||  m_ExtendLimitOperations.equalsIgnoreCase("") ) ? null : PTools.splitString(m_ExtendLimitOperations,";");}

	public int getStatMode(){return m_StatMode;}
	    
	public void setExtendGroupBy(String extendGroupBy){m_ExtendGroupBy = extendGroupBy;}
	/**
	 * Joins the group-by entries with ','; a null array clears the setting to an empty string.
	 */
	public void setExtendGroupByArray( String[] extendGroupByArray)throws WASException{
		if (extendGroupByArray ==null){
			m_ExtendGroupBy= "";
		}else{
			m_ExtendGroupBy = PTools.appendString("",extendGroupByArray,",",false);	
		}
	}

	public void setExtendLimitOperations(String extendLimitOperations){m_ExtendLimitOperations = extendLimitOperations;}
	/**
	 * Joins the operations with ';'. Per the field comment, each entry is 1 for '=' or 0 for '!='.
	 * A null array clears the setting.
	 */
	public void setExtendLimitOperationsArray( String[] extendLimitOperationsArray)throws WASException{
		if (extendLimitOperationsArray ==null){
			m_ExtendLimitOperations= "";
		}else{
			m_ExtendLimitOperations= PTools.appendString("",extendLimitOperationsArray,";",false);		
		}
	}

	/**
	 * No check that the value is one of the modes listed on m_StatMode.
	 */
	public void setStatMode(int statMode){m_StatMode=statMode ;}
	    
}
