/*
 * Fills the "RMAResponse.xml" print template with fields from a purchase order and its return
 * authorization, then builds a numbered table of returned lines, saves the return and prints the
 * document. The caller builds it with the parent component, user context, order and return, then
 * calls print with a printer name, and every step happens in that one call. Orders that are not
 * sell orders take their logo and return-from address from the order's manufacturer, while sell
 * orders take only a logo from the company found by BSID.
 */
package ingen.oasis.orders.editor.rma;

import istad.chs.UserContext;
import istad.chs.documents.DocumentFactory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.orders.CHSC_PO_RMA_LINE;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.PrinterJob;
import istad.math.BDMath;
import istad.print.Styles;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.util.StringExtras;

import java.awt.Component;
import java.math.BigDecimal;

public class RMAResponse_print
    { 
    /**
     * Column indexes into the DynamicTable; each must be unique and below COLS, because print sets
     * both headers and cells by these numbers.
     */
    public final static int COL_Number = 0;
    public final static int COL_BrandID = 1;
    public final static int COL_PartNumber = 2;
    public final static int COL_FixtureType = 3;
    public final static int COL_SellPrice = 4;
    public final static int COL_Quantity = 5;
    public final static int COL_ExtendedPrice = 6;
    public final static int COL_LineNote = 7;
    public final static int COL_RESTOCKCHARGE = 8;
    /**
     * Column count passed to the DynamicTable constructor, one more than the highest column index,
     * so a new column needs this raised too.
     */
    public final static int COLS = 9;

    Component cmp;
    UserContext context;
    CHSC_PO po;
    CHSC_PO_RMA rma;

    public RMAResponse_print(Component cmp, UserContext context, CHSC_PO po, CHSC_PO_RMA rma)
        { 
        this.cmp     = cmp;
        this.context = context;
        this.po      = po;
        this.rma     = rma;
        }


    /**
     * Any exception from loading the template, reading lookups, saving the return or printing
     * propagates to the caller, and nothing is caught here.
     */
    void print(String strPrinter) throws Exception
        { 
        Styles styles = Styles.getInstance();
        Document doc = DocumentFactory.getDocument(context, "RMAResponse.xml");
        doc.setData("po", po);
        doc.setData("rma", rma);
        doc.setData("RMANumber", rma.getRequestNo());
        doc.setData("RMADate", styles.DFormat(rma.getMFGCreateDate()));
        doc.setData("ExpiresDate", styles.DFormat(rma.getExpirationDate()));
        doc.setData("RMANotes", rma.getNotes());

        doc.setData("PONumber", po.getPONumber());
        doc.setData("EntryDate", styles.DFormat(po.getEntryDate()));
        doc.setData("Project", po.getProject());

        doc.setData("LotPriceOrder", po.getLotPriceOrder());
        // LotBill is set only when the lot-price flag matches "Y"; otherwise the template receives
        // no LotBill value at all.
        if ( StringExtras.isEqualNULL(po.getLotPriceOrder(), "Y") )
            doc.setData("LotBill", "Lot Bill Order");
        doc.setData("CSRUserID", po.getCSRUserID());
        doc.setData("QuoterUserID", po.getQuoterUserID());
        doc.setData("Remarks", po.getRemarks());
        doc.setData("PONotes", po.getPONotes());
        doc.setData("DeltaNotes", po.getDeltaNotes());
        doc.setData("FreightAllowed", po.getFreightAllowed());
        doc.setData("TotalPrice", styles.CFormat(po.getTotalSellPrice()));
        doc.setData("MFGOrderNumber", po.getSONumbers(context.getAnyConnection()));
        //
        // Set parameters for mfg return
        //
        CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());
        // Sell orders get no Return* address fields here; other orders get them from the
        // manufacturer, and if that lookup returns null the logo and the return address all stay
        // unset.
        if ( po.isSell() )
            { 
            // If no company matches the BSID, the document simply has no Logo.
            CHSC_BUYSELL_COMPANY co = CHSC_BUYSELL_COMPANY.getACompany(context, po.getBSID());
            if ( co != null )
                doc.setData("Logo", co.getLogo());
            }
        else
            {
            if ( mfg != null )
                { 
                doc.setData("Logo", mfg.getLogo());
                doc.setData("ReturnName", mfg.getManufacturerName());
                doc.setData("ReturnLine1", mfg.getShipLine1());
                doc.setData("ReturnLine2", mfg.getShipLine2());
                doc.setData("ReturnCity", mfg.getShipCity());
                doc.setData("ReturnState", mfg.getShipState());
                doc.setData("ReturnZip", mfg.getShipZip());
                doc.setData("ReturnCounty", mfg.getShipCounty());
                doc.setData("ReturnCountry", mfg.getShipCountry());
                }
            }
        doc.setData("ReturnToName", rma.getShipName());
        doc.setData("ReturnToLine1", rma.getShipLine1());
        doc.setData("ReturnToLine2", rma.getShipLine2());
        doc.setData("ReturnToCity", rma.getShipCity());
        doc.setData("ReturnToState", rma.getShipState());
        doc.setData("ReturnToZip", rma.getShipZip());
        doc.setData("ReturnToCounty", rma.getShipCounty());
        doc.setData("ReturnToCountry", rma.getShipCountry());

        doc.setData("SoldToName", po.getSoldName());
        doc.setData("SoldToLine1", po.getSoldLine1());
        doc.setData("SoldToLine2", po.getSoldLine2());
        doc.setData("SoldToCity", po.getSoldCity());
        doc.setData("SoldToState", po.getSoldState());
        doc.setData("SoldToZip", po.getSoldZip());
        doc.setData("SoldToCounty", po.getSoldCounty());
        doc.setData("SoldToCountry", po.getSoldCountry());
        //
        // Build the BOM
        //
        DynamicTable dt = new DynamicTable(COLS);
        dt.setHeader(COL_Number, "Number");
        dt.setHeader(COL_BrandID, "BrandID");
        dt.setHeader(COL_PartNumber, "PartNumber");
        dt.setHeader(COL_FixtureType, "FixtureType");
        dt.setHeader(COL_SellPrice, "SellPrice");
        dt.setHeader(COL_Quantity, "Quantity");
        dt.setHeader(COL_ExtendedPrice, "ExtendedPrice");
        dt.setHeader(COL_LineNote, "LineNote");
        dt.setHeader(COL_RESTOCKCHARGE, "RESTOCKCHARGE");

        //
        // Add the lines
        //
        boolean bHaveResponse = rma.hasMFGResponse();
        // When the return has a manufacturer response, only lines whose status is 1 are printed;
        // without a response every line is printed.
        for ( int nIndex = 0; nIndex < rma.getRowCount(); nIndex++)
            { 
            CHSC_PO_RMA_LINE line = rma.getLine(nIndex);
            // For example, with a response and line statuses 1, 0, 1, two rows are added and the
            // middle line is skipped.
            if ( !bHaveResponse || line.getStatus() == 1 )
                {				// Locate BrandID
                // The order line is matched by UID; when none matches, the row is still added but
                // BrandID and FixtureType stay blank.
                CHSC_POLINE linePO = po.getLineByUID(line.getLineUID());
                dt.addRow();
                if ( linePO != null )
                    { 
                    dt.set(COL_BrandID, CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerDisplayID(context, linePO.getManufacturerID()));
                    dt.set(COL_FixtureType, linePO.getFixtureType());
                    }
                // The number is the table's row count just after addRow, so printed rows run 1, 2,
                // 3 with no gaps even when lines are skipped.
                dt.set(COL_Number, "" + dt.getRowCount());
                dt.set(COL_PartNumber, line.getPartNumber());
                // The sell price is net price plus overage, so a net price of 10.00 with an
                // overage of 1.50 prints as 11.50 in currency format.
                BigDecimal bdSell = BDMath.add(line.getNetPrice(), line.getOverage());
                dt.set(COL_SellPrice, styles.CFormat(bdSell));
                dt.set(COL_Quantity, "" + line.getQuantity());
                // The extended price column is always printed empty.
                dt.set(COL_ExtendedPrice, "");
                dt.set(COL_LineNote, line.getNotes());
                dt.set(COL_RESTOCKCHARGE, styles.CFormat(line.getRestock()));
                }
            }
        doc.setData("BOM", dt);
        // The return is saved before the printer job is created, so a printing failure leaves the
        // saved return in place.
        rma.save(context.getAnyConnection());
        PrinterJob job = new PrinterJob(context, cmp, strPrinter);
        job.setFrontAndBack(false);
        job.setAttachmentFactory(context, "Order-RMA-Response", po, "RMACustomerDocument.pdf");
        job.print(doc);
        // closePrinter runs only after print returns, and it is not reached if print throws.
        job.closePrinter();
        }

    }
