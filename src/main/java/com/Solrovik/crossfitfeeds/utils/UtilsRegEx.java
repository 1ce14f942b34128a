/*
 * Returns one capture group from the first regex match in a text, or null.
 */
package com.Solrovik.crossfitfeeds.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsRegEx {

    /**
     * Compiles with DOTALL and CASE_INSENSITIVE on every call. To reuse a pattern, pass a compiled
     * Pattern to the overload below.
     */
    public static String getMatch(String patternString, String text, int group){

        return getMatch(Pattern.compile(patternString, Pattern.DOTALL | Pattern.CASE_INSENSITIVE), text, group);
    }

    /**
     * Null text or no match returns null. A group index above the pattern's group count throws
     * IndexOutOfBoundsException.
     */
    public static String getMatch(Pattern pattern, String text, int group){

        String m = null;

        if(text!=null){
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                m = matcher.group(group);
            }
        }

        return m;
    }

}
