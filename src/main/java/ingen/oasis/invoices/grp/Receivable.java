package ingen.oasis.invoices.grp;

public class Receivable {
}
