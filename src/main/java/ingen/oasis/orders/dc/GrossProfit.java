/*
 * A right-justified label that shows, for a bound CHSC_PO, getTotalEarnings(10) and the total sell
 * price formatted through Styles.P2Format. Any other record leaves the caption unchanged.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.print.Styles;

public class GrossProfit extends Text
{
    public GrossProfit(){
        setJustifyRight();
    }
    
    public void setValues()
    {
        if( dbo instanceof CHSC_PO ){
            CHSC_PO po = (CHSC_PO) dbo;
            setCaption( "  " + Styles.getInstance().P2Format( 
                po.getTotalEarnings( 10 ), po.getTotalSellPrice() ) );
        }
    }
}
