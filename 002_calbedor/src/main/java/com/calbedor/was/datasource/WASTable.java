/*
 * Holds an ordered queue of WASRecord objects for one table, plus its name, owner and an integer
 * operation code, and turns them into SQL text or a TRS load file. insertRecord adds records and
 * getRecord takes them out first-in first-out. getRecords drains the whole queue into an array.
 * Both getSQL (in the per-record case) and getTRSLoadFile go through getRecords, so producing that
 * output empties the table. Errors are thrown as WASException with a '#'-separated code, message,
 * method and detail.
 */
package com.calbedor.was.datasource;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

/*
	针对某一张表的数据进行操作，和数据库表名类似。对某一个表的某一条记录的各字段进行操作
	（加入、修改、删除 ！)
*/
public class WASTable
{
    /**
     * Pending records in insertion order; index 0 is the next one getRecord hands out.
     */
    Vector          m_Records = new Vector();	//多个记录信息
    String          m_TableName;			//表名(String)
    String          m_TableOwner;			//表所有者(String)
    int             m_Operation;			//操作(int)

    public WASTable()
    {
        m_TableName         = "";
        m_TableOwner        = "";
        m_Operation         = 0;
    }

    /**
     * Copies name, owner and operation but not the records, so the copy starts with the empty
     * queue from the field initializer. A null argument leaves name and owner null rather than
     * empty, and the operation 0.
     */
    public WASTable(WASTable oWASTable)
    {
        if(oWASTable != null)
        {
            m_TableName         = oWASTable.getTableName();
            m_TableOwner        = oWASTable.getTableOwner();
            m_Operation         = oWASTable.getOperation();
        }
    }

    //设置表的操作方法、拥有者、名称
    public void setOperation(int iOperation)
    {
        // Codes 4, 5 and 6 make getSQL build create, drop or alter statements; any other value
        // makes it build one statement per record.
        m_Operation = iOperation;
    }

    public int getOperation()
    {
        return m_Operation;
    }

    public void setTableOwner(String sTableOwner)
    {
        m_TableOwner    = sTableOwner;
    }

    public String getTableOwner()
    {
        return m_TableOwner;
    }

    public void setTableName(String sTableName)
    {
        m_TableName     = sTableName;
    }

    public String getTableName()
    {
        return m_TableName;
    }

    //返回表对象中记录的个数
    public int getRecordCount() throws WASException
    {
        if(m_Records == null)
        {
            throw new WASException("20002" + "#" + "记录对象表为空" + "#" +
                                   "WASTable.getRecordCount" + "#");
        }
        else
        {
            return m_Records.size();
        }
    }

    //将一个记录信息加入到表中
    public void insertRecord(WASRecord oRecord) throws WASException
    {
        // Null records are refused, so a null from getRecord can only mean the queue is empty.
        if(oRecord == null)
        {
            throw new WASException("21001" + "#" + "记录对象参数为空" + "#" +
                                   "WASTable.getRecordCount" + "#");
        }

        if(m_Records == null)
        {
            throw new WASException("20002" + "#" + "记录对象表为空" + "#" +
                                   "WASTable.insertRecord" + "#");
        }
		m_Records.add(oRecord);
    }

    //得到表对象中当前要被处理的记录，取出一个之后,在表中删除
    public WASRecord getRecord() throws WASException
    {
        WASRecord oRecord           = null;

        if(m_Records == null)
        {
            throw new WASException("20002" + "#" + "记录对象表为空" + "#" +
                                   "WASTable.getRecord" + "#");
        }
        try
        {

            // An empty queue returns null instead of throwing.
            if(getRecordCount() == 0)
            {
                return null;
            }
            //取出第一个记录
            oRecord    = (WASRecord)m_Records.remove(0);

        }
        catch(WASException error)
        {
            throw error;
        }
        catch(Exception error)
        {
            throw new WASException("20001" + "#" + "获得当前处理的记录时出现异常" + "#" +
                                   "WASTable.getRecord" + "#" + error.getMessage());
        }

        return oRecord;
    }

