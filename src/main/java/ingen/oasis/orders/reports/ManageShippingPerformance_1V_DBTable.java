/*
 * Runs one grouped SQL query over released purchase-order lines and either their invoices or their
 * shipment lines, and exposes the result as a table of lead-time statistics per manufacturer and
 * order type. The constructor builds the query and appends the caller's filter. It turns each
 * result row into a Row, which resolves display names and finds or creates the manufacturer's
 * record for that order type. Only the Setting column is editable: it reads and writes that
 * record's lead time, and save writes back the records that report themselves dirty.
 * isFromInvoices and getFilter pass the query's source and filter to the caller for printing.
 */
package ingen.oasis.orders.reports;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS_PO_TYPE;
import istad.math.BDMath;
import istad.swing.jtable.ColorableEditorWarning;
import istad.swing.jtable.NumberEditor;
import istad.swing.jtable.RightTextEditor;
import istad.swing.jtable.TextEditor;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.event.TableModelListener;

import norian.sql.Quote;

public class ManageShippingPerformance_1V_DBTable extends ManageShippingPerformance_DBTable
{
	/**
	 * Column indexes shared by getColumnName, getColumnClass, isCellEditable and getValueAt; COLS
	 * is their count.
	 */
	static public final int COL_MFG = 0;
	static public final int COL_Grouping = 1;
	static public final int COL_Count = 2;
	static public final int COL_Min = 3;
	static public final int COL_Max = 4;
	static public final int COL_Avg = 5;
	static public final int COL_StdDev = 6;
	static public final int COL_MinEst = 7;
	static public final int COL_MaxEst = 8;
	static public final int COL_AvgEst = 9;
	static public final int COL_Suggested = 10;
	static public final int COL_Setting = 11;
	static public final int COLS = 12;

	/**
	 * Kept from the constructor so the dialog can label the printout by data source and filter.
	 */
	boolean bInvoices;
	boolean bActiveManufacturers = true;
	String strFilter;

	/**
	 * Holds Row objects in query order, after the active-manufacturer check.
	 */
	ArrayList rows = new ArrayList();

	/**
	 * One grouped result: day spans from release to ship or invoice date, day spans against the
	 * estimated date, and the record whose lead time the Setting column edits.
	 */
	public class Row
	{
		CHSC_MANUFACTURERS mfg;
		String strManufacturer;

		BigDecimal nCount;
		BigDecimal nMin;
		BigDecimal nMax;
		BigDecimal nAvg;
		BigDecimal nStdDev;
		BigDecimal nMinEst;
		BigDecimal nMaxEst;
		BigDecimal nAvgEst;
		BigDecimal nSuggested;

		String strOrderType;

		CHSC_MANUFACTURERS_PO_TYPE mtype;

		/**
		 * Null when the row has no record, which leaves the Setting cell empty.
		 */
		BigDecimal getCurrentValue()
		{
			if (mtype != null )
				return new BigDecimal( mtype.getLeadTime());
			else
				return null;
		}

		/**
		 * Null becomes zero, and intValue drops any fraction, so 12.7 is stored as 12; with no
		 * record the value is discarded.
		 */
		void setCurrentValue( BigDecimal bd )
		{
			if ( bd == null ) bd = BigDecimal.ZERO;
			if ( mtype != null ) mtype.setLeadTime( bd.intValue());
		}

		boolean isEditable()
		{
			return mtype != null;
		}

