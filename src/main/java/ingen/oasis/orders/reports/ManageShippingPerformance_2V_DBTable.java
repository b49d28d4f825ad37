/*
 * Builds an editable Swing table model of supplier lead-time statistics. A grouped SQL query
 * counts the days from PO line release to either the invoice date or the shipment date, per
 * manufacturer, order type and stocking program. Each result row becomes a Row that also loads, or
 * creates in memory, the manufacturer's order-type and stocking-program settings. The statistics
 * are read-only, and the user can edit exactly one lead time per row. save then writes the changed
 * settings and commits in one transaction.
 */
package ingen.oasis.orders.reports;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS_PO_TYPE;
import istad.chs.supervisor.CHSC_MANUFACTURER_STOCKINGPROGRAM;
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
import java.util.Vector;

import javax.swing.event.TableModelListener;

import norian.sql.Quote;
import norian.util.Debug;
import norian.util.NString;

public class ManageShippingPerformance_2V_DBTable extends ManageShippingPerformance_DBTable {
	
	/**
	 * Column indices used by every switch in getColumnClass, getColumnName, isCellEditable,
	 * getValueAt and setValueAt; COLS must stay equal to the number of columns.
	 */
	public static final int COL_MFG     = 0;
	public static final int COL_Order   = 1;
	public static final int COL_Program = 2;
	public static final int COL_Count   = 3;
	public static final int COL_Min     = 4;
	public static final int COL_Max     = 5;
	public static final int COL_Avg     = 6;
	public static final int COL_StdDev  = 7;
	public static final int COL_MinEst  = 8;
	public static final int COL_MaxEst  = 9;
	public static final int COL_AvgEst  = 10;
	public static final int COL_Suggested = 11;
	public static final int COL_OrderSetting   = 12;
	public static final int COL_ProgramSetting = 13;
	public static final int COLS = 14;
	
	/**
	 * Records which query variant was run, so isFromInvoices can report it.
	 */
	boolean bInvoices = false;
	boolean bActiveManufacturers = true;
	String strFilter;

	/**
	 * Holds Row objects in query order; a table row index is a direct index into this list.
	 */
	Vector v = new Vector();
	
	/**
	 * One grouped result line plus the two settings records whose lead times the user can edit.
	 */
	public class Row {
		CHSC_MANUFACTURERS mfg;
		String strManufacturer;
		BigDecimal nCount;
		BigDecimal nMin;
		BigDecimal nMax;
		BigDecimal nAvg;
		BigDecimal nStdDev;
		BigDecimal nSuggested;
		String     strOrderType;
		String     strProgram;
		CHSC_MANUFACTURERS_PO_TYPE mtype;
		CHSC_MANUFACTURER_STOCKINGPROGRAM mpgm;

		BigDecimal nMinEst;
		BigDecimal nMaxEst;
		BigDecimal nAvgEst;
		
		/**
		 * Wraps the stored int lead time; returns null when there is no order-type record, which
		 * shows as an empty cell.
		 */
		public BigDecimal getOrderSetting() {
			if (mtype == null) return null;
			
			return new BigDecimal(mtype.getLeadTime());
		}
		
		public BigDecimal getProgramSetting() {
			if (mpgm == null) return null;
			
			return new BigDecimal(mpgm.getLeadTime());
		}
		
		/**
		 * A null input becomes zero, and intValue truncates any fraction, so 12.7 is stored as 12;
		 * the call does nothing when mtype is null.
		 */
		public void setOrderSetting(BigDecimal bd) {
			if (bd == null) {
				bd = BigDecimal.ZERO;
			}
			
			if (mtype != null) {
				mtype.setLeadTime(bd.intValue());
			}
		}
		
		public void setProgramSetting(BigDecimal bd) {
			if (bd == null) {
				bd = BigDecimal.ZERO;
			}
			
			if (mpgm != null) {
				mpgm.setLeadTime(bd.intValue());
			}
		}
		
		/**
		 * Reads columns by position in SELECT order: 1 manufacturer ID, 2 order type code, 3 stock
		 * program ('' when no parts-list match), 4 count, 5 to 8 release-date stats, 9 to 11
		 * estimated-date stats.
		 */
		Row(UserContext context, ResultSet res) throws SQLException {
			String strManufacturerID = res.getString(1);
			mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strManufacturerID);
			// If the manufacturer lookup fails, the raw ID is shown and mfg stays null, which the
			// constructor's active filter treats as inactive.
			if (mfg != null) {
				strManufacturer = mfg.getManufacturerName();
			} else { 
				strManufacturer = strManufacturerID;
			}
			
