/*
 * Keeps a debug mask for each site in a static table keyed by site id, and lets callers set, add,
 * remove, read and test it. The overloads without a site id use m_DefaultSite at the moment of the
 * call, so changing the default later leaves masks already stored under the old id where they are.
 * Masks are sets of WASConstant DEBUG_ bits, joined with | and cleared with & ~, and -1
 * (DEBUG_DEBUG) is kept as an all-on level. Each set, add and remove call prints a line to
 * standard output first, even when it then makes no change.
 */
package com.calbedor.was;

import java.util.Hashtable;

public class WASDebug {
 /**
  * Maps each site id (Integer) to its debug mask (Integer). A site with no entry reads as 0 from
  * getDebugLevel and as false from isDebugLevel.
  */
 static Hashtable m_DebugLevel = new Hashtable();

 static int m_DefaultSite = WASConstant.DEFAULT_SITE;

 public static void setDefaultSiteID(int iSiteID)
 {
  m_DefaultSite = iSiteID;
 }

 public static int getDefaultSiteID()
 {
  return m_DefaultSite;
 }

 public static void setDebugLevel(int iDebugLevel, int iSiteID)
 {
  System.out.print("com.calbedor.was.WASDebug.setDebugLevel->\nSet Debug Level for Site \'" + iSiteID + "\' to \'" + iDebugLevel + "\'\n");

  m_DebugLevel.put(new Integer(iSiteID), new Integer(iDebugLevel));
 }

 public static void setDebugLevel(int iDebugLevel)
 {
  System.out.print("com.calbedor.was.WASDebug.setDebugLevel->\nSet Debug Level for Default Site to \'" + iDebugLevel + "\'\n");

  m_DebugLevel.put(new Integer(m_DefaultSite), new Integer(iDebugLevel));
 }

 /**
  * DEBUG_NONE returns with no change, and DEBUG_DEBUG replaces the mask outright. Any other value
  * is OR-ed in: a stored 2 plus 4 gives 6, and a stored -1 plus 4 stays -1.
  */
 public static void addDebugLevel(int iDebugLevel, int iSiteID)
 {
  System.out.print("com.calbedor.was.WASDebug.setDebugLevel->\nAdd Debug Level for Site \'" + iSiteID + "\' with \'" + iDebugLevel + "\'\n");

  if (iDebugLevel == WASConstant.DEBUG_NONE) {
   return;
  }
  if (iDebugLevel == WASConstant.DEBUG_DEBUG) {
   m_DebugLevel.put(new Integer(iSiteID), new Integer(iDebugLevel));
   return;
  }
  Integer NowDebugLevel = (Integer)m_DebugLevel.get(new Integer(iSiteID));

  if (NowDebugLevel != null)
  {
   m_DebugLevel.put(new Integer(iSiteID), new Integer(iDebugLevel | NowDebugLevel
     .intValue()));
  }
  else
  {
   m_DebugLevel.put(new Integer(iSiteID), new Integer(iDebugLevel));
  }
 }

 public static void addDebugLevel(int iDebugLevel)
 {
  System.out.print("com.calbedor.was.WASDebug.setDebugLevel->\nSet Debug Level for Default Site \'" + m_DefaultSite + "\' with \'" + iDebugLevel + "\'\n");

  if (iDebugLevel == WASConstant.DEBUG_NONE) {
   return;
  }
  if (iDebugLevel == WASConstant.DEBUG_DEBUG) {
   m_DebugLevel.put(new Integer(m_DefaultSite), new Integer(iDebugLevel));
   return;
  }
  Integer NowDebugLevel = (Integer)m_DebugLevel.get(new Integer(m_DefaultSite));

  if (NowDebugLevel != null)
  {
   m_DebugLevel.put(new Integer(m_DefaultSite), new Integer(iDebugLevel | NowDebugLevel
     .intValue()));
  }
  else
  {
   m_DebugLevel.put(new Integer(m_DefaultSite), new Integer(iDebugLevel));
  }
 }

