package com.valnonix.okio;

/**
 * A freaky hack to calculate the length of a UTF-8 string, without actually allocating or copying
 * the UTF-8 bytes. This includes hacks to compute without allocating {@link CharsetEncoder}, {@link
 * CharBuffer}, or {@link ByteBuffer}.
 */
public final class Utf8 {
    /** Returns the number of bytes in {@code string} if encoded with UTF-8. */
    public static long size(String string) {
        return size(string, 0, string.length());
    }

    /**
     * Returns the number of bytes in {@code string} if encoded with UTF-8.
     *
     * @param beginIndex the index of the first char to size
     * @param endIndex the index after the last char to size
     */
    public static long size(String string, int beginIndex, int endIndex) {
        // Bounds are checked up front so the loop can call charAt without further range checks; an
        // empty range returns 0.
        if (string == null) {
            throw new IllegalArgumentException("string == null");
        }
        if (beginIndex < 0) {
            throw new IllegalArgumentException("beginIndex < 0: " + beginIndex);
        }
        if (endIndex < beginIndex) {
            throw new IllegalArgumentException(
                    "endIndex < beginIndex: " + endIndex + " < " + beginIndex);
        }
        if (endIndex > string.length()) {
            throw new IllegalArgumentException(
                    "endIndex > string.length: " + endIndex + " > " + string.length());
        }

        // The total is a long because three bytes per char can exceed the int range on very long
        // strings.
        long result = 0;
        // Counts without encoding: under 0x80 is 1 byte, under 0x800 is 2, other non-surrogates
        // are 3, and a valid high-low surrogate pair is 4. An unpaired surrogate counts as 1 byte.
        // Example: "aé€" sizes to 1 + 2 + 3 = 6.
        for (int i = beginIndex; i < endIndex; ) {
            int c = string.charAt(i);

            if (c < 0x80) {
                result++;
                i++;
            } else if (c < 0x800) {
                result += 2;
                i++;
            } else if (c < 0xd800 || c > 0xdfff) {
                result += 3;
                i++;
            } else {
                // A surrogate pair. Consume high<<10 | low.
                int low = i + 1 < endIndex ? string.charAt(i + 1) : 0;
                // A low surrogate standing alone, a high surrogate at endIndex, or a high
                // surrogate followed by a non-low char each count 1 and advance one char, so the
                // pair is never read past endIndex.
                if (c > 0xdbff || low < 0xdc00 || low > 0xdfff) {
                    result++;
                    i++;
                } else {
                    result += 4;
                    i += 2;
                }
            }
        }

        return result;
    }
}
