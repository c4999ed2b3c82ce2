package ixririo.plugins.forine.citizens.bukkit.utils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Simple Json reading/writing implementation.
 * Does not use any special class, returned Map is a {@link LinkedHashMap}, List is a {@link LinkedList}.
 * Parsed values are {@link String}s, Doubles, Booleans, nested Maps/Lists or null.
 */
public final class SimpleJson {

	private SimpleJson() {
	}

	private static class Chars {

		private final String string;
		private int index;

		public Chars(String string) {
			this.string = string;
		}

		/**
		 * Go back to 1 character.
		 */
		public char back() {
			return this.string.charAt(this.index--);
		}

		/**
		 * Reads next char.
		 */
		public char next() {
			return this.string.charAt(this.index++);
		}

		/**
		 * Returns current char index.
		 */
		public int getIndex() {
			return this.index - 1;
		}

		/**
		 * Go next until one of chars in charArray reached.
		 */
		public char skipTo(char... charArray) {
			char c = this.next();

			while (!isIn(c, charArray)) {
				c = this.next();
			}

			return c;
		}

		/**
		 * Skips white chars to first not-white.
		 */
		public char skipWhite() {
			char c = this.next();

			while (isIn(c, ' ', '\t', '\n', '\r')) {
				c = this.next();
			}

			return c;
		}

		/**
		 * Reads next char and interprets it as hex-char.
		 */
		public int getHex() {
			char c = this.next();

			if (c >= '0' && c <= '9') {
				return c - '0';
			} else if (c >= 'A' && c <= 'F') {
				return c - 'A' + 10;
			} else if (c >= 'a' && c <= 'f') {
				return c - 'a' + 10;
			} else {
				throw new IllegalArgumentException(String.format("Not a hex char: '%s'", c));
			}
		}

		/**
		 * Reads next char and interprets it as escaping char.
		 * Unicode and hex escapes read their following hex digits too.
		 */
		public char getEscape() {
			char c = this.next();

			switch (c) {
				case '"':
				case '\\':
				case '/':
					return c;
				case 'b':
					return '\b';
				case 'f':
					return '\f';
				case 'n':
					return '\n';
				case 'r':
					return '\r';
				case 't':
					return '\t';
				case 'x':
					return (char) ((this.getHex() << 4) | this.getHex());
				case 'u':
					return (char) ((this.getHex() << 12) | (this.getHex() << 8) | (this.getHex() << 4) | this.getHex());
				default:
					throw new IllegalArgumentException(String.format("Not a escaping char: '%s'", c));
			}
		}

		private static boolean isIn(char c, char... charArray) {
			for (char charOfArray : charArray) {
				if (c == charOfArray) return true;
			}

			return false;
		}

		public void indexBack() {
			this.index--;
		}

	}

	private static String readString(Chars json) {
		StringBuilder builder = new StringBuilder();

		char c = json.next();

		while (c != '"') {
			builder.append(c == '\\' ? json.getEscape() : c);

			c = json.next();
		}

		return builder.toString();
	}

	private static Object readValue(Chars json) {
		char c = json.next();

		if (c == '"') {
			return readString(json);
		} else if (c == '[' || c == '{') { // is not json literal
			// return just parsed json
			json.back();

			return parseJson(json);
		} else {
			Object value;

			if (c == 't') { // true
				boolean valid = json.next() == 'r' && json.next() == 'u' && json.next() == 'e';
				if (valid) {
					value = true;
				} else {
					throw new IllegalArgumentException("Invalid literal 'true'");
				}
			} else if (c == 'f') { // false
				boolean valid = json.next() == 'a' && json.next() == 'l' && json.next() == 's' && json.next() == 'e';

				if (valid) {
					value = false;
				} else {
					throw new IllegalArgumentException("Invalid literal 'false'");
				}
			} else if (c == 'n') { // null
				boolean valid = json.next() == 'u' && json.next() == 'l' && json.next() == 'l';

				if (valid) {
					value = null;
				} else {
					throw new IllegalArgumentException("Invalid literal 'null'");
				}
			} else { // number
				String number = "";

				json.back();

				c = json.next();

				while (true) {
					if ("+.Ee-0123456789".indexOf(c) == -1) {
						json.indexBack();

						break;
					}

					number += c;

					c = json.next();
				}

				try {
					value = Double.parseDouble(number);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException(e);
				}
			}

			return value;
		}
	}

