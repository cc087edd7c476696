/*
 * Pairs an on-disk Lucene index with an in-memory copy of it, plus a writer on each and an open
 * flag. open loads the directory at dbPath+dbName into a RAMDirectory and opens one writer over
 * the copy and one over the disk directory. getSearch reads from the memory copy, and close
 * releases all three objects. dbName and dbPath must be set before open.
 */
package com.calbedor.was.suggest;

import com.calbedor.was.util.Log4JTool;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;

public class IndexItem
{
  private String m_strDbName;
  private String m_strDbPath;
  private boolean m_bStatus;
  private RAMDirectory rd = null;
  private IndexWriter memIndexWriter = null;
  private IndexWriter diskIndexWriter = null;

  /**
   * The status flag starts false, so a later open replaces the objects given here.
   */
  public IndexItem(RAMDirectory rd, IndexWriter memWriter, IndexWriter diskWriter)
  {
    this.rd = rd;
    this.memIndexWriter = memWriter;
    this.diskIndexWriter = diskWriter;
  }

  public void open() throws IOException {
    if (this.m_bStatus) {
      return;
    }

    // The path is plain concatenation, so dbPath must end with a separator, as in "/data/idx/" +
    // "words". The RAMDirectory copies the disk index at this moment.
    this.rd = new RAMDirectory(FSDirectory.open(new File(new StringBuffer(String.valueOf(this.m_strDbPath)).append(this.m_strDbName).toString())));

    // create is false, so the index must already exist. Fields are analysed with
    // IndexMaintain.getFieldWrapper().
    this.memIndexWriter = new IndexWriter(this.rd, IndexMaintain.getFieldWrapper(), false, IndexWriter.MaxFieldLength.LIMITED);

    this.diskIndexWriter = new IndexWriter(FSDirectory.open(new File(new StringBuffer(String.valueOf(this.m_strDbPath)).append(this.m_strDbName).toString())), IndexMaintain.getFieldWrapper(), false, IndexWriter.MaxFieldLength.LIMITED);

    this.m_bStatus = true;
  }

  public void close()
  {
    if (!this.m_bStatus) {
      return;
    }
    // If any close fails, the error is logged and the flag stays true, so later calls still treat
    // the item as open.
    try
    {
      this.memIndexWriter.close();
      this.diskIndexWriter.close();
      this.rd.close();
      this.rd = null;
      this.memIndexWriter = null;
      this.diskIndexWriter = null;
      this.m_bStatus = false;
    } catch (Exception e) {
      Log4JTool.error(e);
    }
  }

  public IndexSearcher getSearch() throws IOException
  {
    // Returns null when the item is not open, and a read-only searcher over the memory copy
    // otherwise.
    if (!this.m_bStatus)
      return null;
    else
      return new IndexSearcher(this.rd, true);
  }

  public boolean getStatus()
  {
    return this.m_bStatus;
  }

  /**
   * Changes only the flag and opens or closes nothing, yet the flag decides whether open and close
   * do any work.
   */
  public void setStatus(boolean status) {
    this.m_bStatus = status;
  }

  public String getDbName() {
    return this.m_strDbName;
  }

  public void setDbName(String dbName) {
    this.m_strDbName = dbName;
  }

  public String getDbPath() {
    return this.m_strDbPath;
  }

  public void setDbPath(String dbPath) {
    this.m_strDbPath = dbPath;
  }

  public RAMDirectory getRd() {
    return this.rd;
  }

  public void setRd(RAMDirectory rd) {
    this.rd = rd;
  }

  public IndexWriter getMemIndexWriter() {
    return this.memIndexWriter;
  }

  public void setMemIndexWriter(IndexWriter memIndexWriter) {
    this.memIndexWriter = memIndexWriter;
  }

  public IndexWriter getDiskIndexWriter() {
    return this.diskIndexWriter;
  }

  public void setDiskIndexWriter(IndexWriter diskIndexWriter) {
    this.diskIndexWriter = diskIndexWriter;
  }
}
