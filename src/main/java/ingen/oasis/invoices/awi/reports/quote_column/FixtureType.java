/*
 * Supplies a read-only text column with each row's fixture type, taken from the QuoteModel's quote
 * data.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class FixtureType implements ITableModelColumn {

   QuoteModel model;

    public FixtureType(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return"Fixture Type";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.TEXT;
    }

    /**
     * Starts from an empty string and replaces it only when the fixture type is non-null, so a
     * missing type shows as a blank cell, unlike the "Unknown" used for part numbers.
     */
    public Object getValueAt(int nRow) {
        String fixtureType="";
        if(model.getQuoteData(nRow).getFixtureType()!=null){
            fixtureType = model.getQuoteData(nRow).getFixtureType();
        }
        return fixtureType;
    }

    public void setValueAt(Object value, int row) {
    }

}
