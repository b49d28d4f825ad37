/*
 * Builds the SQL for a shipment-date summary report, turns the result rows into tuples through the
 * inherited add, addMAPE and addPassFail helpers, and then derives a combined forecast from those
 * tuples in memory. Each query method first registers its value keys. It then checks the inherited
 * content setting: a blank setting runs every section, and otherwise only the matching section
 * runs. Next it builds a date and manufacturer filter and hands the query to add with a content
 * label. Every result set starts with the same nine columns: year, month, manufacturer,
 * distributor, sales, earnings, count, accuracy or audit state, and update date. addForecast reads
 * the tuple list that the query methods fill, so it covers only tuples added before it runs.
 */
package ingen.oasis.invoices.awi.reports.pipeline2.ship;

import ingen.oasis.invoices.awi.reports.pat_aging.sum.Tuple;

import istad.chs.UserContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import norian.sql.Quote;
import norian.util.NString;

public class SummaryBase extends ingen.oasis.invoices.awi.reports.pat_aging.sum.SummaryBase {

    @Override
    public void addStockOrders(UserContext context) throws SQLException
    {
        // The value key is registered before the content check, so it is listed even when
        // getContent names another section and no stock query runs.
        addValueKey("Stock Sell");

        if (NString.blank(getContent()) || getContent().equals("StockOrders"))
        {
        
	        Quote q = Quote.getInstance(context.getAnyConnection());              
	        //REPORT DATE BETWEEN FILTERS
	        String strFilter = " AND p.PATShipmentDate >= " + q.quote(getTimeframe().getStartDate()) + " AND p.PATShipmentDate <= " + q.quote(getTimeframe().getEndDate());
	                // The manufacturer restriction is added only when an ID is set; otherwise
	                // every manufacturer in the date range is summed.
	                if (!NString.blank(getManufacturerID()))
	                {
	                    strFilter += " AND p.ManufacturerID IN " + getManufactureSQLList(context, getManufacturerID());
	                }
	                // Distributor is selected as null because stock predictions are grouped by
	                // manufacturer only; the null keeps the distributor position that the other
	                // queries fill.
	                String strQuery =	"SELECT " +
	                									"YEAR(p.PATShipmentDate), " +
	                									"MONTH(p.PATShipmentDate), " +
	                                    "p.ManufacturerID, " +    
	                                    "null, " +
	                                    "SUM(p.PATSalesCredit), " +
	                                    "SUM(p.PATEarnings), " +
	                                    "COUNT(*), " +
	                                    "SUM(Accuracy), " +
	                                    "MAX(p.UpdateDate)\n FROM PAT_STOCK_ORDER_PREDICTION p\n WHERE 1=1\n" + strFilter;
	                // HAVING drops a year-month-manufacturer group when either total is zero, e.g.
	                // credits of 100 and -100 in one month sum to 0 and that group disappears even
	                // if its earnings are nonzero.
	                strQuery += 	" GROUP BY " +
	                							"YEAR(p.PATShipmentDate), " +
	                							"MONTH(p.PATShipmentDate), " +
	                "p.ManufacturerID\n" +
	                " HAVING SUM(p.PATSalesCredit) <> 0 AND SUM(p.PATEarnings) <> 0\n" +
	                " ORDER BY YEAR(p.PATShipmentDate), MONTH(p.PATShipmentDate), p.ManufacturerID\n";
	        add(context, "Stock" , strQuery);
	
	        //AGGREGATE ACCURACY FOR MAPE
	        String strAggregate = " SELECT SUM(Accuracy), COUNT(*)\n FROM PAT_STOCK_ORDER_PREDICTION p\n WHERE Accuracy IS NOT NULL \n AND Accuracy > 0 \n" + strFilter;
	        addMAPE(context, strAggregate);
        }
    }

