/*
 * Builds an outbound invoice document from the invoice, its PO and the receiving party that
 * ScannerBase resolved, for serialization by getXML in the base. Header fields come from the PO
 * and invoice, and parties come from the creating territory, the customer and the PO. After an
 * optional lot-total line, it adds one document line per invoice line that is not skipped, coded
 * by line kind.
 */
package ingen.oasis.invoices.o2o;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.IInvoice;
import ingen.oasis.o2o.IInvoiceLine;
import ingen.oasis.o2o.IParty;
import ingen.oasis.o2o.IPartyFactory;
import ingen.oasis.o2o.Routines;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.SQLException;

public class Invoice extends ScannerBase
{
	public Invoice(UserContext context, ITransactionSet set, CHSC_INVOICE invoice, DBObject dboSendingTo)
		throws SQLException
	{
		super(context, set, invoice, dboSendingTo);
	}

	/**
	 * Get the invoice document in the IDocument format.
	 */
	public IDocument getDocument()
		throws SQLException
	{
		IPartyFactory ipf = Routines.getPartyFactory();
		// The factory's result for 11 is cast to IInvoice, so it must produce an invoice document.
		IInvoice io = (IInvoice) Routines.getDocumentFactory().newDocument(
				11);
		io.setDocumentDate(context.getDBTime());
		io.setProjectName(po.getProject());

		CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(context, po.getCreateTerritoryID());
		// With no territory found, the document has no From party.
		if (trty != null)
		{
			IParty partyTerritory = ipf.getParty(trty);
			// The current user's name, phone and e-mail become the territory's contact.
			partyTerritory.addContact(context.getFullName(), context.getUser().getPhoneNumber(), context.getUser().getEMail());
			io.setFrom(partyTerritory);
		}

		io.setFromDBID(context.getDBID());
		io.setMyBusinessModel();

		// distCustomer is null when the target is neither a distributor nor a manufacturer,
		// leaving To unset.
		if (distCustomer != null)
		{
			IParty party = ipf.getPartySoldTo(distCustomer);

			io.setTo(party);
		}

		io.setMyPODBID(po.getDBID());
		io.setMyPOID(new BigDecimal(po.getPOID()));
		io.setPONumber(po.getPONumber());
		io.setEntryDate(po.getEntryDate());

		io.setInvoiceNumber(invoice.getInvoiceNumber());
		io.setNotes(invoice.getNotes());

		if (invoice.isCredit())
		{
			io.setInvoiceType("C");
		}
		else
		{
			io.setInvoiceType("I");
		}

		io.setInvoiceDate(invoice.getInvoiceDate());
		io.setInvoiceTerms(invoice.getTerms());

		io.setSoldTo(ipf.getPartySoldTo(this.context, po));
		io.setBillTo(ipf.getPartyBillTo(this.context, po));
		io.setShipTo(ipf.getPartyShipTo(this.context, po));

		// Lot-price orders get one "LOT" line with quantity 1 carrying the whole material price;
		// lot, misc and part lines then carry no sell price, while tax lines still do.
		if (invoice.isLotPriceOrder())
		{
			IInvoiceLine iol = io.addLine();
			iol.setQuantity(BigDecimal.ONE);
			iol.setInvoiceLineCode("L");
			iol.setCatalogNumber("LOT");
			iol.setSellPrice(invoice.getTotalPriceOfMaterial());
		}

		for (int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
		{
			CHSC_INVOICELINE line = invoice.getLine(nIndex);

			// Blank lines are always skipped; overage lines are skipped only on buy-sell invoices.
			if (line.isBlank() || (line.isOverage() && invoice.isBuySell()))
			{
				continue;
			}

			IInvoiceLine iol = io.addLine();
			iol.setMyLineUID(new BigDecimal(line.getLineUID()));
			iol.setFixtureType(line.getType());
			iol.setMyManufacturerID(line.getManufacturerID());

			// An overage on a non-buy-sell invoice is sent like a lot line: code "L", quantity 1.
			if (line.isLot() || line.isOverage())
			{
				iol.setInvoiceLineCode("L");
				iol.setQuantity(BigDecimal.ONE);
				iol.setCatalogNumber(line.getPartNumber());
				iol.setDescription(line.getDescription());
				iol.setNotes(line.getLineNote());

				if (!invoice.isLotPriceOrder())
				{
					iol.setSellPrice(line.getNetPrice());
				}
			}
			else if (line.isTax())
			{
				iol.setInvoiceLineCode("T");
				iol.setQuantity(BigDecimal.ONE);
				iol.setCatalogNumber(line.getPartNumber());
				iol.setDescription(line.getDescription());
				iol.setNotes(line.getLineNote());
				iol.setSellPrice(line.getNetPrice());
			}
			else if (line.isMisc())
			{
				iol.setInvoiceLineCode("M");
				iol.setQuantity(BigDecimal.ONE);
				iol.setCatalogNumber(line.getPartNumber());
				iol.setDescription(line.getDescription());
				iol.setNotes(line.getLineNote());

				if (!invoice.isLotPriceOrder())
				{
					iol.setSellPrice(line.getNetPrice());
				}
			}
			else if (line.isPart())
			{
				// Parts carry an empty code and their real quantity; a line of none of the four
				// kinds is still added with only UID, type and manufacturer set.
				iol.setInvoiceLineCode("");
				iol.setQuantity(new BigDecimal(line.getQuantity()));
				iol.setCatalogNumber(line.getPartNumber());
				iol.setDescription(line.getDescription());
				iol.setNotes(line.getLineNote());
				iol.setPartQuantity(line.getPartQuantity());

				if (!invoice.isLotPriceOrder())
				{
					iol.setSellPrice(line.getNetPrice());
				}
			}
		}

		return io;
	}
}
