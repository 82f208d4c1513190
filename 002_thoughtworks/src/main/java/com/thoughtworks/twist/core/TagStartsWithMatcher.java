package com.thoughtworks.twist.core;

/**
 * Given a tag name as "foo", this class can match tags as: 'foo', 'foo:1', 'foo:other'
 */
public final class TagStartsWithMatcher {
    private final Tag tag;

    public TagStartsWithMatcher(Tag tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TagStartsWithMatcher)) {
            return false;
        }
        // The comparison is run on the other matcher's tag against this one's, so the result
        // depends on which side equals is called on and may not be symmetric.
        return ((TagStartsWithMatcher) o).tag.matches(tag);
    }

    @Override
    public String toString() {
        return tag.tagText();
    }


    @Override
    public int hashCode() {
        // Only fails when assertions are enabled; otherwise every instance shares one hash code,
        // so hashed collections degrade to linear search.
        assert false : "hashCode not designed";
        return 42;
    }
}
