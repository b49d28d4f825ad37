/*
 * Builds the grid columns for a bill-of-materials editor for one transaction kind, then uses them
 * to render rows and apply edits. The order columns depend on the constructor key and on the
 * distributor setting, while the shipment and invoice columns are the same for every key. Each
 * column goes into an ordered list, which drives row rendering, layout output and update matching,
 * and into a name-keyed map, which serves name lookups. Rows become JSON by asking each column for
 * its cell. Edits flow back by matching a cell key or a column name to a definition and calling
 * its setter, and a lineUID_name signature is recorded where a list is supplied.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns;

import ingen.oasis.core.awi.tsview.api.ColumnDefinition;
import ingen.oasis.core.awi.tsview.api.DropdownSource;
import ingen.oasis.core.awi.tsview.api.UpdateRequest;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Catalog;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Code;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Commission;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Cost;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Description;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.EstimatedDate;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.ExtendedCost;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.ExtendedEarnings;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.ExtendedNet;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.ExtendedSell;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Finish;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.GrossProfit;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Hold;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.INote;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.InvoiceQuantityOpen;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.ItemNotes;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.ItemStock;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.ItemUPC;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.LineNumber;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.MFGPart;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.MFGQuote;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.MM;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Manufacturer;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Margin;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.NetPrice;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Note;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.OpenCost;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.OpenSell;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Overage;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.OveragePercent;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.PATACD;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.PQ;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Profit;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Quantity;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.QuickInvoice;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.RelNow;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Release;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.ReleasedDate;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.SalesAccount;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Sel;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Sell;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.ShipmentQuantityOpen;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Shippable;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Source;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.TaxAccount;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Transmitted;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Type;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.UQ;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Voltage;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.WLamp;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.WarehouseCommission;
import ingen.oasis.orders.awi.editor.bom.api.columns.shipments.DateType;
import ingen.oasis.orders.awi.editor.bom.api.columns.shipments.SCAC;
import ingen.oasis.orders.awi.editor.bom.api.columns.shipments.SO;
import ingen.oasis.orders.awi.editor.bom.api.columns.shipments.ShipDate;
import ingen.oasis.orders.awi.editor.bom.api.columns.shipments.Target;
import ingen.oasis.orders.awi.editor.bom.api.columns.shipments.Tracking;
import ingen.oasis.orders.awi.editor.bom.api.columns.shipments.Transit;
import ingen.oasis.orders.awi.editor.bom.api.columns.shipments.Updated;
import ingen.oasis.orders.awi.editor.bom.api.columns.shipments.Warehouse;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.specialization.Specialization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.util.NString;

/**
 * All state lives in instance fields, so registries built with different keys never share columns.
 */
public class ColumnRegistry {
	/**
	 * Order columns in registration order; this order is the column order of rendered rows and of
	 * getColumnCSS, and the first name match wins in the list-based update and value lookups.
	 */
	ArrayList<OrderColumnDefinition> alOrders = new ArrayList<>();
	/**
	 * The same order columns keyed by getName(); a repeated name keeps only the last definition
	 * here, while alOrders keeps both.
	 */
	HashMap<String, OrderColumnDefinition> hsOrders = new HashMap<>();
	/**
	 * Shipment columns in registration order, used for shipment-line rendering, layout indexes and
	 * updates.
	 */
	ArrayList<ShipmentColumnDefinition> alShipments = new ArrayList<>();
	HashMap<String, ShipmentColumnDefinition> hsShipments = new HashMap<>();
	/**
	 * Invoice columns in registration order; hsInvoices below supplies the sorted names.
	 */
	ArrayList<InvoiceColumnDefinition> alInvoices = new ArrayList<>();
	HashMap<String, InvoiceColumnDefinition> hsInvoices = new HashMap<>();
	/**
	 * Dropdown sources keyed by name, filled only through addColumn(DropdownSource) and read
	 * through getDropdownSource.
	 */
	HashMap<String, DropdownSource> hsDropdownSource = new HashMap<>();

