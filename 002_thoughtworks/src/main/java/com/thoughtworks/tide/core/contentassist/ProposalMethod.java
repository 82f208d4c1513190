/*
 * Wraps a method reference with a usage count and a same-scenario flag, and ranks proposals by
 * weight. Weight is usageCount plus a bonus of 5 when the method is in the same scenario. The
 * natural order sorts heavier proposals first, and compare picks the heavier of two. equals and
 * hashCode cover all three fields, so incrementUsageCount changes both.
 */
package com.thoughtworks.tide.core.contentassist;

import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.binding.reference.MethodReference;

public class ProposalMethod implements Comparable<ProposalMethod>{
    private static final int PRIME_2 = 1237;
    private static final int PRIME_1 = 1231;
    private static final int HASH_CODE = 31;

    /**
     * Counts as five extra uses, so an in-scenario method with usage 1 outranks an outside method
     * with usage 5.
     */
    private static final int IN_SAME_SCENARIO_BONUS_USAGE_NUMBER = 5;

    private MethodReference methodReference;
    private int usageCount;
    private final boolean isInSameScenario;

    public ProposalMethod(MethodReference methodReference, int usageCount, boolean isInSameScenario) {
        this.methodReference = methodReference;
        this.usageCount = usageCount;
        this.isInSameScenario = isInSameScenario;
    }

    /**
     * Returns the heavier proposal, and this one on a tie. Example: this has weight 4 and the
     * other 9, so compareTo gives 5 and the other is returned.
     */
    public ProposalMethod compare(ProposalMethod otherMethodProposal) {
        if (compareTo(otherMethodProposal) <= 0) {
            return this;
        }
        return otherMethodProposal;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = HASH_CODE * result + (isInSameScenario ? PRIME_1 : PRIME_2);
        result = HASH_CODE * result + ((methodReference == null) ? 0 : methodReference.hashCode());
        result = HASH_CODE * result + usageCount;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final ProposalMethod other = (ProposalMethod) obj;
        if (isInSameScenario != other.isInSameScenario)
            return false;
        if (methodReference == null) {
            if (other.methodReference != null)
                return false;
        } else if (!methodReference.equals(other.methodReference))
            return false;
        if (usageCount != other.usageCount)
            return false;
        return true;
    }

    public MethodReference getMethodReference() {
        return methodReference;
    }

    public int getUsage() {
        return usageCount;
    }
    
    public boolean belongsToClass(Fixture fixtureClass) {
        // Matches the method's class name against the fixture's simple class name by exact,
        // case-sensitive string equality.
        return this.methodReference.getClassElement().getName().equals(fixtureClass.getSimpleClassName());
    }

    public void incrementUsageCount() {
        usageCount++;
    }

    /**
     * Subtracts this weight from the other's, giving descending order. Example: this has usage 3
     * and is in the scenario (weight 8), the other has usage 6 and is not (weight 6); 6 minus 8 is
     * -2, so this sorts first.
     */
    public int compareTo(ProposalMethod other) {
        int firstWeight = other.usageCount + (other.isInSameScenario ? IN_SAME_SCENARIO_BONUS_USAGE_NUMBER : 0);
        int secondWeight = this.usageCount + (this.isInSameScenario ? IN_SAME_SCENARIO_BONUS_USAGE_NUMBER : 0);
        return firstWeight - secondWeight;
    }
}