    @Override
    public void addShortCycleOrders(UserContext context) throws SQLException
    {
        addValueKey("Short Sell");
        // The content value checked here is ShortOrders, while the rows are labelled Short when
        // passed to add.
        if (NString.blank(getContent()) || getContent().equals("ShortOrders")){
        	Quote q = Quote.getInstance(context.getAnyConnection());
        	
            String strFilter = " AND p.PATShipmentDate >= " + q.quote(getTimeframe().getStartDate()) + " AND p.PATShipmentDate <= " + q.quote(getTimeframe().getEndDate());
            if (!NString.blank(getManufacturerID())){
                strFilter += " AND p.ManufacturerID IN " + getManufactureSQLList(context, getManufacturerID());
            }
            // Same column layout, grouping and zero-total exclusion as the stock query, read from
            // the short-cycle prediction table instead.
            String strQuery =	"SELECT " +
            					"YEAR(p.PATShipmentDate), " +
            					"MONTH(p.PATShipmentDate), " +
                                "p.ManufacturerID, " +    
                                "null, " +
                                "SUM(p.PATSalesCredit), " +
                                "SUM(p.PATEarnings), " +
                                "COUNT(*), " +
                                "SUM(Accuracy), " +
                                "MAX(p.UpdateDate)\n FROM PAT_SHORT_CYCLE_ORDER_PREDICTION p\n WHERE 1=1\n" + strFilter;
            strQuery += 	" GROUP BY " +
            					"YEAR(p.PATShipmentDate), " +
            					"MONTH(p.PATShipmentDate), " +
                                "p.ManufacturerID\n" +
                     " HAVING SUM(p.PATSalesCredit) <> 0 AND SUM(p.PATEarnings) <> 0\n" +
                     " ORDER BY YEAR(p.PATShipmentDate), MONTH(p.PATShipmentDate), p.ManufacturerID\n";
            add(context, "Short" , strQuery);
            
            //AGGREGATE ACCURACY FOR MAPE
            String strAggregate = " SELECT SUM(Accuracy), COUNT(*)\n FROM PAT_SHORT_CYCLE_ORDER_PREDICTION p\n WHERE Accuracy IS NOT NULL \n AND Accuracy > 0 \n" + strFilter;
            addMAPE(context, strAggregate);        
        }
    }
    