 /**
  * Acts only when the site already has an entry. DEBUG_DEBUG resets the mask to 0; any other value
  * clears its bits, but only when isDebugLevel finds an overlap. A stored 6 minus 4 gives 2, while
  * a stored -1 minus 4 gives -5, which is no longer the all-on level, so later tests check bits.
  */
 public static void removeDebugLevel(int iDebugLevel, int iSiteID)
 {
  System.out.print("com.calbedor.was.WASDebug.setDebugLevel->\nRemove Debug Level for Site \'" + iSiteID + "\' with \'" + iDebugLevel + "\'\n");

  if (iDebugLevel == WASConstant.DEBUG_NONE) {
   return;
  }
  Integer NowDebugLevel = (Integer)m_DebugLevel.get(new Integer(iSiteID));
  if (NowDebugLevel != null) {
   if (iDebugLevel == WASConstant.DEBUG_DEBUG) {
    m_DebugLevel.put(new Integer(iSiteID), new Integer(0));
   }
   else if (isDebugLevel(iDebugLevel, iSiteID)) {
    m_DebugLevel.put(new Integer(iSiteID), new Integer(~iDebugLevel & NowDebugLevel
      .intValue()));
   }
  }
 }

 public static void removeDebugLevel(int iDebugLevel)
 {
  System.out.print("com.calbedor.was.WASDebug.setDebugLevel->\nRemove Debug Level for Default Site \'" + m_DefaultSite + "\' with \'" + iDebugLevel + "\'\n");

  if (iDebugLevel == WASConstant.DEBUG_NONE) {
   return;
  }
  Integer NowDebugLevel = (Integer)m_DebugLevel.get(new Integer(m_DefaultSite));
  if (NowDebugLevel != null) {
   if (iDebugLevel == WASConstant.DEBUG_DEBUG) {
    m_DebugLevel.put(new Integer(m_DefaultSite), new Integer(0));
   }
   else if (isDebugLevel(iDebugLevel)) {
    m_DebugLevel.put(new Integer(m_DefaultSite), new Integer(~iDebugLevel & NowDebugLevel
      .intValue()));
   }
  }
 }

 public static int getDebugLevel(int iSiteID)
 {
  Integer NowDebugLevel = (Integer)m_DebugLevel.get(new Integer(iSiteID));
  if (NowDebugLevel == null)
   return 0;
  return NowDebugLevel.intValue();
 }

 public static int getDebugLevel()
 {
  Integer NowDebugLevel = (Integer)m_DebugLevel.get(new Integer(m_DefaultSite));
  if (NowDebugLevel == null)
   return 0;
  return NowDebugLevel.intValue();
 }

 /**
  * Returns true when the stored mask is -1 or shares any one bit with iDebugLevel, not necessarily
  * all of them: a stored 6 tested with 5 gives 6 & 5 = 4, so true. With a stored -1, even a test
  * for 0 returns true.
  */
 public static boolean isDebugLevel(int iDebugLevel, int iSiteID)
 {
  Integer NowDebugLevel = (Integer)m_DebugLevel.get(new Integer(iSiteID));
  if (NowDebugLevel == null)
   return false;
  if (NowDebugLevel.intValue() != WASConstant.DEBUG_DEBUG)
  {
   if ((iDebugLevel & NowDebugLevel.intValue()) == WASConstant.DEBUG_NONE) {
    return false;
   }
  }
  return true;
 }

 public static boolean isDebugLevel(int iDebugLevel)
 {
  Integer NowDebugLevel = (Integer)m_DebugLevel.get(new Integer(m_DefaultSite));
  if (NowDebugLevel == null)
   return false;
  if (NowDebugLevel.intValue() != WASConstant.DEBUG_DEBUG)
  {
   if ((iDebugLevel & NowDebugLevel.intValue()) == WASConstant.DEBUG_NONE) {
    return false;
   }
  }
  return true;
 }
}
