/*
 * Builds the ICell that shows one named column of an invoice line grid. getCell turns the name to
 * upper case, compares it with a fixed list of column labels, and returns a new cell for the first
 * label it matches. The open invoice and open shipment quantity cells are also made never
 * editable. A null or unknown name gives null, and getCellNames gives no list of names, so callers
 * must already know the labels.
 */
package ingen.oasis.invoices.editor;

import ingen.oasis.orders.bom.ICell;
import ingen.oasis.orders.bom.ICellFactory;
import ingen.oasis.orders.bom.order.BuyPrice;
import ingen.oasis.orders.bom.order.Commission;
import ingen.oasis.orders.bom.order.Description;
import ingen.oasis.orders.bom.order.ExtendedCost;
import ingen.oasis.orders.bom.order.ExtendedSellPrice;
import ingen.oasis.orders.bom.order.GrossProfit;
import ingen.oasis.orders.bom.order.Hold;
import ingen.oasis.orders.bom.order.INote;
import ingen.oasis.orders.bom.order.InvoiceQuantityOpen;
import ingen.oasis.orders.bom.order.MFGQuote;
import ingen.oasis.orders.bom.order.Manufacturer;
import ingen.oasis.orders.bom.order.Margin;
import ingen.oasis.orders.bom.order.Mark;
import ingen.oasis.orders.bom.order.NetPrice;
import ingen.oasis.orders.bom.order.Note;
import ingen.oasis.orders.bom.order.OpenCost;
import ingen.oasis.orders.bom.order.OpenSell;
import ingen.oasis.orders.bom.order.Overage;
import ingen.oasis.orders.bom.order.OveragePercent;
import ingen.oasis.orders.bom.order.Part;
import ingen.oasis.orders.bom.order.Quantity;
import ingen.oasis.orders.bom.order.Released;
import ingen.oasis.orders.bom.order.SellPrice;
import ingen.oasis.orders.bom.order.ShipmentQuantityOpen;
import ingen.oasis.orders.bom.order.Type;

public class CellFactory implements ICellFactory
{

    /**
     * The factory holds no fields, so every call depends only on the name passed in.
     */
    public CellFactory()
    {
    }

    /**
     * Returns null, not an array, so a caller cannot list the supported names from here.
     */
    public String[] getCellNames()
    {
        return null;
    }

    /**
     * Each call builds a fresh cell, so two columns with the same name never share one instance.
     */
    public ICell getCell(String cellName)
    {
        ICell cell = null;
        if(cellName != null)
        {
            // Upper-casing makes the match ignore case; for example "inv open" becomes "INV OPEN"
            // and gets an InvoiceQuantityOpen cell.
            cellName = cellName.toUpperCase();
            // Matching uses exact equality, so near labels stay apart: "SEL" gives a Mark cell,
            // "SELL" gives a SellPrice and "COST" gives a BuyPrice. Spaces and punctuation such as
            // "EXT. COST" or "%OVER" must match exactly.
            if(cellName.equals("QUANTITY"))
                cell = new Quantity();
            else
            if(cellName.equals("RELEASE"))
                cell = new Released();
            else
            if(cellName.equals("HOLD"))
                cell = new Hold();
            else
            if(cellName.equals("INV OPEN"))
            {
                cell = new InvoiceQuantityOpen();
                // Only the two open-quantity cells get NEVER_EDITABLE; all others keep their
                // default.
                cell.setEditable(ICell.NEVER_EDITABLE);
            } else
            if(cellName.equals("SHP OPEN"))
            {
                cell = new ShipmentQuantityOpen();
                cell.setEditable(ICell.NEVER_EDITABLE);
            } else
            if(cellName.equals("TYPE"))
                cell = new Type();
            else
            if(cellName.equals("MFG"))
                cell = new Manufacturer();
            else
            if(cellName.equals("PART"))
                cell = new Part();
            else
            if(cellName.equals("DESCRIPTION"))
                cell = new Description();
            else
            if(cellName.equals("NOTE"))
                cell = new Note();
            else
            if(cellName.equals("INOTE"))
                cell = new INote();
			else
			if(cellName.equals("MFG QUOTE"))
				cell = new MFGQuote();
            else
            if(cellName.equals("NET PRICE"))
                cell = new NetPrice();
            else
            if(cellName.equals("COMM"))
                cell = new Commission();
            else
            if(cellName.equals("OVERAGE"))
                cell = new Overage();
            else
            if(cellName.equals("%OVER"))
                cell = new OveragePercent();
            else
            if(cellName.equals("COST"))
                cell = new BuyPrice();
            else
            if(cellName.equals("EXT. COST"))
                cell = new ExtendedCost();
            else
            if(cellName.equals("OPEN COST"))
                cell = new OpenCost();
            else
            if(cellName.equals("MARGIN"))
                cell = new Margin();
            else
            if(cellName.equals("SELL"))
                cell = new SellPrice();
            else
            if(cellName.equals("OPEN SELL"))
                cell = new OpenSell();
            else
            if(cellName.equals("EXT. SELL"))
                cell = new ExtendedSellPrice();
            else
            if(cellName.equals("GP%"))
                cell = new GrossProfit();
            else
            if(cellName.equals("SEL"))
                cell = new Mark();
        }
        // Still null here when cellName was null or matched none of the labels, so callers must
        // handle a missing cell.
        return cell;
    }
}
