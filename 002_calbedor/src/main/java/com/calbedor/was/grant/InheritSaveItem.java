/*
 * Pairs one grant ID with the object IDs to grant it to and the object IDs to revoke it from. Both
 * vectors are non-null after construction and are returned as stored.
 */
package com.calbedor.was.grant;

import java.util.Vector;

/**
 * 一项继承保存：对一个权限，要授予的对象ID(add)和要收回的对象ID(minus)。
 * 对象是用户、用户组还是角色由所属InheritSave的保存类型决定。
 */
public class InheritSaveItem
{
	private int m_GrantID;
	private Vector m_AddVector;
	private Vector m_MinusVector;

	/**
	 * @param nGrantID 权限ID
	 * @param vAdd 要授予该权限的对象ID，null按空处理
	 * @param vMinus 要收回该权限的对象ID，null按空处理
	 */
	public InheritSaveItem(int nGrantID, Vector vAdd, Vector vMinus)
	{
		m_GrantID = nGrantID;
		m_AddVector = vAdd == null ? new Vector() : vAdd;
		m_MinusVector = vMinus == null ? new Vector() : vMinus;
	}

	public int getGrantID()
	{
		return m_GrantID;
	}

	public Vector getAddVector()
	{
		return m_AddVector;
	}

	public Vector getMinusVector()
	{
		return m_MinusVector;
	}
}
