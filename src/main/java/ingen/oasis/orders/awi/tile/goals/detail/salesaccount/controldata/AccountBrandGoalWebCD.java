/*
 * Adds a "graph" key on top of the brand detail values; every other key goes to
 * AccountBrandDetailCD. The graph uses one of the three brand tables, chosen by the view given to
 * setView, wraps it in Table2AdaptorModel and hands it with the page URI to GraphModelFactory.
 * setView must be called before the graph is requested: with no view set, the switch on brandView
 * throws NullPointerException.
 */
package ingen.oasis.orders.awi.tile.goals.detail.salesaccount.controldata;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.awi.table.Table2AdaptorModel;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AccountBrandView;
import ingen.oasis.orders.awi.tile.goals.detail.salesaccount.brand.GraphModelFactory;

import istad.chs.UserContext;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

/**
 * This class represents the web tile for the account brand goal detail page
 */
public class AccountBrandGoalWebCD extends AccountBrandDetailCD {
    private AccountBrandView brandView;

    public AccountBrandGoalWebCD(){

    }

    public AccountBrandGoalWebCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap){
        super( context, metric, snap);
    }

    public void setView(AccountBrandView view){
        brandView = view;
    }

    @Override
    public Object getValue(String key, int tableIndent) {
        // The graph check comes first, so "graph" is handled here even if the parent would also
        // accept that key.
        if( isGraph(key))
            return getGraphModel();

        return super.getValue(key, tableIndent);
    }

    private IGraphModel getGraphModel(){
        ITableModel tableModel = getGraphTableModel();
        return GraphModelFactory.getGraphModel(brandView, getURI(), tableModel, this);
    }

    private boolean isGraph(String key) {
        return key.equals("graph");
    }

    private ITableModel getGraphTableModel() {
        TableData tableData = null;

        // Each view reuses the parent's table builders, so the graph shows the same rows as the
        // matching table.
        switch( this.brandView){
            case CUSTOMER:
                tableData = getBrandsCustomerTableByAccount(); break;
            case ORDER_TYPE:
                tableData = getBrandsOrderTypeTableByAccount(); break;
            case TOP_TRANSACTIONS:
                tableData = getBrandsTopTransactionsByAccount(); break;
            default:
                tableData = new TableData();    // unknown view gets an empty table
        }

        return new Table2AdaptorModel(tableData);
    }
}
