/*
 * Passes its preference key to BaseBOMColumnPreferences; the two constants are the keys for
 * commission and for resell invoice BOM column settings.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.bom.BaseBOMColumnPreferences;

public class BOMColumnPreferences extends BaseBOMColumnPreferences{
	
	public static final String COMMISSION_KEY = "commission_invoice_bom_columns";
	public static final String RESELL_KEY = "resell_invoice_bom_columns";
	
	public BOMColumnPreferences(String strPreferenceKey) {
		super(strPreferenceKey);
	}

}
