/*
 * Parses a TIFF's first IFD into a TiffHeader and turns uncompressed pixel data at stripOffset
 * into an Android Bitmap. parseHeader is an instance method because it keeps a read cursor,
 * position, and the file's byteOrder, which readShort and readInt both use, so one instance must
 * not run two parses at once. The static decode methods read one bit per pixel for black and white
 * or three bytes per pixel for RGB. Neither of them reads compression or bitsPerPixel, so the
 * caller must pick the right method.
 */
package com.fenrovex.cel.mpns.android.app.tiff;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.ByteArrayInputStream;

public class TiffDecoder {
	private int position;
	// 0x4d4d ("MM") is big-endian, 0x4949 ("II") is little-endian
	private int byteOrder = 0x4d4d;

	public TiffDecoder() {
	}

	/**
	 * Reads two bytes at position in byteOrder and advances by 2 without any bounds check. Only
	 * the low byte is masked, so the high byte keeps its sign: big-endian bytes 0xFF 0x00 give
	 * -256, not 65280.
	 */
	private int readShort(final byte[] buffer) {
		int shortValue;
		if (byteOrder == 0x4949) {
			shortValue = buffer[position + 1] << 8 | buffer[position]
					& 0x000000ff;
		} else {
			shortValue = buffer[position] << 8 | buffer[position + 1]
					& 0x000000ff;
		}
		position += 2;
		return shortValue;
	}

	/**
	 * The long sum keeps position + length from wrapping past Integer.MAX_VALUE. A negative
	 * position, which comes from an offset with its top bit set, is also rejected.
	 */
	private void checkAvailable(final byte[] buffer, final int length)
			throws TiffException {
		if (position < 0 || (long) position + length > buffer.length) {
			throw new TiffException("Tiff data is truncated");
		}
	}

	/**
	 * The value is built as an int before it widens, so a set top bit gives a negative long:
	 * big-endian bytes 0x80 0 0 0 give -2147483648.
	 */
	private long readInt(final byte[] buffer) {
		long intValue;
		if (byteOrder == 0x4949) {
			intValue = (buffer[position + 3] << 24 | buffer[position + 2] << 16
					& 0x00ff0000 | buffer[position + 1] << 8 & 0x0000ff00 | buffer[position]
					& 0x000000ff);
		} else {
			intValue = (buffer[position] << 24 | buffer[position + 1] << 16
					& 0x00ff0000 | buffer[position + 2] << 8 & 0x0000ff00 | buffer[position + 3]
					& 0x000000ff);
		}
		position += 4;
		return intValue;
	}

