/*
 * Stand-in for the Chromium browser widgets, written for this project from the way the
 * project's code calls them. It is not the original widgets' code.
 */
package org.eclipse.swt.chromium.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * What both browser stand-ins share: making a URL of what the callers give (plain file
 * paths too), making the web browser, and, where no web browser can be made, showing a
 * page as plain text.
 */
public final class Pages {
	/** A scheme of two or more characters: a single letter before ':' is a drive. */
	private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]+:");
	private static final int MAX_PAGE_BYTES = 4 * 1024 * 1024;
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title\\s*>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern HIDDEN = Pattern.compile(
			"<(script|style|head|template|noscript)\\b[^>]*>.*?</\\1\\s*>|<!--.*?-->",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern BREAK = Pattern.compile(
			"<(br|/?p|/?div|/?li|/?tr|/?h[1-6]|/?pre|/?table|/?ul|/?ol|hr)\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern TAG = Pattern.compile("<[^>]*>");
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

	private Pages() {
	}

	/**
	 * The URL of a location: a URL is kept; a file path (absolute, or relative to the
	 * working folder) becomes a file URL, keeping what follows a '#' or '?'.
	 */
	public static String toUrl(String location) {
		if (location == null || location.isBlank()) {
			return "about:blank";
		}
		String trimmed = location.trim();
		if (SCHEME.matcher(trimmed).find()) {
			return trimmed;
		}
		int cut = trimmed.length();
		for (char c : new char[] { '#', '?' }) {
			int at = trimmed.indexOf(c);
			if (at >= 0 && at < cut) {
				cut = at;
			}
		}
		String uri = new File(trimmed.substring(0, cut)).getAbsoluteFile().toURI().toString();
		return uri + trimmed.substring(cut);
	}

	/**
	 * Makes SWT's web browser in the parent; null when the platform has none (on Linux it
	 * needs WebKitGTK).
	 */
	public static org.eclipse.swt.browser.Browser createWebBrowser(Composite parent, int style) {
		try {
			return new org.eclipse.swt.browser.Browser(parent, style);
		} catch (SWTError | LinkageError e) {
			return null;
		}
	}

	/** The read-only text field that shows pages when there is no web browser. */
	public static Text createTextView(Composite parent) {
		return new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
	}

	/** The HTML of a file URL; null for other URLs or when the file cannot be read. */
	public static String readPage(String url) {
		try {
			URI uri = new URI(url);
			if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
				return null;
			}
			File file = new File(uri.getPath());
			if (!file.isFile()) {
				return null;
			}
			try (InputStream in = Files.newInputStream(file.toPath())) {
				return new String(in.readNBytes(MAX_PAGE_BYTES), StandardCharsets.UTF_8);
			}
		} catch (URISyntaxException | IOException | IllegalArgumentException e) {
			return null;
		}
	}

	/** The title of an HTML page; "" if it has none. */
	public static String titleOf(String html) {
		if (html == null) {
			return "";
		}
		Matcher matcher = TITLE.matcher(html);
		return matcher.find() ? decode(TAG.matcher(matcher.group(1)).replaceAll("")).trim() : "";
	}

	/**
	 * What a text view shows for the page at the URL: its text without markup, scripts and
	 * styles, under a line telling that the page is shown as text.
	 */
	public static String textView(String url) {
		StringBuilder out = new StringBuilder();
		out.append("No web browser is available here; the page is shown as text.\n").append(url).append("\n\n");
		String html = readPage(url);
		if (html == null) {
			out.append("(The page cannot be read.)");
			return out.toString();
		}
		String title = titleOf(html);
		if (!title.isEmpty()) {
			out.append(title).append("\n\n");
		}
		String text = HIDDEN.matcher(html).replaceAll(" ");
		text = BREAK.matcher(text).replaceAll("\n");
		text = decode(TAG.matcher(text).replaceAll(""));
		StringBuilder body = new StringBuilder();
		for (String line : text.split("\\R")) {
			String trimmed = line.replaceAll("[ \\t\\x0B\\f\\u00A0]+", " ").trim();
			if (!trimmed.isEmpty()) {
				body.append(trimmed).append('\n');
			}
		}
		out.append(body.length() > 0 ? body : "(The page has no text of its own.)");
		return out.toString();
	}

	private static String decode(String text) {
		Matcher matcher = ENTITY.matcher(text);
		StringBuilder out = new StringBuilder();
		while (matcher.find()) {
			String name = matcher.group(1);
			String value;
			if (name.startsWith("#x") || name.startsWith("#X")) {
				value = codePoint(name.substring(2), 16);
			} else if (name.startsWith("#")) {
				value = codePoint(name.substring(1), 10);
			} else {
				switch (name) {
				case "amp":
					value = "&";
					break;
				case "lt":
					value = "<";
					break;
				case "gt":
					value = ">";
					break;
				case "quot":
					value = "\"";
					break;
				case "apos":
					value = "'";
					break;
				case "nbsp":
					value = " ";
					break;
				default:
					value = matcher.group();
					break;
				}
			}
			matcher.appendReplacement(out, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(out);
		return out.toString();
	}

	private static String codePoint(String digits, int radix) {
		try {
			int code = Integer.parseInt(digits, radix);
			return Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : "";
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
