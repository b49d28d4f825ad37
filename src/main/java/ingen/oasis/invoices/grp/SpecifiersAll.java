package ingen.oasis.invoices.grp;

public class SpecifiersAll {
}
