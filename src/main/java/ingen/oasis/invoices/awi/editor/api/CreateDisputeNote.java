/*
 * Builds an invoice dispute document, renders it to a temporary PDF or XLSX file, returns the
 * file's name, path and MIME type in the response and stores the same file as a new attachment on
 * the invoice. process drives the work: it looks up the manufacturer named in the request, has
 * getDocument fill a print template with invoice, order, shipment and related-invoice data, then
 * prints that document into the file through a file printer target. getDocument uses getDR and
 * getDollars to split each invoice line's net price into commission, overage and net shares. Any
 * exception is logged and reported through the message header and body keys instead of being
 * thrown.
 */
package ingen.oasis.invoices.awi.editor.api;

import ingen.oasis.core.awi.nww.api.FileContentJson;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.invoices.awi.editor.bom.api.BaseInvoiceAxiosApi;
import ingen.oasis.orders.TransactionSet;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_INVOICE_ATTACHMENTS;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENT_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.PrinterJob;
import istad.math.Constants;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashSet;

import norian.io.TempFile;
import norian.json.JObject;
import norian.math.BDMath;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class CreateDisputeNote extends BaseInvoiceAxiosApi {

	private final Styles styles;

	public CreateDisputeNote() {
		styles = Styles.getInstance();
	}

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm, TransactionSet poSet, ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice) throws Exception {
		try {
			// The attachment is created first but only saved and committed at the end, after the
			// file exists, so an exception on any earlier step leaves nothing stored.
			CHSC_INVOICE_ATTACHMENTS att = (CHSC_INVOICE_ATTACHMENTS) invoice.newAttachment(ctx.getUserContext());
			att.setDescription("Invoice Dispute Follow-up");
			att.setNote("Follow up on invoice '" + invoice.getInvoiceNumber() + "'");
			String strOutputFormat;
			CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ctx.getUserContext(), jRequest.getStringForKey("ManufacturerID"));

			strOutputFormat = jRequest.getStringForKey("selectedOutput");
			Document doc = this.getDocument(ctx.getUserContext(), invoice, mfg, jRequest.getStringForKey("Notes"));

			// Any format other than "XLSX" gets a .pdf extension, matching the default branches of
			// both switches below; a null selectedOutput throws here and lands in the catch block.
			File file = TempFile.createTempFile(invoice.getInvoiceNumber() + " Dispute." + (strOutputFormat.equals("XLSX") ? "xlsx" : "pdf"));
			String strPrinter;
			// The printer string is only a prefix; the file's absolute path is appended to it so
			// PrinterJob writes into the temp file.
			switch (strOutputFormat) {
				case "XLSX":
					strPrinter = "file:excelxlsx:";
					break;
				case "PDF":
				default:
					strPrinter = "file:pdf:";
					break;
			}

			PrinterJob.print(ctx.getUserContext(), null, strPrinter + file.getAbsolutePath(), doc, false);
			FileContentJson contentJson = new FileContentJson();
			contentJson.setFileName(file.getName());
			contentJson.setFilePath(file.getAbsolutePath());

			switch (strOutputFormat) {
				case "XLSX":
					contentJson.setType("application/xlsx");
					break;
				case "PDF":
				default:
					contentJson.setType("application/pdf");
					break;
			}

			// The response carries only the file's name, path and type, not its bytes.
			jResponse.set("DisputeDoc", contentJson.getJson());
			att.setAttachment(file);

			att.save(ctx.getConnection());
			ctx.getUserContext().commit();

		} catch (Exception ex) {
			Debug.getInstance().log("Error trying to Create Dispute Note.");
			Debug.getInstance().log(ex);
			// The caller still gets the response object back, with the error keys set and no
			// DisputeDoc entry.
			jResponse.set(this.KEY_MESSAGE_HEADER, "Error trying to Create Dispute Note.");
			jResponse.set(this.KEY_MESSAGE_BODY, "There has been a server error while trying to create a dispute note. If this continues to happen, please contact OASIS " +
					"Support.");
		}

		return jResponse;
	}

	private Document getDocument(UserContext context, CHSC_INVOICE inv, CHSC_MANUFACTURERS mfg, String strNotes) throws Exception {

		CHSC_PO po = inv.getPO(context);
		CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, inv.getDistributorID());
		// The template is filled purely through named setData entries, so these keys must match
		// the names the template expects.
		Document doc = ingen.oasis.documents.Document.getDocumentOld(context, "InvoiceCommissionRequest.xml");

		doc.setData("today", styles.DFormat(context.getDBTime()));
		doc.setData("user", context.getUser());
		doc.setData("territory", context.getAssignedTerritory());
		doc.setData("OutputFooter", context.getAssignedTerritory().getOutputFooter());
		doc.setData("OutputHeader", context.getAssignedTerritory().getOutputHeader());
		doc.setData("Invoice", inv);
		doc.setData("po", po);
		doc.setData("manufacturer", mfg);
		doc.setData("customer", dist);
		doc.setData("parent", CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, mfg.getParentCompany()));
		doc.setData("InvoiceNumber", inv.getInvoiceNumber());
		doc.setData("InvoiceDate", styles.DFormat(inv.getInvoiceDate()));
		doc.setData("InvoiceDisputedAmount", styles.CFormat(inv.getDisputedAmount()));
		// Disputed amount minus material total, e.g. 1,200.00 disputed against 1,000.00 of
		// material gives 200.00.
		doc.setData("InvoiceDisputedDifference", styles.CFormat(BDMath.subtract(inv.getDisputedAmount(), inv.getTotalPriceOfMaterial())));

		// Collects distinct non-blank manufacturer order numbers from every line of every shipment
		// sharing this invoice's parent, and below from every invoice with that parent; the set
		// drops duplicates.
		HashSet<String> hs = new HashSet<>();
		CHSC_SHIPMENT[] ships = CHSC_SHIPMENT_Factory.getInstance().getMatchingRows(context, inv.getParentType(), inv.getParentDBID(), inv.getParentID());
		for (CHSC_SHIPMENT ship : ships) {
			for (int nRow = 0; nRow < ship.getRowCount(); nRow++) {
				if (!NString.isBlank(ship.getLine(nRow).getMFGOrder())) {
					hs.add(ship.getLine(nRow).getMFGOrder());
				}
			}
		}

		DynamicTable dtInvoices = new DynamicTable(3);
		dtInvoices.setHeader(0, "Invoice#");
		dtInvoices.setHeader(1, "Date");
		dtInvoices.setHeader(2, "Amount");
		CHSC_INVOICE[] invs = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(context, inv.getParentType(), inv.getParentDBID(), inv.getParentID());
		// Running sum of each listed invoice's total, shown as TotalInvoiced.
		BigDecimal bdTotalInvoiced = Constants.bd0;
		for (CHSC_INVOICE invoice : invs) {
			dtInvoices.addRow();
			dtInvoices.set(0, invoice.getInvoiceNumber());
			dtInvoices.set(1, styles.DFormat(invoice.getInvoiceDate()));
			dtInvoices.set(2, styles.CFormat(invoice.getTotalPriceOfInvoice()));
			if (!NString.isBlank(invoice.getMFGOrder())) {
				hs.add(invoice.getMFGOrder());
			}
			bdTotalInvoiced = bdTotalInvoiced.add(invoice.getTotalPriceOfInvoice());
		}
		dtInvoices.setData("TotalInvoiced", styles.CFormat(bdTotalInvoiced));
		doc.setData("Invoices", dtInvoices);

		// Joins the order numbers with ", " in the set's iteration order, which a HashSet does not
		// fix; with no numbers strSO stays null.
		String strSO = null;
		for (String str : hs) {
			if (strSO == null) {
				strSO = str;
			} else {
				strSO += ", " + str;
			}
		}
		doc.setData("SO", strSO);

		doc.setData("POTotalSell", styles.CFormat(po.getTotalSellPrice()));
		doc.setData("POTotalOverage", styles.CFormat(po.getTotalOverage()));
		doc.setData("POOverageSplit", styles.CFormat(po.getTotalOverageSplit()));
		doc.setData("POOverageSplitPercentage", styles.PFormat(po.getTotalOverageSplit(), po.getTotalOverage()));
		// Net price is total sell minus total overage, e.g. 5,000.00 sell with 400.00 overage
		// gives 4,600.00.
		doc.setData("PONetPrice", styles.CFormat(po.getTotalSellPrice().subtract(po.getTotalOverage())));
		doc.setData("POTotalCommission", styles.CFormat(po.getTotalCommission()));
		doc.setData("POTotalEarnings", styles.CFormat(po.getTotalOverageSplit().add(po.getTotalCommission())));
		doc.setData("POTotalPaid", styles.CFormat(po.getAmountPaid(context)));
		doc.setData("POTotalDue", styles.CFormat(po.getAmountDue(context)));
		doc.setData("Notes", strNotes);

		DynamicTable dt = new DynamicTable(9);
		dt.setHeader(0, "QUANTITY");
		dt.setHeader(1, "TYPE");
		dt.setHeader(3, "PART_NUMBER");
		dt.setHeader(2, "MANUFACTURER");
		dt.setHeader(4, "NET_PRICE");
		dt.setHeader(5, "COMMISSION");
		dt.setHeader(6, "OVERAGE");
		dt.setHeader(7, "OVERAGE_SPLIT");
		dt.setHeader(8, "SELL_PRICE");

		// For each invoice line, ratios come from the order line linked by parent line UID; if
		// that line is missing or its sell price is null or zero, the whole order's totals are
		// used instead, and if that also fails all ratios stay 0 and the split columns show zero.
		for (int nIndex = 0; nIndex < inv.getRowCount(); nIndex++) {
			CHSC_INVOICELINE invoiceLine = inv.getLine(nIndex);
			CHSC_POLINE poLine = po.getLineByUID(invoiceLine.getParentLineUID());

			dt.addRow("");
			dt.set(0, styles.NFormat(invoiceLine.getQuantity()));
			dt.set(1, invoiceLine.getType());
			dt.set(2, CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerDisplayID(context, invoiceLine.getManufacturerID()));
			dt.set(3, invoiceLine.getPartNumber());

			boolean bHaveDR = false;
			double drCommission = 0;
			double drOverage = 0;
			double drNet = 0;
			if (poLine != null) {
				BigDecimal bdSell = poLine.getTotalSellPrice();
				if (bdSell != null) {
					double dSell = bdSell.doubleValue();
					if (dSell != 0) {
						drCommission = getDR(poLine.getTotalCommission(), dSell);
						drOverage = getDR(poLine.getTotalOverage(), dSell);
						drNet = getDR(poLine.getTotalNetPrice(), dSell);
						bHaveDR = true;
					}
				}
			}
			if (!bHaveDR) {
				BigDecimal bdSell = po.getTotalSellPrice();
				if (bdSell != null) {
					double dSell = bdSell.doubleValue();
					if (dSell != 0) {
						drCommission = getDR(po.getTotalCommission(), dSell);
						drOverage = getDR(po.getTotalOverage(), dSell);
						drNet = getDR(po.getTotalNetPrice(), dSell);
						bHaveDR = true;
					}
				}
			}

			// Example: order line sell 1,000 and commission 100 give a ratio of 0.1, so an invoice
			// line net of 500 shows commission 50.00, while the sell column shows the unsplit 500.
			BigDecimal bdNet = invoiceLine.getNetPrice();
			dt.set(5, styles.CFormat(getDollars(bdNet, drCommission)));
			dt.set(6, styles.CFormat(getDollars(bdNet, drOverage)));
			dt.set(4, styles.CFormat(getDollars(bdNet, drNet)));
			dt.set(8, styles.CFormat(bdNet));
		}
		doc.setData("InvoiceLines", dt);
		return doc;
	}

	/**
	 * Ratio of the amount to the sell price, or 0 when the amount is null; both callers only reach
	 * it once the sell price is known to be nonzero.
	 */
	private double getDR(BigDecimal bd, double d) {
		double dr = 0;
		if (bd != null) {
			dr = bd.doubleValue() / d;
		}
		return dr;
	}

	/**
	 * new BigDecimal(double) keeps the ratio's exact binary value rather than its short decimal
	 * form, and BDMath multiplies it by the amount with an argument of 2.
	 */
	BigDecimal getDollars(BigDecimal bd, double dr) {
		return BDMath.multiply(bd, new BigDecimal(dr), 2);
	}

}