    @Override
    public void addOrders(UserContext context, boolean isResell) throws SQLException
    {
        ArrayList<String> alSQL = new ArrayList<String>();

        //STORE THE PAT VALUE KEY
        addValueKey("Order Sell");

        Quote q = Quote.getInstance(context.getAnyConnection());
        
        //ORDER 
        if (NString.blank(strContent) || strContent.equals("Orders"))
        {
	        String strFilter = " AND p.PATShipmentDate >= " + q.quote(timeframe.getStartDate()) + " AND p.PATShipmentDate <= " + q.quote(timeframe.getEndDate());
	        
	        if (!NString.blank(strManufacturerID)) {
	            strFilter += " AND po.ManufacturerID IN " + getManufactureSQLList(context, strManufacturerID);
	        }
	
	        // Distributor and territory restrictions are applied only to orders and invoices; the
	        // other sections ignore them.
	        if (!NString.blank(strDistributorID)) {
	            strFilter += " AND po.DistributorID = " + q.quote(strDistributorID);
	        }
	
	        if (!NString.blank(strTerritoryID)) {
	            strFilter += " AND po.CreateTerritoryID = " + q.quote(strTerritoryID);
	        }
	                
	        // nKind 1 keeps only Buysell 'Y' orders and 2 keeps only 'N'; any other value adds no
	        // Buysell condition.
	        switch (nKind) {
	            case 1:
	                strFilter += " AND po.Buysell = " + q.quote("Y");
	                break;
	                
	            case 2:
	                strFilter += " AND po.Buysell = " + q.quote("N");
	                break;
	        }
	               
	        // The main query counts only open, unpaid orders (Closed not 'Y' and no
	        // FirstPaymentDate), grouped per year, month, manufacturer and distributor, with
	        // MAX(AuditState) in the accuracy position.
	        String strQuery = "SELECT YEAR(p.PATShipmentDate), MONTH(p.PATShipmentDate), po.MANUFACTURERID, po.DISTRIBUTORID, SUM(p.PATSalesCredit), SUM(p.PATEarnings), COUNT(*), MAX(AuditState), MAX(p.UpdateDate)\n FROM PAT_Order_PREDICTION p\n JOIN CHSC_PO po\n ON p.DBID = po.DBID\n AND p.POID = po.POID\n WHERE p.Closed <> 'Y'\n AND p.FirstPaymentDate IS NULL\n" + strFilter;
	        strQuery += " GROUP BY YEAR(p.PATShipmentDate), MONTH(p.PATShipmentDate), po.MANUFACTURERID, po.DISTRIBUTORID\n ORDER BY YEAR(p.PATShipmentDate), MONTH(p.PATShipmentDate), po.MANUFACTURERID, po.DISTRIBUTORID\n";
	        add(context, "Orders", strQuery);

	        //PASS FAIL
	        String strAggregate = " SELECT AuditState, COUNT(*)\n FROM PAT_Order_PREDICTION p\n JOIN CHSC_PO po\n ON p.DBID = po.DBID\n AND p.POID = po.POID\n WHERE 1=1\n" + strFilter + " GROUP BY AuditState\n";
	        addPassFail1(context, strAggregate);
	        
	        //15 DAY PASS FAIL
	        strAggregate = " SELECT (CASE WHEN PaymentDiffDays >= -15 AND PaymentDiffDays <= 15 THEN 'P' ELSE 'F' END), COUNT(*)\n FROM PAT_Order_PREDICTION p\n JOIN CHSC_PO po\n ON p.DBID = po.DBID\n AND p.POID = po.POID\n WHERE 1=1\n" + strFilter + " GROUP BY (CASE WHEN PaymentDiffDays >= -15 AND PaymentDiffDays <= 15 THEN 'P' ELSE 'F' END)\n";
	        addPassFail15(context, strAggregate);
	        
	        //30 DAY PASS FAIL
	        strAggregate = " SELECT (CASE WHEN PaymentDiffDays >= -30 AND PaymentDiffDays <= 30 THEN 'P' ELSE 'F' END), COUNT(*)\n FROM PAT_Order_PREDICTION p\n JOIN CHSC_PO po\n ON p.DBID = po.DBID\n AND p.POID = po.POID\n WHERE 1=1\n" + strFilter + " GROUP BY (CASE WHEN PaymentDiffDays >= -30 AND PaymentDiffDays <= 30 THEN 'P' ELSE 'F' END)\n";
	        addPassFail30(context, strAggregate);
        }
                    
    }
    

