/*
 * Maps each order and invoice category to a fixed hex color string, which callers read through
 * getHexCode to tint editor views.
 */
package ingen.oasis.invoices.awi.vue.editor;

public enum InvoiceColors {
    ORDER_CANCELED("#ED2124"),
    ORDER_RESELL("#F6CB19"),
    ORDER_COMMISSIONED("#FF8929"),
    ORDER_CONSOLIDATION("#87BC81"),
    INVOICE_RESELL("#F0EEA6"),
    INVOICE_CUSTOMER_RESELL("#CC7878"),
    INVOICE_VENDOR_RESELL("#004221"),
    INVOICE_COMMISSIONED("#F6EF78");

    private String value;

    InvoiceColors(String value) {
        this.value = value;
    }

    public String getHexCode() { return value; }
}
