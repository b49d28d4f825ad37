/*
 * Wraps one grouped row of a quote-pipeline query. The row yields the quote, its PAT quote header,
 * a PAT quote line rebuilt from the row, and the part number, base quantity and type.
 * getQuoteDataQueryWithFilter builds the SQL, and set depends on its column order. The result-set
 * constructor reads the current row and fetches the PAT header through the quote's own context.
 * The sales-credit and earnings getters read the rebuilt line.
 */
package ingen.oasis.invoices.awi.reports.pipeline2;

import ingen.oasis.core.ml.data.PAT_QRP;
import ingen.oasis.core.ml.data.PAT_QRP_LINE;

import istad.chs.quotes.CHSC_QUOTE;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import norian.math.BDMath;

public class QuoteData {

	private CHSC_QUOTE quote;
	private PAT_QRP patQuote;
	private PAT_QRP_LINE patQuoteLine;
	private String strPartNumber;
	private int nPartQuantity;
	private String strFixtureType;

	/**
	 * The quote must not be null, since set reads its context, DBID and quote ID. The result set
	 * must be positioned on a row from the query below.
	 */
	public QuoteData(CHSC_QUOTE quote, ResultSet rset) throws SQLException {	
		this.quote = quote;
		set(rset);
	}

	/**
	 * Leaves patQuoteLine null, so setPatQuoteLine must come before the PAT sales or earnings
	 * getters, which dereference it.
	 */
	public QuoteData(){}

	public CHSC_QUOTE getQuote() {
		return quote;
	}

	public void setQuote(CHSC_QUOTE quote) {
		this.quote = quote;
	}
   
	public BigDecimal getPATSalesCredit(){
		BigDecimal bd = null;
		// Passes the line's sales credit through BDMath.add with a null starting value.
		bd = BDMath.add(bd,getPatQuoteLine().getPATSalesCredit());
		return bd;
	}
   
	public BigDecimal getPATEarnings(){
		BigDecimal bd = null;
		bd = BDMath.add(bd,getPatQuoteLine().getPATEarnings());
		return bd;
	}
   
	/**
	 * Selects active lines (Active or ActiveWithReleases) that have no first payment or shipment
	 * date but do have a release date. Each group sums sales credit and earnings and counts the
	 * joined rows. The filter text is inserted verbatim between the line-state condition and GROUP
	 * BY. It must therefore be empty or begin with AND, and it may refer to the aliases q, pql, pq
	 * and ql.
	 */
	public String getQuoteDataQueryWithFilter(String filter) {
		String strQuery =
                "SELECT\n" +
                "    q.DBID,\n" +
                "    q.QUOTEID,\n" +
                "    pql.LINEUID,\n" +
		        "    pql.PATPAYMENTDATE,\n" +
		        "    pql.PATSHIPMENTDATE,\n" +
                "    pql.PATRELEASEDATE,\n" +
                "    pql.MANUFACTURERID,\n" +
                "    q.DISTRIBUTORID,\n" +
                "    SUM(pql.PATSALESCREDIT),\n" +
                "    SUM(pql.PATEarnings), \n" +
                "    ql.PARTNUMBER,\n" +
                "    pql.LINESTATE,\n" +
                "    COUNT(*), \n" +
                "    MAX(pql.AuditState), \n" +
                "    MAX(pq.UpdateDate),\n" +
                "    ql.BASEQUANTITY,\n" +
                "    ql.TYPE,\n" +
                "    pql.PATQUANTITY\n" +
                "    \n" +
                "FROM\n" +
                "    PAT_QRP_LINE pql\n" +
                "JOIN\n" +
                "    CHSC_QUOTE q\n" +
                "ON\n" +
                "    pql.DBID = q.DBID\n" +
                "AND pql.QUOTEID = q.QUOTEID\n" +
                "JOIN\n" +
                "    PAT_QRP pq\n" +
                "ON\n" +
                "    pql.DBID = pq.DBID\n" +
                "AND pql.QUOTEID = pq.QUOTEID\n" +
                "JOIN\n" +
                "    CHSC_QUOTELINE ql\n" +
                "ON\n" +
                "    pql.DBID = ql.DBID\n" +
                "AND pql.QUOTEID = ql.QUOTEID\n" +
                "AND pql.LINEUID = ql.LINEUID\n" +
                "\n" +
                "WHERE \n" +
                "    pql.FirstPaymentDate is null\n" +
                "AND \n" +
                "    pql.FirstShipmentDate is null\n" +               
                "AND \n" +
                 "    YEAR(pql.PATRELEASEDATE) is not null\n" +
                "AND\n" +
                "    MONTH(pql.PATRELEASEDATE) is not null\n" +
                "AND(\n" +
                 "    pql.LINESTATE = 'Active'\n" +
                 "        OR\n" +
                 "    pql.LINESTATE = 'ActiveWithReleases'\n" +
                 "   )\n" +
                 filter + "\n" +
                "GROUP BY \n" +
                "    q.DBID,\n" +
                "    q.QUOTEID,\n" +
                "    pql.LINEUID,\n" +
		        "    pql.PATPAYMENTDATE,\n" +
		        "    pql.PATSHIPMENTDATE,\n" +
                "    pql.PATRELEASEDATE,\n" +
                "    pql.MANUFACTURERID,\n" +
                "    q.DISTRIBUTORID,\n" +
                "    ql.PARTNUMBER,\n" +
                "    pql.LINESTATE, \n" +
                "    ql.BASEQUANTITY,\n" +
                "    ql.TYPE,\n" +
                "    pql.PATQUANTITY\n";
		return strQuery;
	}

