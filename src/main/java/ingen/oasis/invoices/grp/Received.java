package ingen.oasis.invoices.grp;

public class Received {
}