		Row( UserContext context, ResultSet res ) throws SQLException
		{
			// Columns are read by position and must match the SELECT order: ID, order type, then
			// count, min, max, average and standard deviation of days from release, then min, max
			// and average of days from the estimated date.
			String strManufacturerID = res.getString( 1 );

			mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer( context, strManufacturerID );
			if ( mfg != null )
			{
				strManufacturer = mfg.getManufacturerName();
			}
			else
			{
				// An unknown manufacturer ID is shown as the raw ID; mfg stays null, which drops
				// the row when only active manufacturers are wanted.
				strManufacturer = strManufacturerID;
			}

			int nOrderType = res.getInt( 2 );
			nCount = res.getBigDecimal( 3 );
			nMin = res.getBigDecimal( 4 );
			nMax = res.getBigDecimal( 5 );
			nAvg = res.getBigDecimal( 6 );
			nStdDev = res.getBigDecimal( 7 );
			
			nMinEst = res.getBigDecimal( 8 );
			nMaxEst = res.getBigDecimal( 9 );
			nAvgEst = res.getBigDecimal( 10 );
			
			// The averages and the deviation are rounded to two places, half up; min and max are
			// kept as returned.
			if ( nAvg != null )	nAvg = nAvg.setScale( 2, RoundingMode.HALF_UP);
			if ( nStdDev != null )	nStdDev = nStdDev.setScale( 2, RoundingMode.HALF_UP );
			if ( nAvgEst != null )	nAvgEst = nAvgEst.setScale( 2, RoundingMode.HALF_UP );
			
			// The suggested lead time scales the average by one percent per day of deviation, with
			// 0 as BDMath.multiply's last argument: avg 20.00 and stddev 5.00 give factor 1.05 and
			// about 21. It stays null if either input is null.
			if ( nAvg != null && nStdDev != null )
			{
				double d = 1 + ( nStdDev.doubleValue() / 100 );
				nSuggested = BDMath.multiply( nAvg, new BigDecimal( d ), 0 );
			}

			// An order type code with no PO type is shown as the number itself.
			CHSC_PO_TYPE type = CHSC_PO_TYPE.getByCode( context.getAnyConnection(), nOrderType );
			if ( type != null )
			{
				strOrderType = type.getDescription();
			}
			else
			{
				strOrderType = "" + nOrderType;
			}

			// An existing record for this manufacturer and order type is used. If none exists but
			// the order type is known, a new one is made so a Setting can be entered. An unknown
			// type with no record leaves mtype null and the row read-only.
			mtype = CHSC_MANUFACTURERS_PO_TYPE.getForManufacturerPOType( context.getAnyConnection(), strManufacturerID, nOrderType );
			if ( type != null && mtype == null )
			{
				mtype = new CHSC_MANUFACTURERS_PO_TYPE( strManufacturerID );
				mtype.setOrderType( nOrderType );
			}
		}

		public void save( Connection conn )
			throws SQLException
		{
			// Rows without a record, or whose record is unchanged, write nothing.
			if ( mtype != null && mtype.isDirty() ) mtype.save( conn );
		}
	}

	@Override
	public void save(Connection conn) throws SQLException
	{
		// Rows save in order on the one connection; the first SQLException stops the loop and
		// leaves later rows unsaved.
		for ( int nIndex = 0; nIndex < getRowCount(); nIndex++ )
		{
			Row row = (Row)rows.get( nIndex );
			row.save( conn );
		}
	}

