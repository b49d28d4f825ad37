/*
 * Builds the resale customer copy unless the manufacturer is resale only. Bill, sold and mail
 * blocks all come from the buy sell company's bill address. The logo fills both images, and terms,
 * phone, fax, e-mail and the territory's submittal tag are added. The caller's watermark is
 * applied before the full bill of materials is copied, and null is returned when nothing is built.
 */
package ingen.oasis.orders.printrenderer;

import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;

import java.util.Vector;

/**
 * Resale customer copy of the order, filled with the buy sell
 * company information.
 */
public class ResellCoCopy extends Document
	{
	/**
	 * Set once by the constructor and applied to the document only in buildDocuments.
	 */
	String strWatermark = null;

	protected ResellCoCopy(Vector vDocuments, Data data, String strWatermark) throws Exception
		{
		super(vDocuments, data);
		this.strWatermark = strWatermark;
		}



	public String getDocumentName()
		{
		// Uses the same name scheme as HoldOrder ("HoldOrder" or "HoldOrder_3"); only the
		// attachment source differs.
		String strName = "HoldOrder";
		if (po.getRevision() > 0)
			strName += "_" + po.getRevision();

		return strName;
		}



	public String getAttachmentSource()
		{
		return "Order-CustomerCopyR";
		}



	public String buildDocuments() throws Exception
		{
		String strTransmitFile = null;

		// Nothing is built for a resale only manufacturer.
		if (data.getManufacturer() == null || !data.getManufacturer().isResaleOnly())
			{
			// A null manufacturer counts as not resale only, so the copy is still built.
			strTransmitFile = "ResaleOrderCustomerCopy";
			newDocumentStandard(strTransmitFile, false);

			// The buy sell company of the order supplies the company
			// information on the form.
			CHSC_BUYSELL_COMPANY buy = data.getBuySellCompany();
			// Without a buy sell company none of the company fields are set, but the watermark and
			// bill of materials still are.
			if (buy != null)
				{
				doc.setData("SmallImage", buy.getLogo());
				doc.setData("LargeImage", buy.getLogo());
				doc.setData("BillName", buy.getCompanyName());
				doc.setData("BillLine1", buy.getBillLine1());
				doc.setData("BillLine2", buy.getBillLine2());
				doc.setData("BillCity", buy.getBillCity());
				doc.setData("BillState", buy.getBillState());
				doc.setData("BillZip", buy.getBillZip());

				// The sold and mail blocks reuse the bill address; only the mail block also gets
				// country and county.
				doc.setData("SoldName", buy.getCompanyName());
				doc.setData("SoldLine1", buy.getBillLine1());
				doc.setData("SoldLine2", buy.getBillLine2());
				doc.setData("SoldCity", buy.getBillCity());
				doc.setData("SoldState", buy.getBillState());
				doc.setData("SoldZip", buy.getBillZip());

				doc.setData("MailName", buy.getCompanyName());
				doc.setData("MailLine1", buy.getBillLine1());
				doc.setData("MailLine2", buy.getBillLine2());
				doc.setData("MailCity", buy.getBillCity());
				doc.setData("MailState", buy.getBillState());
				doc.setData("MailZip", buy.getBillZip());
				doc.setData("MailCountry", buy.getBillCountry());
				doc.setData("MailCounty", buy.getBillCounty());

				// The submittal tag is set only when both a buy sell company and a territory
				// exist.
				if (data.getTerritory() != null)
					{
					doc.setData("SubmittalTag", data.getTerritory().getSubmittalTag());
					}

				doc.setData("OrderTerms", buy.getOrderTermText());
				doc.setData("PhoneNumber", buy.getPhoneNumber());
				doc.setData("FAXNumber", buy.getFAXNumber());
				doc.setData("EMail", buy.getEMail());
				}

			doc.setWatermark(strWatermark);
			copyFullBOM(false);
			}

		// Null means no document was built; HoldOrder and PartialOrder ignore this return value.
		return strTransmitFile;
		}
	}