	public static Bitmap decodeBwBitmap(byte[] buffer, TiffHeader header)
			throws TiffException {
		Log.d(AndroidUtils.getClassName(TiffDecoder.class), "Tiff Header "
				+ header.toString());
		byte[] bitTable = { -128, 64, 32, 16, 8, 4, 2, 1 };
		final int width = header.width;
		final int height = header.height;
		// The long products avoid int overflow. Example: a 100 by 80 image needs 8000 bits, so a
		// 1000-byte buffer passes because 8000 is not more than 1000 * 8.
		if (width <= 0 || height <= 0 || header.stripOffset < 0
				|| header.stripOffset > buffer.length
				|| (long) width * height > (long) buffer.length * 8) {
			throw new TiffException("Invalid Tiff image dimensions");
		}

		final ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		// Rows are padded to whole bytes: a width of 10 gives (10 + 7) / 8 = 2 bytes per row.
		int rowSize = (width + 7) / 8;
		try {
			int[] color = new int[width * height];
			bais.skip(header.stripOffset);
			for (int i = 0; i < height; i++) {
				byte data[] = new byte[rowSize];
				// A short read near the end of the buffer leaves the rest of the new row array
				// zero, and those pixels decode as bit 0.
				bais.read(data, 0, rowSize);
				for (int j = 0; j < width; j++) {
					// With photometric 0, a clear bit gives white and a set bit gives black; 1 is the
					// reverse.
					if (((data[j / 8] & bitTable[j % 8]) != 0 ? 1 : 0) == header.photometric) {
						// A photometric other than 0 or 1 never equals a bit value, so such an
						// image comes out all black.
						color[i * width + j] = 0xffffffff;
					} else {
						color[i * width + j] = 0xff000000;
					}
				}
			}
			return Bitmap.createBitmap(color, width, height,
					Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			throw new TiffException("General exception creating bw image data.",
					e);
		}
	}

	public static Bitmap decodeRgbBitmap(byte[] data, TiffHeader header)
			throws TiffException {
		final int width = header.width;
		final int height = header.height;
		if (width <= 0 || height <= 0 || header.stripOffset < 0
				|| (long) width * height > data.length) {
			throw new TiffException("Invalid Tiff image dimensions");
		}

		try {
			final int[] imagePixel = new int[width * height];
			int iOffset = 0;
			// The loop stops at the last whole RGB triple or the last pixel, whichever comes
			// first, and unfilled pixels stay transparent black. Example: with 10 bytes from
			// offset 0, pixels come from offsets 0, 3 and 6, and offset 9 fails because 9 + 2 is
			// not below 10.
			for (int offset = header.stripOffset; offset + 2 < data.length
					&& iOffset < imagePixel.length; offset += 3, iOffset++) {

				short red = (short) (data[offset] & 0xff);
				short green = (short) (data[offset + 1] & 0xff);
				short blue = (short) (data[offset + 2] & 0xff);

				imagePixel[iOffset] = Color.rgb(red, green, blue);
			}

			return Bitmap.createBitmap(imagePixel, width, height,
					Bitmap.Config.ARGB_8888);
		} catch (RuntimeException re) {
			throw new TiffException("General exception creating colour image data.", re);
		}
	}

	public final TiffHeader parseHeader(byte[] data) throws TiffException {
		// Resets the cursor so one decoder can parse several buffers in turn. The 8 bytes checked
		// cover the byte-order marker, the magic number and the IFD offset.
		position = 0;
		checkAvailable(data, 8);
		// Both markers read the same in either byte order, so a byteOrder left over from an
		// earlier parse does not matter here.
		byteOrder = readShort(data);
		if (byteOrder != 0x4949
				&& byteOrder != 0x4d4d) {
			throw new TiffException("Unknown Tiff header");
		}
		final int magic = readShort(data);

		// In the TIFF standard, the value after the byte-order marker is 42.
		if (magic != 42) {
			throw new TiffException("Tiff byte is wrong");
		} else {
			final long ifdOffset = readInt(data);
			position = (int) ifdOffset;
			checkAvailable(data, 2);
			// A tag count of 0x8000 or more reads as negative, so the loop is skipped and a header
			// with every field 0 is returned.
			int numTags = readShort(data);
			TiffHeader header = new TiffHeader();
			for (int i = 0; i < numTags; i++) {
				// Each IFD entry takes 12 bytes: tag 2, type 2, count 4 and value 4.
				checkAvailable(data, 12);
				final int tag = readShort(data);
				final int type = readShort(data);
				final long count = readInt(data);
				int value = 0;
				// the value field is always four bytes long, whatever the type
				switch (type) {
				case 1:
					// Only the first byte of the value field is kept, and it is signed, so a byte
					// of 200 gives -56.
					value = data[position];
					readInt(data);
					break;
				case 3:
					// A SHORT of 40000 reads as -25536, which the decode methods then reject as an
					// invalid dimension.
					value = readShort(data);
					readShort(data);
					break;
				default:
					// Every other type takes all four bytes as an int. count is read only to move
					// the cursor past its field.
					value = (int) readInt(data);
				}
				switch (tag) {
				case 256:
					header.width = value;
					break;
				case 257:
					header.height = value;
					break;
				case 258:
					header.bitsPerPixel = value;
					break;
				case 259:
					header.compression = value;
					break;
				case 262:
					header.photometric = value;
					break;
				case 273:
					header.stripOffset = value;
					break;
				// Unknown tags are skipped, and a repeated known tag overwrites the earlier value.
				default:
					continue;
				}
			}
			return header;
		}
	}
}
