/*
 * Column preference store for the BOM grid, with one key each for commission, resell and
 * consolidation orders handed to the base class.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.bom.BaseBOMColumnPreferences;

public class BOMColumnPreferences extends BaseBOMColumnPreferences {
	
	public static final String COMMISSION_KEY = "commission_order_bom_columns",
							   RESELL_KEY = "resell_order_bom_columns",
							   CONSOLIDATION_KEY = "consolidation_order_bom_columns";

	public BOMColumnPreferences(String strPreferenceKey) {
		super(strPreferenceKey);
	}

}
