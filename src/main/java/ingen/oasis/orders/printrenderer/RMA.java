/*
 * Builds the RMA form and adds a table of related invoices. It fetches the order's matching
 * invoices and keeps each invoice that has a line with the same part number as a non-blank RMA
 * line last updated in the compared revision, but only when the order action is 5. If any invoice
 * is kept, an "Invoices" table with number, due date, invoice date and manufacturer order is set
 * on the document. The transmit form name is returned.
 */
package ingen.oasis.orders.printrenderer;

import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.print.templates.DynamicTable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import norian.util.NString;

public class RMA extends Document
	{
	protected RMA(Vector vDocuments, Data data) throws Exception
		{ super(vDocuments, data); }



	/**
	 * Unlike the other forms, revision 0 still gets a suffix: "RMA_0".
	 */
	public String getDocumentName()
		{ return "RMA_" + po.getRevision(); }



	public String getAttachmentSource()
		{
		return "Order-RMA";
		}



	/**
	 * Builds the RMA form and adds a table of the invoices whose lines
	 * match the part numbers of the RMA lines of the last revision.
	 */
	public String buildDocuments() throws Exception
		{
				String strTransmitFile = "RMAForm";
				newDocumentStandard(strTransmitFile, true);
				setupMFGDocument();
				copyBOM(false, true);
				CHSC_INVOICE[] invs = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(
						data.getContext(),
						2,
						po.getDBID(),
						po.getPOID());

				// The set holds each invoice object once, however many lines or parts of that
				// invoice match.
				HashSet hs = new HashSet<>();
				if (invs.length > 0)
					{
					// A transmitted order is compared against the previous revision: revision 4
					// transmitted matches lines last updated in revision 3, while untransmitted
					// matches revision 4.
					int nLastRevision = po.getRevision();
					if (po.isTransmitted())
						--nLastRevision;

					// Try to find a list of invoice numbers.
					for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++)
						{
						CHSC_POLINE line = po.getLine(nIndex);
						// All four conditions must hold before invoices are scanned; the action
						// test does not depend on the line, so either every qualifying line is
						// scanned or none is.
						if (!line.isBlank())
							if (line.isRMA())
								if (line.getLastUpdateRevision() == nLastRevision)
									if (po.getAction() == 5)
										for (int nInv = 0; nInv < invs.length; nInv++)
											{
											CHSC_INVOICE inv = invs[nInv];

											for (int nRow = 0; nRow < inv.getRowCount(); nRow++)
												if (NString.compare(
														line.getPartNumber(),
														inv.getLine(nRow).getPartNumber()) == 0)
													hs.add(inv);
											}
						}

					}

				// With no match, no "Invoices" data is set at all.
				if (!hs.isEmpty())
					{
					DynamicTable dt = new DynamicTable(4);

					dt.setHeader(0, "InvoiceNumber");
					dt.setHeader(1, "DueDate");
					dt.setHeader(2, "InvoiceDate");
					dt.setHeader(3, "MFGOrder");

					// Rows follow the set's iteration order, not the order the invoices were
					// fetched in.
					Iterator i = hs.iterator();

					while (i.hasNext())
						{
						CHSC_INVOICE inv = (CHSC_INVOICE) i.next();

						dt.addRow();

						dt.set(0, inv.getInvoiceNumber());

						dt.set(1, styles.DFormat(inv.getDueDate()));

						dt.set(2, styles.DFormat(inv.getInvoiceDate()));

						dt.set(3, inv.getMFGOrder());
						}

					doc.setData("Invoices", dt);
					}

				return strTransmitFile;
		}
	}