	/**
	 * strKey selects the order column set by exact match; any key outside the five cases registers
	 * no order columns, leaving only the shipment and invoice columns. The distributor check runs
	 * here, so an already built registry keeps the column set that was chosen when it was made.
	 */
	public ColumnRegistry(String strKey) {
		switch (strKey) {
		case "COMMISSION_ORDER":
			addColumn(new LineNumber());
			addColumn(new Code());
			addColumn(new Quantity());
			addColumn(new Release());
			addColumn(new RelNow());
			addColumn(new Hold());
			addColumn(new Type());
			addColumn(new Manufacturer());
			addColumn(new Catalog());
			addColumn(new WLamp());
			addColumn(new Finish());
			addColumn(new Voltage());
			addColumn(new NetPrice());
			addColumn(new ExtendedNet());
			addColumn(new Commission());
			addColumn(new WarehouseCommission());
			addColumn(new Overage());
			addColumn(new OveragePercent());
			addColumn(new MFGPart());
			addColumn(new MFGQuote());
			addColumn(new Sell());
			addColumn(new UQ());
			addColumn(new PQ());
			addColumn(new ExtendedSell());
			addColumn(new OpenCost());
			addColumn(new ExtendedEarnings());
			addColumn(new EstimatedDate());
			addColumn(new PATACD());
			addColumn(new ReleasedDate());
			addColumn(new SalesAccount());
			addColumn(new TaxAccount());
			addColumn(new Transmitted());
			addColumn(new Sel());
			addColumn(new MM());
			addColumn(new Shippable());
			addColumn(new ItemNotes());
			addColumn(new ItemStock());
			addColumn(new ItemUPC());
			addColumn(new Source());
			break;
		case "RESELL_ORDER":
			addColumn(new LineNumber());
			addColumn(new Code());
			addColumn(new Quantity());
			addColumn(new Release());
			addColumn(new RelNow());
			addColumn(new Hold());
			addColumn(new ShipmentQuantityOpen());
			addColumn(new InvoiceQuantityOpen());
			addColumn(new Type());
			addColumn(new Manufacturer());
			addColumn(new Catalog());
			addColumn(new WLamp());
			addColumn(new Finish());
			addColumn(new Voltage());
			addColumn(new NetPrice());
			// Distributor applications drop the commission, warehouse commission, overage and
			// overage percent columns; the COMMISSION_ORDER and COMMISSION_INVOICE cases always
			// include them.
			if (!Specialization.getApplication().isDistributor()) {
				addColumn(new Commission());
				addColumn(new WarehouseCommission());
				addColumn(new Overage());
				addColumn(new OveragePercent());
			}
			addColumn(new MFGQuote());
			addColumn(new Cost());
			addColumn(new ExtendedCost());
			addColumn(new OpenCost());
			addColumn(new Profit());
			addColumn(new Sell());
			addColumn(new UQ());
			addColumn(new PQ());
			addColumn(new ExtendedSell());
			addColumn(new OpenSell());
			addColumn(new ExtendedEarnings());
			addColumn(new GrossProfit());
			addColumn(new EstimatedDate());
			addColumn(new PATACD());
			addColumn(new ReleasedDate());
			addColumn(new SalesAccount());
			addColumn(new TaxAccount());
			addColumn(new Transmitted());
			addColumn(new Sel());
			addColumn(new MM());
			addColumn(new ItemNotes());
			addColumn(new ItemStock());
			addColumn(new ItemUPC());
			addColumn(new Source());
			break;
		case "CONSOLIDATION_ORDER":
			addColumn(new LineNumber());
			addColumn(new Code());
			addColumn(new Quantity());
			addColumn(new Release());
			addColumn(new RelNow());
			addColumn(new Hold());
			addColumn(new Type());
			addColumn(new Manufacturer());
			addColumn(new Catalog());
			addColumn(new WLamp());
			addColumn(new Finish());
			addColumn(new Voltage());
			addColumn(new NetPrice());
			// Same distributor rule as RESELL_ORDER.
			if (!Specialization.getApplication().isDistributor()) {
				addColumn(new Commission());
				addColumn(new WarehouseCommission());
				addColumn(new Overage());
				addColumn(new OveragePercent());
			}
			addColumn(new MFGQuote());
			addColumn(new Sell());
			addColumn(new UQ());
			addColumn(new PQ());
			addColumn(new ExtendedSell());
			addColumn(new OpenSell());
			addColumn(new ExtendedEarnings());
			addColumn(new EstimatedDate());
			addColumn(new SalesAccount());
			addColumn(new TaxAccount());
			addColumn(new Transmitted());
			addColumn(new Sel());
			addColumn(new MM());
			break;
		case "COMMISSION_INVOICE":
			addColumn(new LineNumber());
			addColumn(new Code());
			addColumn(new QuickInvoice());
			addColumn(new Quantity());
			addColumn(new Release());
			addColumn(new Hold());
			addColumn(new ShipmentQuantityOpen());
			addColumn(new InvoiceQuantityOpen());
			addColumn(new Type());
			addColumn(new Manufacturer());
			addColumn(new Catalog());
			addColumn(new NetPrice());
			addColumn(new Commission());
			addColumn(new WarehouseCommission());
			addColumn(new Overage());
			addColumn(new OveragePercent());
			addColumn(new MFGQuote());
			addColumn(new Sell());
			addColumn(new UQ());
			addColumn(new PQ());
			addColumn(new ExtendedSell());
			addColumn(new OpenSell());
			addColumn(new ExtendedEarnings());
			addColumn(new EstimatedDate());
			addColumn(new TaxAccount());
			break;
		case "RESELL_INVOICE":
			addColumn(new LineNumber());
			addColumn(new Code());
			addColumn(new QuickInvoice());
			addColumn(new Quantity());
			addColumn(new Release());
			addColumn(new Hold());
			addColumn(new ShipmentQuantityOpen());
			addColumn(new InvoiceQuantityOpen());
			addColumn(new Type());
			addColumn(new Manufacturer());
			addColumn(new Catalog());
			addColumn(new NetPrice());
			// Same distributor rule as RESELL_ORDER, so a distributor's resell invoice shows no
			// commission columns.
			if (!Specialization.getApplication().isDistributor()) {
				addColumn(new Commission());
				addColumn(new WarehouseCommission());
				addColumn(new Overage());
				addColumn(new OveragePercent());
			}
			addColumn(new MFGQuote());
			addColumn(new Cost());
			addColumn(new ExtendedCost());
			addColumn(new OpenCost());
			addColumn(new Margin());
			addColumn(new Sell());
			addColumn(new UQ());
			addColumn(new PQ());
			addColumn(new ExtendedSell());
			addColumn(new OpenSell());
			addColumn(new ExtendedEarnings());
			addColumn(new GrossProfit());
			addColumn(new TaxAccount());
			break;
		}
		// These run after the switch for every key. Several class names repeat names from the
		// orders package, so fully qualified names pick the shipments and invoices classes.
		addColumn(new ingen.oasis.orders.awi.editor.bom.api.columns.shipments.Code());
		addColumn(new DateType());
		addColumn(new ingen.oasis.orders.awi.editor.bom.api.columns.shipments.Quantity());
		addColumn(new SO());
		addColumn(new ShipDate());
		addColumn(new Warehouse());
		addColumn(new SCAC());
		addColumn(new Tracking());
		addColumn(new Transit());
		addColumn(new ingen.oasis.orders.awi.editor.bom.api.columns.shipments.Sel());
		addColumn(new Target());
		addColumn(new Updated());
		addColumn(new ingen.oasis.orders.awi.editor.bom.api.columns.invoices.Catalog());
		addColumn(new ingen.oasis.orders.awi.editor.bom.api.columns.invoices.Code());
		addColumn(new ingen.oasis.orders.awi.editor.bom.api.columns.invoices.Cost());
		addColumn(new ingen.oasis.orders.awi.editor.bom.api.columns.invoices.LineNumber());
		addColumn(new ingen.oasis.orders.awi.editor.bom.api.columns.invoices.Quantity());
		addColumn(new ingen.oasis.orders.awi.editor.bom.api.columns.invoices.Sell());
		addColumn(new ingen.oasis.orders.awi.editor.bom.api.columns.invoices.QuickInvoice());
	}

