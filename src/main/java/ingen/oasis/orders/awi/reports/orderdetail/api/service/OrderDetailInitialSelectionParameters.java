/*
 * Builds the starting search criteria for the report: a copy of the request with a one-week
 * "Timeframe" and the "Commissioned" and "Sell" flags set to true, returned as JSON text under
 * "Message".
 */
package ingen.oasis.orders.awi.reports.orderdetail.api.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import istad.chs.UserContext;

import java.util.Calendar;
import java.util.Date;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.DateUtil;

public class OrderDetailInitialSelectionParameters extends BaseAxiosApi {

	@Override
	public JObject process(APIContext apiContext, IMonitor mon, JObject response, JObject request, MimeMessage mime)
			throws Exception {
		// The request is swapped for whatever the base class's getRequest returns, and that object
		// is used from here on.
		request = getRequest(request);
		JObject joAdvancedSearch = setJSONTimeframe(apiContext.getUserContext(), request);
		joAdvancedSearch.set("Commissioned", true);
		joAdvancedSearch.set("Sell", true);

		// "Message" holds the serialized JSON string, not a nested object.
		response.set("Message", joAdvancedSearch.getJSON());
		return response;
	}

	public JObject setJSONTimeframe(UserContext context, JObject request) throws Exception {
		// Rebuilt from its JSON text, so setting keys here does not change the caller's request
		// object.
		JObject joAdvancedSearch = new JObject(request.getJSON());
		Calendar cal = Calendar.getInstance();
		// Uses the database clock rather than the JVM clock, so the dates follow the server's idea
		// of today.
		cal.setTime(context.getDBTime());
		// reset hour, minutes, seconds and millis
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date dateThisWeek = cal.getTime();
		// DAY_OF_YEAR arithmetic rolls over month and year boundaries, so the start date is always
		// seven days before today's midnight.
		cal.add(Calendar.DAY_OF_YEAR, -7);
		Date dateLastWeek = cal.getTime();

		// One object with both dates, as the report's searches read "Timeframe".
		JObject joTimeframe = new JObject();
		joTimeframe.set("startDate", DateUtil.format("MM/dd/YY", dateLastWeek));
		joTimeframe.set("endDate", DateUtil.format("MM/dd/YY", dateThisWeek));
		joAdvancedSearch.set("Timeframe", joTimeframe);
		return joAdvancedSearch;
	}

}
