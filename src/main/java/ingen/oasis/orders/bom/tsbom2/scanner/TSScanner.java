/*
 * Extends row scanning to a whole set: process runs the start-set hook, scans each row in getRows
 * order through the row-level process, then runs the end-set hook.
 */
package ingen.oasis.orders.bom.tsbom2.scanner;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

public class TSScanner extends TSRowScanner { //top level set scanner
	protected void processStartSet( BOM_data data, ITransactionSet set ) { }
	protected void processEndSet( BOM_data data, ITransactionSet set ) { }

	public void process( BOM_data data, ITransactionSet set ) {
		processStartSet(data, set);
		for ( ITransactionSetRow row : set.getRows() )
			process(data, row);
		processEndSet(data, set);
	}
}
