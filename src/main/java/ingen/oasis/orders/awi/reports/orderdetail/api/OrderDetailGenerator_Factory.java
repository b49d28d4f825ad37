package ingen.oasis.orders.awi.reports.orderdetail.api;

import istad.chs.UserContext;

public class OrderDetailGenerator_Factory {
    static OrderDetailGenerator_Factory fact;

    OrderDetailGenerator reportGenerator = null;

    //retrieve instance method - factory singleton pattern
    public static OrderDetailGenerator_Factory getInstance() {
        if(fact == null) {
            fact = new OrderDetailGenerator_Factory();
        }
        return fact;
    }

    //method for setting factory
    public static void setFactory(OrderDetailGenerator_Factory fact) {
        OrderDetailGenerator_Factory.fact = fact;
    }


    //method to return OrderDetail generator; a preset generator is returned if there is one
    public OrderDetailGenerator getOrderDetailGenerator(UserContext context) throws Exception {
        if(reportGenerator == null) {
            return new OrderDetailGenerator(context, new Object[0]);
        }
        return reportGenerator;
    }

}