	/**
	 * Puts the column into the map under getName() and appends it to the ordered list, with no
	 * duplicate check. A name registered twice is rendered twice, getOrderColumnDefinition returns
	 * the later definition, and the applyUpdate scans hit the earlier one.
	 */
	public final void addColumn(OrderColumnDefinition cd) {
		hsOrders.put(cd.getName(), cd);
		alOrders.add(cd);
	}

	public final void addColumn(ShipmentColumnDefinition cd) {
		hsShipments.put(cd.getName(), cd);
		alShipments.add(cd);
	}
	
	public final void addColumn(InvoiceColumnDefinition cd) {
		hsInvoices.put(cd.getName(), cd);
		alInvoices.add(cd);
	}

	/**
	 * Only the map is filled; dropdown sources take no part in row rendering or layout.
	 */
	public final void addColumn(DropdownSource cd) {
		hsDropdownSource.put(cd.getName(), cd);
	}

	/**
	 * Names come from the map keys, so each name appears once, in the order the norian sort helper
	 * gives rather than in registration order.
	 */
	public String[] getOrderColumnNames() {
		return norian.util.HashMap.getAndSortKeys(hsOrders);
	}
	
	public String[] getInvoiceColumnNames() {
		return norian.util.HashMap.getAndSortKeys(hsInvoices);
	}

