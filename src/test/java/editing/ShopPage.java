package editing;

/** Fixture class of the editing tests' scenarios (test data). */
public class ShopPage {
    /**
     * Implements the step "Add an item", which is proposed with Shop Page.
     */
    public void addAnItem() {
    }
}
