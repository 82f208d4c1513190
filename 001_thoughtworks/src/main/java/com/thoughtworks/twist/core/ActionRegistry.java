/*
 * Maps action names to ElementAction handlers and sends a requested action type to the handler
 * stored under its name. Four shared registries are built once when the class loads, each from a
 * private subclass whose constructor fills the inherited map. Each of them first gets the generic
 * paste handler from DefaultActionRegistry, then adds or replaces handlers for its own kind of
 * element. A later addAction with an existing key overwrites the earlier handler.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.actions.AutoEditActionInList;
import com.thoughtworks.twist.core.actions.ContentAssistActionInList;
import com.thoughtworks.twist.core.actions.CreateConceptActionInList;
import com.thoughtworks.twist.core.actions.ElementAction;
import com.thoughtworks.twist.core.actions.FindReferenceActionInList;
import com.thoughtworks.twist.core.actions.NavigateToActionInList;
import com.thoughtworks.twist.core.actions.NavigateToActionInPrecondition;
import com.thoughtworks.twist.core.actions.NavigateToActionInTable;
import com.thoughtworks.twist.core.actions.PasteTextAction;
import com.thoughtworks.twist.core.actions.PasteTextActionInList;
import com.thoughtworks.twist.core.actions.PushToImplementationInList;
import com.thoughtworks.twist.core.actions.QuickAssistActionInList;
import com.thoughtworks.twist.core.actions.QuickAssistActionInPreCondition;
import com.thoughtworks.twist.core.actions.SmartAssistActionInList;
import com.thoughtworks.twist.core.actiontypes.ActionType;
import com.thoughtworks.twist.core.elements.Comment;
import com.thoughtworks.twist.core.elements.Element;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {
    
    private static class DefaultActionRegistry extends ActionRegistry {
        private DefaultActionRegistry() {
            super();
            // Registered under the literal "paste", which equals PASTE, so any subclass that adds
            // PASTE replaces this handler.
            addAction("paste", new PasteTextAction());
        }
    }
    
    private static final class ListActionRegistry extends DefaultActionRegistry {
        private ListActionRegistry() {
            super();
            addAction(OLD_EXTRACT_CONCEPT, new PushToImplementationInList());
            addAction(CONTENT_ASSIST, new ContentAssistActionInList());
            addAction(SMART_ASSIST, new SmartAssistActionInList());
            addAction(NAVIGATE_TO, new NavigateToActionInList());
            addAction(QUICK_ASSIST, new QuickAssistActionInList());
            // Replaces the generic paste handler that DefaultActionRegistry put under the same
            // key.
            addAction(PASTE, new PasteTextActionInList());
            addAction(AUTO_EDIT, new AutoEditActionInList());
            addAction(EXTRACT_CONCEPT, new ExtractConceptActionInList());
            addAction(FIND_REFERENCE, new FindReferenceActionInList());
            addAction(CREATE_CONCEPT, new CreateConceptActionInList());
        }
    }
    
    private static final class TableActionRegistry extends DefaultActionRegistry {
        private TableActionRegistry() {
            super();
            addAction(NAVIGATE_TO, new NavigateToActionInTable());
        }
    }
    
    private static final class PreconditionRegistry extends DefaultActionRegistry {
        private PreconditionRegistry() {
        	super();
            addAction(NAVIGATE_TO, new NavigateToActionInPrecondition());
        	addAction(QUICK_ASSIST, new QuickAssistActionInPreCondition());
        }
    }
    
    private static final class CommentActionRegistry extends DefaultActionRegistry{
    	private CommentActionRegistry()  {
        	super();
            addAction(CONTENT_ASSIST, new Comment.CommentContentAssistAction());
    	}
    }
    
    /**
     * These instances are created before the key constants below are declared. That works because
     * the keys are compile-time String constants, which are inlined, so the constructors never see
     * null keys.
     */
    public static final ActionRegistry LIST_ACTION_REGISTRY = new ActionRegistry.ListActionRegistry();
    public static final ActionRegistry TABLE_ACTION_REGISTRY = new ActionRegistry.TableActionRegistry();
	public static final ActionRegistry PRECONDITION_ACTION_REGISTRY = new ActionRegistry.PreconditionRegistry();
	public static final ActionRegistry COMMENT_ACTION_REGISTRY = new ActionRegistry.CommentActionRegistry();
    
    public static final String OLD_EXTRACT_CONCEPT = "oldExtractConcept";
    public static final String CONTENT_ASSIST = "contentAssist";
    public static final String SMART_ASSIST = "smartAssist";
    public static final String NAVIGATE_TO = "navigateTo";
    public static final String QUICK_ASSIST = "quickAssist";
    public static final String PASTE = "paste";
    public static final String AUTO_EDIT = "autoEdit";
    public static final String EXTRACT_CONCEPT = "extractConcept";
    public static final String FIND_REFERENCE = "findReference";
    public static final String CREATE_CONCEPT = "createConcept";
    
    /**
     * Initialised before any subclass constructor body runs, so the addAction calls in those
     * constructors find the map ready; it holds one handler per key.
     */
    protected Map<String, ElementAction> actions = new HashMap<String, ElementAction>();
    
    /**
     * Looks up the handler by actionType.name(), which must equal one of the key constants; an
     * action type with no registered handler is ignored. Example: a type named navigateTo on
     * TABLE_ACTION_REGISTRY runs NavigateToActionInTable.
     */
    public void invoke(Element element, ActionType actionType) {
        if (actions.containsKey(actionType.name())) {
            ElementAction action = actions.get(actionType.name());
            action.execute(actionType, element);
        }
    }
    
    /**
     * Final, so subclasses can fill the map only through this put; registering a key twice keeps
     * the last handler.
     */
    protected final void addAction(String key, ElementAction elementAction) {
        actions.put(key, elementAction);
    }

}
