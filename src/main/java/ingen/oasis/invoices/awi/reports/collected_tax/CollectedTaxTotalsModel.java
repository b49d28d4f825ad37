/*
 * Table model with one row per tax code, summing the invoice, material, freight and tax amounts of
 * every invoice added under that code. Rows are ordered by tax code, sorted ignoring case, and the
 * four columns read a row's Totals through getTaxAccount and getTotals.
 */
package ingen.oasis.invoices.awi.reports.collected_tax;

import ingen.oasis.invoices.awi.reports.collected_tax.columns.CTTMFreightAmount;
import ingen.oasis.invoices.awi.reports.collected_tax.columns.CTTMMaterialAmount;
import ingen.oasis.invoices.awi.reports.collected_tax.columns.CTTMTaxAccount;
import ingen.oasis.invoices.awi.reports.collected_tax.columns.CTTMTaxAmount;
import ingen.oasis.invoices.awi.reports.invoice_column.InvoiceData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import norian.iui.table2.ITableModel;
import norian.iui.table2.ITableModelColumn;

public class CollectedTaxTotalsModel implements ITableModel
{
	List<ITableModelColumn> alCols = new ArrayList<ITableModelColumn>();
	HashMap<String, Totals> hm = new HashMap<String, Totals>();
	/**
	 * Cached sorted tax codes; null until first requested.
	 */
	String[] astr = null;
	
	public CollectedTaxTotalsModel()
	{
		alCols.add(new CTTMTaxAccount(this));
		alCols.add(new CTTMMaterialAmount(this));
		alCols.add(new CTTMFreightAmount(this));
		alCols.add(new CTTMTaxAmount(this));
	}
	
	public void add(String taxCode, InvoiceData id, BigDecimal taxAmount)
	{
		Totals totals = hm.get(taxCode);
		if (totals == null) 
		{
			totals = new Totals();
			hm.put(taxCode, totals);
		}
		// The invoice, material and freight figures come from the whole invoice, not from the part
		// taxed under this code.
		totals.add(
			id.getInvoice().getTotalPriceOfInvoice(), 
			id.getInvoice().getTotalPriceOfMaterial(), 
			id.getInvoice().getTotalFreight(), 
			taxAmount);
	}
	
	public String getTaxAccount(int n)
	{
		// Keys are only ever added, so a size mismatch means new codes arrived and the cache must
		// be rebuilt. For example, a cache of A and B is rebuilt once C is added and hm holds
		// three keys.
		if ((astr == null) || (astr.length != hm.size()))
			astr = norian.util.HashMap.getAndSortKeysIgnoreCase(hm);
		return astr[n];
	}
	
	public Totals getTotals(int n)
	{
		return hm.get(getTaxAccount(n));
	}

	
	public List<ITableModelColumn> getColumns()
	{
		return alCols;
	}

	@Override
	public ITableModelColumn getColumn(String name)
	{
		ITableModelColumn c = null;
		for (ITableModelColumn cT : alCols)
		{
			if (cT.getColumnName().equals(name)) {c = cT; break;} 
		}
		return c;
	}

	public ITableModelColumn getColumn(int index)
	{
		return alCols.get(index);
	}

	public String getRowUri(int row)
	{
		return null;
	}

	public void setRowUri(int row, String uri)
	{
	}

	public String getExternalRowUri(int row)
	{
		return null;
	}

	public void setExternalRowUri(int row, String uri)
	{
	}

	public boolean hasExternalUri()
	{
		return false;
	}

	@Override
	public int getRowCount()
	{
		return hm.size();
	}

}
