/*
 * Pick-list column that reads and writes the account ID on a row's customer PO line, choosing from
 * the sales accounts returned by CHSC_ACCOUNT_Factory. getMenuList fills a cached list,
 * createMenuItem filters it by account-ID prefix, and getMenuText turns a chosen account or a
 * plain string into the ID that setValue stores.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public class SalesAccount extends OrderColumnBase
	{
	/**
	 * Sales accounts cached by the first getMenuList call and returned again for every later row
	 * this column instance serves.
	 */
	ArrayList al = null;

	public SalesAccount()
		{
		}

	public String getName()
		{
		return("Sales Account");
		}

	public int getType()
		{
		return(TYPE_DROPDOWN);
		}

	public boolean hasMenu(ITransactionSetRow t, DBObject cell)
		{
		return(true);
		}

	public ArrayList getMenuList(ITransactionSetRow t, DBObject cell) throws SQLException
		{
		if (al == null)
			{
			al = new ArrayList();
			// The context comes from whichever row first opens the menu; later rows reuse that
			// list without a new query.
			istad.chs.UserContext context = t.getContext();
			for (istad.chs.supervisor.CHSC_ACCOUNT acct : istad.chs.supervisor.CHSC_ACCOUNT_Factory.getInstance().getSalesAccounts(context, true))
				{
				al.add(acct);
				}
			}
		return(al);
		}

	public JMenuItem createMenuItem(Object val, String str, boolean bButton)
		{
		istad.chs.supervisor.CHSC_ACCOUNT acct = (istad.chs.supervisor.CHSC_ACCOUNT)val;
		if (acct.getAccountID().toUpperCase().startsWith(str.toUpperCase()) || bButton)
			{
			return(new JMenuItem(acct.getAccountID()));
			}
		return(null);
		}

	public String getMenuText(ITransactionSetRow t, DBObject cell, Object val)
		{
		String str = null;
		if (val instanceof istad.chs.supervisor.CHSC_ACCOUNT)
			{
			istad.chs.supervisor.CHSC_ACCOUNT acct = (istad.chs.supervisor.CHSC_ACCOUNT)val;
			str = acct.getAccountID();
			}
		else if (val instanceof String)
			{
			str = (String)val;
			}
		return(str);
		}

	public String getValue(BOM_data d, ITransactionSetRow t, DBObject cell)
		{
		if (t.getCustomerPOLine() == null)
			{
			return(null);
			}
		return(t.getCustomerPOLine().getAccountID());
		}

	public void setValue(BOM_data d, ITransactionSetRow t, DBObject cell, String strNew)
		{
		// Rows without a customer PO line are ignored; otherwise the new ID is written without
		// comparing it with the old one.
		if (t.getCustomerPOLine() != null)
			{
			t.getCustomerPOLine().setAccountID(strNew);
			}
		}

	public boolean isEditable(ITransactionSetRow t, DBObject cell)
		{
		boolean b = false;
		// Only part, profit and lot rows outside an invoice transaction set can be edited.
		if (t.isPart() || t.isProfit() || t.isLot())
			{
			if (!t.getTransactionSet().isInvoiceTS())
				{
				b = true;
				}
			}
		return(b);
		}
	}
