/*
 * Feature bound to one BOM table that opens that table's preferences editor.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;

public class RowLayoutPreferences extends FeatureWrapper {
    BOM table;
    
    public RowLayoutPreferences(BOM table) {
        super("ingen.oasis.orders.feature.RowLayoutPreferences", 
              "Preferences",
              "1.0",
              "Change editor columns and other features.",
              null); this.table = table; }
  public void action(FeatureAction action) {
      // The action argument is ignored; the table given to the constructor is both the target and
      // the argument of editPreferences.
      table.editPreferences(table); } }
