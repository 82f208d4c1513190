package example;

/**
 * An order, as a verification table checks it (columns item and status).
 */
public class ShopOrder {
    private final String customer;
    private final String item;
    private final String status;

    /**
     * Fields never change after construction; Shop creates every order with status "OPEN".
     */
    public ShopOrder(String customer, String item, String status) {
        this.customer = customer;
        this.item = item;
        this.status = status;
    }

    public String getCustomer() {
        return customer;
    }

    public String getItem() {
        return item;
    }

    public String getStatus() {
        return status;
    }
}
