/*
 * Append-only byte store made of separate segments, each keyed by its absolute start offset in a
 * TreeMap.
 */
package com.fenrovex.cel.mpns.android.pdf;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class SegmentedBuffer {

    private int size;

	private final NavigableMap<Integer, byte[]> segments = new TreeMap<Integer, byte[]>();

	/**
	 * Finds the segment starting at or below the position. For example, with segments at 0 (4
	 * bytes) and 4 (3 bytes), byteAt(5) has no key 5, takes the floor key 4 and reads index 1. A
	 * negative position has no such segment and throws.
	 */
	public byte byteAt(int aPosition) {
		// Exact beginning of a segment
		byte[] buffer = segments.get(aPosition);
		int startPosition = aPosition;

		if(buffer == null) {
			final Map.Entry<Integer, byte[]> entry = segments.lowerEntry(aPosition);
			if(entry == null) {
				throw new ArrayIndexOutOfBoundsException("Position " + aPosition + " is outside of this array [0, " + getSize() + "[.");
			}
			// Beginning of a segment
			startPosition = entry.getKey();

			// Buffer
			buffer = entry.getValue();
		}

		// Corresponding byte index
		final int index = aPosition - startPosition;
		// A position at or past getSize() lands in the last segment beyond its length, so the
		// array access throws ArrayIndexOutOfBoundsException.
		return buffer[index];
	}

	public int getSize() {
        return size;
    }

	public void append(byte[] anInput, int anOffset, int aLength) {
		final byte[] buffer = new byte[aLength];
		// Copy bytes from beginning of the input
		System.arraycopy(anInput, 0, buffer, 0, aLength);
		// The segment key is the running total, so the keys stay contiguous.
		segments.put(size, buffer);
        size += buffer.length;
    }
}
