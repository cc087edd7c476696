/*
 * Keeps one process-wide debug bit mask in a static field, which callers switch on and off bit by
 * bit and query with isDebugLevel.
 */
package com.calbedor.was.config;

public class WASDebug
{

    private static int m_iDebugLevel;

    public WASDebug()
    {
    }

    /**
     * Adding 8 and then 16 gives a mask of 24. Adding -1 replaces the mask with all bits set.
     */
    public static void addDebugLevel(int iLevel)
    {
        System.out.println("com.calbedor.was.WASDebug.setDebugLevel->");
        System.out.println((new StringBuffer("Add Debug Level ")).append(iLevel).toString());
        if (iLevel == 0)
            return;
        if (iLevel == -1)
            m_iDebugLevel = iLevel;
        else
            m_iDebugLevel |= iLevel;
    }

    public static void removeDebugLevel(int iLevel)
    {
        System.out.println("com.calbedor.was.WASDebug.setDebugLevel->");
        System.out.println((new StringBuffer("Remove Debug Level ")).append(iLevel).toString());
        if (iLevel == 0)
            return;
        // From the all-on state, removing 8 gives -1 & ~8, which is no longer -1, so only bit 8
        // then reads as off.
        if (iLevel == -1)
            m_iDebugLevel = 0;
        else
            m_iDebugLevel &= ~iLevel;
    }

    public static boolean isDebugLevel(int iLevel)
    {
        boolean ifSet = false;
        if (m_iDebugLevel == -1 || (m_iDebugLevel & iLevel) != 0)
            ifSet = true;
        return ifSet;
    }

    public static int getDebugLevel()
    {
        return m_iDebugLevel;
    }

    public static void setDebugLevel(int debugLevel)
    {
        m_iDebugLevel = debugLevel;
    }

}
