/*
 * Reads a purchase order named by the "orderuri" query parameter and returns the data a client
 * needs to choose what goes into a new submittal: the PO number, the order's specifiers and a
 * single option group listing its part lines. Specifiers start unselected, while the group and
 * every line start selected ("Y"). CreateSubmittal later matches the posted-back values by ID and
 * Role, GroupID and LineUID.
 */
package ingen.oasis.orders.awi.editor.create.submittal.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.editor.model.BOM_group;

import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class OrderInformation extends BaseAxiosApi {

   private String URI_KEY = "orderuri";

	public OrderInformation() {
	}

	/**
	 * On failure the error is logged and an "error" key is set on the incoming response, which is
	 * returned instead of the built one.
	 */
	public JObject process( APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm ) throws Exception {
		try {
			String strURI = getURI(ctx);
			jResponse = getOrderInformation(ctx, strURI);
			return jResponse;
		} catch(Exception ex) {
			Debug.getInstance().log( "Error getting order........" );
			Debug.getInstance().log( ex );
			jResponse.set( "error", "Error getting order........" );
			return jResponse;
		}
	}

	/**
	 * When the URI is blank or does not resolve to a CHSC_PO, the response still carries PONumber
	 * "" and two empty arrays, so clients always find all three keys.
	 */
	public JObject getOrderInformation(APIContext ctx, String strURI) throws Exception {
		JObject response = new JObject();
		JArray jSpecifiersData = new JArray();
		JArray jOptionsData = new JArray();
		String strPONumber = "";
		if (! NString.blank(strURI)) {
			URIToObject uto = new URIToObject(strURI);
			DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
			if (dbo != null && dbo instanceof CHSC_PO) {
				CHSC_PO order = (CHSC_PO) dbo;
				strPONumber = order.getPONumber();
				TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), order);
				ArrayList<ICustomerWithRole> specifiers = getSpecifiers(tset);
				for (ICustomerWithRole iCust : specifiers) {
					JObject jSpec = new JObject();
					jSpec.set("ID", iCust.getDistributorID());
					jSpec.set("Role", iCust.getRole());
					// For customer name N and role R the label is "N (R)"; with a blank role it is
					// just N.
					String strNameAndRole = iCust.getCustomerName(); 
					if (! NString.blank(iCust.getRole())) {
						strNameAndRole += " (" + iCust.getRole() + ")";
					}
					jSpec.set("NameAndRole", strNameAndRole);
					jSpec.set("Selected", false);
					jSpecifiersData.add(jSpec);
				}
				// Only one option group is produced, covering the whole order, with its ID set to
				// the order's POID; CreateSubmittal matches on that ID.
				BOM_group group = getForOrder(order, tset);
				JObject jOption = new JObject();
				jOption.set("GroupName",group.getName());
				jOption.set("GroupID",group.getID());
				jOption.set("Selected","Y");
				JArray jLines = new JArray();
				for (ITransactionSetRow row : group.getRows()) {
					JObject jLine = new JObject();
					jLine.set("LineUID", row.getLineUID());
					// getOrderRowValue returns null for field names it does not list, which is why
					// the quantity is checked and written as "" when null.
					BigDecimal qty = (BigDecimal) getOrderRowValue(row, "QTY");
					if (qty == null) {
						jLine.set("Quantity", "");
					} else {
						jLine.set("Quantity", qty);			
					}
					jLine.set("Type", (String) getOrderRowValue(row, "Type"));
					jLine.set("Manufacturer", (String) getOrderRowValue(row, "MFG"));
					jLine.set("PartNumber", (String) getOrderRowValue(row, "CatalogNumber"));
					jLine.set("Selected", "Y");
					jLines.add(jLine);
				}
				jOption.set("Lines", jLines);
				jOptionsData.add(jOption);
			}
		}
		response.set("PONumber", strPONumber);
		response.set("SpecifiersData", jSpecifiersData);
		response.set("OptionsData", jOptionsData);
		return response;
	}

    private String getURI(APIContext ctx) {
    	return getQueryParam(ctx, URI_KEY);
	}

	/**
	 * Maps a column name to a display value for the row. The text fields come back as "" rather
	 * than blank values, and any name not listed returns null.
	 */
	public Object getOrderRowValue(ITransactionSetRow row, String strField) {
		Object o = null;
		switch(strField) {
			case "QTY":
				o = new BigDecimal(row.getQuantity());
				break;
			case "Type":
				String strType = "";
				if (! NString.blank(row.getType())) {
					strType = row.getType();
				}
				o = strType;
				break;
			case "MFG":
				String strManufacturer = "";
				if (! NString.blank(row.getManufacturerDisplayID())) {
					strManufacturer = row.getManufacturerDisplayID();
				}
				o = strManufacturer;
				break;
			case "CatalogNumber":
				String strCatalogNumber = "";
				if (! NString.blank(row.getPartNumber())) {
					strCatalogNumber = row.getPartNumber();
				}
				o = strCatalogNumber;
				break;
		}
		return o;
	}

	/**
	 * Uses the same filter as CreateSubmittal.getForOrder, keeping parts only and skipping blank
	 * and cancelled rows, with each row cast to TransactionSetRow, so the line UIDs offered here
	 * can be found there.
	 */
	public BOM_group getForOrder(CHSC_PO order, TransactionSet tset) throws Exception {
		BOM_group g = new BOM_group();
		g.setName(order.getPONumber());
		g.setID(order.getPOID());
		g.setShown(true);
		for (ITransactionSetRow tRow : tset.getRows()) {
			TransactionSetRow row = (TransactionSetRow) tRow;
			if (row.isPart() && ! row.isBlank() && ! row.isCancelled()) {
				g.add(row);				
			}
		}
		return g;
	}

	/**
	 * Specifiers with blank distributor IDs are left out, because the ID is what the client sends
	 * back to select one.
	 */
	public ArrayList<ICustomerWithRole> getSpecifiers(TransactionSet tset) throws Exception {
		ArrayList<ICustomerWithRole> alSpecifiers = new ArrayList<ICustomerWithRole>();
		for (ICustomerWithRole cust : tset.getSpecifiers()) {
			if (! NString.blank(cust.getDistributorID())) {
				alSpecifiers.add(cust);
			}
		}
		return alSpecifiers;
	}

}
