/*
 * Clears the close-commissions flag on each selected order after two confirmations, adjusts the
 * order status, saves the order and attaches a note recording the change. The closed and invoiced
 * status IDs are looked up once before the loop.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.StringExtras;

import java.util.Date;

public class OpenEarnings extends FeatureWrapper
{

	public OpenEarnings()
	{
		super("ingen.oasis.orders.feature.OpenEarnings",
					"Open Earnings",
					"1.0",
					"",
					null);
	}

	@Override
	public void action(FeatureAction action)
	{
		DBObject[] dbo=action.getPanelListing().getSelected();
		if ((dbo!=null)&&(dbo.length>0))
		{
			try
			{
				UserContext context=UserLogin.getContext(action.getComponent(),
						8192,
						32);
				CHSC_PO_STATUS statusClose=CHSC_PO_STATUS.getClosedStatus(context.getAnyConnection());
				// A missing closed or invoiced status gives -1.
				int nCloseStatus=statusClose==null?-1:statusClose.getStatusID();
				CHSC_PO_STATUS statusInvoice=CHSC_PO_STATUS.getInvoicedStatus(context.getAnyConnection());
				int nInvoiceStatus=statusInvoice==null?-1:statusInvoice.getStatusID();

				int nRC=Question.question(action.getComponent(),
						"Change close flag?",
						"The selected orders 'Open Earnings' flag will be set. This is normally done to move orders on/off backlog when the agency does or does not expect more commissions to be paid on the order.\n\nYes - Apply changes?\nNo - do nothing.",
						14);
				// Only return code 2 from the first question continues.
				if (nRC==2)
				{
					String strOrders="";
					for (int nIndex=0;nIndex<dbo.length;nIndex++)
					{
						// Every selected row is cast to CHSC_PO; a row of another type throws and
						// is reported by the catch below.
						CHSC_PO po=(CHSC_PO)dbo[nIndex];
						strOrders+=""+po.getManufacturerID()+" po "+po.getPONumber()+"\n";
					}

					// The second question is worded so that continuing needs the opposite answer;
					// only return code 4 updates the orders.
					nRC=Question.question(action.getComponent(),
							"Stop now?",
							"Please be sure you intend to update the selected orders:\n\n"+strOrders+"\n\nYES - do nothing\nNO - update selected orders",
							14);
					if (nRC==4)
					{
						for (int nIndex=0;nIndex<dbo.length;nIndex++)
						{
							CHSC_PO po=(CHSC_PO)dbo[nIndex];
							// Each order is re-read from the database by its IDs before it is
							// changed; an order that is no longer found is skipped without a
							// message.
							po=CHSC_PO_Factory.getInstance().getPO(context,po.getDBID(),po.getPOID());
							if (po!=null)
							{
								String strAtt="'Open Earnings' flag updated.";
								po.setCloseCommissions("N");
								if (StringExtras.isEqualNULL(po.getCloseCommissions(),"Y")&&
										StringExtras.isEqualNULL(po.getCloseInvoicing(),"Y"))
								{
									po.setStatus(nCloseStatus);
									strAtt+=" PO status closed.";
								}
								else if (po.getStatus()==nCloseStatus)
								{
									po.setStatus(nInvoiceStatus);
									strAtt+=" PO status set to 'invoiced'.";
								}
								// The order is saved before its attachment is written; the note
								// records the user's full name, the database time and the changes
								// made.
								po.save(context.getAnyConnection());
								CHSC_PO_ATTACHMENTS att=new CHSC_PO_ATTACHMENTS(context,po);
								att.setDescription("Open Earnings flag manually set.");
								Date now=DBObject.getDBTime(null);
								att.setNote("Changes made by "+context.getFullName()+" on "+now+":\n"+strAtt);
								att.save(context.getAnyConnection());

							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				// A failure stops processing of the remaining orders and is reported.
				Message.msg(action.getComponent(),"Error altering transactions.",ex);
			}
		}
	}

}
