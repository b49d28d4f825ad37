package ingen.oasis.invoices.grp;

public class SalesAccount {
}
