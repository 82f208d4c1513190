package example;

import java.util.List;

import junit.framework.Assert;

/**
 * The fixture "Order Desk": each step is a method named after the step's words, taking the quoted
 * values as Strings.
 */
public class OrderDesk {
    private Shop shop;
    private String customer;
    private int basket;

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public void loginAs(String customer) {
        this.customer = customer;
    }

    /**
     * One order is placed per step whatever the count; the count only adds to the basket. Throws
     * if the shop is closed or the count is not an integer.
     */
    public void orderBooks(String count) {
        shop.order(customer, "book");
        basket += Integer.parseInt(count);
    }

    /**
     * Compares against the sum of all counts this fixture ordered, e.g. "2" then "3" expects "5".
     */
    public void basketHoldsBooks(String count) {
        Assert.assertEquals("books in the basket", Integer.parseInt(count), basket);
    }

    public void closeTheShop() {
        shop.setOpen(false);
    }

    public List<ShopOrder> ordersOf(String customer) {
        return shop.ordersOf(customer);
    }
}
