/*
 * Holds an editable copy of one transaction-set line's quantity, descriptive fields and prices,
 * loaded from the line at construction. Price setters are chained: net price feeds buy price
 * through updateBuyPrice, and buy price in turn adjusts net, overage or sell price. Sell price
 * sets markup or overage, and the customer PO's isSell chooses which chain applies. Most setters
 * take Object, ignore values of the wrong type and call the abstract setChecked(true) so a
 * subclass can mark the row as edited.
 */
package ingen.oasis.orders.editor.cancel;

import ingen.oasis.orders.TransactionSetRow;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_CURRENCY;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.math.BDMath;
import istad.math.Constants;

import java.math.BigDecimal;

public abstract class Row {
    TransactionSetRow tsr;
    private CHSC_MANUFACTURERS mfg;
    private CHSC_PO po;
    private BigDecimal bdQuantity;
    private String strType;
    private String strMFG;
    private String strPart;
    private BigDecimal bdNetPrice;
    private BigDecimal bdCommission;
    private BigDecimal bdOverage;
    private BigDecimal bdBuyPrice;
    private BigDecimal bdMarkup;

    public Row() {
    }

    /**
     * A null line leaves every field empty. Net price is loaded before overage, buy price and
     * markup, so each setter's recalculation sees only the values loaded before it.
     */
    public Row( TransactionSetRow tsr ) {
        if (tsr != null) {
            this.tsr = tsr;
            mfg = tsr.getManufacturer();
            po = tsr.getTransactionSet().getCustomerPO();
            setQuantity(  new BigDecimal( tsr.getQuantity() ) );
            setType( tsr.getType() );
            setMFG( tsr.getManufacturerDisplayID() );
            setPart( tsr.getPartNumber() );

            setNetPrice(  tsr.getNetPrice() );
            setCommission( tsr.getCommission() );
            setOverage( tsr.getOverage() );
            setBuyPrice( tsr.getBuyPrice() );
            setMarkup( tsr.getMargin() );
        }
    }

    public abstract void setChecked( boolean b );

    public void setQuantity( Object o ) {
        if (o instanceof BigDecimal) {
            bdQuantity = (BigDecimal)o;
            setChecked( true );
        }
        return;
    }

    public BigDecimal getQuantityObject() {
        return( bdQuantity );
    }

    /**
     * Truncates toward zero, so 2.7 gives 2, and null gives 0.
     */
    public int getQuantity() {
        return(( bdQuantity == null ) ? 0 : bdQuantity.intValue());
    }

    public void setType( Object o ) {
        if (o instanceof String) {
            strType = (String)o;
            setChecked( true );
        }
        return;
    }

    public String getType() {
        return( strType );
    }

    /**
     * Unlike the other descriptive setters, this one does not tick the row.
     */
    public void setMFG( Object o ) {
        if (o instanceof String)
            strMFG = (String)o;
        return;
    }

    public String getMFG() {
        return( strMFG );
    }

    /**
     * Stores the part trimmed and upper-cased, so " ab-1 " becomes AB-1.
     */
    public void setPart( Object o ) {
        if (o instanceof String) {
            strPart = (String)o;
            strPart = strPart.trim().toUpperCase();
            setChecked( true );
        }
        return;
    }

    public String getPart() {
        return( strPart );
    }

    /**
     * Sets net price without ticking the row or recomputing buy price.
     */
    public void setNetPriceI( BigDecimal o ) {
        bdNetPrice = o;
    }

    public void setNetPrice( Object o ) {
        if (o instanceof BigDecimal) {
            bdNetPrice = (BigDecimal)o;
            setChecked( true );
            updateBuyPrice();
        }
        return;
    }

    /**
     * Buy price is net plus overage, converted only when the manufacturer has a positive standard
     * landing factor and a known currency. Example: net 100 plus overage 10 gives 110.0000,
     * divided by conversion 2 gives 55.0000, and times landing 1.2 gives 66.00.
     */
    void updateBuyPrice() {
        BigDecimal bd = BDMath.add( getNetPrice(), getOverage() );
        if (( mfg != null ) && ( mfg.getStdLanding() != null ) &&
            ( mfg.getStdLanding().doubleValue() > 0.0 )) {
            CHSC_CURRENCY currency =
                CHSC_CURRENCY.getByCode( mfg.getCurrency() );
            if (currency != null) {
                // The 4 passed to divide is the ROUND_HALF_UP mode, not a scale; the quotient
                // keeps the scale of 4 set just before.
                bd = bd.setScale( 4, BigDecimal.ROUND_HALF_UP ).
                    divide( currency.getConversion(), 4 );
                bd = BDMath.multiply( bd, mfg.getStdLanding() ).
                    setScale( 2, BigDecimal.ROUND_HALF_UP );
            }
        }
        setBuyPrice( bd );
        return;
    }

