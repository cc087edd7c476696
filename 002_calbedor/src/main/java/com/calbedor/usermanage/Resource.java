/*
 * Reads and edits channel rows in ipr_channel together with their per-action prices in ipr_grant,
 * and adds, deletes and looks up rows in trs_resource. setMulti fills parallel arrays with one
 * page of channels plus a total count and page count, while setSingle fills scalar fields with one
 * channel and its nine prices; callers read both back through the getters. A price is tied to its
 * channel by grant name, the channel name followed by one of nine fixed suffixes such as "-检索", so
 * updateChannel renames the grant rows along with the channel and addNewChannel inserts all nine.
 * Each database method opens its own connection through DBConnect and closes it on its normal path
 * and when an SQLException is caught.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An instance is both a holder for the results of setMulti or setSingle and the receiver of the
 * write calls; each read call overwrites the fields it fills, so results from an earlier call are
 * lost.
 */
public class Resource {

	// trs_userseq row that numbers the trs_resource records
	private static final int RESOURCE_SEQ_ID = 7;

	// One trs_resource record: a detail resource (e.g. a channel) of a resource type
	int intResourceID = 0;

	/**
	 * This field and the two below are filled only by the four-argument constructor, like
	 * intResourceID.
	 */
	int intResourceTypeID = 0;

	String chrResourceTypeName = null;

	int intDetailResourceID = 0;

	public Resource() {
	}

	/**
	 * Sets only the four trs_resource fields; the channel, price and array fields keep their zero
	 * or null defaults.
	 */
	public Resource(int intResourceID, int intResourceTypeID,
			String chrResourceTypeName, int intDetailResourceID) {
		this.intResourceID = intResourceID;
		this.intResourceTypeID = intResourceTypeID;
		this.chrResourceTypeName = chrResourceTypeName;
		this.intDetailResourceID = intDetailResourceID;
	}

	/**
	 * Total number of channel rows that matched the last setMulti call, before paging.
	 */
	int intCount = 0;

	/**
	 * This field and the channel fields below are filled by setSingle for one channel row.
	 */
	int intChannelID = 0;

	int intChannelType = 0;

	String chrChannelMemo = null;

	String chrChannelName = null;

	String chrTRSTable = null;

	/**
	 * Number of pages of the size passed to setMulti, 0 when no row matched.
	 */
	int intPages = 0;
	/**
	 * Price fields are filled by setSingle from ipr_grant; each stays 0 when no grant row has the
	 * matching name.
	 */
	int intSearchSetPrice = 0;

	int intDigestPrintPrice = 0;

	int intDigestDownloadPrice = 0;

	int intGeneralPrice = 0;
	int intFulltextPrintPrice = 0;

	int intFulltextDownloadPrice = 0;

	int intDetailPrice = 0;
	int intFulltextReadPrice = 0;
	int intLawstatusPrice = 0;

	/**
	 * Parallel arrays filled by setMulti: index i in all four describes the same channel row, in
	 * intChannelID order.
	 */
	int[] intChannelIDs;

	String[] chrChannelNames;

	String[] chrTRSTables;

	String[] chrChannelMemos;

	public void setMulti(int intPage, int intPageSize) throws Exception {

		int intRow = 0;

		String cmdr = "";

		int intOK = 0;

		int j = 0;

		int intCounter = 0;

		// Pages are numbered from 1, so this is the row offset of the page; page 3 with size 10
		// gives offset 20.
		int intPageIndex = (intPage - 1) * intPageSize;

		int intPageStart = intPageSize;

		Connection conn = DBConnect.getConnection();
		String cmd1 = "select count(*) from ipr_channel";

		try {
			PreparedStatement pstmt1 = conn.prepareStatement(cmd1);
			ResultSet rs1 = pstmt1.executeQuery();

			while (rs1.next())

			{
				intRow = rs1.getInt(1);

			}

			// The page length is the page size, or whatever is left after the offset; with 23
			// rows, size 10 and page 3 the remainder is 3, so the arrays get 3 slots, and a page
			// past the end gives 0.
			if ((intRow - intPageIndex) > intPageSize) {

				intOK = intPageSize;

			} else {
				intOK = Math.max(0, intRow - intPageIndex);
			}

			// The arrays are sized from the count read above, and the select below fills them in
			// order.
			String[] chrMultiChannelName = new String[intOK];

			String[] chrMultiChannelMemo = new String[intOK];

			String[] chrMultiTRSTable = new String[intOK];

			int[] intMultiChannelID = new int[intOK];

			j = 0;

			// The limit clause takes an offset then a row count, the same offset used to size the
			// arrays.
			cmdr = "select intChannelID,chrChannelName,intChannelType,chrTRSTable,chrChannelMemo from ipr_channel order by intChannelID limit "
					+ intPageIndex + "," + intPageStart;

			PreparedStatement pstmtr = conn.prepareStatement(cmdr);

			ResultSet rsr = pstmtr.executeQuery();

			while (rsr.next()) {

				intMultiChannelID[j] = rsr.getInt("intChannelID");

				chrMultiChannelName[j] = rsr.getString("chrChannelName");

				chrMultiTRSTable[j] = rsr.getString("chrTRSTable");

				chrMultiChannelMemo[j] = rsr.getString("chrChannelMemo");

				j++;

			}

			rsr.close();

			pstmtr.close();

			// The connection is closed before any field is set, so the fields change only when
			// both queries succeed.
			DBConnect.closeConnection(conn);

			setChannelIDs(intMultiChannelID);

			setChannelNames(chrMultiChannelName);

			setTRSTables(chrMultiTRSTable);

			setChannelMemos(chrMultiChannelMemo);

			setCount(intRow);

			// No rows gives 0 pages instead of the 1 the formula below would give.
			if (intRow == 0) {
				setPages(0);
			} else {
				// Ceiling division: 23 rows with size 10 gives 22 / 10 + 1 = 3 pages, and 20 rows
				// gives 19 / 10 + 1 = 2.
				setPages((intRow - 1) / intPageSize + 1);
			}

		} catch (SQLException e) {
			// The SQLException ends here, so the caller gets no error and the fields keep the
			// values from any earlier call.
			DBConnect.closeConnection(conn);
		}
	}

