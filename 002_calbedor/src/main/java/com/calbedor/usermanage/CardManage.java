/*
 * Loads one page of a user's cards from ipr_card joined to ipr_group. For each card it gets the
 * card number, group name, registration time and expiry time, and it also records the user's total
 * card count and the number of pages. setMulti is called after the no-arg constructor and fills
 * parallel arrays, which the plural getters then return; the singular fields change only through
 * their own setters.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CardManage
{
	int intUserID=0;
    String chrCardNo=null;
    String dtRegisterTime=null;
    String dtExpireTime=null;
    int intGroupID=0;
    String chrGroupName=null;
    /**
     * Parallel per-page arrays. setMulti fills card numbers, group names and both times, and
     * leaves intGroupIDs null.
     */
    String dtRegisterTimes[],dtExpireTimes[],chrCardNos[],chrGroupNames[];
    int intGroupIDs[];
    /**
     * intCount is the user's total card count, and intPages is the page total derived from it.
     */
    int intCount=0,intPages=0;

    public CardManage(){}

    /**
     * PageNum is 1-based. countPerPage must be non-zero whenever the user has cards, because it
     * divides the row count.
     */
    public void setMulti(int userID,int PageNum,int countPerPage) throws Exception
    {

        int nRowCount = 0,nTemp = 0;

        Connection conn=DBConnect.getConnection();
        String sql = "select count(*) from ipr_card where intUserID="+userID;

        try
        {
		    ResultSet rs2 = conn.prepareStatement(sql).executeQuery();

            if(rs2.next())
            {
                nRowCount = rs2.getInt(1);
            }
	        rs2.close();

	        int nSkip = countPerPage * (PageNum - 1);

	        // nSkip rows come before this page, and nTemp is the number of rows left after them,
	        // clamped to 0..countPerPage. With 23 cards at 10 per page, page 3 gives nSkip 20 and
	        // nTemp 3; page 5 gives -17, which is clamped to 0.
	        nTemp = nRowCount - countPerPage * (PageNum - 1);

	        if(nTemp > countPerPage)
            {
			    nTemp = countPerPage;
		    }
	        if(nTemp < 0)
            {
			    nTemp = 0;
		    }

	        // 必须考虑所有列都不能为 NULL，否则 rs.getString 返回 NULL
	        int nResultCount = countPerPage;
	        // The arrays are sized to nTemp, and the query's limit uses the same count, so the
	        // loop writes no more than nTemp entries; a page past the end yields empty arrays.
	        String[] sCardNo = new String[nTemp];
            String[] sGroupName = new String[nTemp];
            String[] sRegisterTime = new String[nTemp];
            String[] sExpireTime = new String[nTemp];

            // Only cards whose intGroupID has a matching ipr_group row are returned, while
            // nRowCount counts all of the user's rows in ipr_card.
            sql="select ipr_card.chrCardNo,ipr_card.intGroupID,ipr_card.dtRegisterTime,ipr_card.dtExpireTime,ipr_group.chrGroupName"+
            " from ipr_card,ipr_group where ipr_card.intGroupID=ipr_group.intGroupID"+
            " and ipr_card.intUserID="+userID+
            " limit "+nSkip+","+nTemp;
            System.out.println(sql);

		    PreparedStatement ps=conn.prepareStatement(sql);
		    ResultSet rs=ps.executeQuery();

		    int index=0;
		    while(rs.next())
            {
                sCardNo[index]=rs.getString("ipr_card.chrCardNo");
                sGroupName[index]=rs.getString("ipr_group.chrGroupName");
                sRegisterTime[index]=rs.getString("ipr_card.dtRegisterTime");
                sExpireTime[index]=rs.getString("ipr_card.dtExpireTime");
                index++;
            }
		    rs.close();
		    ps.close();
		    DBConnect.closeConnection(conn);
		    // Setting conn to null after closing keeps the RuntimeException handler below from
		    // closing it a second time.
		    conn = null;

            if(nRowCount == 0)
            {
		        setPages(0);
            }
            else
            {
                // Ceiling division: 23 cards at 10 per page gives 22/10+1 = 3 pages, and 20 cards
                // gives 19/10+1 = 2.
                setPages( (nRowCount-1)/countPerPage+1 );
            }

            setCardNos(sCardNo);
            setGroupNames(sGroupName);
            setRegisterTimes(sRegisterTime);
            setExpireTimes(sExpireTime);
            setCount(nRowCount);
        }
        catch(SQLException sqle)
        {
            // On a SQLException the fields keep their earlier values, and the method returns
            // normally.
            DBConnect.closeConnection(conn);
        }
        catch(RuntimeException re)
        {
            // A runtime error closes the connection if it is still open, then is rethrown
            // unchanged.
            if(conn != null)
            {
                DBConnect.closeConnection(conn);
            }
            throw re;
        }
    }

	public int getUserID()
	{
		return intUserID;
	}

	public void setUserID(int intUserID)
	{
		this.intUserID = intUserID;
	}

	public String getRegisterTime()
	{
		return dtRegisterTime;
	}

	public void setRegisterTime(String dtRegisterTime)
	{
		this.dtRegisterTime = dtRegisterTime;
	}

	public String getExpireTime()
	{
		return dtExpireTime;
	}

	public void setExpireTime(String dtExpireTime)
	{
		this.dtExpireTime = dtExpireTime;
	}

	public int getGroupID()
	{
		return intGroupID;
	}

	public void setGroupID(int intGroupID)
	{
		this.intGroupID = intGroupID;
	}

	public String getCardNo()
	{
		return chrCardNo;
	}

	public void setCardNo(String chrCardNo)
	{
		this.chrCardNo = chrCardNo;
	}

	public String getGroupName()
	{
		return chrGroupName;
	}

	public void setGroupName(String chrGroupName)
	{
		this.chrGroupName = chrGroupName;
	}

	public String[] getRegisterTimes()
	{
		return dtRegisterTimes;
	}

	public void setRegisterTimes(String[] dtRegisterTimes)
	{
		this.dtRegisterTimes = dtRegisterTimes;
	}

	public String[] getExpireTimes()
	{
		return dtExpireTimes;
	}

	public void setExpireTimes(String[] dtExpireTimes)
	{
		this.dtExpireTimes = dtExpireTimes;
	}

	public int[] getGroupIDs()
	{
		return intGroupIDs;
	}

	public void setGroupIDs(int[] intGroupIDs)
	{
		this.intGroupIDs = intGroupIDs;
	}

	public String[] getGroupNames()
	{
		return chrGroupNames;
	}

	public void setGroupNames(String[] chrGroupNames)
	{
		this.chrGroupNames = chrGroupNames;
	}

	public String[] getCardNos()
	{
		return chrCardNos;
	}

	public void setCardNos(String[] chrCardNos)
	{
		this.chrCardNos = chrCardNos;
	}

	public int getCount()
	{
		return intCount ;
	}

	public void setCount(int intCount)
	{
		this.intCount = intCount;
	}

	public void setPages(int intPages)
	{
		this.intPages = intPages;
	}

	/**
	 * Page count computed by setMulti; it is 0 when the user has no cards.
	 */
	public int getPages()
	{
		return intPages;
	}
}
