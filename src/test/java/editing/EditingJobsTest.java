/*
 * Exercises the scenario editing operations through public Scenario methods, with the test acting
 * as the editor. setUp points ClasspathResources at the folder holding the fixture classes, builds
 * a Java runtime with a reflection resolver, and parses login.scn and cart.scn fresh for each
 * test, since some tests edit login. Each operation reports through Recorder (or an inner
 * callback), and each call becomes one line in log. Tests then compare log with the expected calls
 * and, where an edit reaches the model, check the scenario text as well.
 */
package editing;

import static org.junit.Assert.assertEquals;

import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.DocumentModifier;
import com.thoughtworks.twist.core.ExtractConceptCreator;
import com.thoughtworks.twist.core.ExtractedConceptCoreProvider;
import com.thoughtworks.twist.core.ExtractedConceptsProvider;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ISmartAssistDictionary;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.ScenarioSource;
import com.thoughtworks.twist.core.Scenarios;
import com.thoughtworks.twist.core.actions.SmartAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.assist.ListItemCache;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.assist.WordRangeFinderStrategy;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.line.WorkflowTitle;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.refactoring.ExtractConceptCallback;
import com.thoughtworks.twist.core.refactoring.ParametersForRenameFromCode;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.reference.JavaReflectionElementResolver;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.resolver.ListItemReference;
import com.thoughtworks.twist.core.resolver.ScenarioFinder;
import com.thoughtworks.twist.core.search.StepValidator;
import com.thoughtworks.twist.core.utils.ClasspathResources;
import com.thoughtworks.twist.core.utils.CommentListItemTransformation;
import com.thoughtworks.twist.core.utils.CommentStrategy;
import com.thoughtworks.twist.core.utils.UncommentStrategy;
import com.thoughtworks.twist.language.java.Java;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The editing jobs (content, smart and quick assist, auto edit, paste, toggle comment, extract and
 * create concept, push to implementation, rename, navigate, find references), each through the
 * public methods of parsed scenarios, from outside package core, with the fixture classes of this
 * package. The test plays the editor's callbacks: every call is written to the log.
 */
public class EditingJobsTest {
    /**
     * Written by Recorder and by the inner callbacks; a new list per test instance.
     */
    private final List<String> log = new ArrayList<String>();
    private final Java java = new Java();
    private RuntimeLanguage runtime;
    private Scenario login;
    private Scenario cart;

