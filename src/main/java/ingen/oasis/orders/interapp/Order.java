/*
 * Adapts the order workflow hooks for purchase orders: preparing a new PO from the user's
 * workgroup and validating a PO before it is saved. prepNewPO sets the creating territory and
 * builds sales-account credits from that territory's splits. isDataValid runs the save checks with
 * Swing dialogs, blocking on missing required data and asking before continuing past soft
 * warnings. Two timestamp fields keep the earnings/overage and minimum-order questions from being
 * asked again within ten seconds of the user agreeing. isDataValidO4 applies the same rules
 * without dialogs, writing hard stops and pending questions into a JSON message object.
 */
package ingen.oasis.orders.interapp;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.interapp.supervisor.Select;
import ingen.oasis.orders.TransactionSet;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.CHSC_TERRITORYSPLIT;
import istad.math.BDMath;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.util.Styles;

public class Order extends ingen.oasis.interapp.orders.Order {
    /**
     * Time in milliseconds when the user last chose to continue past the no-earnings or
     * overage-cap question; starting at zero lets the first check always run.
     */
    long nLastNoEarningsCheck = 0;
    /**
     * Time in milliseconds when the user last accepted the minimum-order check; starting at zero
     * lets the first check always run.
     */
    long nLastMinOrderCheck = 0;
    final static int TRIGGER_TIME = 1000 * 10;   // ms before the same warning is asked again

    /**
     * Asks the user to pick a workgroup, then stamps its territory as the PO's creating territory
     * and passes one sales-account credit per split of that territory, carrying the split's
     * account and commission percentage, to setSalesAccounts. If no workgroup is chosen this step
     * is skipped, and any failure in it is only logged. Returns true in every case, so the new PO
     * always proceeds.
     */
    public boolean prepNewPO(Component cmp, ITransactionSet set) {
        CHSC_TERRITORY trty = Select.getInstance().SelectMyWorkgroup(cmp);
        if(trty != null) {
            try {
				set.getCustomerPO().setCreateTerritoryID( trty.getTerritoryID() );

                CHSC_TERRITORYSPLIT[] splits = CHSC_TERRITORYSPLIT.getAllForTerritory( set.getConnection(), trty.getTerritoryID());

                ArrayList<ISalesAccountCredit> vA = new ArrayList<ISalesAccountCredit>();
                for(CHSC_TERRITORYSPLIT split: splits) {
                    SalesAccountCredit sac = new SalesAccountCredit(set.getContext(), split.getAccountID(), split.getPercentOfCommission());
                    vA.add(sac);
                }
                // An empty split list yields an empty credit list.
                set.setSalesAccounts(set.getCustomerPO(),vA);
            } catch (Exception ex) {
                Debug.log(ex);
            }
        }
        
        // Estimated values are refreshed only for the concrete TransactionSet, which exposes
        // updateEstimated; other ITransactionSet implementations are left as they are.
        if(set instanceof TransactionSet) {
            TransactionSet setO = (TransactionSet) set;
            setO.updateEstimated();
        }
        return true;
    }
    
    /**
     * No-op hook: a PO converted from a quote gets no extra preparation here.
     */
    public void prepConvertedPO(Component cmp, CHSC_QUOTE quote, CHSC_PO po) {
    }  
    
    /**
     * Quote validation hook that accepts every quote.
     */
    public boolean validate(Component comp, CHSC_QUOTE quote) {
        return true;
    }

