/*
 * Immutable, ordered list of HTTP header name/value pairs, built through Builder, which validates
 * characters and allows repeated names. Lookups by name ignore case, while stored names keep their
 * original case. The built object gets its own list from the builder, so later builder changes do
 * not affect it.
 */
package com.ju.lib.datacommunication.network.http.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HiHttpHeaders {
	private final List<NameValuePair> mHeaders;

	private HiHttpHeaders(Builder builder) {
		this.mHeaders = new ArrayList<>(builder.mHeaders);
	}

	public int size() {
		return mHeaders.size();
	}

	/**
	 * Names are gathered as stored, so 'Accept' and 'accept' both appear; insertion order is not
	 * kept.
	 */
	public Set<String> getNames() {
		Set<String> result = new HashSet<>(mHeaders.size());
		for (NameValuePair pair : mHeaders) {
			result.add(pair.mName);
		}
		return result;
	}

	public String getName(int index) {
		return mHeaders.get(index).mName;
	}

	/**
	 * Collects every value whose name matches ignoring case, in insertion order. With no match it
	 * returns an empty list, never null, and the result cannot be modified.
	 */
	public List<String> getValues(String name) {
		List<String> result = null;
		for (NameValuePair pair : mHeaders) {
			if (pair.mName.equalsIgnoreCase(name)) {
				if (result == null) {
					result = new ArrayList<>(2);
				}
				result.add(pair.mValue);

			}
		}
		return result != null ? Collections.unmodifiableList(result)
				: Collections.<String> emptyList();
	}

	public String getValue(int index) {
		return mHeaders.get(index).mValue;
	}

	/**
	 * Returns only the first matching value, or null when absent; use getValues when a name may
	 * repeat.
	 */
	public String get(String name) {
		for (NameValuePair pair : mHeaders) {
			if (pair.mName.equalsIgnoreCase(name)) {
				return pair.mValue;
			}
		}
		return null;
	}

	/**
	 * Equality needs the same pairs in the same order with the same case, so the same headers
	 * added in a different order are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof HiHttpHeaders
				&& mHeaders.equals(((HiHttpHeaders) o).mHeaders);

	}

	public static final class Builder {

		private final List<NameValuePair> mHeaders = new ArrayList<>();

		public HiHttpHeaders build() {
			return new HiHttpHeaders(this);
		}

		/**
		 * Splits at the first colon and trims only the name. For example, 'Host: a.com' gives the
		 * name 'Host' and the value ' a.com' with its leading space. A line without a colon is
		 * rejected.
		 */
		public Builder add(String line) {
			int index = line.indexOf(":");
			if (index == -1) {
				throw new IllegalArgumentException("Unexpected header: " + line);

			}
			return add(line.substring(0, index).trim(),
					line.substring(index + 1));
		}

		public Builder add(String name, String value) {
			checkNameAndValue(name, value);
			mHeaders.add(new NameValuePair(name, value));

			return this;
		}

		/**
		 * Names reject space, control characters and anything from 0x7f up. Values allow space and
		 * tab but reject other control characters and 0x7f up, which keeps CR and LF out of header
		 * lines.
		 */
		private void checkNameAndValue(String name, String value) {
			if (name == null)
				throw new NullPointerException("name == null");
			if (name.isEmpty())
				throw new IllegalArgumentException("name is empty");
			for (int i = 0, length = name.length(); i < length; i++) {

				char c = name.charAt(i);
				if (c <= '\u0020' || c >= '\u007f') {
					throw new IllegalArgumentException(String.format(
							"Unexpected char %#04x at %d in header name: %s",
							(int) c, i, name));
				}
			}
			if (value == null)
				throw new NullPointerException("value == null");
			for (int i = 0, length = value.length(); i < length; i++) {

				char c = value.charAt(i);
				if (c <= '\u001f' && c != '\t' || c >= '\u007f') {
					throw new IllegalArgumentException(String.format(
							"Unexpected char %#04x at %d in %s value: %s",
							(int) c, i, name, value));
				}
			}
		}

		public Builder removeAll(String name) {
			Iterator<NameValuePair> iterator = mHeaders.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().mName.equalsIgnoreCase(name)) {
					iterator.remove();
				}
			}
			return this;
		}

		/**
		 * Validation runs before removeAll, so a bad name or value throws without dropping the
		 * existing entries.
		 */
		public Builder set(String name, String value) {
			checkNameAndValue(name, value);
			removeAll(name);
			mHeaders.add(new NameValuePair(name, value));
			return this;
		}
	}

	private static class NameValuePair {
		final String mName;
		final String mValue;

		NameValuePair(String name, String value) {
			this.mName = name;
			this.mValue = value;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof NameValuePair
					&& stringEquals(((NameValuePair) o).mName, this.mName)
					&& stringEquals(((NameValuePair) o).mValue, this.mValue);
		}

		private boolean stringEquals(String another, String tag) {
			return another == null ? tag == null : another.equals(tag);
		}
	}
}