			int nOrderType = res.getInt(2);
			
			strProgram   = res.getString(3);
			nCount       = res.getBigDecimal(4);
			nMin         = res.getBigDecimal(5);
			nMax         = res.getBigDecimal(6);
			nAvg         = res.getBigDecimal(7);
			nStdDev      = res.getBigDecimal(8);
			nMinEst      = res.getBigDecimal(9);
			nMaxEst      = res.getBigDecimal(10);
			nAvgEst      = res.getBigDecimal(11);
			
			// Rounds averages and deviation to two places, half up, so 7.125 becomes 7.13; count,
			// min and max are kept as returned.
			if (nAvg != null) {
				nAvg = nAvg.setScale(2, RoundingMode.HALF_UP);
			}
			
			if (nStdDev != null) {
				nStdDev = nStdDev.setScale(2, RoundingMode.HALF_UP);
			}
			
			if (nAvgEst != null) {
				nAvgEst = nAvgEst.setScale(2, RoundingMode.HALF_UP);
			}			
			
			// Build a suggested value, if possible
			if (nAvg != null && nStdDev != null) {
				// Scales the average up by the deviation read as a percent: avg 10.00 and stddev
				// 5.00 give d = 1.05 and a product of 10.5, passed to BDMath.multiply with scale
				// argument 0.
				double d = 1 + (nStdDev.doubleValue() / 100);
				nSuggested = BDMath.multiply(nAvg, new BigDecimal(d), 0);
			}

			CHSC_PO_TYPE type = CHSC_PO_TYPE.getByCode(context.getAnyConnection(), nOrderType);
			if (type != null) {
				strOrderType = type.getDescription();
			} else {
				strOrderType = nOrderType + "";
			}

			mtype = CHSC_MANUFACTURERS_PO_TYPE.getForManufacturerPOType(context.getAnyConnection(), strManufacturerID, nOrderType);
			// A new order-type record is made only for a known order type code; an unknown code
			// leaves mtype null, so the order setting shows blank and cannot be stored.
			if (type != null && mtype == null) {
				mtype = new CHSC_MANUFACTURERS_PO_TYPE(strManufacturerID);
				mtype.setOrderType(nOrderType);
			}

			mpgm = CHSC_MANUFACTURER_STOCKINGPROGRAM.getForManufacturerStockingType(context.getAnyConnection(), strManufacturerID, strProgram);
			// A blank program gets no stocking-program record; otherwise a new, unsaved one is
			// created so a lead time can be entered for it.
			if (mpgm == null && !NString.blank(strProgram)) {
				mpgm = new CHSC_MANUFACTURER_STOCKINGPROGRAM(strManufacturerID);
				mpgm.setStockingProgram(strProgram);
			}
			
			
		}
		
