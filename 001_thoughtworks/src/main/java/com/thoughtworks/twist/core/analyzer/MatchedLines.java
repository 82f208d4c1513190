/*
 * Holds a matched pair of positions i and j with a run length, and tells whether another pair lies
 * on the same diagonal inside that run.
 */
package com.thoughtworks.twist.core.analyzer;

public class MatchedLines {

    private final int i;
    private final int j;
    private final int size;

    public MatchedLines(int i, int j, int size) {
        this.i = i;
        this.j = j;
        this.size = size;
    }


    /**
     * True only when both offsets are equal and strictly between 0 and size: with i=3, j=10,
     * size=4, (5,12) is true, while (3,10) and (7,14) are false.
     */
    public boolean isEquidistant(int i, int j) {
        int iDiff = i - this.i;
        int jDiff = j - this.j;
        if (isWithinRange(iDiff) && isWithinRange(jDiff) && iDiff == jDiff)
            return true;
        return false;
    }

    private boolean isWithinRange(int diff) {
        if (diff > 0 && diff < size) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + i;
        result = prime * result + j;
        result = prime * result + size;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        MatchedLines other = (MatchedLines) obj;
        if (other.i == i && other.j == j && other.size == size)
            return true;
        return false;
    }

}
