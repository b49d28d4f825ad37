/*
 * Holds the date-range inputs for the collected-tax report and rebuilds the report when the screen
 * fires an action. Values are exchanged by string key through getValue and setValue, and the index
 * is ignored. An Update or Download XLSX action constructs a fresh CollectedTaxModel from the
 * current two date strings. The download also writes the invoice rows and the per-tax-code totals
 * to two sheets of a workbook and hands the file to the environment.
 */
package ingen.oasis.invoices.awi.reports.collected_tax;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;

import istad.chs.UserContext;

import java.io.File;

import norian.io.TempFile;
import norian.util.Debug;
import norian.xls.XLSXTableWriter;

public class CollectedTaxSource implements IControlData, ActionListener
{
	UserContext context;
	String strInvoiceDate;
	String strPaymentDate;
	CollectedTaxModel model;
	
	
	public void setContext(UserContext uc)
	{
		context = uc;
	}

	@Override
	public UserContext getContext()
	{
		return context;
	}

	@Override
	public void setURI(String uri) throws Exception
	{
	}

	@Override
	public String getURI()
	{
		return null;
	}

	public Object getValue(String key, int index)
	{
		Object value = null;
		if (key != null) 
		{
			switch (key)
			{
				case "InvoiceDate": value = strInvoiceDate; break;
				case "PaymentDate": value = strPaymentDate; break;
				// Both model keys return null until the first action has built a model; unknown
				// keys also give null.
				case "model": return model;
				case "modelCollectedTaxTotalsModel": return (model == null) ? null : model.getCollectedTaxTotalsModel(); 
			}
		}
		return value;
	}

	public void setValue(String key, int index, Object value)
	{
		if (key != null)
		{
			switch (key)
			{
				case "InvoiceDate": strInvoiceDate = (String)value; break;
				case "PaymentDate": strPaymentDate = (String)value; break;
			}
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
		if (ae != null) 
		{
			// Any exception, including one from the model constructor, is only logged. After a
			// failed Update the earlier model stays in place because the assignment never runs.
			try
			{
				switch (ae.getActionCommand())
				{
					case "Update": 
						ae.getEnvironment().getControlRegistry().getValues();
						model = new CollectedTaxModel(context, strInvoiceDate, strPaymentDate);
						ae.getEnvironment().getControlRegistry().setValues();
						break;
					case "Download XLSX": 
						ae.getEnvironment().getControlRegistry().getValues();
						model = new CollectedTaxModel(context, strInvoiceDate, strPaymentDate);
						XLSXTableWriter xlsx = new XLSXTableWriter();
						xlsx.setCreateSheetIndex(0);
						xlsx.setSheetName(0, "Invoices");
						xlsx.copyTableModel(model);
						xlsx.setCreateSheetIndex(1);
						xlsx.setSheetName(1, "Totals");
						xlsx.copyTableModel(model.getCollectedTaxTotalsModel());
						File file = TempFile.createTempFile("CollectedTax.xlsx");
						xlsx.save(file);
						ae.getEnvironment().saveFile(file, "CollectedTax.xlsx");
						ae.getEnvironment().getControlRegistry().setValues();
						break;
				}
			}
			catch (Exception ex)
			{
				Debug.getInstance().log(ex);
			}
		}
	}

}