	/**
	 * Same paging as the two-argument setMulti, limited to channels whose name contains
	 * chrKeyword.
	 */
	public void setMulti(int intPage, int intPageSize, String chrKeyword)
			throws Exception {

		int intRow = 0;

		String cmdr = "";

		int intOK = 0;

		int j = 0;

		int intCounter = 0;

		int intPageIndex = (intPage - 1) * intPageSize;

		int intPageStart = intPageSize;
		// The keyword goes through Tools.dealSingleQuot before it is placed between the quotes of
		// the like pattern.
		chrKeyword = Tools.dealSingleQuot(chrKeyword);
		Connection conn = DBConnect.getConnection();
		// The count uses the same like filter as the page query so the array sizes match the rows
		// returned.
		String cmd1 = "select count(*) from ipr_channel where chrChannelName like '%"
				+ chrKeyword + "%'";
		try {
			PreparedStatement pstmt1 = conn.prepareStatement(cmd1);
			ResultSet rs1 = pstmt1.executeQuery();

			while (rs1.next())

			{
				intRow = rs1.getInt(1);

			}

			if ((intRow - intPageIndex) > intPageSize) {

				intOK = intPageSize;

			} else {

				// A page past the last match gives a zero-length array, not a negative size.
				intOK = Math.max(0, intRow - intPageIndex);

			}

			String[] chrMultiChannelName = new String[intOK];

			String[] chrMultiChannelMemo = new String[intOK];

			String[] chrMultiTRSTable = new String[intOK];

			int[] intMultiChannelID = new int[intOK];

			j = 0;

			cmdr = "select intChannelID,chrChannelName,intChannelType,chrTRSTable,chrChannelMemo from ipr_channel where chrChannelName like '%"
					+ chrKeyword
					+ "%'  order by intChannelID limit "
					+ intPageIndex + "," + intPageStart + "";

			PreparedStatement pstmtr = conn.prepareStatement(cmdr);

			ResultSet rsr = pstmtr.executeQuery();

			while (rsr.next()) {

				intMultiChannelID[j] = rsr.getInt("intChannelID");

				chrMultiChannelName[j] = rsr.getString("chrChannelName");

				chrMultiTRSTable[j] = rsr.getString("chrTRSTable");

				chrMultiChannelMemo[j] = rsr.getString("chrChannelMemo");

				j++;

			}

			rsr.close();

			pstmtr.close();

			DBConnect.closeConnection(conn);

			setChannelIDs(intMultiChannelID);

			setChannelNames(chrMultiChannelName);

			setTRSTables(chrMultiTRSTable);

			setChannelMemos(chrMultiChannelMemo);

			setCount(intRow);

			if (intRow == 0) {
				setPages(0);
			} else {
				setPages((intRow - 1) / intPageSize + 1);
			}

		} catch (SQLException e) {
			// As in the other setMulti, the exception ends here and the fields keep their earlier
			// values.
			DBConnect.closeConnection(conn);
		}
	}

