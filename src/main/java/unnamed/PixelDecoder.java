/*
 * Turns a LosslessBitmap record into a GraphicsSurface. With flag 0x10 the raw bytes are passed to
 * the renderer as a stream; otherwise format 5 (four bytes per pixel) or format 1 (a palette plus
 * one index byte per pixel) is inflated with ZlibInflater, unpacked to int pixels and given to the
 * renderer, and any other format yields null. Flag 2 selects 4-byte palette entries, and flag 8 is
 * passed to the renderer as a boolean.
 */
package unnamed;

/**
 * Reads graphics as GraphicsSurface objects
 * 
 */

public final class PixelDecoder {
		   public static GraphicsSurface decode(LosslessBitmap info, boolean editable) {
  
    // Check if renderer handles raw buffer
    if ((info.flags & 0x10) != 0) {
													// The stream covers the record's unread bytes, from
													// position for remaining bytes.
													int offset = info.position;
													int length = info.remaining;
      ByteArrayStream stream = new ByteArrayStream(info.buffer, offset, length);
									return Kernel.getRenderer().createSurfaceFromStream(info.format, stream, editable);
    }
  
				switch (info.format) {
													case 5:
													  return decodeRgb(info, editable);
													case 1:
													  return decodeIndexed(info, editable);
													default:
																	return null;
				}
		   }
  
		   private static GraphicsSurface decodeIndexed(LosslessBitmap info, boolean mutable) {
				// palette indices are single bytes, so at most 256 entries can be used
				if (!hasValidSize(info) || info.paletteSize < 0 || info.paletteSize > 256) {
						return null;
				}
				ZlibInflater reader = new ZlibInflater(info.buffer, info.position,
								info.remaining, true);
  
				int paletteSize = info.paletteSize;
				int[] table = new int[paletteSize];
    // With flag 2, entries are 4 bytes with the fourth moved to the top byte; otherwise 3 bytes
    // and the top byte is forced to 0xff.
    boolean alpha = (info.flags & 2) != 0;
				int bytesPerEntry = (alpha) ? 4 : 3;
    byte[] paletteBytes = new byte[bytesPerEntry * info.paletteSize];
  
    reader.read(paletteBytes, bytesPerEntry * info.paletteSize);
				// Get palette
				for (int index = 0; index < info.paletteSize; ++index) {
      int offset = index * bytesPerEntry;
      
      // Check palette entry format for alpha/noalpha
						if ((info.flags & 2) != 0) {
								table[index] = (paletteBytes[offset + 3] & 0xff) << 24
										| (paletteBytes[offset + 0] & 0xff) << 16
										| (paletteBytes[offset + 1] & 0xff) << 8
										| (paletteBytes[offset + 2] & 0xff);
      } else {
								table[index] = 0xff000000 | (paletteBytes[offset + 0] & 0xff) << 16
										| (paletteBytes[offset + 1] & 0xff) << 8
										| (paletteBytes[offset + 2] & 0xff);
						}
				}

    // The product fits in an int because hasValidSize checked it.
    int[] pixels = new int[info.width * info.height];
  
    // Rows are padded to a multiple of 4 bytes
    int rowBytes = 1 * info.width;
    int padding = 0;
    
    // Width 10 leaves 10 % 4 = 2, so 2 padding bytes make 12 bytes read per row; only the first
    // width bytes become pixels.
    if (rowBytes % 4 != 0) padding = 4 - rowBytes % 4;
    
    rowBytes += padding;
    byte[] bytePixels = new byte[rowBytes];
    
				for (int y = 0; y < info.height; ++y) {
						reader.read(bytePixels, rowBytes);
      int rowStart = y * info.width;
        
      for (int x = info.width - 1; x >= 0; --x) {
								int entry = bytePixels[x] & 0xff;
								// An index beyond the palette gives 0 rather than an exception.
								pixels[rowStart + x] = (entry < table.length) ? table[entry] : 0;
						}
				}
  
    reader.close();
				return Kernel.getRenderer().createSurfaceFromPixels(info.format, pixels,
								info.width, info.height, (info.flags & 8) != 0, mutable);
		   }
  
		   private static GraphicsSurface decodeRgb(LosslessBitmap info, boolean editable) {
				// should be 4 times as many bytes as width * height
				if (!hasValidSize(info)) {
						return null;
				}
				
				ZlibInflater reader = new ZlibInflater(info.buffer, info.position, info.remaining, true);
    byte[] bytes = new byte[4];
				int[] pixels = new int[info.height * info.width];
  
				for (int index = 0; index < info.height * info.width; ++index) {
						reader.read(bytes, 4);
						// Four bytes per pixel are packed with the first byte read in the highest
						// eight bits.
						pixels[index] = (bytes[3] & 0xff)
										| (bytes[2] & 0xff) << 8 | (bytes[1] & 0xff) << 16
										| (bytes[0] & 0xff) << 24;
				}
				reader.close();
    return Kernel.getRenderer().createSurfaceFromPixels(info.format, pixels, info.width, info.height, (info.flags & 8) != 0, editable);
		   }

		   private static boolean hasValidSize(LosslessBitmap info) {
				// The width bound keeps width plus up to 3 padding bytes from overflowing, and the
				// long product keeps the pixel arrays within int size.
				if (info.width < 0 || info.height < 0 || info.width > Integer.MAX_VALUE - 3) {
						return false;
				}
				return (long) info.width * info.height <= Integer.MAX_VALUE;
		   }
}
