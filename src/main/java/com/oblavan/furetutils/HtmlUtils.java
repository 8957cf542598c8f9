package com.oblavan.furetutils;

import android.text.Html;

/**
 * HTML text helpers.
 */
public class HtmlUtils {

	/**
	 * Decodes the entities of an HTML text ("&amp;eacute;" gives "é", "&amp;#39;" gives "'") and
	 * leaves everything else, tags included, as it is.
	 */
	public static String replaceHtmlEntities(String html) {
		// With no '&' there is nothing to decode, and the same string is returned.
		if (html == null || html.indexOf('&') < 0) return html;
		StringBuilder sb = new StringBuilder(html.length());
		int i = 0, n = html.length();
		while (i < n) {
			char c = html.charAt(i);
			int end = (c == '&') ? html.indexOf(';', i) : -1;
			// Entities are short; a lone '&' is kept as it is
			if (end > i + 1 && end - i <= 10) {
				String entity = html.substring(i, end + 1);
				String decoded = Html.fromHtml(entity).toString();
				// An unchanged result means the text was not an entity: its '&' is copied as text
				// and the scan goes on at the next character.
				if (!decoded.equals(entity)) {
					sb.append(decoded);
					i = end + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
