/*
 * Replaces text by longest-match lookup. The constructor maps each pair's first element to its
 * second and records the shortest and longest key lengths. translate then tries substrings
 * starting at index from longest to shortest, writes the first replacement found and returns the
 * number of chars it consumed, or 0 when nothing matches.
 */
package com.app.core;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

class LookupTranslator extends CharSequenceTranslator {

  private final HashMap<String, CharSequence> lookupMap;
  private final int shortestLength;
  private final int longestLength;

  public LookupTranslator(CharSequence[]... lookup) {
    lookupMap = new HashMap<String, CharSequence>();
    int _shortest = Integer.MAX_VALUE;
    int _longest = 0;
    if (lookup != null) {
      for (CharSequence[] seq : lookup) {
        // A duplicate key keeps the last replacement, and each pair needs at least two elements.
        this.lookupMap.put(seq[0].toString(), seq[1]);
        int sz = seq[0].length();
        if (sz < _shortest) {
          _shortest = sz;
        }
        if (sz > _longest) {
          _longest = sz;
        }
      }
    }
    // With no pairs, shortest stays Integer.MAX_VALUE and longest stays 0, so translate never
    // enters its loop and returns 0.
    shortestLength = _shortest;
    longestLength = _longest;
  }

  @Override
  public int translate(CharSequence input, int index, Writer out) throws IOException {
    int max = longestLength;
    // The window is clipped at the end of the input: with a longest key of 4, input length 10 and
    // index 8, max becomes 2.
    if (index + longestLength > input.length()) {
      max = input.length() - index;
    }
    // descend so as to get a greedy algorithm
    for (int i = max; i >= shortestLength; i--) {
      CharSequence subSeq = input.subSequence(index, index + i);
      CharSequence result = lookupMap.get(subSeq.toString());
      if (result != null) {
        out.write(result.toString());
        return i;
      }
    }
    return 0;
  }
}
