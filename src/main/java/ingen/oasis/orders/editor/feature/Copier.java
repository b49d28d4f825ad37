package ingen.oasis.orders.editor.feature;

public class Copier {
}
