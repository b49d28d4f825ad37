/*
 * Adapts the inherited pat_aging summary model to pipeline2 value keys. Each pair of keys (Stock,
 * Short, Quote, Volume) shares one tuple, and the Sell keys show its sales while the Earnings and
 * Paid keys show its earnings. Stock and Short cells are filled only when isInFuture holds for the
 * column and tuple. Cell links lead to the Pipeline2Detail page, filtered by distributor or
 * manufacturer depending on the summary's kind. Any other key is handled by the parent class.
 */
package ingen.oasis.invoices.awi.reports.pipeline2.sum;

import ingen.oasis.invoices.awi.reports.pat_aging.URIGenerator;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.Tuple;

import istad.chs.UserContext;

import norian.util.Styles;

public class DIRModel
	extends ingen.oasis.invoices.awi.reports.pat_aging.sum.DIRModel
{
	public DIRModel(ingen.oasis.invoices.awi.reports.pat_aging.sum.SummaryBase sb, URIGenerator urig, UserContext context)
	{
		super(sb, urig, context);
	}

	//-------------------------------------------------------------------------------------------

	@Override
	public String getCellValueString(String strRowKey, String strColumnKey, String strValueKey)
	{
		// Stays null when the cell has no tuple, or for a Short or Stock key when isInFuture is
		// false, which leaves the cell blank.
		String str = null;
		Tuple t = getCellValueTuple(strRowKey, strColumnKey, strValueKey);
		if (t != null) {
			// Each Sell key formats sales, and each Earnings or Paid key formats earnings, all
			// through the shared currency formatter.
			switch (strValueKey) {
				case "Quote Sell":
				case "Volume Sell":
					str = Styles.getInstance().CFormat(t.getSales());
					break;
				case "Quote Earnings":
				case "Volume Earnings":
					str = Styles.getInstance().CFormat(t.getEarnings());
					break;
				case "Short Sell":
				case "Stock Sell":
					if (isInFuture(strColumnKey, t))
						str = Styles.getInstance().CFormat(t.getSales());
					break;
				case "Short Paid":
				case "Stock Paid":
					if (isInFuture(strColumnKey, t))
						str = Styles.getInstance().CFormat(t.getEarnings());
					break;
				default:
					str = super.getCellValueString(strRowKey, strColumnKey, strValueKey);
					break;
			}
		}

		return str;
	}

	//-------------------------------------------------------------------------------------------	

	@Override
	protected String getTupleKeyFromValueKey(String strValueKey)
	{
		String strContent = null;

		// Pairs of value keys map to one tuple key. For example, "Stock Sell" and "Stock Paid"
		// both read the "Stock" tuple, so one tuple feeds two displayed values.
		switch (strValueKey) {
			case "Stock Sell":
			case "Stock Paid":
				strContent = "Stock";
				break;
			case "Short Sell":
			case "Short Paid":
				strContent = "Short";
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

	//-------------------------------------------------------------------------------------------	

	@Override
	public String getCellPageURI(String strRowKey, String strColumnKey)
	{
		// The URI depends only on the row key, the column key and the summary. Every value key
		// with a tuple therefore yields the same string, and the result is null only when no value
		// key has a tuple for this cell.
		String strURI = null;

		for (String strValueKey : getValueKeys()) {
			Tuple t = getCellValueTuple(strRowKey, strColumnKey, strValueKey);

			if (t != null) {
				// For KIND_SELL, rows are keyed by distributor ID; for all other kinds, by
				// manufacturer ID. The row key becomes the filter value.
				if (super.getSummaryBase().getKind() == SummaryBase.KIND_SELL)
					strURI = "Pipeline2Detail&Timeframe=" + strColumnKey + "&DistributorID=" + strRowKey; //filter by distributor
				else
					strURI = "Pipeline2Detail&Timeframe=" + strColumnKey + "&ManufacturerID=" + strRowKey; //else filter by manufacturer

				// The summary's current view is carried on the link as the View parameter.
				strURI += "&View=" + super.getSummaryBase().getViewAsString();
			}
		}

		return strURI;
	}

}