    //返回当前表对象中所有要操作的记录信息,表为空时返回null
    public WASRecord[] getRecords() throws WASException
    {
        WASRecord []oRecords  = null;
        WASRecord oRecord	  = null;

        if(m_Records == null)
        {
            throw new WASException("20002" + "#" + "记录对象表为空" + "#" +
                                   "WASTable.getRecords" + "#");
        }
        try
        {
            // The count is read once before the loop because each getRecord call below shrinks the
            // vector. For 3 records, indices 0, 1 and 2 receive the former elements 0, 1 and 2,
            // and the table ends empty.
            int iRecordCount   = getRecordCount();
            if(iRecordCount == 0)
            {
                return null;
            }
            oRecords		= new WASRecord[m_Records.size()];

            //将每一条记录依次加入到一个数组当中
            for(int index=0; index<iRecordCount; index++)
            {
        		oRecord             = getRecord();
        		oRecords[index]     = oRecord;
            }
        }
        catch(WASException error)
        {
            throw error;
        }
        catch(Exception error)
        {
            throw new WASException("20001" + "#" + "获得当前处理的记录时出现异常" + "#" +
                                   "WASTable.getRecord" + "#" + error.getMessage());
        }

        return oRecords;
    }

    //得到针对此表操作的SQL语句组
    public String getSQL(int iDataBase,Vector vctExeNames,Vector vctExeValues) throws WASException
    {
        WASRecord []oRecords		= null;
        WASRecord	oRecord			= null;

        if(m_Records == null)
        {
            throw new WASException("20002" + "#" + "记录对象表为空" + "#" +
                                   "WASTable.getSQL" + "#");
        }
        try
        {
            String		sSQL			= "";
            String		sTable			= null;
            String		sWhere			= null;
            oRecord		= null;
            //如果是创建表操作
            if(getOperation() == 4)
            {
                // Create needs exactly one record, whose columns describe the new table; zero or
                // several records throw 21015.
                if(m_Records.size() != 1)
                {
                    throw new WASException("21015" + "#" + "记录对象数'" + m_Records.size() + "'错" + "#" +
                                           "WASTable.getSQL" + "#");
                }

                //取得要建表用的字段信息
                oRecord             = (WASRecord)m_Records.elementAt(0);

                // The array is sized from getColumnCount while the loop below walks getColumns, so
                // the two must agree for every slot to be filled.
                String []sColumns   = new String[oRecord.getColumnCount()];

                //生成创建表的SQL
                sTable        		= "Create Table " + m_TableName + "(";
                WASColumn	[]oColumns	= oRecord.getColumns();
                //循环取得要创建的字段
                if(oColumns == null)
                {
                    throw new WASException("21015" + "#" + "生成新的表时字段个数为0" + "#" +
                                           "WASTable.getSQL" + "#");
                }
                for(int i=0;i<oColumns.length;i++)
                {
                    sColumns[i]   		= oColumns[i].getColumnString(iDataBase);
                }
                // PTools.appendString joins the column definitions with a comma separator. The
                // create path appends the result to sTable, while the alter path below passes
                // sTable in as the prefix.
                sTable				= sTable + PTools.appendString("",sColumns,",",false);

                //生成创建Key字段的SQL
                String sKeyWord		= oRecord.getKeyWords();
                // An empty key string leaves out the primary key clause. A key of ID adds
                // ",\nPrimary Key( ID )" before the closing parenthesis.
                if(!sKeyWord.equals(""))
                {
                    sTable		= sTable + ",\nPrimary Key( " + sKeyWord + " )";
                }
                sSQL				= sTable + ")";
            }

            //如果是删除表
            if(getOperation() == 5)
            {
                // Drop needs no records and leaves the queue untouched. Because sSQL is then
                // non-empty, the per-record block below is skipped.
                sSQL        = "Drop Table " + m_TableName;
            }

            //如果是修改表
            if(getOperation() == 6)
            {
                // Like create, alter reads its single record with elementAt, so the record stays
                // queued after the SQL is built.
                if(m_Records.size() != 1)
                {
                    throw new WASException("21015" + "#" + "记录对象数'" + m_Records.size() + "'错" + "#" +
                                           "WASTable.getSQL" + "#");
                }

                //得到要创建修改要用的字段
                oRecord 			= (WASRecord)m_Records.elementAt(0);

                String []sColumns   = new String[oRecord.getColumnCount()];

                //生成创建的SQL
                sTable        		= "Alter Table " + m_TableName + " modify" + "(";
                WASColumn	[]oColumns= oRecord.getColumns();
                //循环取得每一个字段语句
                if(oColumns == null)
                {
                    throw new WASException("21015" + "#" + "生成新的表时字段个数为0" + "#" +
                                           "WASTable.getSQL" + "#");
                }
                for(int i=0;i<oColumns.length;i++)
                {
                    sColumns[i]   	= oColumns[i].getColumnString(iDataBase);
                }
                sTable				= PTools.appendString(sTable,sColumns,",",false);

                sSQL				= sTable + ")";
            }

            //如果生成表语句没有成功,无需建表,每一条记录当成独立的SQL语句
            if(sSQL.equals(""))
            {
                // This drains the queue. An empty table returns the empty string rather than an
                // empty Begin End block.
                oRecords		= getRecords();
                if(oRecords == null || oRecords.length == 0)
                {
                    return sSQL;
                }

                //通过相关的记录来设置具体字段的SQL语句
                sSQL            = "Begin ";
                for(int index=0;index<oRecords.length;index++)
                {
                    // Each record builds its own statement from the database type, table name and
                    // the two vectors passed in. Two records with statements s1 and s2 give "Begin
                    // s1; s2; End;".
                    sWhere      = oRecords[index].getSQL(iDataBase,getTableName(),vctExeNames,vctExeValues);
                    sSQL        += sWhere + "; ";
                }
                sSQL            = sSQL + "End;";
            }

            return sSQL;
        }
        catch(WASException error)
        {
            throw error;
        }
        catch(Exception error)
        {
            throw new WASException("20001" + "#" + "获得对表操作的SQL语句时出现异常" + "#" +
                                   "WASTable.getSQL" + "#" + error.getMessage());
        }
    }