	/**
	 * Loads one channel, then looks up its nine prices by grant name, and sets every channel and
	 * price field at the end.
	 */
	public void setSingle(int intChannelID) throws Exception {

		String chrChannelName = null;
		String chrChannelMemo = null;
		String chrTRSTable = null;
		int intChannelType = 0;
		int intSearchSetPrice = 0;
		int intDigestPrintPrice = 0;
		int intDigestDownloadPrice = 0;
		int intGeneralPrice = 0;
		int intFulltextPrintPrice = 0;
		int intFulltextDownloadPrice = 0;
		int intDetailPrice = 0;
		int intFulltextReadPrice = 0;
		int intLawstatusPrice = 0;
		Connection conn = DBConnect.getConnection();
		// If no row has this ID, chrChannelName stays null and the grant lookups below search for
		// names that begin with "null".
		String cmd = "select chrChannelName,chrTRSTable,chrChannelMemo,intChannelType from ipr_channel where intChannelID="
				+ intChannelID;
		try {
			PreparedStatement pstmt = conn.prepareStatement(cmd);
			ResultSet rs = pstmt.executeQuery();
			rs = pstmt.executeQuery();
			// When more than one row is returned, the last row's values are kept.
			while (rs.next()) {
				chrChannelName = rs.getString("chrChannelName");
				chrTRSTable = rs.getString("chrTRSTable");
				chrChannelMemo = rs.getString("chrChannelMemo");
				intChannelType = rs.getInt("intChannelType");
			}
			rs.close();
			ResultSet rsPrice = null;
			// Each of the nine lookups matches ipr_grant by the exact name channel name plus
			// suffix; for a channel named "A" this first one looks for "A-检索".
			String ss = "select intPrice from ipr_grant where chrGrantName=?";
			PreparedStatement pstmtSS = conn.prepareStatement(ss);
			pstmtSS.setString(1, chrChannelName + "-检索");
			rsPrice = pstmtSS.executeQuery();
			while (rsPrice.next()) {
				// A missing grant row leaves the price at 0; with several rows the last one wins.
				intSearchSetPrice = rsPrice.getInt("intPrice");
			}
			rsPrice.close();

			String dd = "select intPrice from ipr_grant where chrGrantName=?";
			PreparedStatement pstmtDD = conn.prepareStatement(dd);
			pstmtDD.setString(1, chrChannelName + "-文摘下载");
			rsPrice = pstmtDD.executeQuery();
			while (rsPrice.next()) {
				intDigestDownloadPrice = rsPrice.getInt("intPrice");
			}
			rsPrice.close();

			String dp = "select intPrice from ipr_grant where chrGrantName=?";
			PreparedStatement pstmtDP = conn.prepareStatement(dp);
			pstmtDP.setString(1, chrChannelName + "-文摘打印");
			rsPrice = pstmtDP.executeQuery();
			while (rsPrice.next()) {
				intDigestPrintPrice = rsPrice.getInt("intPrice");
			}
			rsPrice.close();

			String gs = "select intPrice from ipr_grant where chrGrantName=?";
			PreparedStatement pstmtGS = conn.prepareStatement(gs);
			pstmtGS.setString(1, chrChannelName + "-概览");
			rsPrice = pstmtGS.executeQuery();
			while (rsPrice.next()) {
				intGeneralPrice = rsPrice.getInt("intPrice");
			}
			rsPrice.close();
			
			String ft = "select intPrice from ipr_grant where chrGrantName=?";
			PreparedStatement pstmtft = conn.prepareStatement(ft);
			pstmtft.setString(1, chrChannelName + "-全文打印");
			rsPrice = pstmtft.executeQuery();
			while (rsPrice.next()) {
				intFulltextPrintPrice = rsPrice.getInt("intPrice");
			}
			rsPrice.close();
			
			String ftd = "select intPrice from ipr_grant where chrGrantName=?";
			PreparedStatement pstmtftd = conn.prepareStatement(ftd);
			pstmtftd.setString(1, chrChannelName + "-全文下载");
			rsPrice = pstmtftd.executeQuery();
			while (rsPrice.next()) {
				intFulltextDownloadPrice = rsPrice.getInt("intPrice");
			}
			rsPrice.close();

			String ds = "select intPrice from ipr_grant where chrGrantName=?";
			PreparedStatement pstmtDS = conn.prepareStatement(ds);
			pstmtDS.setString(1, chrChannelName + "-细览");
			rsPrice = pstmtDS.executeQuery();
			while (rsPrice.next()) {
				intDetailPrice = rsPrice.getInt("intPrice");
			}
			rsPrice.close();
			String fr = "select intPrice from ipr_grant where chrGrantName=?";
			PreparedStatement pstmtFR = conn.prepareStatement(fr);
			pstmtFR.setString(1, chrChannelName + "-全文阅读");
			rsPrice = pstmtFR.executeQuery();
			while (rsPrice.next()) {
				intFulltextReadPrice = rsPrice.getInt("intPrice");
			}
			rsPrice.close();
			String ls = "select intPrice from ipr_grant where chrGrantName=?";
			PreparedStatement pstmtLS = conn.prepareStatement(ls);
			pstmtLS.setString(1, chrChannelName + "-法律状态");
			rsPrice = pstmtLS.executeQuery();
			while (rsPrice.next()) {
				intLawstatusPrice = rsPrice.getInt("intPrice");
			}
			rsPrice.close();
			pstmtLS.close();
			DBConnect.closeConnection(conn);
			// All fields are set only after every query has run, so a failing query leaves the
			// object's fields as they were.
			setChannelID(intChannelID);
			setChannelName(chrChannelName);
			setTRSTable(chrTRSTable);
			setChannelMemo(chrChannelMemo);
			setChannelType(intChannelType);
			setSearchSet(intSearchSetPrice);
			setDigestPrint(intDigestPrintPrice);
			setDigestDownload(intDigestDownloadPrice);
			setGeneral(intGeneralPrice);
			setFulltextPrint(intFulltextPrintPrice);
			setFulltextDownload(intFulltextDownloadPrice);
			setDetail(intDetailPrice);
			setFulltextRead(intFulltextReadPrice);
			setLawstatus(intLawstatusPrice);
		} catch (SQLException e) {
			// The SQLException ends here and the caller receives no sign of it.
			DBConnect.closeConnection(conn);
		}
	}

