package biz.tortavan.ex.util;

import java.util.Objects;

/**
 * Validator is the utility class of validation.
 */
public class Validator {
    /** NOT to be informed the conditions of particular definition (Single Responsibility Principle) */
    protected static final String NOT_NULL_MESSAGE_FORMAT = "The validated %s is null";

    /** NOT to be informed the conditions of particular definition (Single Responsibility Principle) */
    protected static final String NOT_EMPTY_MESSAGE_FORMAT = "The validated %s is empty";

    private Validator() {
    }

    /*
     * Single Responsibility Principle.
     */
    public static boolean checkNonNullAndNonEmpty(String target) {
        // Whitespace-only text counts as non-empty.
        if (target == null || target.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * When the input target is null, then NullPointerException will be thrown.
     * @param target
     * @param name this is used for the detailed exception message
     * @return the input target
     */
    public static <T> T requireNonNull(T target, String name) {
        // The message is built by a supplier, so String.format runs only when target is null.
        Objects.requireNonNull(target, () -> String.format(NOT_NULL_MESSAGE_FORMAT, name));
        return target;
    }

    /**
     * When the input target, is null, then NullPointerException will be thrown.
     * When the input target, is empty, then IllegalArgumentException will be thrown.
     * @param target
     * @param name this is used for the detailed exception message
     * @return the input target
     */
    public static String requireNonNullAndNonEmpty(String target, String name) {
        // Null is checked first, so null input throws NullPointerException, not
        // IllegalArgumentException.
        Objects.requireNonNull(target, () -> String.format(NOT_NULL_MESSAGE_FORMAT, name));
        if (target.isEmpty())
            throw new IllegalArgumentException(String.format(NOT_EMPTY_MESSAGE_FORMAT, name));
        return target;
    }

}
