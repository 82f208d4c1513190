package com.thoughtworks.tide.core;

import com.thoughtworks.tide.core.binding.Language;

/**
 * A fixture named on a fixture line; its class is found by simple name, e.g. "Login Page" gives
 * LoginPage. A fixture may also carry the domain type whose objects a verification table checks.
 */
public abstract class Fixture implements Node {
    private final Content fixtureClass;
    private Content domainType;
    private Container<? extends Node> parent;

    public Fixture(Content fixtureClass) {
        this.fixtureClass = fixtureClass;
    }

    public Content fixtureClass() {
        return fixtureClass;
    }

    public String getSimpleClassName() {
        // Converts with Java rules whatever language the scenario uses, taking the trimmed text.
        return Language.JAVA.toClassIdentifier(fixtureClass.getText());
    }

    public boolean hasDomainType() {
        return domainType != null;
    }

    public String getSimpleDomainTypeName() {
        // Null when no domain type is set. RowFixture reports hasDomainType as true even then, so
        // this can still be null.
        return domainType == null ? null : domainType.getText();
    }

    public void setDomainType(Content domainType) {
        this.domainType = domainType;
    }

    public Container<? extends Node> getParent() {
        return parent;
    }

    public void setParent(Container<? extends Node> parent) {
        this.parent = parent;
    }

    public String toString() {
        return fixtureClass.getText();
    }
}