	public int[] getChannelIDs() {
		return (intChannelIDs);
	}

	/**
	 * Stores the caller's array itself; later changes to that array show through getChannelIDs.
	 */
	public void setChannelIDs(int intChannelIDs[]) {
		this.intChannelIDs = intChannelIDs;
	}

	public String[] getChannelMemos() {
		return (chrChannelMemos);
	}

	public void setChannelMemos(String chrChannelMemos[]) {
		this.chrChannelMemos = chrChannelMemos;
	}

	public String[] getChannelNames() {
		return (chrChannelNames);
	}

	public void setChannelNames(String chrChannelNames[]) {
		this.chrChannelNames = chrChannelNames;
	}

	public String[] getTRSTables() {
		return (chrTRSTables);
	}

	public void setTRSTables(String chrTRSTables[]) {
		this.chrTRSTables = chrTRSTables;
	}

	public int getCount() {
		return intCount;
	}

	public void setCount(int intCount) {
		this.intCount = intCount;
	}

	public int getPages() {
		return intPages;
	}

	public void setPages(int intPages) {
		this.intPages = intPages;
	}

	public int getChannelID() {
		return intChannelID;
	}

	public void setChannelID(int intChannelID) {
		this.intChannelID = intChannelID;
	}

	public String getChannelMemo() {
		return chrChannelMemo;
	}

	public void setChannelMemo(String chrChannelMemo) {
		this.chrChannelMemo = chrChannelMemo;
	}

	public String getChannelName() {
		return chrChannelName;
	}

	public void setChannelName(String chrChannelName) {
		this.chrChannelName = chrChannelName;
	}

	public int getChannelType() {
		return intChannelType;
	}

	public void setChannelType(int intChannelType) {
		this.intChannelType = intChannelType;
	}

	public String getTRSTable() {
		return chrTRSTable;
	}

	public void setTRSTable(String chrTRSTable) {
		this.chrTRSTable = chrTRSTable;
	}

	public int getSearchSet() {
		return intSearchSetPrice;
	}

	public void setSearchSet(int intSearchSet) {
		this.intSearchSetPrice = intSearchSet;
	}

	public int getDigestPrint() {
		return intDigestPrintPrice;
	}

	public void setDigestPrint(int intDigestPrint) {
		this.intDigestPrintPrice = intDigestPrint;
	}

	public int getDigestDownload() {
		return intDigestDownloadPrice;
	}

	public void setDigestDownload(int intDigestDownload) {
		this.intDigestDownloadPrice = intDigestDownload;
	}

	public int getGeneral() {
		return intGeneralPrice;
	}

	public void setGeneral(int intGeneral) {
		this.intGeneralPrice = intGeneral;
	}

	public int getFulltextPrint() {
		return intFulltextPrintPrice;
	}

	public void setFulltextPrint(int intFulltextPrint) {
		this.intFulltextPrintPrice = intFulltextPrint;
	}

	public int getFulltextDownload() {
		return intFulltextDownloadPrice;
	}

	public void setFulltextDownload(int intFulltextDownload) {
		this.intFulltextDownloadPrice = intFulltextDownload;
	}

	public int getDetail() {
		return intDetailPrice;
	}

	public void setDetail(int intDetail) {
		this.intDetailPrice = intDetail;
	}

	public int getLawstatus() {
		return intLawstatusPrice;
	}

	public void setLawstatus(int intLawstatus) {
		this.intLawstatusPrice = intLawstatus;
	}

	public int getFulltextRead() {
		return intFulltextReadPrice;
	}

	public void setFulltextRead(int intFulltextRead) {
		this.intFulltextReadPrice = intFulltextRead;
	}

