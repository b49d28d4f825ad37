/*
 * Opens the tile editor view for this tile using the layout file OrderSummaryEditor_AWI.xml.
 */
package ingen.oasis.orders.awi.tile.orderSummary.editor;

import ingen.oasis.interapp.tile.editor.TileEditorView;

public class OrderSummaryEditor extends TileEditorView {

    public OrderSummaryEditor() {
        super("OrderSummaryEditor_AWI.xml");
    }

}
