/*
 * Runs the order search described by the request and builds the order-detail report from the
 * matching orders. It then waits for the report to finish and hands the generator to ReportPrint,
 * which turns it into the JSON response. The three fields are filled during process, and the
 * handler creates a new instance for each call.
 */
package ingen.oasis.orders.awi.reports.orderdetail.api.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.awi.listing.AdvancedOrdersSearch;
import ingen.oasis.orders.awi.listing.ListingSearchModel;
import ingen.oasis.orders.awi.reports.orderdetail.api.OrderDetailGenerator;
import ingen.oasis.orders.awi.reports.print.ReportView_UpdateThread;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import norian.json.JObject;
import norian.mime.MimeMessage;

public class OrderDetailPrint extends BaseAxiosApi {
	
	UserContext context;
	OrderDetailGenerator reportGenerator;
	ReportView_UpdateThread rvut;
	
	@Override
	public JObject process(APIContext apiContext, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mime)
			throws Exception {
		this.context = apiContext.getUserContext();
		jRequest = getRequest(jRequest);
		// The model is built from a JSON copy of the request, so the search cannot change the
		// request object.
		ListingSearchModel  model = new ListingSearchModel(new JObject(jRequest.getJSON()));
		AdvancedOrdersSearch advancedOrdersSearch = new AdvancedOrdersSearch();
		CHSC_PO[] arrOrders = advancedOrdersSearch.getOrders(apiContext.getUserContext(), model);
		reportGenerator = new OrderDetailGenerator(context, arrOrders);
		// The update thread wraps the generator; update() is called once, and readiness is then
		// read from the generator, not from the thread.
		rvut = new ReportView_UpdateThread(reportGenerator, context);
		rvut.update();
		// The calling thread blocks, checking once a second, and only moves on once
		// isReportReady() returns true; a report that never becomes ready keeps this request
		// waiting.
		while (!reportGenerator.isReportReady()) {
			//wait until report is complete;
			Thread.sleep(1000);
		}
		ReportPrint reportPrint = new ReportPrint();
		jResponse = reportPrint.process(context, reportGenerator);
		return jResponse;
	}

}