    //取得针对此表操作的TRS装库文件名称
    public String getTRSLoadFile(String sTempPath) throws WASException
    {
        WASRecord	[]oRecords	= null;

        // A null path is rejected before any record is taken, so the queue is left intact.
        if(sTempPath == null)
        {
            throw new WASException("21001" + "#" + "临时文件路径参数为空" + "#" +
                                   "WASTable.getTRSLoadFile" + "#");
        }
        try
        {
            oRecords	= getRecords();
            // An empty table returns null and creates no file.
            if(oRecords == null || oRecords.length == 0)
            {
                return null;
            }

            // Each call writes a new temporary file with extension .trs under sTempPath and
            // returns its name; nothing here deletes it.
            String		sFileName	= PTools.getTempFileName(sTempPath,".trs");
            File		oFile		= new File(sFileName);
            FileOutputStream oStream= new FileOutputStream(oFile);

            //逐条写入各记录的装库内容
            for(int i=0;i<oRecords.length;i++)
            {
                // getBytes() encodes with the platform default charset. The records' texts are
                // written back to back, with no separator added here.
                oStream.write(oRecords[i].getTRSLoadColumn().getBytes());
            }

            oStream.close();

            return sFileName;
        }
        catch(WASException error)
        {
            throw error;
        }
        catch(Exception error)
        {
            throw new WASException("20001" + "#" + "生成本记录的TRS装库文件时出现异常" + "#" +
                                   "WASRecord.getTRSLoadFile" + "#");
        }

    }
}
