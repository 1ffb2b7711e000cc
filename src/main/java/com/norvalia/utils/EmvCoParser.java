/*
 * Splits a string of records, each a two-character tag, a two-digit decimal length and that many
 * value characters, into a map from tag to value.
 */
package com.norvalia.utils;

import java.util.HashMap;
import java.util.Map;

public class EmvCoParser {

    public Map<String, String> parse(String payload) {
        Map<String, String> result = new HashMap<>();

        int index = 0;
        while (index < payload.length()) {
            if (index + 4 > payload.length()) break;

            String tag = payload.substring(index, index + 2);
            int length = Integer.parseInt(payload.substring(index + 2, index + 4));
            index += 4;

            // A truncated record ends parsing, and the records read so far are kept.
            if (index + length > payload.length()) break;

            String value = payload.substring(index, index + length);
            result.put(tag, value);

            index += length;
        }

        return result;
    }
}
