package ingen.oasis.orders.grp;

public class ManufacturerAndSell {
}