	/**
	 * Returns -2 when another channel already has the new name, 1 after all updates ran, -1 on
	 * SQLException, and throws NumberFormatException when a price string is not a whole number.
	 */
	public int updateChannel(int intEditChannelID, String chrEditChannelName,
			int intEditChannelType, String chrEditTRSTable,
			String chrEditChannelMemo, String chrEditSearchSet,
			String chrEditDigestPrint, String chrEditDigestDownload,
			String chrEditGeneral, String chrEditFulltextPrint,
			String chrEditFulltextDownload, String chrEditDetail,
			String chrEditFulltextRead, String chrEditLawstatus)
			throws Exception {
		String chrOldChannelName = null;
		int intFlag = 0;
		Connection conn = DBConnect.getConnection();
		ResultSet rs = null;

		// Excluding the edited ID lets a channel keep its own name without being reported as a
		// duplicate.
		String cmdDupl = "select chrChannelName from ipr_channel where chrChannelName=? and intChannelID!="
				+ intEditChannelID;
		try {
			PreparedStatement pstmt1 = conn.prepareStatement(cmdDupl);
			pstmt1.setString(1, chrEditChannelName);

			rs = pstmt1.executeQuery();

			// Any row at all means a duplicate; the method returns -2 before anything is written.
			while (rs.next()) {
				rs.close();
				pstmt1.close();
				DBConnect.closeConnection(conn);
				return -2;
			}

            // The old name is needed because grant rows are found by name, not by channel ID.
            String cmd_2 = "select chrChannelName from ipr_channel where  intChannelID="
                    + intEditChannelID;

            rs = conn.prepareStatement(cmd_2).executeQuery();

            while (rs.next()) {
                chrOldChannelName = rs.getString(1);
            }

            // All nine prices are parsed before the first update, so a bad price string leaves
            // both tables unchanged.
            int intEditSearchSet = Integer.parseInt(chrEditSearchSet);
            int intEditDigestPrint = Integer.parseInt(chrEditDigestPrint);
            int intEditDigestDownload = Integer.parseInt(chrEditDigestDownload);
            int intEditGeneral = Integer.parseInt(chrEditGeneral);
            int intEditFulltextPrint = Integer.parseInt(chrEditFulltextPrint);
            int intEditFulltextDownload = Integer.parseInt(chrEditFulltextDownload);
            int intEditDetail = Integer.parseInt(chrEditDetail);
            int intEditFulltextRead = Integer.parseInt(chrEditFulltextRead);
            int intEditLawstatus = Integer.parseInt(chrEditLawstatus);
			// Only the four channel columns are changed here; prices live in ipr_grant.
			String cmd = "update ipr_channel set chrChannelName=?,intChannelType=?,chrTRSTable=?,chrChannelMemo=? where intChannelID="
					+ intEditChannelID;
			PreparedStatement pstmt = conn.prepareStatement(cmd);
			pstmt.setString(1, chrEditChannelName);
			pstmt.setInt(2, intEditChannelType);
			pstmt.setString(3, chrEditTRSTable);
			pstmt.setString(4, chrEditChannelMemo);

			pstmt.executeUpdate();

			// Each grant update sets the new name and price on the row that still carries the old
			// name; renaming "A" to "B" turns "A-检索" into "B-检索", and when the name is unchanged
			// only the price moves.
			String sql_1 = "update ipr_grant set chrGrantName=?,intPrice=" + intEditSearchSet
					+ " where chrGrantName=?";
			PreparedStatement pstmtGrant = conn.prepareStatement(sql_1);
			pstmtGrant.setString(1, chrEditChannelName + "-检索");
			// When no grant row has the old name plus suffix, the update affects no row and none
			// is inserted.
			pstmtGrant.setString(2, chrOldChannelName + "-检索");
			pstmtGrant.executeUpdate();
			
			sql_1 = "update ipr_grant set chrGrantName=?,intPrice=" + intEditGeneral
				+ " where chrGrantName=?";
			pstmtGrant = conn.prepareStatement(sql_1);
			pstmtGrant.setString(1, chrEditChannelName + "-概览");
			pstmtGrant.setString(2, chrOldChannelName + "-概览");
			pstmtGrant.executeUpdate();
			
			sql_1 = "update ipr_grant set chrGrantName=?,intPrice=" + intEditDetail
				+ " where chrGrantName=?";
			pstmtGrant = conn.prepareStatement(sql_1);
			pstmtGrant.setString(1, chrEditChannelName + "-细览");
			pstmtGrant.setString(2, chrOldChannelName + "-细览");
			pstmtGrant.executeUpdate();

			sql_1 = "update ipr_grant set chrGrantName=?,intPrice=" + intEditDigestPrint
					+ " where chrGrantName=?";
			pstmtGrant = conn.prepareStatement(sql_1);
			pstmtGrant.setString(1, chrEditChannelName + "-文摘打印");
			pstmtGrant.setString(2, chrOldChannelName + "-文摘打印");
			pstmtGrant.executeUpdate();
			
			sql_1 = "update ipr_grant set chrGrantName=?,intPrice=" + intEditDigestDownload
				+ " where chrGrantName=?";
			pstmtGrant = conn.prepareStatement(sql_1);
			pstmtGrant.setString(1, chrEditChannelName + "-文摘下载");
			pstmtGrant.setString(2, chrOldChannelName + "-文摘下载");
			pstmtGrant.executeUpdate();
			
			sql_1 = "update ipr_grant set chrGrantName=?,intPrice=" + intEditFulltextRead
				+ " where chrGrantName=?";
			pstmtGrant = conn.prepareStatement(sql_1);
			pstmtGrant.setString(1, chrEditChannelName + "-全文阅读");
			pstmtGrant.setString(2, chrOldChannelName + "-全文阅读");
			pstmtGrant.executeUpdate();
			
			sql_1 = "update ipr_grant set chrGrantName=?,intPrice=" + intEditFulltextPrint
				+ " where chrGrantName=?";
			pstmtGrant = conn.prepareStatement(sql_1);
			pstmtGrant.setString(1, chrEditChannelName + "-全文打印");
			pstmtGrant.setString(2, chrOldChannelName + "-全文打印");
			pstmtGrant.executeUpdate();
			
			sql_1 = "update ipr_grant set chrGrantName=?,intPrice=" + intEditFulltextDownload
				+ " where chrGrantName=?";
			pstmtGrant = conn.prepareStatement(sql_1);
			pstmtGrant.setString(1, chrEditChannelName + "-全文下载");
			pstmtGrant.setString(2, chrOldChannelName + "-全文下载");
			pstmtGrant.executeUpdate();
			
			sql_1 = "update ipr_grant set chrGrantName=?,intPrice=" + intEditLawstatus
				+ " where chrGrantName=?";
			PreparedStatement pstmt2 = conn.prepareStatement(sql_1);
			pstmt2.setString(1, chrEditChannelName + "-法律状态");
			pstmt2.setString(2, chrOldChannelName + "-法律状态");
			pstmt2.executeUpdate();  

			pstmt2.close();
			DBConnect.closeConnection(conn);
			intFlag = 1;
		} catch (SQLException e) {
			DBConnect.closeConnection(conn);
			intFlag = -1;
		} catch (NumberFormatException e) {
			DBConnect.closeConnection(conn);
			// The connection is closed before the parse error is passed on to the caller.
			throw e;
		}
		return intFlag;
	}

