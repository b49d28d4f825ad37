/*
 * Declares no members; it acts exactly as InvoiceEditorSource under its own type.
 */
package ingen.oasis.invoices.awi.editor.bom;

import ingen.oasis.invoices.awi.editor.InvoiceEditorSource;

public class BOMSource extends InvoiceEditorSource {

}