    /**
     * Checks run in a fixed order: PO number, manufacturer (not for sell orders), distributor,
     * earnings and overage cap, blank parts, CSR, quoter, lot line, then minimum amounts. A failed
     * required field shows a message and returns false at once. For soft warnings, answering Stop
     * or No, or a null answer, returns false.
     */
    public boolean isDataValid(Component comp, CHSC_PO po, ITransactionSet ts) {
        // One timestamp is taken up front, so every throttle comparison and update in this call
        // uses the same time.
        long nThisTime = System.currentTimeMillis();
        if(po.getPONumber() == null || po.getPONumber().trim().length() == 0) {
            Message.msg(comp, "Invalid PO number", "PO number may not be 'blank'. Please enter a non-blank number before saving PO");
            return false;
        }
        if(!po.isSell() && (po.getManufacturerID() == null || po.getManufacturerID().trim().length() == 0 )) {
            Message.msg(comp, "No Manufacturer", "No manufacturer selected. Please select a manufacturer before saving PO");
            return false;
        }
        if(StringExtras.isBlankNULL(po.getDistributorID())) {
            Message.msg(comp, "No distributor", "No distributor selected. Please select a distributor before saving PO");
            return false;
        }
        // The earnings and overage questions apply only to orders that are not buy, transmitted,
        // consolidation or canceled, and are skipped for ten seconds after the user last
        // continued. For example, after continuing at t=5000 ms, a save at 12000 ms (7000 elapsed)
        // skips them and one at 16000 ms (11000 elapsed) asks again.
        if( !po.isBuy() && !po.isTransmitted() && !po.isConsolidation() && !po.isCanceledOrder() && (nThisTime - nLastNoEarningsCheck > TRIGGER_TIME) ) {
            BigDecimal bdEarnings = po.getTotalEarnings();
            // A null total counts as no earnings, the same as zero or negative.
            if(bdEarnings == null  || bdEarnings.doubleValue() <= 0) {
                String strRC = Question.question(comp, "NO EARNINGS!", "The order shows no earnings. Continue anyway?", "Stop", "Continue");
                if( strRC == null || strRC.equals("Stop")) {
                    return false;
                }
                // The time is recorded only after Continue, so the question returns on every save
                // until the user accepts it.
                nLastNoEarningsCheck = nThisTime;
            }
            try {
                CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ts.getContext(), po.getManufacturerID());
                // A null, zero or negative cap disables the overage check.
                if (mfg != null && mfg.getOverageCap() != null && mfg.getOverageCap().doubleValue() > 0) {
                    BigDecimal bdNet = po.getTotalNetPrice();
                    BigDecimal bdOverage = po.getTotalOverage();
                    if( bdNet != null && bdOverage != null && bdOverage.doubleValue() > 0) {
                        double dCap = mfg.getOverageCap().doubleValue();
                        double dNet = bdNet.doubleValue();
                        double dOverage = bdOverage.doubleValue();

                        // The cap is a percentage of net price: a cap of 5 on a net of 2000 allows
                        // 100, so an overage of 150 exceeds it by 50 and triggers the question.
                        double dCapValue = (dCap * dNet) / 100;
                        if(dOverage > dCapValue) {
                            String strRC = Question.question(comp, "Order exceeds overage cap!",
                                "The manufacturer caps overage at " + dCap +
                                "% of the total net price. For this order, the total overage allowed is " +
                                Styles.getInstance().CFormat(dCapValue) +
                                " based on the net price of " +
                                Styles.getInstance().CFormat(dNet) +
                                ".\nThis order has " +
                                Styles.getInstance().CFormat(dOverage) +
                                " in total overage. This is " +
                                Styles.getInstance().CFormat(dOverage - dCapValue) + " more than the manufacturer allows.\n\nIf you transmit the order as is, you may lose overage. Continue anyway?",
                                "Stop", "Continue");
                        if( strRC == null || strRC.equals("Stop")) {
                            return false;
                        }
                            nLastNoEarningsCheck = nThisTime;
                        }
                    }
                }
            } catch (Exception ex) {
                // Lookup or calculation errors are reported but do not block the save, and
                // validation continues.
                Message.msg(comp,"Error validating overage cap", ex);
            }
        }
        if(po.hasBlankParts()) {
            Message.msg(comp, "Blank fixture numbers", "One or more fixture lines do not have fixture numbers. Please ensure the 'Part' column is filled in for all lines on the order");
            return false;
        }
        if(StringExtras.isBlankNULL(po.getCSRUserID())) {
            Message.msg(comp, "No CSR", "Must assign a CSR to the order");
            return false;
        }
        // Quoters are required only when the ALLOW_BLANK_QUOTERS preference is explicitly N; it
        // defaults to Y.
        if(CHSC_PREFERENCES.getPreference("ALLOW_BLANK_QUOTERS", "Y").equals("N") && StringExtras.isBlankNULL(po.getQuoterUserID())) {
            Message.msg(comp, "No Quoter", "Must assign a Quoter to the order");
            return false;
        }
        // A lot line entered as quantity 1 with part LOT is always warned about, but it blocks
        // saving only on a new order.
        if(po.has1LOT()) {
            Message.msg(comp, "BAD LOT LINE", "Do not use QTY=1 PartNumber=LOT.\n\nType 'LOT' in the quantity column of the lot line instead.\n\nThis will transfer data to manufacturers properly and report properly in OASIS.");
            if (po.isNewOrder()) {
                return false;
            }
        }
        // Minimum-amount checks apply to new, untransmitted orders that are not sell orders, with
        // the same ten-second suppression after the user last accepted.
        if(!po.isSell() && po.isNewOrder() && !po.isTransmitted() && (nThisTime - nLastMinOrderCheck > TRIGGER_TIME) ) {
            try {
                CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance()
                        .getManufacturer(po.getContext(), po.getManufacturerID());
                // Without a manufacturer record there are no minimums; since this is the last
                // check, returning here passes validation.
                if (mfg == null) {
                    return true;
                }
                BigDecimal bd = po.getTotalNetPrice();
                // Defaulting to Yes means an order that meets both minimums, or whose minimums are
                // both zero, passes and also refreshes the timestamp.
                String str = "Yes";
                // The parts minimum is checked first; the general order minimum is asked about
                // only when the parts minimum is zero or already met, so at most one question
                // appears.
                if (!BDMath.isZero(mfg.getMinPartsAmount()) && BDMath.lessThan(bd, mfg.getMinPartsAmount())) {
                    str = Question.question(comp, "Below minimum PARTS amount", "Order amount is $" + bd
                            + " which is below $" + mfg.getMinPartsAmount() + " order amount for parts.\n\nContinue anyway?",
                            "No", "Yes");
                } else if (!BDMath.isZero(mfg.getMinAmount()) && BDMath.lessThan(bd, mfg.getMinAmount())) {
                    str = Question.question(comp, "Below minimum ORDER amount", "Order amount is $" + bd
                            + " which is below $" + mfg.getMinAmount() + " order amount.\n\nContinue anyway?",
                            "No", "Yes");
                }
                if (str != null && str.equals("Yes")) {
                    nLastMinOrderCheck = nThisTime;
                    return true;
                }
                return false;
            } catch (Exception ex) {
                // Unlike the overage check, an error here blocks the save.
                Message.msg(comp, "Error validating PO", ex);
                return false;
            }
        }
        return true;
    }  
    
    /**
     * Non-interactive counterpart of isDataValid for callers that present the results themselves.
     * Hard failures set HasHardStop, MessageHeader and Message and return false immediately. Soft
     * warnings set HasQuestions and append a QuestionHeader/Question object while checks continue,
     * so every applicable question is gathered in one pass. There is no time-based suppression
     * here, and manufacturer lookup errors become hard stops; exceptions from elsewhere propagate
     * to the caller.
     */
    public boolean isDataValidO4(UserContext context, CHSC_PO po, ITransactionSet tset, JObject joMessage) throws Exception {
        // Each soft question clears this flag, while hard stops return directly instead.
        boolean bValid = true;
        // Questions are appended to whatever array getArrayForKey returns for the Questions key of
        // the caller's message.
        JArray jaQuestions = joMessage.getArrayForKey("Questions");
        
        if(po.getPONumber() == null || po.getPONumber().trim().length() == 0) {
            joMessage.set("HasHardStop", true);
            joMessage.set("MessageHeader", "Invalid PO number");
            joMessage.set("Message", "PO number may not be 'blank'. Please enter a non-blank number before saving PO");
            return false;
        }
        if(!po.isSell() && (po.getManufacturerID() == null || po.getManufacturerID().trim().length() == 0 )) {
            joMessage.set("HasHardStop", true);
            joMessage.set("MessageHeader", "No Manufacturer");
            joMessage.set("Message", "No manufacturer selected. Please select a manufacturer before saving PO");
            return false;
        }
        if(StringExtras.isBlankNULL(po.getDistributorID())) {
            joMessage.set("HasHardStop", true);
            joMessage.set("MessageHeader", "No distributor");
            joMessage.set("Message", "No distributor selected. Please select a distributor before saving PO");
            return false;
        }
        // Same conditions as the interactive check but without the ten-second window, so these
        // questions are produced on every call.
        if( !po.isBuy() && !po.isTransmitted() && !po.isConsolidation() && !po.isCanceledOrder() ) {
            BigDecimal bdEarnings = po.getTotalEarnings();
            if(bdEarnings == null  || bdEarnings.doubleValue() <= 0) {
                joMessage.set("HasQuestions", true);
                JObject joQuestion = new JObject();
                joQuestion.set("QuestionHeader", "NO EARNINGS!");
                joQuestion.set("Question", "The order shows no earnings. Continue anyway?");
                jaQuestions.add(joQuestion);
                bValid = false;
            }
            try {
                CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());
                if (mfg != null && mfg.getOverageCap() != null && mfg.getOverageCap().doubleValue() > 0) {
                    BigDecimal bdNet = po.getTotalNetPrice();
                    BigDecimal bdOverage = po.getTotalOverage();
                    if( bdNet != null && bdOverage != null && bdOverage.doubleValue() > 0) {
                        double dCap = mfg.getOverageCap().doubleValue();
                        double dNet = bdNet.doubleValue();
                        double dOverage = bdOverage.doubleValue();
                
                        // Same percentage rule: a 5 percent cap on a net of 2000 allows 100 of
                        // overage.
                        double dCapValue = (dCap * dNet) / 100;
                        if(dOverage > dCapValue) {
                            joMessage.set("HasQuestions", true);
                            JObject joQuestion = new JObject();
                            joQuestion.set("QuestionHeader", "OVERAGE CAP!");
                            joQuestion.set("Question", "The manufacturer caps overage at " + dCap +
                                "% of the total net price.For this order, the total overage allowed is " +
                                Styles.getInstance().CFormat(dCapValue) +
                                " based on the net price of " +
                                Styles.getInstance().CFormat(dNet) +
                                ".\nThis order has " +
                                Styles.getInstance().CFormat(dOverage) +
                                " in total overage. This is " +
                                Styles.getInstance().CFormat(dOverage - dCapValue) + " more than the manufacturer allows.\n\nIf you transmit the order as is, you may lose overage. Continue anyway?");
                            jaQuestions.add(joQuestion);
                            bValid = false;
                        }
                    }
                }
            } catch (Exception ex) {
                norian.util.Debug.getInstance().log(ex);
                // Unlike the interactive version, a failure looking up the manufacturer or
                // computing the cap is a hard stop carrying the exception's localized message.
                joMessage.set("HasHardStop", true);
                joMessage.set("MessageHeader", "Error validating overage cap");
                joMessage.set("Message", ex.getLocalizedMessage() );
                return false;
            }
        }
        if(po.hasBlankParts()) {
            joMessage.set("HasHardStop", true);
            joMessage.set("MessageHeader", "Blank fixture numbers");
            joMessage.set("Message", "One or more fixture lines do not have fixture numbers. Please ensure the 'Part' column is filled in for all lines on the order");
            return false;
        }
        if(StringExtras.isBlankNULL(po.getCSRUserID())) {
            joMessage.set("HasHardStop", true);
            joMessage.set("MessageHeader", "No CSR");
            joMessage.set("Message", "Must assign a CSR to the order");
            return false;
        }
        // The preference is read from the context's global preferences rather than
        // CHSC_PREFERENCES, and it defaults to Y as well.
        if(context.getGlobalPreferences(null).get("ALLOW_BLANK_QUOTERS", "Y").equals("N") && StringExtras.isBlankNULL(po.getQuoterUserID())) {
            joMessage.set("HasHardStop", true);
            joMessage.set("MessageHeader", "No Quoter");
            joMessage.set("Message", "Must assign a Quoter to the order");
            return false;
        }
        // Existing orders with a quantity-1 LOT line pass silently here, since there is no dialog
        // to warn them.
        if(po.has1LOT() && po.isNewOrder()) {
            joMessage.set("HasHardStop", true);
            joMessage.set("MessageHeader", "BAD LOT LINE");
            joMessage.set("Message", "Do not use QTY=1 PartNumber=LOT.\n\nType 'LOT' in the quantity column of the lot line instead.\n\nThis will transfer data to manufacturers properly and report properly in OASIS.");
            return false;
        }
        if(!po.isSell() && po.isNewOrder() && !po.isTransmitted() ) {
            try {
                CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance()
                        .getManufacturer(po.getContext(), po.getManufacturerID());
                if (mfg != null) {
                    BigDecimal bd = po.getTotalNetPrice();
                    // At most one of the two minimum questions is added, with the parts minimum
                    // taking precedence; a missing manufacturer adds neither.
                    if (!BDMath.isZero(mfg.getMinPartsAmount()) && BDMath.lessThan(bd, mfg.getMinPartsAmount())) {
                        JObject joQuestion = new JObject();
                        joMessage.set("HasQuestions", true);
                        joQuestion.set("QuestionHeader", "Below minimum PARTS amount");
                        joQuestion.set("Question", "Order amount is $" + bd + " which is below $" + mfg.getMinPartsAmount() + " order amount for parts.\n\nContinue anyway?");
                        jaQuestions.add(joQuestion);
                        bValid = false;
                    } else if (!BDMath.isZero(mfg.getMinAmount()) && BDMath.lessThan(bd, mfg.getMinAmount())) {
                        JObject joQuestion = new JObject();
                        joMessage.set("HasQuestions", true);
                        joQuestion.set("QuestionHeader", "Below minimum ORDER amount");
                        joQuestion.set("Question", "Order amount is $" + bd + " which is below $" + mfg.getMinAmount() + " order amount.\n\nContinue anyway?");
                        jaQuestions.add(joQuestion);
                        bValid = false;
                    }
                }
            } catch (Exception ex) {
                norian.util.Debug.getInstance().log(ex);
                joMessage.set("HasHardStop", true);
                joMessage.set("MessageHeader", "Error validating PO");
                joMessage.set("Message", ex.getLocalizedMessage() );
                return false;
            }
        }
        // True only when no soft question was added.
        return bValid;
    }  

}
