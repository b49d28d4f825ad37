/*
 * Supplies a mixed donut chart with four data sets for orders, shipping, invoices and payments.
 * Callers add values with colors, and labels, to each set through the add methods. getDataSets
 * then attaches each label list to its set and returns the sets in that fixed order. Options turn
 * on percent labels, and the size depends on the mobile flag.
 */
package ingen.oasis.orders.awi.sundial;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import norian.iui.graph.GraphType;
import norian.iui.graph.data.GraphNumber;
import norian.iui.graph.model.ChartDimension;
import norian.iui.graph.model.GraphDataSet;
import norian.iui.graph.model.IGraphModel;
import norian.iui.graph.model.legend.Legend;
import norian.iui.graph.options.GraphOption;
import norian.iui.graph.options.GraphOptions;

public class Sundial implements IGraphModel
{
	private boolean bMobile;

    GraphDataSet dataSet = new GraphDataSet();
    GraphDataSet orderDataSet;
    /**
     * Labels are kept apart from the values and are only attached to their set in getDataSets.
     */
    List<String> orderLabels = new ArrayList<>();
    
    GraphDataSet ShippingDataSet;
    List<String> shippingLabels = new ArrayList<>();

    GraphDataSet InvoiceDataSet;
    List<String> invoiceLabels = new ArrayList<>();

    GraphDataSet PaidDataSet;
    List<String> paidLabels = new ArrayList<>();


    public Sundial() {

        orderDataSet = new GraphDataSet();
        ShippingDataSet = new GraphDataSet();
        InvoiceDataSet = new GraphDataSet();
        PaidDataSet = new GraphDataSet();
    }

    @Override
    public String getName() {
        return "Order Sundial";
    }

    @Override
    public GraphType getGraphType() {
        return GraphType.MIX_DONUT;
    }

    @Override
    public List<GraphDataSet> getDataSets() {
        // Labels are reattached on every call, so labels added after an earlier call show on the
        // next one; for example, two addOrderData and two addOrderLabel calls give the order set
        // two values and two labels.
        ArrayList<GraphDataSet> gds = new ArrayList<>();
        orderDataSet.setLabels(orderLabels);
        ShippingDataSet.setLabels(shippingLabels);
        InvoiceDataSet.setLabels(invoiceLabels);
        PaidDataSet.setLabels(paidLabels);
        gds.add(orderDataSet);
        gds.add(ShippingDataSet);
        gds.add(InvoiceDataSet);
        gds.add(PaidDataSet);
        return gds;
    }

    @Override
    public List<String> getDataLabels() {
        // Always empty, because each data set carries its own labels instead.
        return new ArrayList<>();
    }

    @Override
    public GraphOptions getOptions() {
        GraphOptions options = new GraphOptions();
        // Passes "y" to switch on percentage labels.
        options.setOption(GraphOption.LABELS_PERCENT, "y");
        return options;
    }

    @Override
    public ChartDimension getDimensions() {
        // The mobile layout is wider, 80 against 15, with the same height of 30.
        if(bMobile)
        return new ChartDimension() {

            @Override
            public int getHeight() {
                return 30;
            }

            @Override
            public int getWidth() {
                return 80;
            }
            
        };
        else
            return new ChartDimension() {

                @Override
                public int getHeight() {
                    return 30;
                }

                @Override
                public int getWidth() {
                    return 15;
                }
                
            };

    }

    @Override
    public Legend getLegend() {
        return null;
    }
    
   public void addOrderData(BigDecimal bd, Color color){
        // Each call appends one value with its color to the order set; the other three add methods
        // do the same for their own sets.
        GraphNumber gn = new GraphNumber(bd, color);
        orderDataSet.addGraphData(gn);
    }

   public void addShippingData(BigDecimal bd, Color color){
        GraphNumber gn = new GraphNumber(bd, color);
        ShippingDataSet.addGraphData(gn);
   }
   
   public void addInvoiceData(BigDecimal bd, Color color){
       GraphNumber gn = new GraphNumber(bd, color);
       InvoiceDataSet.addGraphData(gn);
   }
   
   public void addPaidData(BigDecimal bd, Color color){
       GraphNumber gn = new GraphNumber(bd, color);
       PaidDataSet.addGraphData(gn);
   }

    public void addOrderLabel(String str){
        orderLabels.add(str);
    }

    public void addShippingLabel(String str){
        shippingLabels.add(str);
    }

    public void addInvoiceLabel(String str){
        invoiceLabels.add(str);
    }

    public void addPaidLabel(String str){
        paidLabels.add(str);
    }
}
