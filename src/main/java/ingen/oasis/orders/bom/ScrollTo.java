package ingen.oasis.orders.bom;

public class ScrollTo {
}
