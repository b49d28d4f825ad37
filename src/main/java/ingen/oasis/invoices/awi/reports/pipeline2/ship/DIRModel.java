/*
 * Adjusts the pipeline grid for the shipment view. Value keys are mapped to the content tags that
 * tuples carry, and each cell's text is formatted from a tuple's sales or earnings. Sell and
 * forecast rows are shown only for columns that isInFuture accepts. Each cell that has data links
 * to the Pipeline2Detail page. Keys this class does not handle fall through to the parent model.
 */
package ingen.oasis.invoices.awi.reports.pipeline2.ship;

import ingen.oasis.invoices.awi.reports.pat_aging.URIGenerator;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.Tuple;

import istad.chs.UserContext;

import java.util.Iterator;

import norian.util.Styles;

public class DIRModel extends ingen.oasis.invoices.awi.reports.pat_aging.sum.DIRModel {
	public DIRModel(ingen.oasis.invoices.awi.reports.pat_aging.sum.SummaryBase sb,URIGenerator urig,UserContext context) {
		super(sb,urig,context);
	}

	@Override
	public String getCellValueString(String strRowKey,String strColumnKey,String strValueKey) {
		String str = null;
		
		// With no tuple for the cell, str stays null and no value is shown.
		Tuple t = getCellValueTuple(strRowKey,strColumnKey,strValueKey);
		if (t != null)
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
			case "Order Sell":
				// Stock, short and order sell values are blank for columns that isInFuture
				// rejects.
				if (isInFuture(strColumnKey, t))
					str = Styles.getInstance().CFormat(t.getSales());
				break;
			case "Shipment Forecast":
				// Format the shipment forecast only in future months
				if (isInFuture(strColumnKey, t))
					str = Styles.getInstance().CFormat(t.getEarnings());
				break;
			case "Shipment Earnings":
				str = Styles.getInstance().CFormat(t.getEarnings());
				break;
				
			default:
				str = super.getCellValueString(strRowKey, strColumnKey, strValueKey);
			}
		
		return str;
	}

	/**
	 * Returned tags must match the content tags used when tuples were added, such as "Stock",
	 * "Short", "Quotes", "Volume" and "Forecast"; any other key is resolved by the parent.
	 */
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
		case "Shipment Earnings":
			strContent = "Invoices";
			break;
		case "Shipment Forecast":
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
		}
		
		return strContent;
	}

	@Override
	public String getCellPageURI(String strRowKey,String strColumnKey) {
		String strURI = null;
		// Every value key is tried in turn, so the URI is set if any one of them has a tuple for
		// this cell.
		Iterator<String> it = java.util.Arrays.asList(getValueKeys()).iterator();
		while(it.hasNext()) {
			String strValueKey = it.next();
			Tuple t = getCellValueTuple(strRowKey, strColumnKey, strValueKey);
			if (t != null) {
				// KIND_SELL treats the row key as a distributor, and any other kind as a
				// manufacturer. Every value key with a tuple builds the same URI, so null means
				// the cell has no data.
				if (super.getSummaryBase().getKind() == SummaryBase.KIND_SELL)
					strURI = "Pipeline2Detail"+"&Timeframe="+strColumnKey+"&DistributorID="+strRowKey;
				else
					strURI = "Pipeline2Detail"+"&Timeframe="+strColumnKey+"&ManufacturerID="+strRowKey;
	
				strURI += "&View="+super.getSummaryBase().getViewAsString();
			}
		}

		return strURI;
	}
}
