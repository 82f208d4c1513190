package example;

/**
 * The fixture of the table "Price Calculator": a fresh one per row; quantity and price are set
 * from the row, and the column "total?" checks total().
 */
public class PriceCalculator {
    private int quantity;
    private int price;

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * An int product, e.g. quantity 3 and price 4 give 12; it wraps past Integer.MAX_VALUE.
     */
    public int total() {
        return quantity * price;
    }
}
