/*
 * Runs a purchase-order search on a background thread and hands the result to a listing panel. The
 * constructor fixes the panel, the Find form whose widgets supply the criteria, and a search code.
 * start() launches run(), which opens a transaction, checks access, picks a factory query by that
 * code, commits, then passes the rows and a caption with a row count to the panel. The two filter
 * helpers turn the Find form's type and status combo boxes into numeric codes for the day-range
 * queries. The form's status label is made active while searching and made inactive on the normal,
 * calendar and error exits of run().
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.IPanelListing;
import ingen.oasis.orders.POFind;
import ingen.oasis.orders.POListPanel;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.sql.DBObject;

public class Find_Thread implements Runnable
{

	/**
	 * Search codes passed to the constructor and switched on in run(); SRCH_FIND has no case of
	 * its own, so it and any unknown code fall to the default branch, which opens the find dialog.
	 */
	public static final int SRCH_NONE=-1;
	public static final int SRCH_FIND=0;
	public static final int SRCH_FIND_ORDERS=1;
	public static final int SRCH_TODAY=2;
	public static final int SRCH_2DAYS=3;
	public static final int SRCH_7DAYS=4;
	public static final int SRCH_N_DAYS=5;
	public static final int SRCH_HOLD_PARTIAL=6;
	public static final int SRCH_NON_TRANSMITTED=7;
	public static final int SRCH_PROBLEMS=8;
	public static final int SRCH_DISPUTED=9;
	public static final int SRCH_REQUESTED=10;
	public static final int SRCH_RESPONDED=11;
	public static final int SRCH_NOTIFY=12;
	public static final int SRCH_UNACKNOWLEDGED=13;
	public static final int SRCH_UNSCHEDULED=14;
	public static final int SRCH_UNSHIPPED=15;
	public static final int SRCH_MISSED_DATES=16;
	public static final int SRCH_INVOICEABLE_MANUAL=17;
	public static final int SRCH_INVOICEABLE_BALANCE=18;
	public static final int SRCH_ORDERS_WITH_NEW_STATUS=19;
	public static final int SRCH_SCHEDULE_CALENDAR=20;

	/**
	 * Worker thread; stays null until start() is first called.
	 */
	Thread th;
	IPanelListing pnl;
	Find find;
	int nSearch;
	String strSearchQuery=null;


	public void stop()
	{
	}

	public Find_Thread(Find find,IPanelListing pnl,int nSearch)
	{
		this.find=find;
		this.pnl=pnl;
		this.nSearch=nSearch;
	}

	/**
	 * A call made while an earlier search thread is still alive is ignored, so at most one search
	 * thread is started from this object at a time.
	 */
	public void start()
	{
		if (!isRunning())
		{
			th=new Thread(this);
			th.start();
		}
	}

	public boolean isRunning()
	{
		if (th!=null)
		{
			return th.isAlive();
		}
		return false;
	}

	/**
	 * Opens the interactive find dialog, casting the panel to a Component as its parent, so the
	 * panel must be an AWT component.
	 */
	CHSC_PO[] find()
	{
		return POFind.activate((java.awt.Component)pnl);
	}

	/**
	 * Maps the type combo's label to a code: "Commissioned" gives 1, "Customer" 2, "Vendor" 3, and
	 * any other label or no selection gives 0.
	 */
	int getTransactionFilter()
	{
		int filter=0;
		String selectedType=(String)find.cmbType.getSelectedItem();
		if (selectedType!=null)
		{
			if (selectedType.equals("Commissioned"))
			{
				filter=1;
			}
			else if (selectedType.equals("Vendor"))
			{
				filter=3;
			}
			else if (selectedType.equals("Customer"))
			{
				filter=2;
			}
		}
		return filter;
	}

	int getStatusFilter()
	{
		// Returned unchanged when nothing is selected, when no status matches the name, or when
		// the lookup fails.
		int filter=-10000;
		String selectedStatus=(String)find.cmbStatus.getSelectedItem();
		if (selectedStatus!=null)
		{
			// Opens its own transaction for each call, closed by try-with-resources, and applies
			// the same access check as run().
			try (UserContext context=pnl.getContext().startTransaction())
			{
				CHSC_PO_STATUS status=null;
				context.tryAccess(8192,2);
				if (selectedStatus.equals("(new)"))
				{
					// "(new)" maps to 0 directly, without a database lookup.
					filter=0;
				}
				else if (selectedStatus.equals("Acknowledged"))
				{
					status=CHSC_PO_STATUS.getAcknowledgedStatus(context.getAnyConnection());
				}
				else if (selectedStatus.equals("Scheduled"))
				{
					status=CHSC_PO_STATUS.getScheduledStatus(context.getAnyConnection());
				}
				else if (selectedStatus.equals("Shipped"))
				{
					status=CHSC_PO_STATUS.getShippedStatus(context.getAnyConnection());
				}
				else if (selectedStatus.equals("Invoiced"))
				{
					status=CHSC_PO_STATUS.getInvoicedStatus(context.getAnyConnection());
				}
				else if (selectedStatus.equals("Closed"))
				{
					status=CHSC_PO_STATUS.getClosedStatus(context.getAnyConnection());
				}
				else
				{
					// Any label other than the fixed ones is looked up by name; a null result
					// leaves the filter at -10000.
					status=CHSC_PO_STATUS.getByName(context.getAnyConnection(),selectedStatus);
				}

				if (status!=null)
				{
					filter=status.getStatusID();
				}
			}
			catch (Exception ex)
			{
				// On failure the error is shown and the filter falls back to -10000.
				istad.swing.Message.msg((java.awt.Component)pnl,"Error searching for orders",ex);
			}
		}
		return filter;
	}




	@Override
	public void run()
	{
		try (UserContext context=pnl.getContext().startTransaction())
		{
			context.tryAccess(8192,2);

			find.lblStatus.setCaption("*** Searching ***");
			find.lblStatus.setShowActive(true);

			DBObject[] pos=null;
			String strContent=null;
			switch(nSearch)
			{
				// An empty array gives the caption "Showing search results (0)".
				case SRCH_NONE:
					pos=new CHSC_PO[0];
					strContent="Showing search results";
					break;

				case SRCH_FIND_ORDERS:
					// With both PO number and project blank, no query runs and pos stays null, so
					// the panel gets an empty array captioned "Error" and the label keeps "***
					// Searching ***".
					if ((!istad.util.StringExtras.isBlankNULL(find.tfPONumber.getValue()))||
							(!istad.util.StringExtras.isBlankNULL(find.tfProject.getValue())))
					{
						String strPO=istad.util.StringExtras.blankNULL(find.tfPONumber.getValue());
						// Each '*' becomes the SQL wildcard '%' and a trailing '%' is added, so
						// "12*A" becomes "12%A%".
						strPO=strPO.replace('*','%')+"%";

						String strProject=istad.util.StringExtras.blankNULL(find.tfProject.getValue());
						if (!istad.util.StringExtras.isBlankNULL(strProject))
						{
							strProject=strProject.replace('*','%')+"%";
						}
						String strQuote=null;
						// A project starting with "#" is treated as a quote number: "#1234"
						// becomes "#1234%" above, then spaces, commas and '#' are stripped and '%'
						// prefixed to give "%1234%", and the project criterion is dropped.
						if (strProject.startsWith("#"))
						{
							strQuote="%"+istad.util.StringExtras.removeChars(strProject," ,#");
							strProject=null;
						}

						pos=CHSC_PO_Factory.getInstance().getMatchingPOs(context,
								strPO,null,null,
								null,
								null,null,
								null,
								-1,strProject,strQuote);
					}
					strContent="Showing search results";
					break;

				case SRCH_TODAY:
					// The day argument counts days back beyond today: 0 for today, 1 for two days,
					// 6 for seven days.
					pos=CHSC_PO_Factory.getInstance().getForDays(context,0,find.cbMeOnly.isSelected(),getStatusFilter(),getTransactionFilter());
					strContent="Showing todays orders";
					break;

				case SRCH_2DAYS:
					pos=CHSC_PO_Factory.getInstance().getForDays(context,1,find.cbMeOnly.isSelected(),getStatusFilter(),getTransactionFilter());
					strContent="2 days orders";
					break;

				case SRCH_7DAYS:
					pos=CHSC_PO_Factory.getInstance().getForDays(context,6,find.cbMeOnly.isSelected(),getStatusFilter(),getTransactionFilter());
					strContent="7 days orders";
					break;

				case SRCH_N_DAYS:
				{
					int days=istad.math.Intenger.parse(find.tfNDays.getValue());
					// The entered count is reduced by one to match that convention, so "10"
					// queries with 9; an entry of 0 or less gives days below 0, skips the query
					// and ends as "Error".
					days=days-1;
					if (days>=0)
					{
						pos=CHSC_PO_Factory.getInstance().getForDays(context,days,find.cbMeOnly.isSelected(),getStatusFilter(),getTransactionFilter());
						strContent="" + (days+1) +" days orders";
					}
				}
				break;

				case SRCH_HOLD_PARTIAL:
					pos=CHSC_PO_Factory.getInstance().getHoldOrders(context,find.cbMeOnly.isSelected(),-1);
					strContent="Showing Hold and Partial Orders";
					break;

				case SRCH_NON_TRANSMITTED:
					pos=CHSC_PO_Factory.getInstance().getNonTransmitted(context,find.cbMeOnly.isSelected());
					strContent="Showing Non-Transmitted Orders";
					break;

				case SRCH_PROBLEMS:
					pos=CHSC_PO_Factory.getInstance().getProblems(context,find.cbMeOnly.isSelected());
					strContent="Showing Problem Orders";
					break;

				case SRCH_DISPUTED:
					pos=CHSC_PO_Factory.getInstance().getDisputedPOs(context,find.cbMeOnly.isSelected(),false);
					strContent="Showing Disputed Orders";
					break;

				case SRCH_REQUESTED:
					pos=CHSC_PO_Factory.getInstance().getRMAs(context,false,find.cbMeOnly.isSelected());
					strContent="Showing Orders with Requested RMAs";
					break;

				case SRCH_RESPONDED:
					pos=CHSC_PO_Factory.getInstance().getRMAs(context,true,find.cbMeOnly.isSelected());
					strContent="Showing Orders with RMA responses";
					break;

				case SRCH_NOTIFY:
					// No query runs, so pos stays null and the panel is given an empty "Error"
					// listing.
					break;

				case SRCH_UNACKNOWLEDGED:
					pos=CHSC_PO_Factory.getInstance().getUnacknowledged(context,null,null,null,find.cbMeOnly.isSelected());
					strContent="Showing POs with Unacknowledged Shipments";
					break;

				case SRCH_UNSCHEDULED:
					pos=CHSC_PO_Factory.getInstance().getUnscheduled(context,null,null,null,find.cbMeOnly.isSelected(),null);
					strContent="Showing POs with Unscheduled Shipments";
					break;

				case SRCH_UNSHIPPED:
					pos=CHSC_PO_Factory.getInstance().getUnshipped(context,null,null,null,-1,find.cbMeOnly.isSelected(),null);
					strContent="Showing Unshipped POs";
					break;

				case SRCH_MISSED_DATES:
					pos=CHSC_PO_Factory.getInstance().getMissedShippingDates(context,
							null,
							null,null,find.cbMeOnly.isSelected(),null);
					strContent="Showing POs with Missed Ship Dates";
					break;

				case SRCH_INVOICEABLE_MANUAL:
					pos=CHSC_PO_Factory.getInstance().getInvoiceablePOs(context,null,false);
					strContent="POs to invoice (manual)";
					break;

				case SRCH_INVOICEABLE_BALANCE:
					pos=CHSC_PO_Factory.getInstance().getInvoiceablePOs(context,null,true);
					strContent="POs to invoice (balance)";
					break;

				case SRCH_ORDERS_WITH_NEW_STATUS:
					pos=CHSC_PO_Factory.getInstance().getOrdersWithNewStatus(context);
					strContent="Orders with new status";
					break;
				case SRCH_SCHEDULE_CALENDAR:
				{
					// The panel must be a POListPanel here; otherwise the cast throws and the
					// catch reports a search error.
					POListPanel clp=(POListPanel)pnl;
					String strME=find.cbMeOnly.isSelected()?":ME ONLY":"";
					// Shows the calendar with "week" or "week:ME ONLY", then commits and returns
					// early, so setData is skipped.
					clp.showCalendar("week"+strME);
					find.lblStatus.setCaption("Showing Schedule Calendar");
					context.commit();
					find.lblStatus.setShowActive(false);
					return;
				}
				default:
				{
					pos=find();
					strContent="Showing search results";
				}
			}
			// Commits before the results are handed to the panel.
			context.commit();
			if (pos==null)
			{
				pos=new CHSC_PO[0];
				pnl.setData(pos,"Error");
			}
			else
			{
				// For example, 12 rows from the seven-day search give "7 days orders (12)".
				String strStatus=strContent+" ("+pos.length+")";
				pnl.setData(pos,strStatus);
				find.lblStatus.setCaption(strStatus);
			}

			find.lblStatus.setShowActive(false);
		}
		catch (Exception ex)
		{
			// Any failure, including the access check or a bad cast, is shown and the label is
			// reset.
			istad.swing.Message.msg((java.awt.Component)pnl,"PO Search Error",ex);
			find.lblStatus.setCaption("Search Error");
			find.lblStatus.setShowActive(false);
		}
	}


}
