/*
 * Shared base for the bill-of-materials table models, built on DBTableModel. It fixes 38 column
 * indexes with their header names and holds the BOM data that subclasses read rows from. Its diff
 * helpers wrap a current value in a yellow ColorableEditorWarning with a "was" tooltip when a
 * changed row's value differs from the earlier one. Its conv helpers turn edited cell objects back
 * into typed field values, keeping a default on a type mismatch. Subclasses supply the rows
 * through getTSR.
 */
package ingen.oasis.orders.bom.tablev;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.math.BDMath;
import istad.sql.DBTableModel;
import istad.swing.jtable.ColorableEditorWarning;
import istad.util.StringExtras;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

abstract public class ModelBase extends DBTableModel {
    // columns
    public static final int COL_QUANTITY = 0;
    public static final int COL_LINE = 1;
    public static final int COL_RELEASE = 2;
    public static final int COL_REL_NOW = 3;
    public static final int COL_INV_OPEN = 4;
    public static final int COL_SHP_OPEN = 5;
    public static final int COL_HOLD = 6;
    public static final int COL_TYPE = 7;
    public static final int COL_MFG = 8;
    public static final int COL_PART = 9;
    public static final int COL_CATALOG_NUMBER = 10;
    public static final int COL_UQ = 11;
    public static final int COL_PQ = 12;
    public static final int COL_WLAMP = 13;
    public static final int COL_FINISH = 14;
    public static final int COL_VOLTAGE = 15;
    public static final int COL_DESCRIPTION = 16;
    public static final int COL_NOTE = 17;
    public static final int COL_INOTE = 18;
    public static final int COL_NET_PRICE = 19;
    public static final int COL_EXT_NET = 20;
    public static final int COL_COMM = 21;
    public static final int COL_OVERAGE = 22;
    public static final int COL_PERCENT_OVER = 23;
    public static final int COL_COST = 24;
    public static final int COL_EXT_COST = 25;
    public static final int COL_OPEN_COST = 26;
    public static final int COL_PROFIT = 27;
    public static final int COL_SELL = 28;
    public static final int COL_EXT_SELL = 29;
    public static final int COL_OPEN_SELL = 30;
    public static final int COL_GP = 31;
    public static final int COL_MFG_QUOTE = 32;
    public static final int COL_ESTIMATED = 33;
    public static final int COL_TX = 34;
    public static final int COL_UPDATED = 35;
    public static final int COL_ACCOUNT = 36;
    public static final int COL_SOURCE = 37;
    
    /**
     * Column count reported to the table. It must stay one more than the highest index (SOURCE =
     * 37) so every constant maps to a column.
     */
    public static final int COLS = 38;
    
    //------------------------------------------------------------------------------
    // data
    //------------------------------------------------------------------------------
    
    BOM_data data;
    
    //------------------------------------------------------------------------------
    public ModelBase(BOM_data data) {
	// The BOM data is stored as given and shared with subclasses, which read rows and the editable
	// flag from it.
	this.data = data;
    }
    
    //------------------------------------------------------------------------------
    public int getColumnCount() {
	return COLS;
    }
    
    //------------------------------------------------------------------------------
    public String getColumnName(int nCol) {
	// These header strings are also the keys InvoiceModel passes to ColumnFactory, so changing one
	// alters which column object it finds. Indexes outside 0 to 37 give null.
	switch(nCol) {
	case COL_QUANTITY: return "QUANTITY";
	case COL_LINE: return "LINE";
	case COL_RELEASE: return "RELEASE";
	case COL_REL_NOW: return "REL NOW";
	case COL_INV_OPEN: return "INV OPEN";
	case COL_SHP_OPEN: return "SHP OPEN";
	case COL_HOLD: return "HOLD";
	case COL_TYPE: return "TYPE";
	case COL_MFG: return "MFG";
	case COL_PART: return "PART";
	case COL_CATALOG_NUMBER: return "CATALOG NUMBER";
	case COL_UQ: return "UQ";
	case COL_PQ: return "PQ";
	case COL_WLAMP: return "WLAMP";
	case COL_FINISH: return "FINISH";
	case COL_VOLTAGE: return "VOLTAGE";
	case COL_DESCRIPTION: return "DESCRIPTION";
	case COL_NOTE: return "NOTE";
	case COL_INOTE: return "INOTE";
	case COL_NET_PRICE: return "NET PRICE";
	case COL_EXT_NET: return "EXT. NET";
	case COL_COMM: return "COMM";
	case COL_OVERAGE: return "OVERAGE";
	case COL_PERCENT_OVER: return "%OVER";
	case COL_COST: return "COST";
	case COL_EXT_COST: return "EXT. COST";
	case COL_OPEN_COST: return "OPEN COST";
	case COL_PROFIT: return "PROFIT";
	case COL_SELL: return "SELL";
	case COL_EXT_SELL: return "EXT. SELL";
	case COL_OPEN_SELL: return "OPEN SELL";
	case COL_GP: return "GP%";
	case COL_MFG_QUOTE: return "MFG QUOTE";
	case COL_ESTIMATED: return "ESTIMATED";
	case COL_TX: return "TX";
	case COL_UPDATED: return "UPDATED";
	case COL_ACCOUNT: return "ACCOUNT";
	case COL_SOURCE: return "SOURCE";
	}
	
	return null;
    }
    
