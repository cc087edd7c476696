/*
 * Role counterpart of UserGrantResource: the constructor passes the role table, the "roleid" owner
 * column, a display name and ID sequence 13, and both methods delegate unchanged to the inherited
 * add and delete logic.
 */
package com.calbedor.usermanage;

/**
 * 角色的权限+资源授权（表trs_rolegrantresource），做法同UserGrantResource
 */
public class RoleGrantResource extends UserGrantResource
{
	public RoleGrantResource()
	{
		super("trs_rolegrantresource", "roleid", "角色", 13);
	}

	/**
	 * 添加角色的权限+资源，其中任一数组为null或空时不做任何操作
	 * @return boolean ID序列取不到时返回false
	 */
	public boolean addRoleGrantResource(String[] strResourceIDs,
		String[] strIDs, String[] strRoleIDs) throws UNIException
	{
		return addUserGrantResource(strResourceIDs, strIDs, strRoleIDs);
	}

	/**
	 * 删除角色的权限+资源授权，nRoleIDs[] 或 nGrantIDs[]为null或空时返回true
	 */
	public boolean deleteRoleGrantResource(String[] nRoleIDs,
		String[] nGrantIDs, int nResourceID) throws UNIException
	{
		return deleteUserGrantResource(nRoleIDs, nGrantIDs, nResourceID);
	}
}
