package ingen.oasis.orders.gen.detail;

public class DocumentGenerator {
}
