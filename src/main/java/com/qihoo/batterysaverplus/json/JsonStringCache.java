/*
 * Returns a String for a char range and reuses the instance made earlier for the same characters,
 * so repeated text shares one object. The 512-slot table is direct-mapped: a different string
 * landing in a taken slot replaces its occupant.
 */
package com.qihoo.batterysaverplus.json;

public class JsonStringCache {
	private final String[] stringCache = new String[512];

	private static boolean matches(final String cached, final char[] chars,
			final int start, final int length) {
		if (cached.length() != length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (chars[start + i] != cached.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	public String intern(final char[] chars, final int start, final int length) {
		int hashCode = 0;
		for (int i = start; i < start + length; i++) {
			hashCode = 31 * hashCode + chars[i];
		}

		// Mixes high bits into low ones, then masks with 511 so the index stays in 0..511 even for
		// a negative hash. For the single char 'a', hash 97 becomes 97 ^ 0 ^ 6 = 103, so it uses
		// slot 103.
		int index = hashCode ^ (hashCode >>> 20) ^ (hashCode >>> 12);
		index ^= (index >>> 7) ^ (index >>> 4);
		index &= (stringCache.length - 1);

		String cached = stringCache[index];
		if (cached != null && matches(cached, chars, start, length)) {
			return cached;
		} else {
			// A miss or a collision allocates a new String and overwrites the slot.
			final String value = new String(chars, start, length);
			stringCache[index] = value;
			return value;
		}
	}
}