	private static Object parseJson(Chars json) {
		char c = json.skipTo('{', '[');

		if (c == '{') { // is json object?
			Map<String, Object> map = new LinkedHashMap<>();

			String key;
			boolean end = false;

			do { // for each pair
				if (json.skipTo('"', '}') == '}') {
					break;
				}

				key = readString(json);

				// skip to 'collocator'
				json.skipTo(':');

				c = json.skipWhite();

				json.back();

				map.put(key, readValue(json));

				// now there is going to be next element

				c = json.skipTo(',', '}');

				if (c == '}') {
					end = true;
				}
			} while (!end);

			return map;
		} else if (c == '[') { // is array?
			List<Object> list = new LinkedList<>();

			boolean end = false;

			do { // for each element

				c = json.skipWhite();

				if (c == ']') {
					break;
				} else {
					json.back();
				}

				list.add(readValue(json));

				// now there is going to be next element or end

				c = json.skipTo(',', ']');

				if (c == ']') {
					end = true;
				}
			} while (!end);

			return list;
		} else {
			// wtf is this
			throw new IllegalArgumentException("Invalid start character '" + c + "'");
		}
	}

	public static Object parseJson(String string) {
		Chars chars = new Chars(string);
		try {
			return parseJson(chars);
		} catch (Error | IndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Invalid json, index was " + chars.getIndex(), e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void toJson(Object o, StringBuilder out) {
		if (o instanceof Map) {
			// this means object
			out.append('{');

			Map<Object, Object> map = (Map<Object, Object>) o;

			int i = 0;

			// for each key
			for (Object key : map.keySet()) {
				if (key instanceof String) {
					// all values are going to be appended to 'out'
					// to not waste memory
					out
							// field name
							.append('"').append(escapeJsonString((String) key)).append('"')
							// value split
							.append(':');

					// passing same 'out'
					toJson(map.get(key), out);

					if (++i != map.keySet().size()) {
						// if not last
						out.append(',');
					}

				} else {
					throw new IllegalArgumentException("Map keys must be a Strings");
				}
			}

			// object end
			out.append('}');
		} else if (o instanceof List) {
			// this means array
			out.append('[');

			List<Object> list = (List<Object>) o;

			int i = 0;

			// for each element
			for (Object el : list) {
				// all values are going to be appended to 'out'
				// to not waste memory
				// so it is not needed to add anything here
				toJson(el, out);

				if (++i != list.size()) {
					// if not last
					out.append(',');
				}
			}

			// array end
			out.append(']');
		} else if (o instanceof String) {
			out.append('"').append(escapeJsonString((String) o)).append('"');
		} else if (o instanceof Number) {
			Number n = (Number) o;

			double d = n.doubleValue();

			if (Double.isNaN(d) || d == Double.NEGATIVE_INFINITY || d == Double.POSITIVE_INFINITY) {
				throw new IllegalArgumentException("JSON can't contain NaN or Infinity");
			} else if (n.doubleValue() == n.longValue()) {
				// this means it is a long
				out.append(n.longValue());
			} else {
				out.append(n.doubleValue());
			}
		} else if (o instanceof Boolean || o == null) {
			out.append(o);
		} else {
			throw new IllegalArgumentException("JSON can't contain element of type " + o.getClass());
		}
	}

	public static String toJson(Object object) {
		if (object instanceof Map || object instanceof List) {
			StringBuilder json = new StringBuilder();

			// passing StringBuilder here
			toJson(object, json);

			return json.toString();
		} else {
			throw new IllegalArgumentException("Root element must be a Map or a List");
		}
	}

	public static String escapeJsonString(String string) {
		if (string == null || string.isEmpty()) {
			return string;
		}

		StringBuilder out = new StringBuilder();

		char c;
		int i;
		int len = string.length();

		for (i = 0; i < len; i++) {
			c = string.charAt(i);

			// non-ASCII chars are written as 4-digit unicode escapes
			if (c > '\u0fff') {
				out.append("\\u").append(hex(c));
			} else if (c > '\u00ff') {
				out.append("\\u0").append(hex(c));
			} else if (c > '\u007f') {
				out.append("\\u00").append(hex(c));
			} else if (c < ' ') {
				switch (c) {
					case '\b':
						out.append('\\').append('b');
						break;
					case '\t':
						out.append('\\').append('t');
						break;
					case '\n':
						out.append('\\').append('n');
						break;
					case '\f':
						out.append('\\').append('f');
						break;
					case '\r':
						out.append('\\').append('r');
						break;
					default:
						if (c > '\u000f') {
							out.append("\\u00").append(hex(c));
						} else {
							out.append("\\u000").append(hex(c));
						}
						break;
				}
			} else {
				switch (c) {
					case '"':
						out.append('\\').append('"');
						break;
					case '\\':
						out.append('\\').append('\\');
						break;
					default:
						out.append(c);
						break;
				}
			}
		}
		return out.toString();
	}

	private static String hex(char ch) {
		return Integer.toHexString(ch).toUpperCase(Locale.ENGLISH);
	}

}
