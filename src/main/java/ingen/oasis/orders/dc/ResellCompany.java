/*
 * Combo box for the BSID field that lists the buy/sell companies. setValues loads them once per
 * instance through the transaction set's context and selects the company whose BSID matches the
 * bound object. getValues writes the selected BSID to an order transaction set or to a quote's
 * quote.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.quotes.IQuoteTransactionSet;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.quotes2.QuoteTransactionSet;
import ingen.oasis.swing.dc.LabeledComboBox;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.util.Debug;
import istad.util.StringExtras;

public class ResellCompany 
	extends LabeledComboBox {

CHSC_BUYSELL_COMPANY[] cos;

  /**
   * Constructor
   */
  public ResellCompany() {
    this.setup("Resell Company", "BSID");
  }
  /**
   * Sets values
   */
  public void setValues() {
    try {
      // Loads the list only once. If loading throws, cos stays null, selection is skipped, and the
      // next call tries again.
      if(cos == null){
        UserContext context = getControlFactory().getTS().getContext();
		cos = CHSC_BUYSELL_COMPANY.getAllRows(context);
        context.commit();
        setModel(cos);
      }
    }catch(Exception ex){
      Debug.log(ex);
    }

    if(dbo != null && strFieldName != null && cos != null){
      String strField = dbo.get(strFieldName);
      // The loop has no break, so if several companies share the BSID, the last one stays
      // selected.
      for(int n = 0; n < cos.length; n++){
        if(StringExtras.isEqualNULL(cos[n].getBSID(), strField)){
          setSelectedItem(cos[n]);
        }
      }
    }
  }

  /**
   * Gets values.
   */
  @Override
public void getValues(){
    Object obj = getSelectedItem();
    if(obj instanceof CHSC_BUYSELL_COMPANY){
      CHSC_BUYSELL_COMPANY co = (CHSC_BUYSELL_COMPANY) obj;
      // TransactionSet is checked first. A transaction set that is neither kind gets no BSID
      // written.
      if(getControlFactory().getTS() instanceof TransactionSet){
		TransactionSet tset = (TransactionSet) getControlFactory().getTS();
      	tset.setBSID(co.getBSID());
      }
      else if(getControlFactory().getTS() instanceof IQuoteTransactionSet){
        QuoteTransactionSet tset = (QuoteTransactionSet) getControlFactory().getTS();
      	tset.getQuote().setBSID(co.getBSID());
      }
    }
  }
}