		/**
		 * Writes each record only when isDirty reports true; committing is left to the caller.
		 */
		public void save(Connection conn) throws SQLException {
			if (mtype != null && mtype.isDirty()) {
				mtype.save(conn);
			}
			
			if (mpgm != null && mpgm.isDirty()) {
				mpgm.save(conn);
			}
			
			
		}

	}
	
	/**
	 * Saves all rows on one connection. The first failure logs, rolls back and rethrows as an
	 * SQLException, wrapping any other exception type, and commit runs only after every row has
	 * succeeded.
	 */
	public void save(Connection conn) throws SQLException {
		// Iterate through the set of rows, updating any changed ones
		for (int nIndex = 0; nIndex < getRowCount(); nIndex++) {
			try {
				Row row = (Row) v.get(nIndex);
				
				row.save(conn);
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
				conn.rollback();
				if (ex instanceof SQLException) throw (SQLException) ex;
				throw new SQLException(ex);
			}
		}
		
		conn.commit();
	}	

	/**
	 * Runs the query and fills v once; afterwards the model never requeries, and strFilter and
	 * bUseInvoices are kept only for the getters.
	 */
	public ManageShippingPerformance_2V_DBTable(UserContext context, String strFilter, boolean bUseInvoices, boolean bActiveManufacturers) throws SQLException {
		this.strFilter = strFilter;
		Connection conn = context.getAnyConnection();
		Quote q = Quote.getInstance(conn);
	
		bInvoices = bUseInvoices;
		this.bActiveManufacturers = bActiveManufacturers;
		
		String strQuery;
		if (bUseInvoices) {
			// Invoice variant: joins each PO line to every invoice whose parent is its PO with
			// ParentType 2, and measures invoice date minus release date and invoice date minus
			// estimated date.
			strQuery =
				" SELECT  line.MANUFACTURERID,  CHSC_PO.OrderType,  "
				+ "COALESCE(part.Stock,'')"
				+ ",  COUNT(*),  MIN(" + q.wrapDaysBetweenDates("invoice.InvoiceDate", "line.ReleasedDate") + ")"
				+ ",  MAX(" + q.wrapDaysBetweenDates("invoice.InvoiceDate", "line.ReleasedDate") + ")"
				+ ",  AVG(" + q.wrapDaysBetweenDates("invoice.InvoiceDate", "line.ReleasedDate") + "), "
				+ q.fnSTDDEV(q.wrapDaysBetweenDates("invoice.InvoiceDate", "line.ReleasedDate")) + ""
				+ ", MIN(" + q.wrapDaysBetweenDates("invoice.InvoiceDate", "line.ESTIMATEDDATE") + ")"
				+ ",  MAX(" + q.wrapDaysBetweenDates("invoice.InvoiceDate", "line.ESTIMATEDDATE") + ")"
				+ ",  AVG(" + q.wrapDaysBetweenDates("invoice.InvoiceDate", "line.ESTIMATEDDATE") + ")"
				+ " FROM CHSC_PO CHSC_PO "
				+ " JOIN CHSC_POLINE line "
				+ "  ON CHSC_PO.DBID = line.DBID "
				+ "  AND CHSC_PO.POID = line.POID "
				+ " JOIN CHSC_INVOICE invoice "
				+ "  ON CHSC_PO.DBID = invoice.PARENTDBID "
				+ "  AND CHSC_PO.POID = invoice.PARENTID "
				+ "  AND invoice.ParentType = " + 2
				
				+ " LEFT OUTER JOIN CHSC_Manufacturer_Parts_List lst "
				+ "   ON lst.ManufacturerID = line.ManufacturerID "
				+ " LEFT OUTER JOIN CHSC_Manufacturer_Parts_List_Workgroup plw "
				+ "   ON plw.DBID = lst.DBID "
				+ "   AND plw.PartsListIDN = lst.PartsListIDN "
				+ "   AND plw.WorkgroupID = CHSC_PO.CreateTerritoryID "	
				+ "   AND plw.Application = 'O' "
				+ " LEFT OUTER JOIN CHSC_ManufacturerPartsListData part "
				+ "   ON part.DBID = plw.DBID "
				+ "   AND part.PartsListIDN = plw.PartsListIDN "	
				+ "   AND part.PartNumber = line.PartNumber "				
				
				+ " WHERE invoice.InvoiceDate > line.ReleasedDate "
				// Less than 2 years
				+ " AND ABS(" + q.wrapDaysBetweenDates("invoice.InvoiceDate", "line.ReleasedDate") + ") < 730 "

				+ " ";
		} else {
			// Shipment variant: pairs each PO line only with shipment lines of DateType 2 that
			// point back to it through ParentLineUID.
			strQuery =
				" SELECT  "
			    + " line.MANUFACTURERID, "
			    + " CHSC_PO.OrderType, "
			    + " COALESCE(part.Stock,''), "
			    + " COUNT(*), "
			    + " MIN(" + q.wrapDaysBetweenDates("sline.DateShipped", "line.ReleasedDate") + ")"
			    + ",  MAX(" + q.wrapDaysBetweenDates("sline.DateShipped", "line.ReleasedDate") + ")"
			    + ",  AVG(" + q.wrapDaysBetweenDates("sline.DateShipped", "line.ReleasedDate") + "), "
			    + q.fnSTDDEV(q.wrapDaysBetweenDates("sline.DateShipped", "line.ReleasedDate")) + ""

				+ ", MIN(" + q.wrapDaysBetweenDates("sline.DateShipped", "line.ESTIMATEDDATE") + ")"
				+ ",  MAX(" + q.wrapDaysBetweenDates("sline.DateShipped", "line.ESTIMATEDDATE") + ")"
				+ ",  AVG(" + q.wrapDaysBetweenDates("sline.DateShipped", "line.ESTIMATEDDATE") + ")"

			    + " FROM CHSC_PO CHSC_PO "
			    + " JOIN CHSC_POLINE line "
				+ "   ON CHSC_PO.DBID = line.DBID "
				+ "     AND CHSC_PO.POID = line.POID "
				+ "   JOIN CHSC_SHIPMENT ship "
				+ "   ON CHSC_PO.DBID = ship.ParentDBID "
				+ "   AND CHSC_PO.POID = ship.PARENTID "
				+ "     AND ship.ParentType = " + 2
				+ " JOIN CHSC_SHIPMENTLINE sline "
				+ "     ON ship.DBID = sline.DBID "
				+ "     AND ship.ShipmentID = sline.ShipmentID "
				+ "    AND sline.DateType = " + 2 + " "
				+ "  AND line.LineUID = sline.ParentLineUID "
				
				+ "   LEFT OUTER JOIN CHSC_Manufacturer_Parts_List lst "
				+ "   ON lst.ManufacturerID = line.ManufacturerID "
				+ " LEFT OUTER JOIN CHSC_Manufacturer_Parts_List_Workgroup plw "
				+ "   ON plw.DBID = lst.DBID "
				+ "   AND plw.PartsListIDN = lst.PartsListIDN "
				+ "   AND plw.WorkgroupID = CHSC_PO.CreateTerritoryID "	
				+ "   AND plw.Application = 'O' "
				+ " LEFT OUTER JOIN CHSC_ManufacturerPartsListData part "
				+ "   ON part.DBID = plw.DBID "
				+ "   AND part.PartsListIDN = plw.PartsListIDN "	
				+ "   AND part.PartNumber = line.PartNumber "		
				+ "   AND plw.PartsListIDN IS NOT NULL"
				
				+ " WHERE sline.DateShipped > line.ReleasedDate "
				// Less than 2 years
				+ "   AND ABS(" + q.wrapDaysBetweenDates("sline.DateShipped", "line.ReleasedDate") + ") < 730 "
				+ "   ";

		}
		
		// Append the Filter
		if (!StringExtras.isBlankNULL(strFilter)) {
			// The filter is appended after the WHERE conditions, so it must be a SQL boolean
			// expression over the query's aliases, such as line, CHSC_PO or part; a null or blank
			// filter adds nothing.
			strQuery += " AND " + strFilter;
		}
		
		// Final grouping
		strQuery += 
			" GROUP BY line.MANUFACTURERID, CHSC_PO.OrderType, COALESCE(part.Stock,'') " +
			" ORDER BY line.MANUFACTURERID, CHSC_PO.OrderType, COALESCE(part.Stock,'') ";
		
		// Grouping uses the same COALESCE expression as the SELECT, so lines with no matching part
		// data fall into the '' program group.
		ResultSet res = context.getAnyConnection().createStatement().executeQuery(strQuery);

		while (res.next()) {
			Row row = new Row(context, res);
			
			// When only active manufacturers are wanted, rows whose manufacturer is unknown or
			// inactive are dropped.
			if (bActiveManufacturers && (row.mfg == null || !row.mfg.isActive())) continue;
			
			v.add(row);
		}
		
		
	}
	
	/**
	 * Listeners are not stored, so this model never sends change events.
	 */
	public void addTableModelListener(TableModelListener tableModelListener) {
	}

	/**
	 * Returns istad editor classes rather than value types. The estimate-error columns use
	 * RightTextEditor because getValueAt may return a ColorableEditorWarning for them instead of a
	 * BigDecimal.
	 */
	public Class getColumnClass(int nCol) {
		switch (nCol) { 
		case COL_MFG: 		return TextEditor.class;
		case COL_Order: 	return TextEditor.class;
		case COL_Program: 	return TextEditor.class;
		
		case COL_Count: 	return NumberEditor.class;
		case COL_Min: 		return NumberEditor.class;
		case COL_Max: 		return NumberEditor.class;
		case COL_Avg: 		return NumberEditor.class;
		case COL_StdDev:    return NumberEditor.class; 
		
		case COL_MinEst:		return RightTextEditor.class;
		case COL_MaxEst:		return RightTextEditor.class;
		case COL_AvgEst:    return RightTextEditor.class;
		
		case COL_Suggested:    return NumberEditor.class;
			
		case COL_OrderSetting:		return NumberEditor.class;
		case COL_ProgramSetting:    return NumberEditor.class;
		default:
			return String.class;
		}
	}

	public int getColumnCount() {
		return COLS;
	}

	public String getColumnName(int nCol) {
		switch (nCol) {
		case COL_MFG:  			return "MFG";
		case COL_Order:   		return "OrderType";
		case COL_Program:       return "Program";
		case COL_Count: 		return "Count";
		case COL_Min: 			return "Min";
		case COL_Max: 			return "Max";
		case COL_Avg:			return "Avg";
		case COL_StdDev:		return "StdDev";
		case COL_MinEst:		return "EST Err Min";
		case COL_MaxEst:		return "Est Err Max";
		case COL_AvgEst:		return "Est Err Avg";
		case COL_Suggested: 	return "Suggested";
		case COL_OrderSetting:	 	return "Set Order Type";
		case COL_ProgramSetting: 	return "Set Program Type";

		default:
			return "";
		}
	}

	public int getRowCount() {
		return v.size();
	}
	
	/**
	 * Exactly one setting column is editable per row: the program setting when a stocking-program
	 * record exists, otherwise the order setting.
	 */
	public boolean isCellEditable(int nRow, int nCol) {
		Row row = (Row) v.get(nRow);
		
		switch (nCol) {
		case COL_MFG:  			return false;
		case COL_Order:   		return false;
		case COL_Program:       return false;
		case COL_Count: 		return false;
		case COL_Min: 			return false;
		case COL_Max: 			return false;
		case COL_Avg:			return false;
		case COL_StdDev:		return false;
			
		case COL_MinEst:		return false;
		case COL_MaxEst:		return false;
		case COL_AvgEst:		return false;
		
		case COL_Suggested: 	return false;

		case COL_OrderSetting:			return row.mpgm == null;
		case COL_ProgramSetting:			return row.mpgm != null;
		default:
			return false;
		}
		
	}

	public Object getValueAt(int nRow, int nCol) {
		Object o = null;
		Row row = (Row) v.get(nRow);
		
		switch (nCol) {
		case COL_MFG:  			o = row.strManufacturer;   break;
		case COL_Order:   		o = row.strOrderType;      break;
		case COL_Program:    	o = row.strProgram;        break;
		
		case COL_Count: 		o = row.nCount;            break;
		case COL_Min: 			o = row.nMin;              break;
		case COL_Max: 			o = row.nMax;              break;
		case COL_Avg:			o = row.nAvg;              break;
		case COL_StdDev:		o = row.nStdDev;           break;
			
		case COL_MinEst:		o = getWithStyle(row.nMinEst);           break;
		case COL_MaxEst:		o = getWithStyle(row.nMaxEst);           break;
		case COL_AvgEst:		o = getWithStyle(row.nAvgEst);           break;
		
		case COL_Suggested: 	o = row.nSuggested;        break;
		case COL_OrderSetting:			
			// Mirrors isCellEditable: the order setting is hidden whenever the program setting is
			// the editable one.
			if (row.mpgm != null) return null;
			o = row.getOrderSetting();
			break;			
			
		case COL_ProgramSetting:       		
			o = row.getProgramSetting();
			break;

		default:
		}
		
		return o;
	}

	ColorableEditorWarning cem = new ColorableEditorWarning();
	
	/**
	 * Values whose integer part is above zero, for example 3.40, are wrapped for warning display;
	 * null, zero, negatives and fractions such as 0.5 (intValue 0) pass through as they are. The
	 * single shared cem instance is reused, so each call overwrites the value it holds.
	 */
	Object getWithStyle(BigDecimal bd) {
		Object o;
		
		if (bd == null || bd.intValue() <= 0) {
			o = bd;
		} else {
			cem.setValue(bd);
			o = cem;
		}
		
		
		return o;
	}

	/**
	 * Only the two setting columns accept input; the value must be a BigDecimal or null for the
	 * cast to succeed.
	 */
	public void setValueAt(Object object, int nRow, int nCol) {
		Row row = (Row) v.get(nRow);
		
		switch (nCol) {
		case COL_OrderSetting:			row.setOrderSetting((BigDecimal) object); break;
		case COL_ProgramSetting:       		row.setProgramSetting((BigDecimal) object); break;
		default:
		}
	}

	public void removeTableModelListener(TableModelListener tableModelListener) {
	}

	
	/**
	 * Returns the choice passed to the constructor, so a caller can rebuild the same report.
	 */
	public boolean isFromInvoices() {
		return bInvoices;
	}

	
	public String getFilter() {
		return strFilter;
	}
	

	
}