	/**
	 * Returns -2 when the name already exists, 1 once the channel and its nine grant rows are
	 * inserted, -1 on SQLException, and throws NumberFormatException for a price that is not a
	 * whole number.
	 */
	public int addNewChannel(String chrAddChannelName, int intAddChannelType,
			String chrAddTRSTable, String chrAddChannelMemo,
			String chrAddSearchSet, String chrAddDigestPrint,
			String chrAddDigestDownload, String chrAddGeneral,
			String chrAddFulltextPrint, String chrAddFulltextDownload,
			String chrAddDetail, String chrAddFulltextRead,
			String chrAddLawstatus) throws Exception {
		int intFlag = 0;
		ResultSet rs = null;
		Connection conn = DBConnect.getConnection();
		// The three text values go through Tools.dealSingleQuot because each is placed between
		// single quotes in the SQL built below.
		chrAddChannelName = Tools.dealSingleQuot(chrAddChannelName);
		chrAddTRSTable = Tools.dealSingleQuot(chrAddTRSTable);
		chrAddChannelMemo = Tools.dealSingleQuot(chrAddChannelMemo);
		int intChannleID = 0;

		String cmdDupl = "select chrChannelName from ipr_channel where chrChannelName='"
				+ chrAddChannelName + "'";
		try {
			PreparedStatement pstmt1 = conn.prepareStatement(cmdDupl);

			rs = pstmt1.executeQuery();

			// Any existing row with this name stops the insert with -2, which keeps names unique
			// for the ID lookup below.
			while (rs.next()) {
				rs.close();
				pstmt1.close();
				DBConnect.closeConnection(conn);
				return -2;
			}

            // Prices are parsed before the first insert, so a bad price string adds nothing.
            int GrantSearchSet = Integer.parseInt(chrAddSearchSet);
            int GrantDigestPrint = Integer.parseInt(chrAddDigestPrint);
            int GrantDigestDownload = Integer.parseInt(chrAddDigestDownload);
            int GrantGeneral = Integer.parseInt(chrAddGeneral);
            int GrantFulltextPrint = Integer.parseInt(chrAddFulltextPrint);
            int GrantFulltextDownload = Integer.parseInt(chrAddFulltextDownload);
            int GrantDetail = Integer.parseInt(chrAddDetail);
            int GrantFulltextRead = Integer.parseInt(chrAddFulltextRead);
            int GrantLawstatus = Integer.parseInt(chrAddLawstatus);

            String cmd = "insert into ipr_channel(chrChannelName,intChannelType,chrTRSTable,chrChannelMemo)"
                    + " values('"
                    + chrAddChannelName
                    + "',"
                    + intAddChannelType
                    + ",'"
                    + chrAddTRSTable
                    + "','"
                    + chrAddChannelMemo
                    + "') ";
            conn.prepareStatement(cmd).executeUpdate();
            
            // The new ID is read back by name, which works because the duplicate check above keeps
            // names unique; if no row is found the ID stays 0.
            cmd = "select intChannelID from ipr_channel where chrChannelName='"
                    + chrAddChannelName + "'";
            rs = conn.prepareStatement(cmd).executeQuery();
            if (rs.next()) {
                intChannleID = rs.getInt(1);
            }
            
            // Each grant row stores the channel ID as well as the name, so deleteChannel can find
            // it by ID while setSingle and updateChannel use the name.
            String sql_1 = "insert into ipr_grant(chrGrantName,intChannelID,intPrice) values('"
					+ chrAddChannelName + "-检索'," + intChannleID + ","
					+ GrantSearchSet + ")";
            
			conn.prepareStatement(sql_1).executeUpdate();
            
			sql_1 = "insert into ipr_grant(chrGrantName,intChannelID,intPrice) values('"
					+ chrAddChannelName + "-概览'," + intChannleID + ","
					+ GrantGeneral + ")";
            
			conn.prepareStatement(sql_1).executeUpdate();
			
			sql_1 = "insert into ipr_grant(chrGrantName,intChannelID,intPrice) values('"
					+ chrAddChannelName + "-细览'," + intChannleID + ","
					+ GrantDetail + ")";
            
			conn.prepareStatement(sql_1).executeUpdate();
			
			sql_1 = "insert into ipr_grant(chrGrantName,intChannelID,intPrice) values('"
					+ chrAddChannelName + "-文摘打印'," + intChannleID + ","
					+ GrantDigestPrint + ")";
            
			conn.prepareStatement(sql_1).executeUpdate();
			
			sql_1 = "insert into ipr_grant(chrGrantName,intChannelID,intPrice) values('"
					+ chrAddChannelName + "-文摘下载'," + intChannleID + ","
					+ GrantDigestDownload + ")";
            
			conn.prepareStatement(sql_1).executeUpdate();
			
			sql_1 = "insert into ipr_grant(chrGrantName,intChannelID,intPrice) values('"
					+ chrAddChannelName + "-全文阅读'," + intChannleID + ","
					+ GrantFulltextRead + ")";
            
			conn.prepareStatement(sql_1).executeUpdate();
			
			sql_1 = "insert into ipr_grant(chrGrantName,intChannelID,intPrice) values('"
					+ chrAddChannelName + "-法律状态'," + intChannleID + ","
					+ GrantLawstatus + ")";
            
			conn.prepareStatement(sql_1).executeUpdate();

			sql_1 = "insert into ipr_grant(chrGrantName,intChannelID,intPrice) values('"
					+ chrAddChannelName + "-全文打印'," + intChannleID + ","
					+ GrantFulltextPrint + ")";
            
			conn.prepareStatement(sql_1).executeUpdate();
			
			sql_1 = "insert into ipr_grant(chrGrantName,intChannelID,intPrice) values('"
				+ chrAddChannelName + "-全文下载'," + intChannleID + ","
				+ GrantFulltextDownload + ")";
			PreparedStatement pstmt2 = conn.prepareStatement(sql_1);
			pstmt2.executeUpdate();          

			pstmt2.close();
			DBConnect.closeConnection(conn);
			intFlag = 1;
		} catch (SQLException e) {
			DBConnect.closeConnection(conn);
			intFlag = -1;
		} catch (NumberFormatException e) {
			DBConnect.closeConnection(conn);
			throw e;
		}
		return intFlag;
	}

