/*
 * Draws a row of clickable action labels and maps mouse positions back to them. Each action's text
 * is drawn as "[text] ", in bold when it starts with '*'. Labels run left to right from nStart
 * with nGap pixels between them. repaint measures each label and caches its width in hsWidths;
 * getCursor and hit only reuse that cache. A label not painted since the last zoom change is
 * therefore skipped when hit-testing.
 */
package ingen.oasis.orders.bom.tsbom2.row;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.IAction;
import ingen.oasis.orders.bom.tsbom2.SelectionModel;
import ingen.oasis.orders.bom.tsbom2.View;
import ingen.oasis.orders.bom.tsbom2.cell.CellRenderer;

import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

abstract public class RowRenderer_action extends RowRenderer_base {

    static final int FONT_SIZE = 10;
    static Color colorForeground = Color.BLUE;
    static Color colorBackground = new Color(240, 240, 240);
    static Cursor cursorHand = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    /**
     * Label widths keyed by the bracketed label text. It is cleared on zoom because the fonts
     * change size.
     */
    Hashtable<String, Integer> hsWidths = new Hashtable<String, Integer>();
    CellRenderer crNormal = new CellRenderer();
    CellRenderer crBold = new CellRenderer();
    int nGap = 5;
    /**
     * X offset of the first label. Drawing and hit-testing both start here so their positions line
     * up.
     */
    int nStart = nGap;

    /**
     * Clearing the cache forces every label to be measured again at the new zoom on the next
     * repaint.
     */
    @Override
    public void setZoom(int n) {
        super.setZoom(n);
        hsWidths.clear();
        crNormal.setZoom(n);
        crBold.setZoom(n);
    }

    public RowRenderer_action() {
        crNormal.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
        crNormal.setForeground(colorForeground);
        crNormal.setAllBackground(colorBackground);
        crBold.setFont(new Font("Tahoma", Font.BOLD, FONT_SIZE));
        crBold.setForeground(colorForeground);
        crBold.setAllBackground(colorBackground);
    }

    /**
     * Height is fixed by the normal font and does not depend on the row.
     */
    public int getHeight(BOM_data data, ITransactionSetRow row) {
        return crNormal.getHeight();
    }
    // If startsWith '*', make bold...

    abstract public Vector<IAction> getActions();

    /**
     * Returns the font height as the row height. Actions whose text is null take no space.
     */
    @Override
     public int repaint(Graphics g, int nX, int nY, BOM_data data, SelectionModel selm, ITransactionSetRow row, ITransactionSetRow rowSplit, DBObject dbo, boolean bControlHasFocus) {
        int nHeight = crNormal.getHeight();
        
        nX += nStart;
        
        for(IAction action : getActions()) {

            String strValue = action.getText(data, row); 

            if (strValue != null) {

                CellRenderer cr;
                
                // A leading '*' selects the bold renderer, and the marker is removed before the
                // label is shown.
                if (strValue.startsWith("*")) {
                    cr = crBold;
                    strValue = StringExtras.removeChar(strValue, '*');
                } else {
                    cr = crNormal;
                }
                
                strValue = ("[" + strValue + "] ");

                int nLength;
                Integer i = hsWidths.get(strValue);
                if (i == null) {
                    nLength = cr.getTextWidth(g, strValue);
                    // Measured width is padded by 20% and truncated to an int: 50 becomes 60 and
                    // 33 becomes 39.
                    nLength *= 1.2;
                    hsWidths.put(strValue, nLength);
                } else {
                    nLength = (int) i;
                }

                cr.paint(g,
                        nX,
                        nY,
                        nLength,
                        nHeight,
                        strValue,
                        false,
                        false,
                        null,
                        null,
                        false, // menu
                        false,
                        false);
                
                // Each label advances x by its width plus the gap. With nX=0 and widths 60 and 40,
                // the labels span 5–65 and 70–110.
                nX += nLength;
                nX += nGap;
            }
        }

        return nHeight;
    }

    @Override
    public Cursor getCursor(BOM_data data, int nX, ITransactionSetRow row, ITransactionSetRow rowSplit, DBObject dbo) {
        Cursor csr = null;
        
        int nTX = nStart;
        
        for(IAction action : getActions()) {

            String strValue = action.getText(data, row);
            
            if (strValue != null) {
                
                if (strValue.startsWith("*")) {
                    strValue = StringExtras.removeChar(strValue, '*');
                }
                
                strValue = "[" + strValue + "] ";

                Integer i = hsWidths.get(strValue);
                
                if(i!=null) {

                    int nLength = i;

                    if (hit(nX, nTX, nLength)) {
                        csr = cursorHand;
                    }
                    
                    nTX += (nLength);
                    nTX += nGap;
                }
            }            
        }        
        
        return csr;
    }

    /**
     * Inclusive at both ends, so a point exactly on a label's right edge counts as a hit.
     */
    boolean hit(int nX, int nLocation, int nLength) {
        return nX>=nLocation && nX<=nLocation+nLength;
    }

    /**
     * Runs the first action whose label span contains p.x and then stops. Null-text and unmeasured
     * labels are skipped without advancing x.
     */
    public void hit(View view, BOM_data data, ITransactionSetRow row, Point p) {

        int nTX = nStart;
        
        for(IAction action : getActions()) {

            String strValue = action.getText(data, row); 

            if(strValue==null) continue;
            
            if (strValue.startsWith("*")) {
                strValue = StringExtras.removeChar(strValue, '*');
            }
            
            strValue = "[" + strValue + "] ";

            Integer i = hsWidths.get(strValue);

            if (i == null) continue;
                
            int nLength = i;

            if(hit(p.x, nTX, nLength)) {
                action.action(view, data, row, p);
                break;
            }
            nTX += (nLength);
            nTX += nGap;
        }        
    }
}
