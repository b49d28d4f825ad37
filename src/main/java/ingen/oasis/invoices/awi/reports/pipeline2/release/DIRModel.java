/*
 * Adapts the aging-summary DIR model to the pipeline report: it formats the pipeline's own value
 * keys, maps them to tuple names, and links each cell to the pipeline detail page.
 * getCellValueString and getTupleKeyFromValueKey each handle a fixed set of display keys and hand
 * any other key to the superclass. getCellPageURI builds the same link shape for any populated
 * cell, switching between distributor and manufacturer parameters by summary kind.
 */
package ingen.oasis.invoices.awi.reports.pipeline2.release;

import ingen.oasis.invoices.awi.reports.pat_aging.URIGenerator;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.Tuple;

import istad.chs.UserContext;

import java.math.BigDecimal;

import norian.util.NString;
import norian.util.Styles;

public class DIRModel extends ingen.oasis.invoices.awi.reports.pat_aging.sum.DIRModel {

    public DIRModel(ingen.oasis.invoices.awi.reports.pat_aging.sum.SummaryBase sb, URIGenerator urig, UserContext context) {
        super(sb, urig, context);
    }

    @Override
    public String getCellValueString(String strRowKey, String strColumnKey, String strValueKey) {
        String str = null;
        Tuple t = this.getCellValueTuple(strRowKey, strColumnKey, strValueKey);

        // A missing tuple leaves str null, and the zero comparison below does not change a null.
        if (t != null) {
            switch (strValueKey) {
                case "Stock Sell":
                case "Short Sell":
                    if (isInFuture(strColumnKey, t)) {
                        str = Styles.getInstance().CFormat(t.getSales());
                    }
                    break;
                case "Released Earnings":
                    str = Styles.getInstance().CFormat(t.getEarnings());
                    break;
                case "Released Forecast":
                    if (isInFuture(strColumnKey, t)) {
                        str = Styles.getInstance().CFormat(t.getEarnings());
                    }
                    break;
                case "Quote Sell":
                    str = Styles.getInstance().CFormat(t.getSales());
                    break;
                case "Quote Earnings":
                    str = Styles.getInstance().CFormat(t.getEarnings());
                    break;

                case "Volume Sell":
                    str = Styles.getInstance().CFormat(t.getSales());
                    break;
                case "Volume Earnings":
                    str = Styles.getInstance().CFormat(t.getEarnings());
                    break;
                // Keys not listed here use the superclass formatting, and that result is still
                // blanked if it formats as zero.
                default:
                    str = super.getCellValueString(strRowKey, strColumnKey, strValueKey);
                    break;
            }
        }
        // A zero amount is shown as an empty cell
        if (NString.equals(Styles.getInstance().CFormat(new BigDecimal(0)), str)) {
            str = null;
        }

        return str;
    }

    @Override
    protected String getTupleKeyFromValueKey(String strValueKey) {
        String strContent = null;

        switch (strValueKey) {
            case "Stock Sell":
                strContent = "Stock";
                break;
            case "Short Sell":
                strContent = "Short";
                break;
            case "Released Earnings":
                strContent = "Orders";
                break;
            case "Released Forecast":
                strContent = "Forecast";
                break;
            case "Quote Sell":
            case "Quote Earnings":
                strContent = "Quotes";
                break;
            case "Volume Sell":
            case "Volume Earnings":
                strContent = "Volume";
                break;
            default:
                strContent = super.getTupleKeyFromValueKey(strValueKey);
                break;
        }
        return strContent;
    }

    @Override
    public String getCellPageURI(String strRowKey, String strColumnKey) {
        String strURI = null;

        for (String strValueKey : this.getValueKeys()) {
            Tuple t = this.getCellValueTuple(strRowKey, strColumnKey, strValueKey);

            if (t != null) {
                // KIND_SELL keys the rows by distributor, otherwise by manufacturer
                if (super.getSummaryBase().getKind() == SummaryBase.KIND_SELL) {
                    strURI = "Pipeline2Detail&Timeframe=" + strColumnKey + "&DistributorID=" + strRowKey;
                } else {
                    strURI = "Pipeline2Detail&Timeframe=" + strColumnKey + "&ManufacturerID=" + strRowKey;
                }
                strURI += "&View=" + super.getSummaryBase().getViewAsString();
            }
        }

        return strURI;
    }

}