    //------------------------------------------------------------------------------
    public int getFieldLength(int nRow, int nCol) {return -1;}
    
    //------------------------------------------------------------------------------    
    Object diff(ITransactionSetRow row, int nNow, int nWas) {
	// The result is always boxed as a BigDecimal, wrapped or not. It is flagged only when the row
	// is marked as a change and the counts differ; for example, now 5 and was 3 shows 5 on yellow
	// with the tooltip "was 3".
	Object o = new BigDecimal(nNow);
	
	if(row.isChange() && nNow != nWas) {
	    ColorableEditorWarning cew = new ColorableEditorWarning();
	    cew.setToolTipText("was " + nWas);
	    cew.setValue(o);
	    cew.setRendererBG(Color.yellow);
	    o = cew;
	}
	
	return o;
    }
    
    //------------------------------------------------------------------------------    
    Object diff(ITransactionSetRow row, String strNow, String strWas) {
	Object o = strNow;
	
	// Uses StringExtras.isEqualNULL for the comparison, so the two nulls are handled by that
	// helper rather than by String.equals.
	if(row.isChange() && !StringExtras.isEqualNULL(strNow, strWas)) {
	    ColorableEditorWarning cew = new ColorableEditorWarning();
	    cew.setToolTipText("was " + strWas);
	    cew.setValue(o);
	    cew.setRendererBG(Color.yellow);
	    o = cew;
	}
	
	return o;
    }
    
    //------------------------------------------------------------------------------    
    Object diff(ITransactionSetRow row, BigDecimal bdNow, BigDecimal bdWas) {
	Object o = bdNow;
	
	// Amounts are compared with BDMath.notEqual, and the old amount is printed as its BigDecimal
	// string in the tooltip.
	if(row.isChange() && BDMath.notEqual(bdNow, bdWas)) {
	    ColorableEditorWarning cew = new ColorableEditorWarning();
	    cew.setToolTipText("was " + bdWas);
	    cew.setValue(o);
	    cew.setRendererBG(Color.yellow);
	    o = cew;
	}
	
	return o;
    }
    
    //------------------------------------------------------------------------------    
    Object diff(ITransactionSetRow row, BigDecimal bdNow,String strNowPD, BigDecimal bdWas,String strWasPD) {
	// Flags the row by comparing only bdNow and bdWas; the tooltip shows the old amount.
	Object o = bdNow;
	
	if(row.isChange() && BDMath.notEqual(bdNow, bdWas)) {
	    ColorableEditorWarning cew = new ColorableEditorWarning();
	    cew.setToolTipText("was " + bdWas);
	    cew.setValue(o);
	    cew.setRendererBG(Color.yellow);
	    o = cew;
	}
	
	return o;
    }
    
    //------------------------------------------------------------------------------    
    int conv(Object o, int nDefault) {
	// Only a BigDecimal replaces the default, and intValue() drops any fraction: 2.7 becomes 2.
	// Null or any other type, including a String, returns nDefault.
	int n = nDefault;
	
	if(o instanceof BigDecimal) {
	    BigDecimal bd = (BigDecimal) o;
	    
	    n = bd.intValue();
	}
	
	return n;
    }
    
    //------------------------------------------------------------------------------    
    String conv(Object o, String strDefault) {
	String str = strDefault;
	
	// A null or non-String object keeps strDefault; instanceof is false for null.
	if(o instanceof String)
	    str = (String) o;
	
	return str;
    }
    
    //------------------------------------------------------------------------------    
    BigDecimal conv(Object o, BigDecimal bdDefault) {
	BigDecimal bd = bdDefault;
	
	// Only a BigDecimal is accepted; numbers of other types and text keep bdDefault.
	if(o instanceof BigDecimal)
	    bd = (BigDecimal) o;
	
	return bd;
    }
    
    /**
     * Returns the object when it is a Date, otherwise the given default, null included.
     */
    Date conv(Object o, Date dateDefault) {
	Date date = dateDefault;
	
	if(o instanceof Date)
	    date = (Date) o;
	
	return date;
    }

    /**
     * Subclasses return the row shown at table index n, letting shared code reach rows without
     * knowing how they are stored.
     */
    public abstract ITransactionSetRow getTSR(int n);
}
