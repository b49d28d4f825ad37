/*
 * Lists the known cell names and builds a cell for a given class or column name.
 */
package ingen.oasis.orders.bom;

/**
 * Gets a cell
 */
public interface ICellFactory {
	public String [] getCellNames();
	public ICell getCell(String strClazzOrColumn);
}
