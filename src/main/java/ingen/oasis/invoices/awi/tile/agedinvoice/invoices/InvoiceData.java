/*
 * Holds one invoice's aging figures. It keeps the database id, invoice id and state, loads the
 * invoice's transaction set on first use, and calculateInvoice fills in the total, amount due,
 * expected commission, amount received and a due-level bucket. Callers must call calculateInvoice
 * before reading those figures, since they stay null until it runs. The 30, 60 and 90 day cutoffs
 * are fixed when the object is built, so invoices are aged against construction time, not
 * calculation time.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.invoices;

import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.invoices.grp.Receivable;
import ingen.oasis.invoices.grp.Received;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.math.Constants;
import istad.math.Currency;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Calendar;

import norian.json.JObject;

public class InvoiceData {

    String dbId, dueLevel;
    int invoiceId;
    JObject state;
    TransactionSet transactionSet;
    BigDecimal invoiceTotal, amountDue,expectedCommission, amountReceived ;

    /**
     * Computed once in the constructor, so an instance kept past midnight ages invoices against
     * stale cutoffs.
     */
    Calendar today, cal90, cal60, cal30;

    public InvoiceData(String _dbid, int _invoiceid, JObject _state) throws SQLException {
        dbId = _dbid;
        invoiceId = _invoiceid;
        state = _state;

        // Today
        today = Calendar.getInstance();

        // 30 Days
        cal30 = Calendar.getInstance();
        cal30.add(Calendar.DAY_OF_YEAR, -30);

        // 60 Days
        cal60 = Calendar.getInstance();
        cal60.add(Calendar.DAY_OF_YEAR, -60);

        // 90 Days
        cal90 = Calendar.getInstance();
        cal90.add(Calendar.DAY_OF_YEAR, -90);

    }



    /**
     * Returns the database identifier
     */
    public String getDBID() {
        return dbId;
    }

    /**
     * Returns the invoice identifier
     */
    public int getInvoiceID() {
        return invoiceId;
    }

    /**
     * Returns the transaction set for the invoice, loading it on first use
     */
    public TransactionSet getTSET(UserContext _uc) throws Exception {
        // Only a non-null set is cached; if the factory returns null, every later call asks the
        // factory again.
        if (transactionSet==null) {
            transactionSet = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, _uc, dbId, invoiceId);
        }
        return transactionSet;
    }


    /**
     * Returns the invoice referenced by the transaction set
     */
    public CHSC_INVOICE getDBOInvoice(UserContext _uc) throws Exception {
        // The second getTSET call returns the set cached by the first call.
        if (this.getTSET(_uc)==null) {
            return null;
        } else {
            return this.getTSET(_uc).getReferencedInvoice();
        }
    }

    /**
     * Returns the state
     */
    public JObject getState() {
        return state;
    }


    /**
     * Returns true if the invoice has a non-zero amount due and its values were calculated
     */
    public boolean calculateInvoice(UserContext _uc) throws Exception {

        boolean result=false;
        
        // #########################################################
        // Filter invoices
        // #########################################################
        CHSC_INVOICE inv = getDBOInvoice(_uc);

        if (inv==null) {
            return false;
        }

        // invoice date
        Calendar cal = Calendar.getInstance();

        // Invoices without a PO fall through and return false, leaving every figure unset.
        if (inv.getPO(_uc)!=null) {

            // invoice amount
            amountDue = inv.getAmountDue(_uc, true);
            // A null or zero amount due filters the invoice out, though amountDue keeps the value
            // just read.
            if (amountDue!=null && amountDue.doubleValue() != 0){

                 // invoice date - or invoice create date if not present
                if (inv.getInvoiceDate()==null) {
                    cal.setTime(inv.getCreateDate());
                } else {
                    cal.setTime(inv.getInvoiceDate());
                }


                // invoice total
                invoiceTotal = inv.getAmountDue(_uc, true);

                // expected commission
                expectedCommission = inv.getExpectedEarnings(_uc);
                if (expectedCommission == null)
                {
                    expectedCommission = Constants.bd0;
                }

                // The Receivable value replaces the getExpectedEarnings figure set above. Any
                // exception, such as a non-Currency result or a null currency, gives zero.
                // transactionSet is non-null here because getDBOInvoice found an invoice through
                // it.
                try {
                    Receivable receivable = new Receivable();
                    Currency currency = (Currency)receivable.getValue(_uc, transactionSet);
                    expectedCommission= currency.getValue();
                } catch (Exception e) {
                    expectedCommission= Constants.bd0;
                }

                // Any failure to read the Received value gives zero.
                try {
                    Received received = new Received();
                    Currency currency= (Currency)received.getValue(_uc, transactionSet);
                    amountReceived = currency.getValue();
                } catch (Exception e) {
                    amountReceived = Constants.bd0;
                }
                
                // amount paid
                inv.getAmountPaid(_uc.getAnyConnection(), false);

                // determine due
                if (cal.before(cal90)) {
                    // Buckets are tested oldest first. An invoice dated 100 days ago gets "3"
                    // rather than "1". One dated 45 days ago is not before cal90 or cal60 but is
                    // before cal30, so it gets "1".
                    dueLevel = "3"; // 90+
                } else if (cal.before(cal60)) {
                    dueLevel = "2"; // 60+
                } else if (cal.before(cal30)) {
                    dueLevel = "1"; // 30+
                } else {
                    dueLevel = "0"; // 0-30
                }

                // This is the only path that returns true, and only here are all five figures set.
                result=true;
            }
        }

        return result;
    }


    /**
     * Returns due level
     */
    public String getDueLevel() {
        // Null until calculateInvoice has returned true at least once.
        return dueLevel;
    }


    /**
     * Returns invoice total
     */
    public BigDecimal getInvoiceTotal() {
        return invoiceTotal;
    }


    /**
     * Returns amount due
     */
    public BigDecimal getAmountDue() {
        return amountDue;
    }


    /**
     * Returns expected commission
     */
    public BigDecimal getExpectedCommission() {
        // After a successful calculation, this holds the Receivable value or zero, not the
        // getExpectedEarnings figure.
        return expectedCommission;
    }


    /**
     * Returns amount received
     */
    public BigDecimal getAmountReceived() {
        return amountReceived;
    }

}