    @Override
    public void addInvoices(UserContext context, boolean isResell) throws SQLException 
    {
        // Invoices have no content check, so this section runs whichever section the content
        // setting names.
        addValueKey("Shipment Earnings");
        
        //INVOICE INFO
        Quote q = Quote.getInstance(context.getAnyConnection());
        
        // Sales come from a correlated subquery over the invoice's lines matched on INVOICEID and
        // dbid, e.g. lines of 2 × 5.00 and 1 × 10.00 give 20.00. Earnings are taken from the
        // invoice header, year and month come back as text through STR, and DBID and INVOICEID
        // follow the shared nine columns.
        String strQuery = "SELECT \n" +
							"        STR(YEAR(invoice.INVOICEDATE)), \n" +
							"        STR(MONTH(invoice.INVOICEDATE)),  \n" +
							"        invoice.MANUFACTURERID,\n" +
							"        invoice.DISTRIBUTORID, \n" +
							"        (\n" +
							"                SELECT \n" +
							"                SUM(il.QUANTITY * il.NETPRICE)\n" +
							"                from CHSC_INVOICELINE il                 \n" +
							"                where il.INVOICEID = invoice.INVOICEID\n" +
							"                and il.dbid = invoice.dbid\n" +
							"        ),\n" +
							"        invoice.TOTALEARNINGS, \n" +
							"        COUNT(*), \n" +
							"        NULL, \n" +
							"        invoice.UPDATEDATE,\n" +
							"        invoice.DBID,\n" +
							"        invoice.INVOICEID\n" +
							"FROM CHSC_INVOICE invoice\n" +
							 "WHERE 1= 1\n";     
        
          if(!NString.blank(strManufacturerID)){
              strQuery += " AND invoice.ManufacturerID IN " + getManufactureSQLList(context, strManufacturerID) + "\n";
          }
          
          if (!NString.blank(strDistributorID)) {
              strQuery += " AND invoice.DistributorID = " + q.quote(strDistributorID) + "\n";
          }
          
          
          if (!NString.blank(strTerritoryID)) {
              strQuery += " AND invoice.CreateTerritoryID = " + q.quote(strTerritoryID) + "\n";
          }
          
            // Only this method checks for a missing timeframe; without one, invoices of every date
            // are included.
            if (getTimeframe() != null) 
            {
                strQuery += " AND invoice.INVOICEDATE >= " + q.quote(getTimeframe().getStartDate()) + "\n AND invoice.INVOICEDATE <= " + q.quote(getTimeframe().getEndDate()) + "\n";
            }
    
          
          // Grouping by DBID and INVOICEID yields one row per invoice rather than one per month.
          strQuery += 
        		"GROUP BY \n" +
    			"        invoice.DBID,\n" +
    			"        invoice.INVOICEID,\n" +
    			"        STR(YEAR(invoice.INVOICEDATE)),\n" +
    			"        STR(MONTH(invoice.INVOICEDATE)),\n" +
    			"        invoice.MANUFACTURERID,\n" +
    			"        invoice.DISTRIBUTORID, \n" +
    			"        invoice.TOTALPRICE, \n" +
    			"        invoice.TOTALEARNINGS,\n" +
    			"        invoice.UPDATEDATE\n" +
    			"ORDER BY \n" + 
    			"        invoice.DBID,\n" + 
    			"        invoice.INVOICEID,\n" + 
    			"        STR(YEAR(invoice.INVOICEDATE)),\n" + 
    			"        STR(MONTH(invoice.INVOICEDATE)),\n" + 
    			"        invoice.MANUFACTURERID,\n" + 
    			"        invoice.DISTRIBUTORID, \n" + 
    			"        invoice.TOTALPRICE, \n" + 
    			"        invoice.TOTALEARNINGS,\n" + 
    			"        invoice.UPDATEDATE";
 
          add(context, "Invoices", strQuery);
    }
    
    


@Override
public void addForecast()
{
    //FORECAST SUMS EVERY NON-INVOICE TUPLE PER KEY, IGNORING CONTENT
    addValueKey("Shipment Forecast");
    
    // hm maps each getNoContentKey value to the forecast tuple being built for it. Tuples that
    // differ only in content, e.g. a Stock and an Orders tuple for the same manufacturer,
    // distributor, year and month, fold into one forecast tuple.
    HashMap<String, Tuple> hm = new HashMap<String, Tuple>();
    for (Tuple t : al)
    {
        // Invoice tuples are the only content excluded; anything else in al is summed, including
        // Forecast tuples left by an earlier call.
        if (!t.getContent().equals("Invoices"))
        {
            String strKey = t.getNoContentKey();
            Tuple tC = hm.get(strKey);
            if (tC == null)
            {
                // The forecast tuple copies its key fields from the first tuple seen for that key;
                // tC.add then folds in every tuple with that key, the first one included.
                tC = new Tuple();
                tC.setContent("Forecast");
                tC.setDistributorID(t.getDistributorID());
                tC.setManufacturerID(t.getManufacturerID());
                tC.setYear(t.getYear());
                tC.setMonth(t.getMonth());
                
                hm.put(strKey, tC);                          
            }
            
            tC.add(t);
        }
    }

    // Forecast tuples are appended only after the loop, so the loop never reads its own output and
    // al is not modified while it is being iterated.
    for (Tuple tC : hm.values())
    {
        al.add(tC);
    }
}

@Override
public void addQuotes(UserContext context) throws SQLException 
{
    ArrayList<String> alSQL = new ArrayList<String>();
    // Both quote value keys are registered before the content check, as in the other sections.
    addValueKey("Quote Sell");
    addValueKey("Quote Earnings");
    if (NString.blank(strContent) || strContent.equals("Quotes"))
    {
	    Quote q = Quote.getInstance(context.getAnyConnection());
	    //REPORT DATE BETWEEN FILTERS
	    String strFilter = " AND pql.PATShipmentDate >= " + q.quote(getTimeframe().getStartDate()) + " AND pql.PATShipmentDate <= " + q.quote(getTimeframe().getEndDate());
	        if (!NString.blank(getManufacturerID()))
	        {
	            strFilter += " AND pql.ManufacturerID IN " + getManufactureSQLList(context, getManufacturerID());
	        }
	        
	        // Sales and earnings are per-unit values multiplied by patquantity before summing,
	        // e.g. a credit of 4 on a line of quantity 3 contributes 12.
	        String strQuery = 
				        		"SELECT\n" +
				        		"    YEAR(pql.PATShipmentDate),\n" +
				        		"    MONTH(pql.PATShipmentDate),\n" +
				        		"    pql.MANUFACTURERID,\n" +
				        		"    q.DISTRIBUTORID,\n" +
				        		"    SUM(pql.PATSALESCREDIT * pql.patquantity),\n" +
				        		"    SUM(pql.PATEarnings * pql.patquantity), \n" +
				        		"    COUNT(*), \n" +
				        		"    MAX(pql.AuditState), \n" +
				        		"    MAX(pq.UpdateDate)\n" +
				        		"    \n" +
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
				        	"    YEAR(pql.PATShipmentDate) is not null\n" +
				        	"AND\n" +
				        	"    MONTH(pql.PATShipmentDate) is not null\n" +
				        	"AND(\n" +
				        	"    pql.LINESTATE = 'Active'\n" +
				        	"        OR\n" +
				        	"    pql.LINESTATE = 'ActiveWithReleases'\n" +
				        	"   )\n"; 
	       // The date and manufacturer filter is appended after the fixed conditions. Those keep
	       // only Active or ActiveWithReleases lines with no first payment or first shipment and a
	       // known shipment year and month.
	       strQuery += strFilter;
	       // Grouping uses the full shipment date and the per-unit credit, earnings and audit
	       // state, so one year and month can yield several rows for the same manufacturer and
	       // distributor.
	       strQuery += "GROUP BY \n" +
	       			"   pql.PATShipmentDate,\n" +
	       		    "   pql.MANUFACTURERID,\n" +
	       		    "   q.DISTRIBUTORID,\n" +
	       		    "   pql.PATSALESCREDIT,\n" +
	       		    "   pql.PATEARNINGS,\n" +
	       		    "   pql.AuditState";
	        add(context, "Quotes", strQuery);
    }
}

@Override
public void addQuoteVolume(UserContext context) throws SQLException 
{
    ArrayList<String> alSQL = new ArrayList<String>();
    addValueKey("Volume Sell");
    addValueKey("Volume Earnings");

    if (NString.blank(strContent) || strContent.equals("Volume"))
    {
	    Quote q = Quote.getInstance(context.getAnyConnection());
	    
	    //REPORT DATE BETWEEN FILTERS
	    String strFilter = " AND povp.PATShipmentDate >= " + q.quote(getTimeframe().getStartDate()) + " AND povp.PATShipmentDate <= " + q.quote(getTimeframe().getEndDate());
	    
	    if (!NString.blank(getManufacturerID()))
	    {
	        strFilter += " AND povp.ManufacturerID IN " + getManufactureSQLList(context, getManufacturerID());
	    }
	    // Rows are not aggregated or ordered. Each volume prediction comes back on its own row
	    // with a NULL count, its own Accuracy, and three extra date columns after the shared nine.
	    String strQuery = 
					        	"SELECT \n" +
								"    YEAR(povp.PATShipmentDate), \n" +
								"    MONTH(povp.PATShipmentDate), \n" +
								"    povp.ManufacturerID, \n" +
								"    NULL,\n" +
								"    povp.PATSalesCredit, \n" +
								"    povp.PATEarnings,\n" +
								"    NULL,\n" +
								"    povp.Accuracy,\n" + 
								"    povp.UpdateDate,\n" + 
								"    povp.PATReleaseDate, \n" +
								"    povp.PATShipmentDate, \n" +
								"    povp.PATPaymentDate \n" +
								"FROM \n" +
								"    PAT_ORDER_VOLUME_PREDICTION povp\n" +
								"WHERE 1=1\n";
	    strQuery += strFilter;
	    add(context, "Volume", strQuery);
    }

}
}
