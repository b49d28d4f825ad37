/*
 * Runs an invoice search and returns the matching rows as sorted JSON, along with a readable
 * summary of the search. The request is parsed into a ListingSearchModel, and its filter key picks
 * a search strategy from the factory. The invoices found feed both getSearchString and a table
 * model. That model is adapted, turned into JSON for the requested data fields, and then sorted by
 * those same fields. getSearchString relies on getFilterString to turn the filter key into a
 * label, and falls back to the raw filter name or the PO number.
 */
package ingen.oasis.invoices.awi.listing.service;

import ingen.oasis.core.awi.table.Table2AdaptorModel;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.JsonTableModel;
import ingen.oasis.interapp.table.JsonTableSorter;
import ingen.oasis.invoices.InvoiceListPanel_TableModel;
import ingen.oasis.invoices.awi.listing.IInvoicesListingSearch;
import ingen.oasis.invoices.awi.listing.InvoicesListingSeachFactory;
import ingen.oasis.invoices.awi.listing.ListingSearchModel;

import istad.chs.payments.CHSC_INVOICE;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class InvoicesListingService extends BaseAxiosApi {

    @Override
    public JObject process(APIContext context, IMonitor mon,
            JObject res, JObject req, MimeMessage mime) throws Exception {
        String strSearch = "";

        req = getRequest(req);
        // The model is given a new JObject rebuilt from the request's JSON text.
        ListingSearchModel model = new ListingSearchModel(new JObject(req.getJSON()));

        //get invoices based on search params
        IInvoicesListingSearch contactSearch = InvoicesListingSeachFactory.getListingSearch(context.getUserContext(), model.getFilterKey());
        CHSC_INVOICE[] invoices = contactSearch.getInvoices(context.getUserContext(), model);

        //set search string base on invoices and search params
        strSearch = getSearchString(invoices, model);

        InvoiceListPanel_TableModel tableModel = new InvoiceListPanel_TableModel(context.getUserContext(), invoices);
        // Threaded loading is turned off before the rows are read on the next step.
        tableModel.setUseThreads(false);
        //set table data
        JArray tableData = JsonTableModel.getData(context.getUserContext(), model.getDataFields(), new Table2AdaptorModel(tableModel));

        //sort table data
        JArray sortedTableData = new JsonTableSorter().sort(tableData, model.getDataFields());

        res.set("tableData", sortedTableData);
        res.set("searchString", strSearch);

        return res;
    }

    /**
     * Builds the summary in priority order. Null or empty invoices give "Search: No Results
     * found". Otherwise a non-blank label from getFilterString is used. Next comes a filter key
     * starting with "filterField-", with the prefix removed; for example, "filterField-Overdue"
     * has no label and gives "Search: Overdue". Last comes the PO number. If none of these apply,
     * an empty string is returned.
     */
    public String getSearchString(CHSC_INVOICE[] invoices, ListingSearchModel model) {
        String strSearch = "";
        // set search string to "No Results found" if no invoices were found
        if (invoices == null || invoices.length <= 0) {
            strSearch = "Search: No Results found";
            return strSearch;
        }

        // create filter search string
        String strFilter = getFilterString(model);
        if (!NString.blank(strFilter)) {
            if (strFilter.startsWith("filterField-")) {
                strFilter = strFilter.replaceAll("filterField-", "");
            }
            strSearch = "Search: " + strFilter;
        } else if (!NString.blank(model.getFilterKey()) && model.getFilterKey().startsWith("filterField-")) {
            strFilter = model.getFilterKey().replaceAll("filterField-", "");
            strSearch = "Search: " + strFilter;
        } else {
            // create PO Number search string
            if (!NString.blank(model.getPONumber())) {
                if (NString.blank(strSearch)) {
                    strSearch = "Search: " + model.getPONumber();
                } else {
                    strSearch += " & " + model.getPONumber();
                }
            }
        }
        return strSearch;
    }

    /**
     * Maps the filter key to a display label. Keys with the "filterField-" prefix are matched on
     * the rest (Disputed, Receivable, Payable); other keys are matched against the date-range and
     * advanced-search keys. "nDays" uses the model's day count, so 45 gives "45 Days". Unknown
     * keys give an empty string, which getSearchString treats as having no label.
     */
    public String getFilterString(ListingSearchModel model) {
        String strFilter;
        if (model.getFilterKey().startsWith("filterField-")) {
            strFilter = model.getFilterKey();
            String strFilterValue = strFilter.replaceAll("filterField-", "");
            switch (strFilterValue) {
                case "Disputed":
                    return "Showing disputed invoices";
                case "Receivable":
                    return "Receivable invoices";
                case "Payable":
                    return "Payable invoices";
                default:
                    return "";
            }
        } else {
            switch (model.getFilterKey()) {
                case "today":
                    return "Today";
                case "2_days":
                    return "2 Days";
                case "7_days":
                    return "7 Days";
                case "30_days":
                    return "30 Days";
                case "nDays":
                    return model.getDays() + " Days";
                case "advanceSearch":
                    return "Advanced Search";
                default:
                    return "";
            }
        }
    }

}