	/**
	 * Writes one cell object per order column into jo under that column's name, for example
	 * jo.Quantity = {...}. selected and editing are set after getCellValue runs, so both are false
	 * in the output whatever the column wrote.
	 */
	public void getRowValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations) {
		for (OrderColumnDefinition cd : alOrders) {
			JObject joCell = new JObject();
			jo.set(cd.getName(), joCell);
			cd.getCellValue(context, joCell, rowPO, bIncludeAnnotations);
			joCell.set("selected", false);
			joCell.set("editing", false);
		}
	}
	
	/**
	 * Uses the order columns with invoiceRow, which gives the same cell shape as the plain order
	 * variant.
	 */
	public void getRowValue(UserContext context, JObject jo, ITransactionSetRow invoiceRow, CHSC_INVOICELINE  line, boolean bIncludeAnnotations) {
		for (OrderColumnDefinition cd : alOrders) {
			JObject joCell = new JObject();
			jo.set(cd.getName(), joCell);
			cd.getCellValue(context, joCell, invoiceRow, bIncludeAnnotations);
			joCell.set("selected", false);
			joCell.set("editing", false);
		}
	}

	/**
	 * Each shipment column receives both the order row and the shipment line, so a cell can draw
	 * on either; selected and editing are again forced to false.
	 */
	public void getRowValue(UserContext context, JObject jo, ITransactionSetRow rowPO, CHSC_SHIPMENTLINE sl, boolean bIncludeAnnotations) {
		for (ShipmentColumnDefinition cd : alShipments) {
			JObject joCell = new JObject();
			jo.set(cd.getName(), joCell);
			cd.getCellValue(context, joCell, rowPO, sl, bIncludeAnnotations);
			joCell.set("selected", false);
			joCell.set("editing", false);
		}
	}
	
	/**
	 * Each invoice column receives every invoice line of the order row at once, so a cell can
	 * combine them.
	 */
	public void getRowValue(UserContext context, JObject jo, ITransactionSetRow rowPO, CHSC_INVOICELINE[] lines, boolean bIncludeAnnotations) {
		for (InvoiceColumnDefinition cd : alInvoices) {
			JObject joCell = new JObject();
			jo.set(cd.getName(), joCell);
			cd.getCellValue(context, joCell, rowPO, lines, bIncludeAnnotations);
			joCell.set("selected", false);
			joCell.set("editing", false);
		}
	}

	/**
	 * Cell keys are the row ID, an underscore and the column name; row "R7" and column "Quantity"
	 * give "R7_Quantity". Columns are tried in alOrders order and the loop stops at the first cell
	 * that has an update, so at most one column is written per call. hasUpdateForRow lets rows
	 * with no updates skip the scan.
	 */
	public void applyUpdate(String strPORowID, ITransactionSetRow porow, UpdateRequest upr) {
		if (upr.hasUpdateForRow(strPORowID)) {
			for (OrderColumnDefinition cd : alOrders) {
				String strValue;
				if ((strValue = upr.getUpdatedCellValue(strPORowID + "_" + cd.getName())) != null) {
					cd.setCellValue(porow, strValue);
					break;
				}
			}
		}
	}

	/**
	 * Writes one named value into the row and appends the signature lineUID_name for each write.
	 * Registered order columns are tried first. Description, Note and INote are handled only when
	 * no registered column has that name, and any other unknown name changes nothing and adds no
	 * signature.
	 */
	public void applyUpdate(List<String> alSignatures, JObject jColumn, ITransactionSetRow porow) {
		boolean bChanged = false;
		for (OrderColumnDefinition cd : alOrders) {
			if (NString.equals(jColumn.getStringForKey("name"), cd.getName())) {
				cd.setCellValue(porow, jColumn.getStringForKey("value"));
				String strSignature = porow.getLineUID() + "_" + cd.getName();
				alSignatures.add(strSignature);
				bChanged = true;
				break;
			}
		}
		if (!bChanged) {
			switch (jColumn.getStringForKey("name")) {
			// Description, Note and INote are not registered in any list, so a fresh definition is
			// built just to call its setter and take its name.
			case "Description": {
				Description desc = new Description();
				desc.setCellValue(porow, jColumn.getStringForKey("value"));
				String strDescSignature = porow.getLineUID() + "_" + desc.getName();
				alSignatures.add(strDescSignature);
				break;
			}
			case "Note": {
				Note note = new Note();
				note.setCellValue(porow, jColumn.getStringForKey("value"));
				String strNoteSignature = porow.getLineUID() + "_" + note.getName();
				alSignatures.add(strNoteSignature);
				break;
			}
			case "INote": {
				INote iNote = new INote();
				iNote.setCellValue(porow, jColumn.getStringForKey("value"));
				String strINoteSignature = porow.getLineUID() + "_" + iNote.getName();
				alSignatures.add(strINoteSignature);
				break;
			}
			}
		}
	}

	/**
	 * Reads one column's display value as the "value" key of the cell that getCellValue builds,
	 * without annotations. Description, Note and INote are checked before the registered columns,
	 * the reverse of applyUpdate's order, and the result is null when no name matches.
	 */
	public String getColumnValue(UserContext context, JObject jColumn, ITransactionSetRow porow) {
		boolean bFound = false;
		String strValue = null;
		switch (jColumn.getStringForKey("name")) {
		case "Description": {
			Description desc = new Description();
			JObject jDescValue = new JObject();
			desc.getCellValue(context, jDescValue, porow, false);
			strValue = jDescValue.getStringForKey("value");
			bFound = true;
			break;
		}
		case "Note": {
			Note note = new Note();
			JObject jNoteValue = new JObject();
			note.getCellValue(context, jNoteValue, porow, false);
			strValue = jNoteValue.getStringForKey("value");
			bFound = true;
			break;
		}
		case "INote": {
			INote iNote = new INote();
			JObject jINoteValue = new JObject();
			iNote.getCellValue(context, jINoteValue, porow, false);
			strValue = jINoteValue.getStringForKey("value");
			bFound = true;
			break;
		}
		}
		// bFound stops the registered columns from being searched once one of the three special
		// columns has answered.
		if (!bFound) {
			for (OrderColumnDefinition cd : alOrders) {
				if (NString.equals(jColumn.getStringForKey("name"), cd.getName())) {
					JObject jValue = new JObject();
					cd.getCellValue(context, jValue, porow, false);
					strValue = jValue.getStringForKey("value");
					break;
				}
			}
		}
		return strValue;
	}

	/**
	 * Counterpart for shipment lines: only registered shipment columns are searched, the column
	 * gets both the row and the line, and the result is null when no name matches.
	 */
	public String getColumnValue(UserContext context, JObject jColumn, ITransactionSetRow porow, CHSC_SHIPMENTLINE sl) {
		String strValue = null;
		for (ShipmentColumnDefinition cd : alShipments) {
			if (NString.equals(jColumn.getStringForKey("name"), cd.getName())) {
				JObject jValue = new JObject();
				cd.getCellValue(context, jValue, porow, sl, false);
				strValue = jValue.getStringForKey("value");
				break;
			}
		}
		return strValue;
	}

	/**
	 * Shipment setters take the context and the shipment line as well as the order row. The
	 * signature uses the order row's line UID, so edits to different shipment lines under one
	 * order row produce the same signature.
	 */
	public void applyUpdate(UserContext context, List<String> alSignatures, ITransactionSetRow row, JObject jColumn,
			CHSC_SHIPMENTLINE sl) {
		for (ShipmentColumnDefinition cd : alShipments) {
			if (NString.equals(jColumn.getStringForKey("name"), cd.getName())) {
				cd.setCellValue(context, sl, row, jColumn.getStringForKey("value"));
				String strSignature = row.getLineUID() + "_" + cd.getName();
				alSignatures.add(strSignature);
				break;
			}
		}
	}

	/**
	 * Uses the same cell-key scheme and the same stop after one write as the order UpdateRequest
	 * variant, keyed by the order row ID and written through the shipment line.
	 */
	public void applyUpdate(UserContext context, ITransactionSetRow row, String strOrderRowID, CHSC_SHIPMENTLINE sl,
			UpdateRequest upr) {
		if (upr.hasUpdateForRow(strOrderRowID)) {
			for (ShipmentColumnDefinition cd : alShipments) {
				String strValue;
				if ((strValue = upr.getUpdatedCellValue(strOrderRowID + "_" + cd.getName())) != null) {
					cd.setCellValue(context, sl, row, strValue);
					break;
				}
			}
		}
	}

	/**
	 * The invoice setter receives every invoice line of the row at once; an unmatched name changes
	 * nothing and adds no signature.
	 */
	public void applyUpdate(List<String> alSignatures, JObject jColumn, ITransactionSetRow row, CHSC_INVOICELINE[] lines) {
		for (InvoiceColumnDefinition cd : alInvoices) {
			if (NString.equals(jColumn.getStringForKey("name"), cd.getName())) {
				cd.setCellValue(row, lines, jColumn.getStringForKey("value"));
				String strSignature = row.getLineUID() + "_" + cd.getName();
				alSignatures.add(strSignature);
				break;
			}
		}
	}

	/**
	 * Builds one layout entry per order column, in list order. halign is right for Date, Number,
	 * Currency and Percentage, center for Text-Centered and Boolean, and absent for any other
	 * type. Width is sent as a string, so a default width of 80 becomes "80". index is -1 for
	 * every entry.
	 */
	public JArray getColumnCSS() {
		JArray ja = new JArray();
		for (OrderColumnBaseDefinition cd : alOrders) {
			JObject jo = new JObject();
			ja.add(jo);
			jo.set("name", cd.getName());
			jo.set("width", "" + cd.getDefaultWidth());
			switch (cd.getColumnType()) {
			case "Date":
				jo.set("halign", "right");
				break;
			case "Text-Centered":
				jo.set("halign", "center");
				break;
			case "Boolean":
				jo.set("halign", "center");
				break;
			case "Number":
				jo.set("halign", "right");
				break;
			case "Currency":
				jo.set("halign", "right");
				break;
			case "Percentage":
				jo.set("halign", "right");
				break;
			}
			// dropdown is true when the column names a non-blank dropdown class; that same class
			// is sent as searchclass.
			jo.set("dropdown", isDropdownSource(cd));
			jo.set("searchclass", cd.getDropdownClass());
			jo.set("shown", true);
			jo.set("dataType", cd.getColumnType());
			jo.set("colspan", 1);
			jo.set("rowspan", 1);
			jo.set("selected", false);
			jo.set("index", -1);
		}
		return ja;
	}

	/**
	 * Same entry shape as getColumnCSS, plus label. index counts up from 0 in list order, so the
	 * third shipment column gets index 2.
	 */
	public JArray getShipmentColumnCSS() {
		JArray ja = new JArray();
		int nIndex = 0;
		for (OrderColumnBaseDefinition cd : alShipments) {
			JObject jo = new JObject();
			ja.add(jo);
			jo.set("name", cd.getName());
			jo.set("width", "" + cd.getDefaultWidth());
			switch (cd.getColumnType()) {
			case "Date":
				jo.set("halign", "right");
				break;
			case "Text-Centered":
				jo.set("halign", "center");
				break;
			case "Boolean":
				jo.set("halign", "center");
				break;
			case "Number":
				jo.set("halign", "right");
				break;
			case "Currency":
				jo.set("halign", "right");
				break;
			case "Percentage":
				jo.set("halign", "right");
				break;
			}
			jo.set("dropdown", isDropdownSource(cd));
			jo.set("searchclass", cd.getDropdownClass());
			jo.set("shown", true);
			jo.set("dataType", cd.getColumnType());
			jo.set("colspan", 1);
			jo.set("rowspan", 1);
			jo.set("selected", false);
			jo.set("label", cd.getLabel());
			jo.set("index", nIndex);
			nIndex++;
		}
		return ja;
	}
	
	/**
	 * Invoice entries follow the order layout rules, with index -1 and no label.
	 */
	public JArray getInvoiceColumnCSS() {
		JArray ja = new JArray();
		for (OrderColumnBaseDefinition cd : alInvoices) {
			JObject jo = new JObject();
			ja.add(jo);
			jo.set("name", cd.getName());
			jo.set("width", "" + cd.getDefaultWidth());
			switch (cd.getColumnType()) {
			case "Date":
				jo.set("halign", "right");
				break;
			case "Text-Centered":
				jo.set("halign", "center");
				break;
			case "Boolean":
				jo.set("halign", "center");
				break;
			case "Number":
				jo.set("halign", "right");
				break;
			case "Currency":
				jo.set("halign", "right");
				break;
			case "Percentage":
				jo.set("halign", "right");
				break;
			}
			jo.set("dropdown", isDropdownSource(cd));
			jo.set("searchclass", cd.getDropdownClass());
			jo.set("shown", true);
			jo.set("dataType", cd.getColumnType());
			jo.set("colspan", 1);
			jo.set("rowspan", 1);
			jo.set("selected", false);
			jo.set("index", -1);
		}
		return ja;
	}

	/**
	 * Returns null for an unknown name; for a repeated name the later registration wins, unlike
	 * the list scans in applyUpdate.
	 */
	public OrderColumnBaseDefinition getOrderColumnDefinition(String strColumn) {
		return hsOrders.get(strColumn);
	}

	/**
	 * Works for any column kind; a blank dropdown class means the column is not a dropdown.
	 */
	public boolean isDropdownSource(ColumnDefinition column) {
		return !NString.isBlank(column.getDropdownClass());
	}

	/**
	 * Returns null unless a source was registered under this exact name.
	 */
	public DropdownSource getDropdownSource(String strColumn) {
		return hsDropdownSource.get(strColumn);
	}

	/**
	 * Returns the live list, not a copy, so the caller's changes show up in rendering and updates
	 * but bypass hsOrders, and name lookups will not see them.
	 */
	public ArrayList<OrderColumnDefinition> getOrdersColumns() {
		return alOrders;
	}
	
	/**
	 * Returns the live list as well; additions made through it never reach hsInvoices or
	 * getInvoiceColumnNames.
	 */
	public ArrayList<InvoiceColumnDefinition> getInvoicesColumns() {
		return alInvoices;
	}
}
