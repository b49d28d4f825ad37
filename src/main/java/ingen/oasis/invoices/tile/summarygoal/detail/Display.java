/*
 * Declares a public class that has no fields, constructors or methods of its own.
 */
package ingen.oasis.invoices.tile.summarygoal.detail;

public class Display{
}
