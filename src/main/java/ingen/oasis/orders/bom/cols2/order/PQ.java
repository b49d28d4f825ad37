/*
 * Pick-list column that shows and edits a row's part quantity code, choosing from the
 * CHSC_PART_QUANTITY records read through the row's connection. getMenuList loads the choices,
 * createMenuItem filters them against the typed text, and getMenuText turns a chosen record back
 * into the code string that setValue stores on the row.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public class PQ extends OrderColumnBase
	{
	public PQ()
		{
		}

	public String getName()
		{
		return("PQ");
		}

	public int getType()
		{
		return(TYPE_DROPDOWN);
		}

	public String getValue(BOM_data d, ITransactionSetRow t, DBObject cell)
		{
		String str = t.getPartQuantity();
		return(str);
		}

	public void setValue(BOM_data d, ITransactionSetRow t, DBObject cell, String strNew)
		{
		String strOld = t.getPartQuantity();
		// Writes only when the new text differs from the current code, so picking the same value
		// again leaves the row untouched.
		if (!istad.util.StringExtras.isEqualNULL(strOld, strNew))
			{
			t.setPartQuantity(strNew);
			}
		}

	public boolean hasMenu(ITransactionSetRow t, DBObject cell)
		{
		return(true);
		}

	public ArrayList getMenuList(ITransactionSetRow t, DBObject cell) throws SQLException
		{
		istad.chs.plu.CHSC_PART_QUANTITY[] pqs = null;
		// Read again on every call; no list is kept between menus.
		pqs = istad.chs.plu.CHSC_PART_QUANTITY.getAll(t.getConnection());
		ArrayList al = new ArrayList();
		for (istad.chs.plu.CHSC_PART_QUANTITY pq : pqs)
			{
			al.add(pq);
			}
		return(al);
		}

	public JMenuItem createMenuItem(Object val, String str, boolean bButton)
		{
		istad.chs.plu.CHSC_PART_QUANTITY pq = (istad.chs.plu.CHSC_PART_QUANTITY)val;
		// Typing "b" matches a record whose code or description starts with "B" in any case;
		// bButton skips the filter so every record gets an item labelled with its code.
		if (pq.getCode().toUpperCase().startsWith(str.toUpperCase()) || pq.getCodeDescription().toUpperCase().startsWith(str.toUpperCase()) || bButton)
			{
			return(new JMenuItem(pq.getCode()));
			}
		return(null);
		}

	public String getMenuText(ITransactionSetRow t, DBObject cell, Object val)
		{
		String str = null;
		if (val instanceof istad.chs.plu.CHSC_PART_QUANTITY)
			{
			istad.chs.plu.CHSC_PART_QUANTITY pq = (istad.chs.plu.CHSC_PART_QUANTITY)val;
			str = pq.getCode();
			return(str);
			}
		return(str);
		}
	}
