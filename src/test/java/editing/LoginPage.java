package editing;

/** Fixture class of the editing tests' scenarios (test data). */
public class LoginPage {
    public void openTheLoginPage() {
    }

    /**
     * The name holds the step's words. Its two values become the arguments.
     */
    public void logInAsWithPassword(String user, String password) {
    }
}
