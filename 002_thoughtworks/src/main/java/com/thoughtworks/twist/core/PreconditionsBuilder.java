package com.thoughtworks.twist.core;

class PreconditionsBuilder extends AbstractElementBuilder {
    public void insert(Head myHead, Element element, int lineNumber, String insertion, NewLine newLine) {
        // Elsewhere the line is handed on to the next builder in the chain.
        if (isInOneOfFixedPositions(lineNumber))
            element.insertAfter(new PreconditionElement(insertion, lineNumber, newLine));
        else
            next.build(myHead, element, lineNumber, insertion, newLine);
    }

    @Override
    protected boolean matches(String insertion) {
        return insertion.startsWith(PreconditionElement.PREFIX);
    }

    private boolean isInOneOfFixedPositions(int lineNumnber) {
        // Only the first two lines may hold preconditions, e.g. after a scenario title on line 0.
        if (lineNumnber == 0 || lineNumnber == 1) return true;
        return false;
    }
}