	/**
	 * Removes the channel row and then every grant row carrying its ID.
	 */
	public void deleteChannel(int intDeleteChannelID) throws Exception {
		Connection conn = DBConnect.getConnection();

		String cmd = "delete from ipr_channel where intChannelID="
				+ intDeleteChannelID;
		try {
			PreparedStatement pstmt = conn.prepareStatement(cmd);
			pstmt.executeUpdate();

            // Grant rows are matched by intChannelID, the column addNewChannel fills when it
            // creates them.
            String sql_1 = "delete from ipr_grant where intChannelID="
                    + intDeleteChannelID;
            PreparedStatement pstmt2 = conn.prepareStatement(sql_1);
            pstmt2.executeUpdate();
            pstmt2.close();
			DBConnect.closeConnection(conn);
		} catch (SQLException e) {
			// On SQLException the connection is closed and the method returns normally, so the
			// caller cannot tell whether either delete ran.
			DBConnect.closeConnection(conn);
		}
	}

	/**
	 * Registers a detail resource of the given type in trs_resource, numbered from trs_userseq.
	 */
	public void addResource(String chrResourceName, int intResourceTypeID,
			int intDetailResourceID, String chrMemo) throws UNIException {
		Connection conn = DBConnect.getConnection();
		try {
			// As the other trs_* tables do, the ID is the sequence value read before it is
			// increased.
			// The update applies only while the value read is still current, else it is read again.
			PreparedStatement pstmt;
			// intUpdated counts rows changed by the conditional update; 0 means another caller
			// moved the sequence after it was read.
			int intID, intUpdated;
			do {
				pstmt = conn.prepareStatement("select currval from trs_userseq where seqid=?");
				pstmt.setInt(1, RESOURCE_SEQ_ID);
				ResultSet rs = pstmt.executeQuery();
				// A missing sequence row is reported as a UNIException instead of looping forever.
				if (!rs.next())
					throw new UNIException("资源序号不存在");
				intID = rs.getInt("currval");
				rs.close();
				pstmt.close();
				pstmt = conn.prepareStatement(
						"update trs_userseq set currval=currval+1 where seqid=? and currval=?");
				pstmt.setInt(1, RESOURCE_SEQ_ID);
				pstmt.setInt(2, intID);
				// Example: currval 41 is read and the update with currval=41 sets it to 42, so the
				// new resource gets ID 41; if another caller already made it 42, no row matches
				// and the loop reads again.
				intUpdated = pstmt.executeUpdate();
				pstmt.close();
			} while (intUpdated <= 0);
			pstmt = conn.prepareStatement(
					"insert into trs_resource(resourceid,resourcetypeid,detailresourceid,resourcename,memo) values(?,?,?,?,?)");
			pstmt.setInt(1, intID);
			pstmt.setInt(2, intResourceTypeID);
			pstmt.setInt(3, intDetailResourceID);
			pstmt.setString(4, chrResourceName);
			pstmt.setString(5, chrMemo);
			pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException e) {
			// The SQLException is wrapped with code 3000; the finally block still closes the
			// connection.
			throw new UNIException(3000, "添加资源时执行 SQL 语句出错", e);
		} finally {
			DBConnect.closeConnection(conn);
		}
	}

