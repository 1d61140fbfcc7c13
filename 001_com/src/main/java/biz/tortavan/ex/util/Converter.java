/*
 * Static helpers that build SQL LIKE patterns, parse strings into boxed numbers, join string
 * arrays or lists, turn lists into arrays, and swap null for empty strings or back. The pattern
 * builders and the null-to-empty array and list helpers pass each value through
 * convertNullToEmptyString, so null input gives a pattern such as % or %% or an empty entry
 * instead of an exception. No state is kept, and the private constructor prevents instances.
 */
package biz.tortavan.ex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Converter is the utility class of conversion.
 */
public class Converter {

    /**
     * SQL LIKE wildcards: an underscore matches one character and a percent sign matches any run
     * of characters, including none; the builders below use only the percent sign.
     */
    public static final char MATCH_SINGLE_CHAR = '_';
    public static final char MATCH_ZERO_OR_MORE_CHAR = '%';

    private Converter() {
    }

    /**
     * Prepends % so the pattern matches values ending in data: abc gives %abc, and null gives %.
     */
    public static String buildBackwardMatchStringInSQL(String data) {
        String convertedString = MATCH_ZERO_OR_MORE_CHAR
                + convertNullToEmptyString(data);
        return convertedString;
    }

    /**
     * Appends % so the pattern matches values starting with data: abc gives abc%.
     */
    public static String buildForwardMatchStringInSQL(String data) {
        String convertedString = convertNullToEmptyString(data)
                + MATCH_ZERO_OR_MORE_CHAR;
        return convertedString;
    }

    /**
     * Wraps data in % on both sides to match it anywhere; null gives %%. Any % or _ already inside
     * data also acts as a wildcard.
     */
    public static String buildPartialMatchStringInSQL(String data) {
        String convertedString = MATCH_ZERO_OR_MORE_CHAR
                + convertNullToEmptyString(data)
                + MATCH_ZERO_OR_MORE_CHAR;
        return convertedString;
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a wrong type shows up as a
     * ClassCastException at the caller, not here.
     */
    @SuppressWarnings("unchecked")
	public static <T> T castAutomatically(Object object) {
        return (T) object;
    }

    /*
     * String to a subtype of a narrow sense (Primary)
     */
    public static Integer convertStringToInteger(String data) {
        // Null and empty input give null instead of an exception; any other non-numeric text, even
        // a single space, still throws NumberFormatException from the parse.
        if (data == null || data.isEmpty()) return null;
        Integer convertedData = Integer.parseInt(data);
        return convertedData;
    }
    public static Long convertStringToLong(String data) {
        if (data == null || data.isEmpty()) return null;
        Long convertedData = Long.parseLong(data);
        return convertedData;
    }
    public static Float convertStringToFloat(String data) {
        if (data == null || data.isEmpty()) return null;
        Float convertedData = Float.parseFloat(data);
        return convertedData;
    }
    public static Double convertStringToDouble(String data) {
        if (data == null || data.isEmpty()) return null;
        Double convertedData = Double.parseDouble(data);
        return convertedData;
    }

    /*
     * Array to String
     */
    public static String convertArrayToString(String[] dataArray) {
        if (dataArray == null){
            return null;
        } else if (dataArray.length == 0){
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (String data : dataArray){
            result.append(data);
        }
        return result.toString();
    }
    public static String convertArrayToSeparatedString(String[] dataArray) {
        return convertArrayToSeparatedString(dataArray, ",");
    }
    public static String convertArrayToSeparatedString(String[] dataArray, String delimiter) {
        // A null or empty delimiter falls back to plain concatenation; a null element appears as
        // the text null.
        if (delimiter == null || delimiter.isEmpty()) return convertArrayToString(dataArray);
        if (dataArray == null){
            return null;
        } else if (dataArray.length == 0){
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (String data : dataArray){
            result.append(delimiter);
            result.append(data);
        }
        // Cuts the delimiter that was added before the first element: for [a, b] and a comma, the
        // builder holds ,a,b and this leaves a,b.
        result.delete(0, delimiter.length());
        return result.toString();
    }


    /*
     * List to String
     */
    public static String convertListToString(List<String> dataList) {
        if (dataList == null){
            return null;
        } else if (dataList.size() == 0){
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (String data : dataList){
            result.append(data);
        }
        return result.toString();
    }
    public static String convertListToSeparatedString(List<String> dataList) {
        return convertListToSeparatedString(dataList, ",");
    }
    public static String convertListToSeparatedString(List<String> dataList, String delimiter) {
        // Works the same way as the array version: [x, y] with ; gives x;y, and an empty list
        // gives an empty string.
        if (delimiter == null || delimiter.isEmpty()) return convertListToString(dataList);
        if (dataList == null){
            return null;
        } else if (dataList.size() == 0){
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (String data : dataList){
            result.append(delimiter);
            result.append(data);
        }
        result.delete(0, delimiter.length());
        return result.toString();
    }

    /*
     * List to Array
     */
    public static String[] convertListToStringArray(List<String> dataList) {
        if (dataList == null) return null;
        // The target array is sized to the list, so toArray fills it and returns it directly.
        return dataList.toArray(new String[dataList.size()]);
    }

    public static Object[] convertListToObjectArray(List<?> dataList) {
        if (dataList == null) return null;
        return dataList.toArray(new Object[dataList.size()]);
    }

    /*
     * Null to empty String
     */
    public static String convertNullToEmptyString(String data) {
        String convertedString = data == null ? "" : data;
        return convertedString;
    }
    /**
     * Non-String types use toString; a String argument binds to the String overload above.
     */
    public static <T> String convertNullToEmptyString(T data) {
        String convertedString = data == null ? "" : data.toString();
        return convertedString;
    }

    public static String[] convertNullToEmpty(String[] data) {
        // Null input gives an empty array, not null; otherwise a new array of the same length
        // holds each entry with nulls replaced by empty strings.
        if (data == null) return new String[0];
        int length = data.length;
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            result[i] = convertNullToEmptyString(data[i]);
        }
        return result;
    }

    public static <T> String[] convertNullToEmpty(T[] data) {
        if (data == null) return new String[0];
        int length = data.length;
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            result[i] = convertNullToEmptyString(data[i]);
        }
        return result;
    }

    /**
     * Returns a new list in every case, empty when data is null.
     */
    public static <T> List<String> convertNullToEmpty(List<T> data) {
        List<String> result = new ArrayList<>();
        if (data == null) return result;
        for (T item : data) {
            result.add(convertNullToEmptyString(item));
        }
        return result;
    }

    /*
     * Empty String to null
     */
    public static String convertEmptyToNull(String data) {
        // Inverse of convertNullToEmptyString: empty becomes null, while null and non-empty
        // strings pass through unchanged.
        String convertedString = (data != null && !data.isEmpty()) ? data:null;
        return convertedString;
    }

}
