// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public interface IInvoice extends IDocument {
	IInvoiceLine addLine();
	ArrayList<IInvoiceLine> getLines();
	String getInvoiceNumber();
	void setInvoiceNumber(String number);
	Date getInvoiceDate();
	void setInvoiceDate(Date date);
	void setInvoiceTerms(String terms);
	/** "I" invoice, "C" credit. */
	void setInvoiceType(String type);
	boolean isTypeCredit();
	/** Sum over the lines of quantity times sell price. */
	BigDecimal getTotalSellPrice();
}