    @Before
    public void setUp() throws Exception {
        // The code source location of LoginPage is the class path root holding the fixture classes
        // of this package, turned into a file path.
        ClasspathResources.reinitializeInstance(new String[] {new File(LoginPage.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()}, new String[0]);
        runtime = new RuntimeLanguage(java, new JavaReflectionElementResolver(), null, null);
        login = new ScenarioParser().parse(new File("src/test/resources/editing/scenarios/login.scn"));
        cart = new ScenarioParser().parse(new File("src/test/resources/editing/scenarios/cart.scn"));
    }

    private int at(Scenario scenario, String text) {
        // An offset into the marked-up text of the first occurrence, or -1 if the text is absent;
        // the tests pick text that occurs.
        return scenario.markedupText().indexOf(text);
    }

    private int visual(Scenario scenario, String text, int more) {
        // Converts a markup offset to the visual offset the caret-based jobs expect; e.g.
        // visual(typed, "Add", 3) puts the caret just after "Add".
        return scenario.visualOffset(at(scenario, text) + more);
    }

    private ContentAssistMatch match(Scenario typed) {
        ListItemCache.setCurrent(typed.toString());
        ExtractedConceptsProvider concepts = new ExtractedConceptCoreProvider(new File("src/test/resources/editing/scenarios/login.scn"));
        // Proposals draw on the typed scenario, login and cart, plus concepts found from
        // login.scn's location.
        return new ContentAssistMatch(typed, new Scenarios(runtime, Arrays.asList(typed, login, cart), concepts), null);
    }

    @Test
    public void contentAssistProposesStepsOfAllScenariosWithTheFixtureToImport() {
        Scenario typed = new ScenarioParser().parse("Login Page:\n# Add\n");
        // The proposal lists the fixtures the scenario would then import, "Login Page, Shop Page".
        // Its fixture is Shop Page, which fixtureFor returns for steps starting with "Add".
        typed.contentAssist(match(typed), visual(typed, "Add", 3), recorder, java);
        assertEquals(Arrays.asList("proposal Add an item | Login Page, Shop Page | Shop Page"), log);
    }

    @Test
    public void contentAssistWorksInAProjectWithoutAConceptsFolder() {
        Scenario typed = new ScenarioParser().parse("Login Page:\n# Add\n");
        ListItemCache.setCurrent("project without concepts");
        // The typed scenario is left out of the list, and the concept provider gets a path outside
        // the scenarios folder; the proposal expected is the same as with a concepts folder.
        Scenarios all = new Scenarios(runtime, Arrays.asList(login, cart), new ExtractedConceptCoreProvider(new File("src/test/resources/editing/login.scn")));
        typed.contentAssist(new ContentAssistMatch(typed, all, null), visual(typed, "Add", 3), recorder, java);
        assertEquals(Arrays.asList("proposal Add an item | Login Page, Shop Page | Shop Page"), log);
    }

    @Test
    public void contentAssistProposesAStepThatAConceptAndAScenarioHoldUnimplementedAsUnimplemented() {
        Scenario typed = new ScenarioParser().parse("Login Page:\n# the\n");
        typed.contentAssist(match(typed), visual(typed, "the", 3), recorder, java);
        // An unimplemented step is proposed with a fixture whose name is empty, as the trailing "
        // | " shows.
        assertEquals(Arrays.asList("proposal Open the login page | Login Page | Login Page", "proposal Check the greeting | Login Page | "), log);
    }

    @Test
    public void contentAssistProposesParametersOfTheScenario() {
        Scenario typed = new ScenarioParser().parse("Login Page:\n# Log in as \"a\" with password \"secret\"\n# Open the login page for \"adm\"\n");
        // With the caret one character into "adm", both quoted values of the scenario are offered
        // as parameters.
        typed.contentAssist(match(typed), visual(typed, "adm", 1), recorder, java);
        assertEquals(Arrays.asList("parameter a", "parameter adm"), log);
    }

    @Test
    public void smartAssistProposesStepsForTheSynonymOfTheTypedText() {
        Scenario typed = new ScenarioParser().parse("Shop Page:\n# visit login\n");
        // Logs the item it is asked about and always returns the same synonym, so the proposal
        // shows the synonym was used for matching.
        ISmartAssistDictionary dictionary = new ISmartAssistDictionary() {
            public WordRangeFinderStrategy getWordCompareStrategy() {
                return null;
            }

            public ListItem getSynonym(ListItem listItem) {
                log.add("synonym for " + listItem.text().trim());
                return new SimpleListItem("open the login page");
            }
        };
        // The caret sits just after "login", five characters past its start.
        typed.smartAssist(match(typed), visual(typed, "login", 5), new SmartAssistAction(recorder, dictionary), java);
        assertEquals(Arrays.asList("synonym for visit login", "proposal Open the login page | Shop Page, Login Page | Login Page"), log);
    }

    @Test
    public void quickAssistOffersToImplementAStepOrFixesItsQuotes() {
        Scenario typed = new ScenarioParser().parse("Login Page:\n# Check the greeting\n# Log in as \"admin\n# Open the login page\n");
        for (String step : new String[] {"Check", "Log in", "Open"}) {
            // Quick assist at the start of each step gives one of three outcomes: unimplemented
            // with the candidate fixtures, invalid for the unmatched quote, or existing with its
            // fixture.
            typed.quickAssist(runtime, null, at(typed, step), recorder);
        }
        assertEquals(Arrays.asList("unimplemented Check the greeting in [LoginPage]", "invalid Log in as \"admin: Unmatched quotes",
            "existing Open the login page in LoginPage"), log);
    }

    @Test
    public void autoEditPairsQuotesAndRefusesAngleBracketsOutsideParameters() {
        // The caret sits between "Check" and " the". Typing a quote makes one perform call whose
        // replacement line holds a pair of quotes.
        login.autoEdit(visual(login, "Check the", 5), 0, "\"", recorder, java);
        // An angle bracket outside a parameter is not inserted; supress is called instead.
        login.autoEdit(visual(login, "Check the", 5), 0, "<", recorder, java);
        assertEquals(Arrays.asList("perform 77 20 # Check\"\" the greeting 82", "supress"), log);
    }

    @Test
    public void pasteImportsTheFixturesOfThePastedSteps() {
        // With document set, perform applies each edit to login, so the title check below sees the
        // import.
        recorder.document = login;
        login.paste(visual(login, "greeting", 8), 0, "\n# Add an item", recorder, java);
        // The second edit inserts ", Shop Page" at offset 10, just after the 10 characters of
        // "Login Page", before the colon.
        assertEquals(Arrays.asList("perform 97 0 \n# Add an item 107", "perform 10 0 , Shop Page 118"), log);
        assertEquals("Login Page, Shop Page:", login.collectLines(WorkflowTitle.class).get(0).markupText());
    }

    @Test
    public void toggleCommentCommentsAndUncommentsTheSelectedSteps() {
        int start = at(login, "# Open");
        // The selection runs from "# Open" up to the start of "# Check", which covers two steps;
        // each is prefixed with "/".
        int length = at(login, "# Check") - start;
        String commented = new CommentListItemTransformation(login, start, length, new CommentStrategy()).transform(null);
        assertEquals("/# Open the login page\n/# Log in as \"admin\" with password \"secret\"", commented);
        Scenario edited = new ScenarioParser().parse(login.markedupText().replace("# Open", "/# Open"));
        // Only text after start changed, so start still points at "/# Open" in the edited
        // scenario. Length 2 is enough to select that line for uncommenting.
        assertEquals("# Open the login page", new CommentListItemTransformation(edited, start, 2, new UncommentStrategy()).transform(null));
    }

    @Test
    public void extractConceptReplacesTheSelectedStepsByAConceptStep() {
        // The selection runs from "# Open" to 3 characters into the "# Log in" step. modify 12 64
        // replaces the selected steps, starting right after the 12 characters of "Login Page:\n",
        // with one concept step.
        login.extractConcept(runtime, at(login, "# Open"), at(login, "# Log in") + 3, "Log in as \"admin\"", recorder);
        assertEquals(Arrays.asList("modify 12 64 $Log in as \"admin\""), log);
        ExtractedListItem concept = login.collectLines(ExtractedListItem.class).get(0);
        // In the concept file, the quoted value "admin" of the concept name becomes the parameter
        // <admin> in both the header and the step.
        assertEquals("Metadata:Concept=$Log in as <admin>\nLogin Page:\n# Open the login page\n# Log in as <admin> with password \"secret\"", concept.fileText());
    }

    @Test
    public void createConceptHandsTheConceptToItsFile() {
        List<ListItem> steps = login.collectLines(ListItem.class).subList(0, 2);
        // The first two list items are handed over as the concept's steps; the concept reaches
        // handleFileFor.
        login.createConcept(at(login, "# Open"), steps, "Log in as \"admin\"", runtime, recorder);
        assertEquals(Arrays.asList("concept file Metadata:Concept=$Log in as <admin>\nLogin Page:\n# Open the login page\n# Log in as <admin> with password \"secret\""), log);
    }

    @Test
    public void pushToImplementationHandsTheStepsToTheirFixture() {
        // Logs each push and each refused extraction; acrossFixtures always answers false.
        ExtractConceptCallback callback = new ExtractConceptCallback() {
            public void pushToImplementation(Fixture fixture, List<ListItem> steps) {
                log.add("push " + steps + " to " + fixture);
            }

            public boolean invalidExtraction(String message) {
                log.add("invalid " + message);
                return false;
            }

            public boolean acrossFixtures(String fixtureNames) {
                return false;
            }
        };
        // Two implemented steps of Login Page are pushed, then replaced by a "#" step at 12 64,
        // not the "$" concept step of extractConcept.
        login.pushToImplementation(runtime, at(login, "# Open"), at(login, "# Log in") + 3, callback, recorder, "Log in as \"admin\"");
        // This selection reaches the unimplemented "Check the greeting" step, so the extraction is
        // refused.
        login.pushToImplementation(runtime, at(login, "# Open"), at(login, "# Check") + 3, callback, recorder, "All");
        // A selection inside one step is refused, because at least two steps are needed.
        login.pushToImplementation(runtime, at(login, "# Open"), at(login, "# Open") + 3, callback, recorder, "One");
        assertEquals(Arrays.asList("push [# Open the login page, # Log in as \"admin\" with password \"secret\"] to Fixture:Login Page",
            "modify 12 64 #Log in as \"admin\"", "invalid Cannot extract unimplemented methods.", "invalid Should select more than one workflow step"), log);
    }

    @Test
    public void renameFromCodeChangesEveryStepCallingTheMethod() {
        // Index 1 is the "Log in as ... with password" step; the finder returns every step in
        // login and cart that calls the same method.
        ListItem step = login.collectLines(ListItem.class).get(1);
        for (ListItemReference<String> reference : new ScenarioFinder<String>(java, source(login), source(cart)).findReferences(step)) {
            Scenario scenario = reference.getScenarioSource().scenario();
            int offset = at(scenario, reference.getListItem().markupText());
            // Each step is renamed from the new method name: the words come from the name, and the
            // step's values move to the end in order, e.g. "admin" "secret".
            scenario.rename(offset, recorder, java, new ParametersForRenameFromCode("signInAsWithPassword"));
        }
        assertEquals(Arrays.asList("rename 34 42  Log in as \"admin\" with password \"secret\" -> #Sign in as with password \"admin\" \"secret\"",
            "rename 45 36  Log in as \"bob\" with password \"pw\" -> #Sign in as with password \"bob\" \"pw\""), log);
    }

    @Test
    public void navigateOpensTheFixtureMethodOrClassOfTheLineAtTheCaret() {
        for (String text : new String[] {"Log in", "Login Page", "Check"}) {
            // Each caret lands 2 characters into the text. "Check", which has no method, opens
            // nothing, so only two lines are logged.
            login.navigateTo(recorder, runtime, at(login, text) + 2);
        }
        assertEquals(Arrays.asList("open method LoginPage.logInAsWithPassword", "open class LoginPage"), log);
    }

    @Test
    public void findReferencesGivesTheMethodAndAcceptsOnlyStepsCallingIt() {
        // referenceAt reports through forMethod, which stores the reference in method; the
        // validator below needs it, so this call must come first.
        login.referenceAt(recorder, at(login, "Log in") + 2, runtime);
        StepValidator validator = new StepValidator(method, java);
        // The validator accepts cart's step calling the same method and rejects a step calling
        // another.
        assertEquals(true, validator.isValid(at(cart, "# Log in"), source(cart)));
        assertEquals(false, validator.isValid(at(cart, "# Open"), source(cart)));
    }

    /**
     * Null until Recorder.forMethod sets it.
     */
    private MethodReference method;

    /**
     * Wraps an already parsed scenario as a source for ScenarioFinder and StepValidator.
     */
    private ScenarioSource<String> source(final Scenario scenario) {
        return new ScenarioSource<String>() {
            public Scenario scenario() {
                return scenario;
            }
        };
    }

    private final Recorder recorder = new Recorder();

    /** The editor's callbacks. */
    private class Recorder implements ContentAssistAction, QuickAssistAction, AutoEditAction, DocumentModifier, ExtractConceptCreator, RenameAction, LineAction {
        /** The editor's document, when an edit is to reach the model. */
        private Scenario document;

        public void addToListProposalsWithAutoImport(ListItem listItem, String fixtureList, int line, int column, ListItem typed, Fixture fixture) {
            log.add("proposal " + listItem.text().trim() + " | " + fixtureList + " | " + fixture.fixtureName());
        }

        public void addFixture(Fixture newFixture, Fixture existingFixture, int offset) {
            log.add("fixture " + newFixture);
        }

        public void contentAssistOnComments() {
            log.add("comment");
        }

        public void addParameterCompletionProposal(int start, Parameter parameter, Parameter scenarioParameter) {
            log.add("parameter " + scenarioParameter.visibleText());
        }

        public void setWordRangeFinderStrategy(WordRangeFinderStrategy strategy) {
        }

        public void assistInvalidListItem(ListItem listItem, String message) {
            log.add("invalid " + listItem.text().trim() + ": " + message);
        }

        public void assistUnimplementedListItem(SimpleListItem listItem, List<String> fixtures) {
            log.add("unimplemented " + listItem.text().trim() + " in " + fixtures);
        }

        public void assistExistingListItem(SimpleListItem listItem, String fixture) {
            log.add("existing " + listItem.text().trim() + " in " + fixture);
        }

        public void assistFixture(String fixtureName) {
            log.add("assist fixture " + fixtureName);
        }

        public void assistPrecondition(Precondition precondition) {
            log.add("assist precondition " + precondition);
        }

        public Fixture fixtureFor(ListItem item) {
            // Shop Page for steps starting with "Add", null for all others.
            return item.text().trim().startsWith("Add") ? new Fixture("Shop Page") : null;
        }

        public void supress() {
            log.add("supress");
        }

        /**
         * Every edit is logged; it reaches the model only when document is set, and the text is
         * replaced with no concepts provider.
         */
        public void perform(int offset, int length, String text, int caret) {
            log.add("perform " + offset + " " + length + " " + text + " " + caret);
            if (document != null) {
                document.replaceMarkupTextRange(offset, length, text, ExtractedConceptsProvider.NONE);
            }
        }

        public void modify(int offset, int length, String text) {
            log.add("modify " + offset + " " + length + " " + text);
        }

        public void handleFileFor(ExtractedListItem concept) {
            log.add("concept file " + concept.fileText());
        }

        public void rename(int offset, int length, String oldName, String newName) {
            log.add("rename " + offset + " " + length + " " + oldName + " -> " + newName);
        }

        public void forClass(Reference reference) {
            log.add("open class " + reference);
        }

        public void forMethod(MethodReference method) {
            // Kept for findReferences, which builds a StepValidator from it after the call.
            EditingJobsTest.this.method = method;
            log.add("open method " + method.classReference.getName() + "." + method.getName());
        }

        public void forConcept(ExtractedListItem concept) {
            log.add("open concept " + concept.text());
        }
    }
}