    public BigDecimal getNetPrice() {
        return( bdNetPrice );
    }

    public void setCommission( Object o ) {
        if (o instanceof BigDecimal) {
            bdCommission = (BigDecimal)o;
            setChecked( true );
        }
        return;
    }

    public BigDecimal getCommission() {
        return( bdCommission );
    }

    public void setOverage( Object o ) {
        if (o instanceof BigDecimal) {
            bdOverage = (BigDecimal)o;
            setChecked( true );
        }
    }

    public BigDecimal getOverage() {
        return( bdOverage );
    }

    /**
     * updateBuyPrice then calls the BigDecimal overload, so the stored buy price is recomputed
     * from net plus overage rather than kept as given.
     */
    public void setBuyPrice( Object o ) {
        if (o instanceof BigDecimal) {
            bdBuyPrice = (BigDecimal)o;
            setChecked( true );
            updateBuyPrice();
        }
        return;
    }

    public BigDecimal getBuyPrice() {
        return( bdBuyPrice );
    }

    /**
     * On a sell PO, a line without landing conversion is hard-linked: the buy price is pushed back
     * into net price, or into overage when overage is non-zero (buy 120 with net 100 gives overage
     * 20). On any other PO, the buy price also becomes the sell price.
     */
    public void setBuyPrice( BigDecimal bd ) {
        if (po.isSell()) {
            bdBuyPrice = bd;
            boolean bHardLink = true;   //assume the worst
            if (( mfg != null ) && ( mfg.getStdLanding() != null ) &&
                ( mfg.getStdLanding().doubleValue() > 0.0 )) {
                CHSC_CURRENCY currency =
                    CHSC_CURRENCY.getByCode( mfg.getCurrency() );
                if (currency != null)
                    bHardLink = false;
            }
            if (bHardLink) {
                if ((getOverage() == null) || (getOverage().doubleValue() == 0.0))
                    bdNetPrice = bd;
                else
                    bdOverage = bd.subtract( getNetPrice() );
            }
            bdBuyPrice = bd;
        } else {
            bdBuyPrice = bd;
            setSellPrice( bd );
        }
    }

    public void setMarkup( Object o ) {
        if (o instanceof BigDecimal) {
            bdMarkup = (BigDecimal)o;
            setChecked( true );
        }
        return;
    }

    public BigDecimal getMarkup() {
        return( bdMarkup );
    }

    /**
     * On a sell PO, markup becomes sell minus buy (sell 100 with buy 80 gives 20, so getSellPrice
     * returns 100 again). Otherwise a sell below net lowers net to it with zero overage, and any
     * other sell keeps net and puts the difference into overage.
     */
    public void setSellPrice( Object o ) {
        if (o instanceof BigDecimal) {
            BigDecimal bd = (BigDecimal)o;
            setChecked( true );
            if (po.isSell()) {
                if ((bd != null) && (getBuyPrice() != null))
                    setMarkup( bd.subtract( getBuyPrice() ) );
            } else {
                if ((bd != null) && (getNetPrice() != null)) {
                    if (bd.compareTo( getNetPrice() ) < 0) {
                        setNetPrice( bd );
                        setOverage( Constants.bd0 );
                    } else
                        setOverage( bd.subtract( getNetPrice() ) );
                }
            }
        }
        return;
    }

    /**
     * Treats a null part as absent, so the result is null only when net and overage are both null.
     */
    public BigDecimal getVendorPrice() {
        BigDecimal bd = getNetPrice();
        if (bd == null)
            bd = getOverage();
        else
            if (getOverage() != null)
                bd = bd.add( getOverage() );
        return( bd );
    }

    /**
     * With a non-sell PO the sell price is the vendor price; with a sell PO or no PO, it is buy
     * plus markup.
     */
    public BigDecimal getSellPrice() {
        BigDecimal bd;
        if ((po != null) && !po.isSell() )
            bd = getVendorPrice();
        else
            bd = BDMath.add( getBuyPrice(), getMarkup() );
        return( bd );
    }
}
