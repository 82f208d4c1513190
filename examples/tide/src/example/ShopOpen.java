package example;

import org.springframework.context.Lifecycle;

/**
 * The precondition "Shop Open": opens the shop before the scenario and closes it after.
 */
public class ShopOpen implements Lifecycle {
    private Shop shop;
    private boolean running;

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    /**
     * Spring calls start before the scenario and stop after it; running tells which of the two
     * came last.
     */
    public void start() {
        shop.setOpen(true);
        running = true;
    }

    public void stop() {
        shop.setOpen(false);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
