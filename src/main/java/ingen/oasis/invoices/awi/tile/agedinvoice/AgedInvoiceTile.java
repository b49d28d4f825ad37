/*
 * Describes the aged customer invoice tile to the host framework through fixed strings: icon and
 * view resource paths, editor page, display name, description and filter type, plus the class name
 * of DataGenerator, which produces its data.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice;

import ingen.oasis.interapp.tile.ITile;

public class AgedInvoiceTile implements ITile {

    public String getIconFilePath() {
        return "/ingen/oasis/invoices/awi/tile/agedinvoice/AGED_INVOICE.svg";
    }

    /**
     * Creation and editing both open the same page id, so one editor page serves new and existing
     * tiles.
     */
    public String getCreatorPageId() {
        return "AgedInvoiceTileEditor";
    }

    public String getEditorPageId() {
        return "AgedInvoiceTileEditor";
    }

    public String getName() {
        return "Aged Customer Invoice";
    }

    /**
     * Derived from the class itself, so the value stays correct if DataGenerator is renamed or
     * moved.
     */
    public String getMetricClassPath() {
        return DataGenerator.class.getName();
    }

    public String getTileViewPath() {
        return "/ingen/oasis/invoices/awi/tile/agedinvoice/AgedInvoiceTile_AWI.xml";
    }

    public String getDescription() {
        return "identify overdue customer invoices and evaluate customer payment trends";
    }

    public String getFilterType() {
        return "Invoices";
    }

}
