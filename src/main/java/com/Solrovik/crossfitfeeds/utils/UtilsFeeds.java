/*
 * Cleans feed item HTML for display and pulls out the first image URL. The HTML is turned into
 * plain text, runs of line breaks are collapsed, and a trailing "Read the rest of this entry..."
 * link is cut short.
 */
package com.Solrovik.crossfitfeeds.utils;

import android.text.Html;

public class UtilsFeeds {

    public static String formatFeedDescription(String description) {

        StringBuilder clearedDescription = new StringBuilder();

        description = stripHtml(description);

        char[] characters = description.toCharArray();
        // In a run of newlines, each newline after the first becomes '\0'. The second branch
        // carries the run forward, so "\n\n\n" becomes "\n\0\0". The string length does not
        // change.
        for (int index = 0; index < characters.length - 1; index++) {
            if (characters[index] == '\n' && characters[index + 1] == '\n') {
                characters[index + 1] = '\0';
            } else if (characters[index] == '\0' && characters[index + 1] == '\n') {
                characters[index + 1] = '\0';
            }
        }

        String text = new String(characters);

        // till "Read the rest of this entry..."
        if (text.endsWith("Read the rest of this entry...")) {
            // Cuts at the last '[' that wraps the link text. Without one, it removes just the
            // suffix, then appends "..." in both cases.
            int i = text.lastIndexOf("[");
            if (i < 0) {
                i = text.length() - "Read the rest of this entry...".length();
            }
            String cropped = text.substring(0, i);
            clearedDescription.append(cropped);
            clearedDescription.append("...");
        } else {
            clearedDescription.append(text);
        }

        return clearedDescription.toString();

    }

    public static String stripHtml(String feedText) {
        // Non-breaking spaces (char 160) and object-replacement characters left for images become
        // plain spaces before trimming.
        String text = Html.fromHtml(feedText).toString();
        return text
                .replace((char) 160, ' ')
                .replace('\uFFFC', ' ')
                .trim();
    }

    public static String getImageSrcFromContent(String feedContent) {
        if (feedContent != null && (feedContent.contains("img") || feedContent.contains("imgage"))) {
            // Group 1 captures an optional opening quote and \1 requires the same closing quote,
            // so group 2 is the src value without quotes.
            String regEx = "<\\s*img\\s*[^>]+src\\s*=\\s*(['\"]?)(.*?)\\1";
            return UtilsRegEx.getMatch(regEx, feedContent, 2);
        } else {
            return "";
        }
    }

}
