/*
 * Turns an incoming order document into a purchase order, refusing when a matching order already
 * exists. createOrder runs the duplicate check in exists, then chooses a path: a quote passed as
 * the hint, or exactly one quote found for the document, goes to the CreateOrderFromQuote dialog.
 * Several matches, or none, lead to a user prompt and possibly createStockOrder, which builds the
 * PO straight from the document lines. A single shared instance is held in a static field;
 * setFactory can swap it, and getInstance creates a default one on first use.
 */
package ingen.oasis.orders.o2o.routines;

import ingen.oasis.interapp.quotes.IQuoteTransactionSet;
import ingen.oasis.o2o.INewOrder;
import ingen.oasis.o2o.IOrderLine;
import ingen.oasis.o2o.Messages;
import ingen.oasis.o2o.O2OContext;
import ingen.oasis.o2o.Routines;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.StringExtras;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CreateOrder
{
	static CreateOrder one;

	public static void setFactory(CreateOrder f)
	{
		one = f;
	}

	public static CreateOrder getInstance()
	{
		if (one == null)
			one = new CreateOrder();
		return one;
	}

	/**
	 * Returns true if either lookup finds an order. A direct fetch by DBID and ID is tried only
	 * when both are given, with the ID truncated by intValue. Otherwise, or when that fetch finds
	 * nothing, it searches by manufacturer, distributor and PO number and drops duplicate closed
	 * orders before testing for an empty result.
	 */
	protected boolean exists(UserContext context, String strPODBID, BigDecimal bdPOID, String strManufacturerID, String strDistributorID, String strPONumber) throws SQLException
	{
		boolean bExists = false;
		if (strPODBID != null && bdPOID != null)
		{
			CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(context,strPODBID,bdPOID.intValue());
			bExists = (po != null);
		}

		if (!bExists)
		{
			CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getMatchingRows(context,strManufacturerID,true,strDistributorID,false,strPONumber,-1);
			pos = Locate.getInstance().removeDuplicateClosedOrders(context,pos);
			bExists = (pos != null && pos.length > 0);
		}
		return bExists;
	}

	public CHSC_PO createOrder(Component cmp, UserContext context, Messages messages, INewOrder doc, Object oHint) throws Exception
	{
		O2OContext o2oContext = new O2OContext(context);
		CreateOrder_data data = new CreateOrder_data(cmp,context,messages,doc);

		// The distributor is passed as null, so duplicates are matched only on the parent
		// manufacturer and the PO number.
		if (exists(context,doc.getYourPODBID(),doc.getYourPOID(),data.getParentManufacturerID(),null,doc.getPONumber()))
		{
			messages.addErrorMessage("Order already exists. Order will have to be manually created.");
			return null;
		}

		CHSC_PO poNew = null;

		if (oHint instanceof IQuoteTransactionSet)
		{
			IQuoteTransactionSet qts = (IQuoteTransactionSet)oHint;
			// The hint's quote is reloaded from the database by DBID and quote ID, so a quote not
			// yet saved is not found and no PO is created.
			CHSC_QUOTE quote = CHSC_QUOTE_Factory.getInstance().getQuote(context,qts.getQuote().getDBID(),qts.getQuote().getQuoteID());

			if (quote == null)
			{
				Message.msg(cmp,"Error creating order - quote not found","Could not find quote. Please save quote first, then try creating order");
			}
			else
			{
				poNew = CreateOrderFromQuote.activate(cmp,data,quote);
			}
		}
		else
		{
			CHSC_QUOTE[] quotes = Routines.getQuoteRoutines().locate(context,doc);
			if (quotes != null && quotes.length > 0)
			{
				if (quotes.length > 1)
				{
					String str = Question.question(cmp,"Matches multiple quotes - unable to continue","The order matches multiple quotes in OASIS. Would you like to cancel or continue without linking it (create as stock)?","Create Anyway","Cancel");
					// Any answer other than "Create Anyway", including cancelling the question,
					// leaves poNew null.
					if ("Create Anyway".equals(str))
					{
						poNew = createStockOrder(cmp,data);
					}
				}
				else
				{
					poNew = CreateOrderFromQuote.activate(cmp,data,quotes[0]);
				}
			}
			else
			{
				String strRC;
				// With no component there is no window to ask from, so the stock order is created
				// without prompting.
				if (cmp == null) strRC = "Create";
				else strRC = Question.question(cmp,"Create stock order?","Create a 'stock order' - an order not related to a quote?","Create","Cancel");
				if (strRC != null && strRC.equals("Create"))
				{
					poNew = createStockOrder(cmp,data);
				}
			}
		}

		// Commits on every path that reaches here, including those that created nothing.
		context.commit();

		return poNew;
	}

	/**
	 * Builds a PO with defaults and no quote, adds one PO line per document line in sorted order,
	 * and saves. It commits before attaching the document and commits again after, so a failure
	 * while attaching leaves the PO saved. It returns null without adding lines when the document
	 * has no lines.
	 */
	CHSC_PO createStockOrder(Component cmp, CreateOrder_data data) throws Exception
	{
		UserContext o2oContext = data.getContext();
		CHSC_PO poNew = null;

		INewOrder doc = data.getDoc();
		poNew = data.createNewPOWithDefaults(null);
		if (poNew != null)
		{
			ArrayList<IOrderLine> al = doc.getLines();
			if (al.size() == 0)
			{
				Message.msg(cmp,"Cannot create order","O2O document has no lines - will not create order");
				return null;
			}

			// Null lines first, then lines without a line UID, then by line UID
			Comparator<IOrderLine> comp = new Comparator<IOrderLine>() {
				// Null lines sort first, then lines with a line UID in UID order, then lines
				// without one. For example, lines [no UID, "B", null, "A"] sort to [null, "A",
				// "B", no UID].
				public int compare(IOrderLine o1, IOrderLine o2) {
					if (o1 != null) {
						if (o2 != null) {
							if (o1.getYourLineUID() != null) {
								if (o2.getYourLineUID() != null) {
									return o1.getYourLineUID().compareTo(o2.getYourLineUID());
								}
								else {
									return -1;
								}
							}
							else {
								if (o2.getYourLineUID() != null) {
									return 1;
								}
								else {
									return 0;
								}
							}
						}
						else {
							return 1;
						}
					}
					else {
						if (o2 != null) {
							return -1;
						}
						else {
							return 0;
						}
					}
				}
			};

			// Collections.sort is stable, so lines without a UID keep their document order.
			Collections.sort(al, comp);

			for (IOrderLine line : al)
			{
				// A null result from addLine skips this document line silently.
				CHSC_POLINE lineNew = poNew.addLine(-1);
				if (lineNew != null)
				{
					String strManufacturerID = data.getManufacturerID(line.getMyManufacturerID(), line.getCatalogNumber());
					lineNew.setManufacturerID(strManufacturerID);
					lineNew.setMFGQuote(line.getMFGQuote());
					setLineData(lineNew,line);
				}
			}
			poNew.save(o2oContext.getAnyConnection());

			o2oContext.commit();

			DBObject dbo = (DBObject)Routines.addDocumentAsAttchment(o2oContext,poNew,doc);
			dbo.save(o2oContext.getAnyConnection());

			o2oContext.commit();
		}
		return poNew;
	}

	/**
	 * Picks the copy rules from the order line code: "N" gives a note line, "L" a lot line, and ""
	 * a part line with quantities. For any other code, only the fixture type, and whatever the
	 * caller already set, is copied.
	 */
	void setLineData(CHSC_POLINE lineNew, IOrderLine line)
	{
		lineNew.setFixtureType(line.getFixtureType());
		if (isNote(line))
		{
			lineNew.setQuantityCode("N");
			lineNew.setPartNumber(line.getCatalogNumber());
			lineNew.setDescription(line.getDescription());
			lineNew.setLineNote(line.getNotes());
		}
		else if (isLot(line))
		{
			lineNew.setQuantityCode("L");
			lineNew.setPartNumber(line.getCatalogNumber());
			lineNew.setDescription(line.getDescription());
			lineNew.setNetPrice(line.getNetPrice());
			lineNew.setOverage(line.getOverage());
			lineNew.setCommission(line.getCommissionRate());
			lineNew.setOveragePercent(line.getOverageSplit());
			lineNew.setSellPrice(line.getSellPrice());
		}
		else if (isPart(line))
		{
			lineNew.setQuantity(conv(line.getQuantity()));
			lineNew.setReleased(conv(line.getReleaseQuantity()));
			lineNew.setPartNumber(line.getCatalogNumber());
			lineNew.setDescription(line.getDescription());
			lineNew.setLineNote(line.getNotes());
			lineNew.setPartQuantity(line.getPartQuantity());
			lineNew.setNetPrice(line.getNetPrice());
			lineNew.setOverage(line.getOverage());
			lineNew.setCommission(line.getCommissionRate());
			lineNew.setOveragePercent(line.getOverageSplit());
			lineNew.setSellPrice(line.getSellPrice());
		}
	}

	/**
	 * Null becomes 0, and any fraction is dropped, so 2.7 gives 2.
	 */
	public int conv(BigDecimal bd)
	{
		if (bd == null) return 0;
		return bd.intValue();
	}

	public boolean isLot(IOrderLine l)
	{
		return (StringExtras.isEqualNULL(l.getOrderLineCode(),"L"));
	}

	public boolean isNote(IOrderLine l)
	{
		return (StringExtras.isEqualNULL(l.getOrderLineCode(),"N"));
	}

	public boolean isPart(IOrderLine l)
	{
		// Part lines are those whose order line code compares equal to the empty string.
		return (StringExtras.isEqualNULL(l.getOrderLineCode(),""));
	}
}
