/*
 * Reports a scenario's end to EditorService.scenarioEnd and carries that scenario's data store
 * along. At construction the store's keys and values are turned into strings. On execute, a
 * non-null store is first registered under the test name in the ScenarioDataStoreMap singleton,
 * then the end is reported. isLastEvent marks the event whose sequence equals the collection size.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ScenarioDataStoreMap;
import com.thoughtworks.twist.core.execution.TwistDataStore;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ScenarioExecutionEndEvent extends AbstractEvent<EditorService> {
	private static final long serialVersionUID = 7739506106293268726L;

    private final String testName;
    private final long currentTimeMilliseconds;
    private final TwistDataStore scenarioStore;

    public ScenarioExecutionEndEvent(String testName, long currentTimeMilliseconds, TwistDataStore scenarioStore) {
        super(EditorService.class);
        this.testName = testName;
        this.currentTimeMilliseconds = currentTimeMilliseconds;
        // The caller's store is changed in place before the reference is kept, so the caller sees
        // string keys and values afterwards.
        changeKeyValuesToStrings(scenarioStore);
        this.scenarioStore = scenarioStore;
    }

    private void changeKeyValuesToStrings(TwistDataStore scenarioStore) {
        if (scenarioStore == null) {
            return;
        }
        // Assumes the store is an AbstractMap. Keys are replaced while a copy of the key set is
        // iterated, and a null value throws on toString.
        Set keySet = new HashSet(((AbstractMap) scenarioStore).keySet());
        // The loop walks a copy of the keys, so removing and re-adding entries does not disturb
        // the iteration.
        for(Iterator it=keySet.iterator(); it.hasNext();) {
            Object key = it.next();
            Object value = scenarioStore.get(key);
            // The old entry is removed first so a non-string key is not left beside its string
            // form: key Integer 5 with value 7 becomes "5" with "7".
            scenarioStore.remove(key, value);
            scenarioStore.put(key.toString(), value.toString());
        }
    }

    @Override
    public void execute(EditorService service) {
        if (scenarioStore != null) {
            // Registered before scenarioEnd so the store is already in place when the editor
            // handles the end; with no store, only the end is reported.
            ScenarioDataStoreMap.getInstance().putStoreForScenario(testName, scenarioStore);
        }
        service.scenarioEnd(testName, currentTimeMilliseconds);
    }

    @Override
    public boolean isLastEvent(int collectionSize) {
        // Sequence must equal the size exactly: in a collection of 3, the event tagged with
        // sequence 3 is last, and sequence 2 is not.
        if (sequence == collectionSize) {
            return true;
        }
        return false;
    }
}