	/**
	 * Loads lead time statistics per manufacturer and order type.
	 */
	public ManageShippingPerformance_1V_DBTable( UserContext context, String strFilter, boolean bUseInvoices, boolean bActiveManufacturers ) throws SQLException
	{
		this.strFilter = strFilter;
		Connection conn = context.getAnyConnection();
		Quote q = Quote.getInstance( conn );

		String strQuery;
		this.bInvoices = bUseInvoices;
		this.bActiveManufacturers = bActiveManufacturers;

		// Invoice mode measures days from line release to invoice date, linking invoices to their
		// PO with ParentType 2. Only invoices dated after release and less than 730 days from it
		// are counted.
		if ( bUseInvoices )
		{
			strQuery = " SELECT  line.MANUFACTURERID,  CHSC_PO.OrderType,  COUNT(*),  MIN("
				+ q.wrapDaysBetweenDates( "invoice.InvoiceDate", "line.ReleasedDate" ) + "),  MAX("
				+ q.wrapDaysBetweenDates( "invoice.InvoiceDate", "line.ReleasedDate" ) + "),  AVG("
				+ q.wrapDaysBetweenDates( "invoice.InvoiceDate", "line.ReleasedDate" ) + "), "

				+ q.fnSTDDEV( q.wrapDaysBetweenDates( "invoice.InvoiceDate", "line.ReleasedDate" ) ) + ""
				+ ", MIN(" + q.wrapDaysBetweenDates( "invoice.InvoiceDate", "line.ESTIMATEDDATE" ) + "),  MAX("
				+ q.wrapDaysBetweenDates( "invoice.InvoiceDate", "line.ESTIMATEDDATE" ) + "),  AVG("
				+ q.wrapDaysBetweenDates( "invoice.InvoiceDate", "line.ESTIMATEDDATE" ) + ")"

				+ "  FROM CHSC_PO CHSC_PO, CHSC_POLINE line, CHSC_INVOICE invoice"
				+ "  WHERE CHSC_PO.DBID = invoice.PARENTDBID"
				+ "  AND CHSC_PO.POID = invoice.PARENTID"
				+ "  AND invoice.ParentType = " + 2
				+ " AND CHSC_PO.DBID = line.DBID"
				+ "  AND CHSC_PO.POID = line.POID"
				+ "  AND invoice.InvoiceDate > line.ReleasedDate"
				+ "  AND ABS(" + q.wrapDaysBetweenDates( "invoice.InvoiceDate", "line.ReleasedDate" ) + ") < 730  "
				;
		}
		else
		{
			// Shipment mode measures days from line release to the shipment line's DateShipped,
			// matching shipment lines to PO lines by LineUID, within the same after-release and
			// 730-day bounds.
			strQuery = " SELECT   line.MANUFACTURERID,  CHSC_PO.OrderType,  COUNT(*),  MIN("
				+ q.wrapDaysBetweenDates( "sline.DateShipped", "line.ReleasedDate" ) + "),  MAX("
				+ q.wrapDaysBetweenDates( "sline.DateShipped", "line.ReleasedDate" ) + "),  AVG("
				+ q.wrapDaysBetweenDates( "sline.DateShipped", "line.ReleasedDate" ) + "), "

				+ q.fnSTDDEV( q.wrapDaysBetweenDates( "sline.DateShipped", "line.ReleasedDate" ) ) + ""
				+ ", MIN(" + q.wrapDaysBetweenDates( "sline.DateShipped", "line.ESTIMATEDDATE" ) + "),  MAX("
				+ q.wrapDaysBetweenDates( "sline.DateShipped", "line.ESTIMATEDDATE" ) + "),  AVG("
				+ q.wrapDaysBetweenDates( "sline.DateShipped", "line.ESTIMATEDDATE" ) + ")"

				+ "  FROM CHSC_PO CHSC_PO"
				+ "  JOIN CHSC_POLINE line"
				+ "    ON CHSC_PO.DBID = line.DBID"
				+ "      AND CHSC_PO.POID = line.POID"
				+ "    JOIN CHSC_SHIPMENT ship"
				+ "    ON CHSC_PO.DBID = ship.ParentDBID"
				+ "    AND CHSC_PO.POID = ship.PARENTID"
				+ "      AND ship.ParentType = " + 2
				+ " JOIN CHSC_SHIPMENTLINE sline"
				+ "      ON ship.DBID = sline.DBID"
				+ "      AND ship.ShipmentID = sline.ShipmentID"
				+ "     AND sline.DateType = " + 2
				+ "   AND line.LineUID = sline.ParentLineUID"
				+ "    LEFT OUTER JOIN CHSC_Manufacturer_Parts_List lst"
				+ "    ON lst.ManufacturerID = line.ManufacturerID"
				+ "  LEFT OUTER JOIN CHSC_Manufacturer_Parts_List_Workgroup plw"
				+ "    ON plw.DBID = lst.DBID"
				+ "    AND plw.PartsListIDN = lst.PartsListIDN"
				+ "    AND plw.WorkgroupID = CHSC_PO.CreateTerritoryID"
				+ "    AND plw.Application = 'O'"
				+ "  LEFT OUTER JOIN CHSC_ManufacturerPartsListData part"
				+ "    ON part.DBID = plw.DBID"
				+ "    AND part.PartsListIDN = plw.PartsListIDN"
				+ "    AND part.PartNumber = line.PartNumber"
				+ "  WHERE sline.DateShipped > line.ReleasedDate"
				+ "    AND ABS(" + q.wrapDaysBetweenDates( "sline.DateShipped", "line.ReleasedDate" ) + ") < 730"
				+ "    "
				;
		}

		// Both queries end inside a WHERE clause, so a non-blank filter is appended with AND; a
		// blank or null filter adds nothing.
		if ( !StringExtras.isBlankNULL( strFilter )) strQuery += " AND " + strFilter;

		// Gives one result row per manufacturer and order type, ordered so each manufacturer's
		// types are adjacent.
		strQuery += " GROUP BY line.MANUFACTURERID, CHSC_PO.OrderType"
			+ "  ORDER BY line.MANUFACTURERID, CHSC_PO.OrderType ";

		ResultSet res = context.getAnyConnection().createStatement().executeQuery( strQuery );
		String strLastMFG = null;

		while ( res.next())
		{
			Row row = new Row( context, res );
			// With the flag set, a row is kept only if its manufacturer was found and is active.
			if ( bActiveManufacturers == false ||
				(row.mfg != null && row.mfg.isActive()))
				rows.add( row );
		}
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return COLS;
	}

