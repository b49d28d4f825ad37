/*
 * Builds the read-only accounting view for one order by turning five listings into JSON row arrays
 * in jResponse: vendor POs, customer invoices, vendor invoices, deltas and paychecks. Each listing
 * goes through the same steps. Its table model is built on the order's transaction set, update()
 * is called on it, and it is passed to JsonTableModel.getData with the full column list from the
 * matching TableData class. Saved user column preferences play no part here. update reads the
 * request through getData, changes nothing, and answers with Updated set to false.
 */
package ingen.oasis.orders.awi.editor.vue.editor.accounting.api;

import ingen.oasis.core.awi.table.Table2AdaptorModel;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.table.JsonTableModel;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;
import ingen.oasis.orders.dc.CustomerInvoiceListing_model_commissioned;
import ingen.oasis.orders.dc.CustomerInvoiceListing_model_resell;
import ingen.oasis.orders.dc.DeltaListing_model;
import ingen.oasis.orders.dc.PaycheckListing_model;
import ingen.oasis.orders.dc.VendorInvoiceListing_model;
import ingen.oasis.orders.dc.VendorPOListing_model;

import istad.chs.orders.CHSC_PO;

import javax.swing.table.TableModel;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class AccountingData extends BaseOrderEditorAxiosApi {

	public AccountingData() {
		super();
	}

	@Override
	public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet) throws Exception {
		// generate the Vendor PO's
		JArray jaVendorPOs = new JArray();
		// Vendor POs are built only for a resell TransactionSet. For any other set the key is
		// still written with an empty array, so the response always has all five listing keys.
		if(poSet instanceof ingen.oasis.orders.resell.TransactionSet){
			ingen.oasis.orders.resell.TransactionSet resellSet = (ingen.oasis.orders.resell.TransactionSet) poSet;
			VendorPOListing_model vendorPOModel = new VendorPOListing_model(resellSet);
			vendorPOModel.update();
			jaVendorPOs = JsonTableModel.getData(context.getUserContext(), new VendorPOsTableData().getAllColumns(vendorPOModel), new Table2AdaptorModel(vendorPOModel));
		}
		jResponse.set("VendorPOs", jaVendorPOs);
		

		// generate the Customer Invoices
		TableModel customerInvoiceModel;
		// Unlike the vendor sections, the customer invoice model is chosen by po.isResell(), not
		// by the runtime type of poSet. Each cast to call update() matches the class constructed
		// in its own branch.
		if(po.isResell()) {
			customerInvoiceModel = new CustomerInvoiceListing_model_resell(poSet);
			((CustomerInvoiceListing_model_resell)customerInvoiceModel).update();
		}else {
			customerInvoiceModel = new CustomerInvoiceListing_model_commissioned(poSet);
			((CustomerInvoiceListing_model_commissioned)customerInvoiceModel).update();
		}
		// CustomerInvoicesTableData.getAllColumns accepts any TableModel, so the same call works
		// for both invoice model classes.
		JArray jaCustomerInvoices = JsonTableModel.getData(context.getUserContext(), new CustomerInvoicesTableData().getAllColumns(customerInvoiceModel), new Table2AdaptorModel(customerInvoiceModel));
		jResponse.set("CustomerInvoices", jaCustomerInvoices);		

		// generate the Vendor Invoices
		JArray jaVendorInvoices = new JArray();
		// This uses the same resell-only guard as vendor POs: a non-resell set gives an empty
		// VendorInvoices array.
		if(poSet instanceof ingen.oasis.orders.resell.TransactionSet){
			ingen.oasis.orders.resell.TransactionSet resellSet = (ingen.oasis.orders.resell.TransactionSet) poSet;
			VendorInvoiceListing_model vendorInvoiceModel = new VendorInvoiceListing_model(resellSet);
			vendorInvoiceModel.update();
			jaVendorInvoices = JsonTableModel.getData(context.getUserContext(), new VendorInvoicesTableData().getAllColumns(vendorInvoiceModel), new Table2AdaptorModel(vendorInvoiceModel));
		}
		jResponse.set("VendorInvoices", jaVendorInvoices);				

		// generate the Deltas
		DeltaListing_model deltaModel = new DeltaListing_model(poSet);
		deltaModel.update();
		JArray jaDeltas = JsonTableModel.getData(context.getUserContext(), new DeltaTableData().getAllColumns(deltaModel), new Table2AdaptorModel(deltaModel));
		jResponse.set("Deltas", jaDeltas);		

		// generate the Paychecks
		PaycheckListing_model paycheckModel = new PaycheckListing_model(poSet);
		paycheckModel.update();
		JArray jaPaychecks = JsonTableModel.getData(context.getUserContext(), new PaychecksTableData().getAllColumns(paycheckModel), new Table2AdaptorModel(paycheckModel));
		jResponse.set("Paychecks", jaPaychecks);	
		// isResell is the same flag that picked the customer invoice model above. hasData is
		// written only after every listing has been built, because any exception from a model
		// leaves the method first.
		jResponse.set("isResell", po.isResell());	
		jResponse.set("hasData", true);
		return jResponse;
	}

	@Override
	public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_PO po, TransactionSet poSet) throws Exception {
		getData(jRequest);

		boolean bUpdated = false;

		jResponse.set("Updated", bUpdated);
		
		return jResponse;
	}

}
