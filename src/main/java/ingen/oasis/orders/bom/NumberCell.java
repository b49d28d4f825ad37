/*
 * A text cell whose value is right-justified from the start.
 */
package ingen.oasis.orders.bom;

public class NumberCell extends TextCell {

    public NumberCell() {
        super();
        justifyRight();
    }

}