	public String getColumnName(int nCol)
	{
		switch ( nCol )
		{
			case COL_MFG:
				return "MFG";

			case COL_Grouping:
				return "OrderType";

			case COL_Count:
				return "Count";

			case COL_Min:
				return "Min";

			case COL_Max:
				return "Max";

			case COL_Avg:
				return "Avg";

			case COL_StdDev:
				return "StdDev";

			case COL_MinEst:
				return "EST Err Min";

			case COL_MaxEst:
				return "Est Err Max";

			case COL_AvgEst:
				return "Est Err Avg";

			case COL_Suggested:
				return "Suggested";

			case COL_Setting:
				return "Setting";

			default:
				return "";
		}
	}

	/**
	 * Returns editor classes rather than value types; the three estimate-error columns use
	 * RightTextEditor because getValueAt may return a ColorableEditorWarning there instead of a
	 * number.
	 */
	public Class getColumnClass(int nCol)
	{
		switch ( nCol )
		{
			case COL_MFG:
				return TextEditor.class;

			case COL_Grouping:
				return TextEditor.class;

			case COL_Count:
				return NumberEditor.class;

			case COL_Min:
				return NumberEditor.class;

			case COL_Max:
				return NumberEditor.class;

			case COL_StdDev:
				return NumberEditor.class;

			case COL_Avg:
				return NumberEditor.class;

			case COL_MinEst:
				return RightTextEditor.class;

			case COL_MaxEst:
				return RightTextEditor.class;

			case COL_AvgEst:
				return RightTextEditor.class;

			case COL_Suggested:
				return NumberEditor.class;

			case COL_Setting:
				return NumberEditor.class;

			default:
				return String.class;
		}
	}

	public boolean isCellEditable(int nRow, int nCol)
	{
		// Only Setting can be edited, and only for rows that have a record.
		Row row = (Row)rows.get( nRow );
		switch ( nCol )
		{
			case COL_MFG:
			case COL_Grouping:
			case COL_Count:
			case COL_Min:
			case COL_Max:
			case COL_Avg:
			case COL_StdDev:
			case COL_MinEst:
			case COL_MaxEst:
			case COL_AvgEst:
			case COL_Suggested:
				return false;

			case COL_Setting:
				return row.isEditable();

			default:
				return false;
		}
	}

	/**
	 * An index outside the column set returns null.
	 */
	public Object getValueAt(int nRow, int nCol)
	{
		Object o = null;
		Row row = (Row)rows.get( nRow );
		switch ( nCol )
		{
			case COL_MFG:
				o = row.strManufacturer;
				break;

			case COL_Grouping:
				o = row.strOrderType;
				break;

			case COL_Count:
				o = row.nCount;
				break;

			case COL_Min:
				o = row.nMin;
				break;

			case COL_Max:
				o = row.nMax;
				break;

			case COL_Avg:
				o = row.nAvg;
				break;

			case COL_StdDev:
				o = row.nStdDev;
				break;

			case COL_MinEst:
				o = getWithStyle( row.nMinEst );
				break;

			case COL_MaxEst:
				o = getWithStyle( row.nMaxEst );
				break;

			case COL_AvgEst:
				o = getWithStyle( row.nAvgEst );
				break;

			case COL_Suggested:
				o = row.nSuggested;
				break;

			case COL_Setting:
				o = row.getCurrentValue();
				break;
		}
		return o;
	}

	/**
	 * One shared instance: every wrapped value that getWithStyle returns is this same object,
	 * holding whichever value was set last.
	 */
	ColorableEditorWarning cem = new ColorableEditorWarning();
	Object getWithStyle( BigDecimal bd )
	{
		Object o;
		// intValue truncates, so 0.40 is returned plain and only values of at least one day are
		// wrapped.
		if ( bd != null && bd.intValue() > 0 )
		{
			cem.setValue( bd );
			o = cem;
		}
		else
			o = bd;

		return o;
	}
	
	public void setValueAt( Object object, int nRow, int nCol)
	{
		Row row = (Row)rows.get( nRow );
		switch ( nCol )
		{
			case COL_Setting:
				// Expects a BigDecimal or null; any other type fails the cast.
				row.setCurrentValue( (BigDecimal)object );
				break;
		}
	}

	public void addTableModelListener(TableModelListener tableModelListener)
	{
	}

	public void removeTableModelListener(TableModelListener tableModelListener)
	{
	}


	@Override
	public boolean isFromInvoices()
	{
		return bInvoices;
	}

	@Override
	public String getFilter()
	{
		return strFilter;
	}
}
