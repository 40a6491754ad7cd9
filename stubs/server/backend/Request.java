/*
 * Part of the backend stand-in (see Backend): one request, its normalised path and its fields,
 * from the query string, a url-encoded form or a multipart form (whose files are kept apart).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
	/** Path after index.php/, lower-cased, "//" collapsed, app/user/(doctor|question|new)/x as app/.../x. */
	public final String path;
	/** The same before the app/user/ prefix is dropped, so old screens can be told apart. */
	public final String rawPath;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	Request(HttpExchange exchange, byte[] body) throws Exception {
		String uri = exchange.getRequestURI().getRawPath();
		int at = uri.indexOf("index.php/");
		String p = at < 0 ? uri.substring(1) : uri.substring(at + "index.php/".length());
		p = p.toLowerCase().replaceAll("/+", "/");
		rawPath = p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
		path = rawPath.replaceFirst("^app/user/(doctor|question|new)/", "app/$1/");
		parseForm(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** A field's value, or "" when it was not sent. */
	public String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value.trim();
	}

	public boolean has(String name) {
		return get(name).length() > 0;
	}

	/** The page asked for, from 1; the app sends it as a number or text, sometimes with a stray quote. */
	public int page() {
		String digits = get("page").replaceAll("[^0-9]", "");
		return digits.length() == 0 ? 1 : Math.max(1, Integer.parseInt(digits));
	}

	private void parseForm(String form) throws UnsupportedEncodingException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int next = indexOf(body, delimiter, headerStart);
			if (headerEnd < 0 || next < 0) {
				return;
			}
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
			System.arraycopy(body, headerEnd + 4, content, 0, content.length);
			String name = attribute(headers, "name");
			if (name != null) {
				if (attribute(headers, "filename") != null || headers.toLowerCase().contains("application/octet-stream")) {
					files.put(name, content);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