	/**
	 * Column numbers follow the SELECT order in getQuoteDataQueryWithFilter, mapped in the block
	 * below, so reordering the query breaks these reads.
	 */
	private void set(ResultSet rset) throws SQLException {
/*		"    q.DBID",1
		"    q.QUOTEID",2
        "    pql.LINEUID",3
		"    pql.PATPAYMENTDATE",4
		"    pql.PATSHIPMENTDATE",5
        "    pql.PATRELEASEDATE",6
        "    pql.MANUFACTURERID,",7
        "    q.DISTRIBUTORID",8
        "    SUM(pql.PATSALESCREDIT)",9
        "    SUM(pql.PATEarnings)", 10
        "    ql.PARTNUMBER",11
        "    pql.LINESTATE",12
        "    COUNT(*)", 13
        "    MAX(pql.AuditState)", 14
        "    MAX(pq.UpdateDate)",15
        "    ql.BASEQUANTITY",16
        "    ql.TYPE",17
        "    pql.PATQUANTITY 18
	*/
		strPartNumber = rset.getString(11);

		// Looks up the PAT header once per constructed row, using the quote rather than the row
		// for the keys.
		setPatQuote(PAT_QRP.getForQuote(quote.getContext(),quote.getDBID(),quote.getQuoteID()));
		// JDBC getInt yields 0 when the column is NULL, so a missing base quantity becomes 0.
		setPartQuantity(rset.getInt(16));
		setFixtureType(rset.getString(17));
		PAT_QRP_LINE pql = new PAT_QRP_LINE(getPatQuote(),false);
		pql.setByName("DBID",rset.getString(1));
		pql.setByName("QuoteID",rset.getString(2));
		// The integer UID is turned into text with ""+, so a NULL UID is stored as "0".
		pql.setByName("LineUID",""+rset.getInt(3));
		pql.setByName("PATPaymentDate",rset.getString(4));
		pql.setByName("PATShipmentDate",rset.getString(5));
		pql.setByName("PATReleaseDate",rset.getString(6));
		pql.setByName("ManufacturerId",rset.getString(7));
		// Both sums go through toString, so a NULL sum from the database raises
		// NullPointerException out of the constructor.
		pql.setByName("PATSalesCredit",rset.getBigDecimal(9).toString());
		pql.setByName("PATEarnings",rset.getBigDecimal(10).toString());
		pql.setByName("LineState",rset.getString(12));
		// As with LineUID, a NULL quantity is stored as "0".
		pql.setByName("PATQUANTITY",""+rset.getInt(18));
		setPatQuoteLine(pql);
	}

	public String getStrPartNumber() {
		return strPartNumber;
	}

	public PAT_QRP getPatQuote() {
		return patQuote;
	}

	public void setPatQuote(PAT_QRP patQuote) {
		this.patQuote = patQuote;
	}

	public PAT_QRP_LINE getPatQuoteLine() {
		return patQuoteLine;
	}

	public void setPatQuoteLine(PAT_QRP_LINE patQuoteLine) {
		this.patQuoteLine = patQuoteLine;
	}

	public int getPartQuantity() {
		return nPartQuantity;
	}

	public void setPartQuantity(int nPartQuantity) {
		this.nPartQuantity = nPartQuantity;
	}

	public String getFixtureType() {
		return strFixtureType;
	}

	public void setFixtureType(String strFixtureType) {
		this.strFixtureType = strFixtureType;
	}
}
