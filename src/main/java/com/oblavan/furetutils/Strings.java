package com.oblavan.furetutils;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * String helpers: tags in a text, an attribute value in an HTML tag, colours written as text.
 */
public class Strings {

	/**
	 * Returns the "#tag" words of a text, without the '#', in order and without repeats; a tag
	 * starts the text or follows a space or a tag end ('>'), and is made of letters, digits, '_'
	 * and '-'. "A walk #history #old_town" gives [history, old_town].
	 */
	public static ArrayList<String> extractTags(String text) {
		ArrayList<String> tags = new ArrayList<String>();
		if (text == null) return tags;
		int i = 0, n = text.length();
		while ((i = text.indexOf('#', i)) >= 0) {
			// i moves past the '#', so both the tag and the next search start after it.
			int start = ++i;
			// start-2 is the character before the '#': "a#b" is not a tag, "a #b" and ">#b" are.
			if (start > 1 && !Character.isWhitespace(text.charAt(start-2)) && text.charAt(start-2) != '>') continue;
			while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '-')) i++;
			// A '#' followed by no allowed character gives no tag.
			if (i > start) {
				String tag = text.substring(start, i);
				// Repeats are dropped and the first place kept; case counts, so #Old and #old are
				// two tags.
				if (!tags.contains(tag)) tags.add(tag);
			}
		}
		return tags;
	}

	/**
	 * Returns the value of param="..." (or '...', or an unquoted value up to the next space or
	 * '>') in the attribute text of a tag, e.g. ("img src='a.png' width=3", "src") gives "a.png".
	 * Returns null when the parameter is absent.
	 */
	public static String extractParamFromString(String text, String param) {
		if (text == null) return null;
		// The name is matched without regard to case; the value is taken from text in its own
		// case.
		String lower = text.toLowerCase();
		String key = param.toLowerCase();
		int from = 0;
		while (true) {
			int idx = lower.indexOf(key, from);
			if (idx < 0) return null;
			from = idx + key.length();
			// The name must stand alone: "src" does not match inside "datasrc"
			if (idx > 0 && (Character.isLetterOrDigit(lower.charAt(idx-1)) || lower.charAt(idx-1) == '-' || lower.charAt(idx-1) == '_')) continue;
			int i = from;
			while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
			// A name not followed by '=' is some other word; the search goes on after it.
			if (i >= text.length() || text.charAt(i) != '=') continue;
			i++;
			while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
			// "src=" at the very end gives an empty value, not null.
			if (i >= text.length()) return "";
			char quote = text.charAt(i);
			if (quote == '"' || quote == '\'') {
				int end = text.indexOf(quote, i+1);
				// An unclosed quote takes the rest of the text.
				return end < 0 ? text.substring(i+1) : text.substring(i+1, end);
			}
			int end = i;
			while (end < text.length() && !Character.isWhitespace(text.charAt(end)) && text.charAt(end) != '>') end++;
			return text.substring(i, end);
		}
	}

	/**
	 * Parses "#RRGGBB" or "#AARRGGBB", with or without the '#'. A text that is not a colour gives
	 * opaque black.
	 */
	public static int colorIntFromString(String color) {
		// A null color throws; only unparsable text falls back to black.
		String value = color.trim();
		// parseColor reads hex only after '#', so "ff0000" becomes "#ff0000"; a colour name such
		// as "red" becomes "#red" and gives black.
		if (!value.startsWith("#")) value = "#" + value;
		try {
			return Color.parseColor(value);
		}
		catch (IllegalArgumentException e) {
			return Color.BLACK;
		}
	}
}
