/*
 * Renders the sales or hold order form with part lines merged by part number. Lines hidden for the
 * audience, action or state are filtered out first. Non-part lines are copied straight into the
 * table in order, while part lines are summed into one line per part number. The merged lines are
 * then appended after the others, sorted by part number, before the table is stored as BOM.
 */
package ingen.oasis.orders.printrenderer;

import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_POLINE_Factory;
import istad.print.templates.DynamicTable;

import java.util.Hashtable;
import java.util.Vector;

public class SalesOrderByPart extends SalesOrder
{
	boolean bHoldOrder;

	protected SalesOrderByPart (Vector vDocuments, Data data, boolean bHoldOrder)
	throws Exception 
	{
		super (vDocuments, data);
	}

	public String buildDocuments ()
	throws Exception
	{
		String strTransmitFile;

		// The template is chosen from the order's own hold flag; the constructor argument of the
		// same name is not consulted.
		if ( po.isHoldOrder() )
		{
			strTransmitFile = "HoldOrderForm";
		} else {
			strTransmitFile = "SalesOrderForm";
		}

		newDocumentStandard (strTransmitFile, true);
		setupMFGDocument();

		DynamicTable dt = newStandardTable (false);
		Hashtable ht = new Hashtable();

		CHSC_POLINE lineAG;

		for ( int nIndex = 0; nIndex<po.getRowCount(); nIndex++ )
		{
			CHSC_POLINE line = po.getLine(nIndex);
			// Any true clause drops the line: blank or cancelled lines, line action 1, and the
			// audience- and state-specific kinds listed.
			if (    line.isBlank()
				|| (data.isAudienceDistriburor()&&(line.isOverage()))
				|| (data.isAudienceDistriburor()&&(line.isRMA()))
				|| (!(data.isOfficeCopy()&&!po.isTransmitted()) && line.isINote())
				|| (data.isAudienceDistriburor()&&line.isDeposit()&&!data.isOfficeCopy())
				|| (data.isAudienceDistriburor()&&(line.isLot()))
				|| ( data.isAudienceManufacturer()
				&& line.getEntrySystem()!=1
				&& !(po.isTransmitted()&&(!po.isTransmitted()||data.suppressReprintMessage())))
				|| ( line.isRMA() 
				&& data.isAudienceManufacturer()
				&& data.isActionRMA() )
				|| line.getLineAction() == 1
				|| line.isCancelled()
			)
			{
				continue;
			}

			if ( line.isPart() )
			{
				// The first line of a part is copied into a new line; later ones add their
				// quantity and released counts to it. For example, quantities 3 and 4 become one
				// line of 7.
				lineAG = (CHSC_POLINE)ht.get (line.getPartNumber());
				if ( lineAG == null )
				{
					lineAG = CHSC_POLINE_Factory.getInstance().newCHSC_POLINE (data.getManufacturer(), data.getPO());
					lineAG.set (line);
					ht.put (line.getPartNumber(), lineAG);
				} else {
					lineAG.setQuantityForce (lineAG.getQuantity()+line.getQuantity());
					lineAG.setReleased (lineAG.getReleased()+line.getReleased());
				}
			} else {
				standardCopy (dt, line, null);
			}
		}

		// Print out in alphabetical order
		String [ ] strs = istad.util.Hashtable.getAndSortKeys (ht);
		for ( int nIndex = 0; nIndex < strs.length; nIndex++ )
		{
			lineAG = (CHSC_POLINE)ht.get(strs[nIndex]);
			// Merged lines get the fixture type "--", since they may combine lines with different
			// fixtures.
			lineAG.setFixtureType ("--");
			standardCopy (dt, lineAG, null);
		}

		doc.setData ("BOM", dt);

		addAttachments();

		return strTransmitFile;
	}
}
