/*
 * Gathers purchase orders, manufacturer limits and display options, then renders them into one
 * shipping-status print document. Callers add orders and set options first. `getDocuments` then
 * copies the options into a `Data` instance, feeds it every order, and turns each resulting group
 * into a dynamic table. It also turns the collected addresses into a separate nine-column ship-to
 * table.
 */
package ingen.oasis.orders.reports.status;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.quotes.CHSC_QUOTE_C;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import norian.util.NString;

public class ShippingStatus_renderer
	implements IConstants
	{
	/**
	 * Column indexes of the address table; `ACOLS` is the column count and must stay one past the
	 * highest index.
	 */
	static final int ACOL_SHIPTO = 0;
	static final int ACOL_SHIPNAME = 1;
	static final int ACOL_SHIPCO = 2;
	static final int ACOL_SHIPLINE1 = 3;
	static final int ACOL_SHIPLINE2 = 4;
	static final int ACOL_SHIPCITY = 5;
	static final int ACOL_SHIPSTATE = 6;
	static final int ACOL_SHIPZIP = 7;
	static final int ACOL_SHIPCOUNTRY = 8;
	static final int ACOLS = 9;

	UserContext						context;

	ArrayList<CHSC_PO>					alPOs;

	ArrayList<String> 					alLimitManufacturerIDs;

	boolean							bShowCanceled;
	boolean							bShowShipped;
	boolean							bShowUnShipped;
	boolean							bShowHideFromWeb;

	int								nGroupBy;
	int								nSortBy;

	/**
	 * Template XML to use instead of the default "ShippingStatus_pdf.xml"; null or blank means the
	 * default.
	 */
	String							strCustomXML;

	/**
	 * By default every category is shown, grouping is GROUP_BY_PO and sorting is
	 * SORT_BY_FIXTURE_TYPE.
	 */
	public ShippingStatus_renderer
		(
			UserContext context
		)
		{
		alPOs = new ArrayList<>();
		alLimitManufacturerIDs = new ArrayList<>();
		this.context = context;

		bShowCanceled = true;
		bShowShipped = true;
		bShowUnShipped = true;
		bShowHideFromWeb = true;

		nGroupBy = GROUP_BY_PO;
		nSortBy = SORT_BY_FIXTURE_TYPE;
		}

	public ShippingStatus_renderer
		(
			UserContext context,
			String xml
		)
		{
		this(context);
		strCustomXML = xml;
		}

	public void add(CHSC_PO po)
		{
		alPOs.add(po);
		}

	public void addLimitManufacturer(String moid)
		{
		alLimitManufacturerIDs.add(moid);
		}

	/**
	 * Adding a quote switches grouping to project, overriding any earlier `setGroupBy`, and adds
	 * every purchase order matched to the quote's DBID and ID.
	 */
	public void add(CHSC_QUOTE_C quote) throws SQLException
		{
		nGroupBy = GROUP_BY_PROJECT;
		CHSC_PO[] rgPO =
			CHSC_PO_Factory.getInstance().getMatchingRows(context,
				1, quote.getDBID(),
				quote.getQuoteID());

		for (int i = 0; i <  rgPO.length; i++)
			add(rgPO[i]);
		}

	/**
	 * Loads the template and applies the context's document setup before any data is written into
	 * it.
	 */
	Document newDocument() throws Exception
		{
		Document doc;
		if (!NString.isBlank(strCustomXML))
		    {
		    doc = ingen.oasis.documents.Document.getDocument(context, this, strCustomXML);
		    }
		else
			doc = ingen.oasis.documents.Document.getDocument(context, this, "ShippingStatus_pdf.xml");
		ingen.oasis.documents.Document.setupDocument(doc, context);
		return doc;
		}

	public void setSortBy(int sortby)
		{
		nSortBy = sortby;
		}

	public void setGroupBy(int groupby)
		{
		nGroupBy = groupby;
		}

	public void setShowCanceled(boolean b)
		{
		bShowCanceled = b;
		}

	public void setShowShipped(boolean b)
		{
		bShowShipped = b;
		}

	public void setShowUnShipped(boolean b)
		{
		bShowUnShipped = b;
		}

	public void setShowHideFromWeb(boolean b)
		{
		bShowHideFromWeb = b;
		}

	/**
	 * Returns a Vector holding exactly one document. Options are copied into `Data` before any
	 * order is added.
	 */
	public Vector getDocuments(String strSubject) throws Exception
		{
		Vector<Document> vDocs = new Vector<>();
		Data data = new Data(context);
		data.setGroupBy(nGroupBy);
		data.setSortBy(nSortBy);
		data.setShowCanceled(bShowCanceled);
		data.setShowShipped(bShowShipped);
		data.setShowUnShipped(bShowUnShipped);
		data.setShowHideFromWeb(bShowHideFromWeb);
		data.setLimitManufactrurerIDs(alLimitManufacturerIDs);
		Document doc = newDocument();
		vDocs.add(doc);

		doc.setData("Subject", strSubject);

		// Call-ahead, marking, project and agent-quote values are overwritten on each pass, so the
		// document keeps those of the last order added.
		for (CHSC_PO po: alPOs)
			{
			data.addOrder(po);
			doc.setData("CallAhead", po.getShipCallAhead());
			doc.setData("Marking", po.getShipMark());
			doc.setData("Project", po.getCleanJobName(true));
			doc.setData("AgentQuote", po.getAgentQuote());
			}

		Vector vTables = new Vector();
		// Each group becomes its own table, labelled with the group's name, and the template
		// receives them together under "TABLES".
		for (Group group: data.getGroups())
			{
			DynamicTable dt = new DynamicTable(
				new Table(group.getItems()),
				64);
			dt.setData("GroupName", group.getGroupName());
			vTables.add(dt);
			}
		doc.setData("TABLES", vTables);

		DynamicTable dtAddresses = new DynamicTable(ACOLS);
		dtAddresses.setHeader(ACOL_SHIPTO, "ShipTo");
		dtAddresses.setHeader(ACOL_SHIPNAME, "ShipName");
		dtAddresses.setHeader(ACOL_SHIPCO, "ShipCO");
		dtAddresses.setHeader(ACOL_SHIPLINE1, "ShipLine1");
		dtAddresses.setHeader(ACOL_SHIPLINE2, "ShipLine2");
		dtAddresses.setHeader(ACOL_SHIPCITY, "ShipCity");
		dtAddresses.setHeader(ACOL_SHIPSTATE, "ShipState");
		dtAddresses.setHeader(ACOL_SHIPZIP, "ShipZip");
		dtAddresses.setHeader(ACOL_SHIPCOUNTRY, "ShipCountry");

		// One row per address collected by `Data`, written under the headers set above.
		for (Address a: data.getAddresses())
			{
			dtAddresses.addRow();
			dtAddresses.set(ACOL_SHIPTO, a.getAddressCode());
			dtAddresses.set(ACOL_SHIPNAME, a.getName());
			dtAddresses.set(ACOL_SHIPCO, a.getCO());
			dtAddresses.set(ACOL_SHIPLINE1, a.getLine1());
			dtAddresses.set(ACOL_SHIPLINE2, a.getLine2());
			dtAddresses.set(ACOL_SHIPCITY, a.getCity());
			dtAddresses.set(ACOL_SHIPSTATE, a.getState());
			dtAddresses.set(ACOL_SHIPZIP, a.getZip());
			dtAddresses.set(ACOL_SHIPCOUNTRY, a.getCountry());
			}

		doc.setData("ADDRESSES", dtAddresses);
		return vDocs;
		}
	}
