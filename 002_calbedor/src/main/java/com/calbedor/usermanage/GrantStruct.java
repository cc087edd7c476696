/*
 * Holds one user's grant on a resource type: user, grant ID and name, resource type ID and name,
 * and a detail ID. Values are set only through the six-argument constructor and read through the
 * getters, since there are no setters.
 */
package com.calbedor.usermanage;

public class GrantStruct
{
	private int UserID ;
        
    private int GrantID ;
    
	private String GrantName ;
	
    private int ResourceTypeID ;
    
    private String ResourceTypeName ;
    
	private int DetailID ;

	
	/**
	 * Leaves every int at 0 and both strings null.
	 */
	public GrantStruct()
	{
		
	}
	
	public GrantStruct(
	int iUserID,
	int iGrantID,
	String iGrantName,
    int iResourceTypeID ,
    String iResourceTypeName ,
	int iDetailID )
	{
		UserID = iUserID ;
		GrantID = iGrantID ;
		GrantName = iGrantName ;
		ResourceTypeID = iResourceTypeID ;
		ResourceTypeName = iResourceTypeName ;
		DetailID = iDetailID ;	
	}
	
	public int getDetailID()
	{
		return DetailID;
	}
	
	public int getGrantID()
	{
		return GrantID;

	}

	public String getGrantName()
	{
		return GrantName ;

	}

	public int getResourceTypeID()
	{
		return ResourceTypeID;

	}

	public String getResourceTypeName()
	{
		return ResourceTypeName;

	}

	public int getUserID()
	{
		return UserID;

	}


}
