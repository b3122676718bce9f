package com.obsalia.infra.model;

/**
 * A small fixed list of ints, for example category type ids. The order is the order given.
 */
public class IntSet {

    public final int[] ints;

    public IntSet(int... ints) {
        this.ints = ints;
    }

    public int size() {
        return ints.length;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an empty set.
     */
    public int getFirst() {
        return ints[0];
    }

    /**
     * The values joined by the separator, for example "1,2" for (1, 2) and ",". An empty set
     * gives "".
     */
    public String toString(String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ints.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(ints[i]);
        }
        return builder.toString();
    }
}
