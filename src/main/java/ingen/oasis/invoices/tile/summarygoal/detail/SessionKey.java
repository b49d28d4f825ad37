/*
 * Holds the string keys for session storage: one names the saved data type filter parameter and
 * one is the prefix of the session area.
 */
package ingen.oasis.invoices.tile.summarygoal.detail;

public enum SessionKey {

  DATA_TYPE_FILTER("datatype-invoicesummarygoal"),
  SESSION_AREA("InvoiceSummaryTile");
  
  private String key;

  SessionKey(String key) {
    this.key = key;
  }

  public String getValue() {
    return key;
  }
}
