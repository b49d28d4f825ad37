/*
 * Holds one order-report row: a purchase order, a lazily loaded parent quote, and the predictions
 * attached after construction. The columns read their cells from it. The payment dates, the sales
 * credit for a line and the catalog line come from the first prediction only, while earnings and
 * total sales credit add up across all predictions.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import ingen.oasis.core.ml.data.PAT_ORDER_PREDICTION;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import norian.math.BDMath;

public class OrderData
{
	CHSC_PO po;
	/**
	 * Cached after the first load that finds a quote; a null result is looked up again on the next
	 * call.
	 */
	CHSC_QUOTE quote;
	/**
	 * Filled in the order addOrderPrediction is called, so the first prediction added decides the
	 * first-prediction values.
	 */
	List<PAT_ORDER_PREDICTION> predictions = new ArrayList<>();
	
	public OrderData(CHSC_PO po)
	{
		this.po = po;
	}

	public CHSC_PO getPO()
	{
		return po;
	}
	
	public CHSC_QUOTE getQuote(UserContext context) throws Exception
	{
		// The quote is loaded once, and only for orders whose parent type is 1
		if (quote == null && po.getParentType() == 1)
			quote = CHSC_QUOTE_Factory.getInstance().getQuote(context, po.getParentDBID(), po.getParentID());
		return quote;
	}

	/**
	 * Looks the line up on the order by the first prediction's line UID; null with no predictions.
	 */
	public CHSC_POLINE getLine()
	{
		CHSC_POLINE line = null;
		if (!predictions.isEmpty())
			line = po.getLineByUID(predictions.get(0).getLineUID());
		return line;
	}
	
	public void addOrderPrediction(PAT_ORDER_PREDICTION prediction)
	{
		predictions.add(prediction);
	}
	
	/**
	 * Returns the live list, so callers that change it change this row.
	 */
	public List<PAT_ORDER_PREDICTION> getOrderPredictions()
	{
		return predictions;
	}

	/**
	 * Null when no prediction has been added.
	 */
	public Date getFirstPaymentDate()
	{
		Date dateFirstPaymentDate = null;
		if (!predictions.isEmpty())
			dateFirstPaymentDate = predictions.get(0).getFirstPaymentDate();
		return dateFirstPaymentDate;
	}
	
	
	public Date getPATPaymentDate()
	{
		Date dateFirstPaymentDate = null;
		if (!predictions.isEmpty())
			dateFirstPaymentDate = predictions.get(0).getPATPaymentDate();
		return dateFirstPaymentDate;
	}

	/**
	 * Starts from null and adds each prediction's earnings with BDMath.add, so an empty list gives
	 * null.
	 */
	public BigDecimal getPATEarnings()
	{
		BigDecimal bd = null;
		for (PAT_ORDER_PREDICTION prediction : predictions)
			bd = BDMath.add(bd, prediction.getPATEarnings());
		return bd;
	}	

	/**
	 * Adds up across all predictions, unlike getPATSalesCreditForLineItem, which takes the first
	 * prediction only.
	 */
	public BigDecimal getPATSalesCredit()
	{
		BigDecimal bd = null;
		for (PAT_ORDER_PREDICTION prediction : predictions)
			bd = BDMath.add(bd, prediction.getPATSalesCredit());
		return bd;
	}
	
	
	/**
	 * Defaults to zero rather than null, so a row with no predictions shows 0 in the sales column.
	 */
	public BigDecimal getPATSalesCreditForLineItem()
	{
		BigDecimal bd = BigDecimal.ZERO;
		PAT_ORDER_PREDICTION patLine = predictions.isEmpty() ? null : predictions.get(0);
		
		if (patLine != null)
			bd = patLine.getPATSalesCredit();
		
		return bd;
	}
	
	

}
