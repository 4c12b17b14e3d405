package com.valmevik.word;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sensitive-word filter: the words form a trie (a DFA over characters); replaceFilter masks every
 * match, the longest one at each position, with one '*' per character. Letters match regardless
 * of case.
 */
public class WordFilter {
    public static final char MASK = '*';
    public static volatile WordFilter instance;

    public final Node root = new Node();

    public static final class Node {
        public final Map<Character, Node> next = new HashMap<>();
        public boolean end;
    }

    public static WordFilter get() {
        if (instance == null) {
            synchronized (WordFilter.class) {
                if (instance == null) {
                    instance = new WordFilter();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the words to those already known; empty entries are skipped.
     */
    public synchronized void addFilter(List<String> words) {
        if (words == null) {
            return;
        }
        for (String word : words) {
            // Words blank after trimming are skipped. Others are stored trimmed and lower-cased,
            // so " Abc " matches "abc" and "ABC".
            if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
                continue;
            }
            Node node = root;
            for (char c : word.trim().toCharArray()) {
                char key = Character.toLowerCase(c);
                Node child = node.next.get(key);
                if (child == null) {
                    child = new Node();
                    node.next.put(key, child);
                }
                node = child;
            }
            // A word that is the prefix of another marks an inner node, so both words match.
            node.end = true;
        }
    }

    /**
     * The text with each sensitive word masked; null and empty text come back unchanged.
     */
    public synchronized String replaceFilter(String text) {
        // With no words known, the text comes back as is.
        if (TextUtils.isEmpty(text) || root.next.isEmpty()) {
            return text;
        }
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            // Example: with words "ab" and "abc", text "xABcd" becomes "x***d".
            int length = matchLength(chars, i);
            if (length > 0) {
                for (int j = i; j < i + length; j++) {
                    chars[j] = MASK;
                }
                // Scanning resumes after the match, so matches never overlap.
                i += length;
            } else {
                i++;
            }
        }
        return new String(chars);
    }

    /**
     * Length of the longest word starting at start, 0 when none does.
     */
    public int matchLength(char[] chars, int start) {
        Node node = root;
        int longest = 0;
        for (int i = start; i < chars.length; i++) {
            // Lower-cases each character as stored words were. The walk goes on past a word end to
            // find a longer word, and stops at the first character with no next node.
            node = node.next.get(Character.toLowerCase(chars[i]));
            if (node == null) {
                break;
            }
            if (node.end) {
                longest = i - start + 1;
            }
        }
        return longest;
    }
}
