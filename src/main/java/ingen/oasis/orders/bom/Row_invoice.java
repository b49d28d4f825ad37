package ingen.oasis.orders.bom;

public class Row_invoice {
}
