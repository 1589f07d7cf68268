/*
 * Maps category codes to display names by exact, case-sensitive match, with no table or storage
 * behind it.
 */
package com.learning.esllearning.common;

public class StringUtils {
    /**
     * The display name of a category code, as the episode requests name them.
     */
    public static String getCategoryName(String category) {
        // Only these seven codes have names; any other, such as "6m" or "OTHER", gets the default
        // "ESL Learning English".
        switch (category) {
            case "6M":
                return "6 Minute English";
            case "LGH":
                return "Lingohack";
            case "TEWS":
                return "The English we speak";
            case "6MVB":
                return "6 Minute Vocabulary Basic";
            case "6MVI":
                return "6 Minute Vocabulary Intermediate";
            case "6MGB":
                return "6 Minute Grammar Basic";
            case "6MGI":
                return "6 Minute Grammar Intermediate";
            default:
                return "ESL Learning English";
        }
    }
}
