/*
 * Memoizes each step's method-signature form so repeated comparisons do not recompute it. A step's
 * cache id is an index into this cache's list, and -1 means not yet cached. clear resets every id
 * this cache assigned and empties the list. It has to run before those steps are used with another
 * cache, since their ids only index this list.
 */
package com.thoughtworks.twist.core.analyzer;

import com.thoughtworks.twist.core.MethodSignatureWithParamCount;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ScenarioStepsCache {

    private List<StepWrap> cachedStepWraps = new ArrayList<StepWrap>();
    private final Language language;

    public ScenarioStepsCache(Language language) {
        this.language = language;
    }

    public void clear() {
        for (StepWrap wrap : cachedStepWraps) {
            wrap.resetCache();
        }
        cachedStepWraps.clear();
    }

    public MethodSignatureWithParamCount toCompare(ListItem otherStep) {
        int cacheId = otherStep.getCacheId();
        // A step still carrying an id from another cache that was not cleared would look up an
        // unrelated wrap here.
        if (cacheId != -1) {
            StepWrap stepWrap = cachedStepWraps.get(cacheId);
            return stepWrap.toMethodSignatureWithParamCount(language);
        } else {
            StepWrap stepWrap = new StepWrap(otherStep);
            // Assigned before the add, so the id equals the new wrap's index: the first step gets
            // 0, the next 1.
            otherStep.setCacheId(cachedStepWraps.size());
            cachedStepWraps.add(stepWrap);
            return stepWrap.toMethodSignatureWithParamCount(language);
        }
    }

    public static class StepWrap {

        private final ListItem step;
        /**
         * 0 means not yet computed, so a step whose hash is 0 is rehashed on each call.
         */
        private int hashCode;
        private MethodSignatureWithParamCount methodSignatureWithParamCount;

        public StepWrap(ListItem step) {
            this.step = step;
        }

        public void resetCache() {
            step.setCacheId(-1);
        }

        @Override
        public int hashCode() {
            if (hashCode == 0)
                hashCode = step.hashCode();
            return hashCode;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            StepWrap other = (StepWrap) obj;
            // Two wraps are equal only when they hold the same ListItem object.
            if (this.step == other.step)
                return true;
            return false;
        }

        public MethodSignatureWithParamCount toMethodSignatureWithParamCount(Language language) {
            // Computed once per wrap with the language of the first call; later calls with a
            // different language get the stored value.
            if (methodSignatureWithParamCount == null) {
                methodSignatureWithParamCount = step.toMethodSignatureWithParamCount(language);
            }
            return methodSignatureWithParamCount;
        }
    }

    boolean isClear() {
        return cachedStepWraps.isEmpty();
    }

}
