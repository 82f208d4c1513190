/*
 * Records orders in memory and refuses any while the shop is closed. Each order starts with the
 * status "OPEN", and orders are listed per customer in the order they were placed.
 */
package example;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop the example fixtures work on; one is made for each scenario (applicationContext-scenario.xml).
 */
public class Shop {
    private boolean open;
    private final List<ShopOrder> orders = new ArrayList<ShopOrder>();

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void order(String customer, String item) {
        // A new Shop starts closed, so something such as ShopOpen must open it first.
        if (!open) throw new IllegalStateException("The shop is closed");
        orders.add(new ShopOrder(customer, item, "OPEN"));
    }

    public List<ShopOrder> ordersOf(String customer) {
        List<ShopOrder> result = new ArrayList<ShopOrder>();
        for (ShopOrder order : orders) {
            if (order.getCustomer().equals(customer)) result.add(order);
        }
        return result;
    }
}