	/**
	 * Deletes the resources whose IDs are listed, comma separated, in chrResourceIDs.
	 */
	public boolean deleteResourceBatch(String chrResourceIDs) throws UNIException {
		Connection conn = DBConnect.getConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(
					"delete from trs_resource where resourceid=?");
			String[] ids = chrResourceIDs.split(",");
			for (int i = 0; i < ids.length; i++) {
				// A part that is not a number, including the empty part from an empty string,
				// throws NumberFormatException out of the method after earlier IDs were already
				// deleted; the finally block still closes the connection.
				pstmt.setInt(1, Integer.parseInt(ids[i].trim()));
				pstmt.executeUpdate();
			}
			pstmt.close();
			// true is returned whenever the loop finishes, whatever the number of rows actually
			// deleted.
			return true;
		} catch (SQLException e) {
			throw new UNIException(3000, "删除资源时执行 SQL 语句出错", e);
		} finally {
			DBConnect.closeConnection(conn);
		}
	}

	/**
	 * The IDs of the resources of the named type whose detail IDs are listed.
	 */
	public String[] getResourceIDByTypeAndDetailID(String chrResourceTypeName,
			String[] chrDetailIDs) throws UNIException {
		Connection conn = DBConnect.getConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(
					"select a.resourceid from trs_resource a,trs_resourcetype b where a.resourcetypeid=b.resourcetypeid and b.resourcetypename=? and a.detailresourceid=?");
			java.util.Vector v = new java.util.Vector();
			for (int i = 0; i < chrDetailIDs.length; i++) {
				// Both parameters are set again on every pass because the one prepared statement
				// is reused for every detail ID.
				pstmt.setString(1, chrResourceTypeName);
				// Detail IDs are parsed without trimming, so a value with spaces throws
				// NumberFormatException, which leaves the method after the finally block closes
				// the connection.
				pstmt.setInt(2, Integer.parseInt(chrDetailIDs[i]));
				ResultSet rs = pstmt.executeQuery();
				while (rs.next())
					v.add(rs.getString("resourceid"));
				rs.close();
			}
			pstmt.close();
			return (String[]) v.toArray(new String[v.size()]);
		} catch (SQLException e) {
			throw new UNIException(3000, "获取资源ID时执行 SQL 语句出错", e);
		} finally {
			DBConnect.closeConnection(conn);
		}
	}
}
