/*
 * Normalises an id by trimming it, with null mapped to "", so callers always get a non-null value.
 */
package cn.elrotia.common.util;

/**
 * Prepares an account id for use as a request value.
 */
public class IdEncoder {

    private IdEncoder() {
    }

    /**
     * The id without surrounding whitespace; null becomes "".
     */
    public static String encode(String id) {
        return id == null ? "" : id.trim();
    }
}
