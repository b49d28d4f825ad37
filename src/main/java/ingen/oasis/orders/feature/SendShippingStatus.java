/*
 * Feature that opens the shipping status dialog for the orders or quotes behind the current
 * selection. It first saves an open order editor, then turns the selection into either an array of
 * orders or an array of quotes. Both arrays, one of them null, go to SendShippingStatus_dialog.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.quotes2.data.QUOTELINE;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.quotes.CHSC_QUOTE_C;
import istad.sql.DBObject;

public class SendShippingStatus extends FeatureWrapper {
    public SendShippingStatus() {
        super("ingen.oasis.orders.feature.SendShippingStatus", 
              "Send Shipping Status",
              "1.0", "", null); }
  public void action(FeatureAction action) {
    CHSC_QUOTE_C[] quotes = null;
    CHSC_PO[]   pos = null;
    
    if (action.getComponent() instanceof OrderEditor) {
        OrderEditor oe = (OrderEditor) action.getComponent();
       
        // Saving first means the dialog sees the editor's latest changes.
        oe.save(); }
    
    if (action.getWasSelected() != null) {
        DBObject[] dbos = action.getWasSelected().getSelected();
        
        // The type of the first selected object decides the branch. Whole orders or quotes are
        // copied one for one, while for a PO line or quote line only the first object's parent
        // order or quote is used.
        if (dbos[0] instanceof CHSC_PO) {
            pos = new CHSC_PO[dbos.length];
            
            int nIndex = 0;
            for(DBObject dbo : dbos)
                pos[nIndex++] = (CHSC_PO) dbo; }
        else if (dbos[0] instanceof CHSC_POLINE) {
            CHSC_POLINE line = (CHSC_POLINE) dbos[0];
            
            pos = new CHSC_PO[1];
            
            pos[0] = line.getPO(); }
        else if (dbos[0] instanceof CHSC_QUOTE_C) {
            quotes = new CHSC_QUOTE_C[dbos.length];
            
            int nIndex = 0;
            for(DBObject dbo : dbos)
                quotes[nIndex++] = (CHSC_QUOTE_C) dbo; }
        else if ((Object) dbos[0] instanceof QUOTELINE) {
            quotes = new CHSC_QUOTE_C[1];
            
            // Storing through an Object[] view skips the compile-time type check; the array still
            // checks at run time that the stored value is a CHSC_QUOTE_C.
            QUOTELINE ql = (QUOTELINE) (Object) dbos[0];
            
            ((Object[]) quotes)[0] = ql.getQuote(); } }
    
    // With no selection, or a first object of another type, both arrays stay null and no dialog
    // opens.
    if (pos != null || quotes != null)
        SendShippingStatus_dialog.activate(action.getComponent(), 
                                           quotes, 
                                           pos); } }
