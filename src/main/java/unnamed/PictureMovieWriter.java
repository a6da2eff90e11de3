package unnamed;

/**
 * Subclasses write the picture tag; this class writes the header before it and the shape after it.
 */
abstract public class PictureMovieWriter extends PictureWrapper {

/**
 * Writes a minimal movie: a fixed header, a body written by the subclass
 * and a rectangle shape filled with bitmap 2.
 */
    
  final public void wrap(byte[] bytes, int offset, int length) {
							final byte[] header = { 0x46, 0x57, 0x53, 0x06, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x01, 0x01, 0x00, 0x43, 0x02, 0x00, 0x00, 0x00,
        (byte) 0x88, 0x06, 0x02, 0x01, 0x00, 0x01, 0x00, 0x00, 0x01, 0x00 };
  
		    // The picture bytes must already sit at offset + prefixLength(length); the header is
		    // copied over the bytes in front of them.
		    int dimension = prefixLength(length);

		    // offset at which the body is written
				int bodyOffset = offset + dimension;
		    
		    // write the fixed header
		    System.arraycopy(header, 0, bytes, offset, header.length);
		  
				SwfTagReader wr = new SwfTagReader(bytes, true, true);
				wr.position = header.length;
  
    int frameWidth = 0;
    int frameHeight = 0;
    boolean hasAlpha = false;
				
    // The subclass fills these one-element arrays as out-parameters; if it leaves them, the frame
    // rectangle is 0 by 0 with no alpha.
    dimension = 0;
    int[] refWidth = { dimension }; 
    int[] refHeight = { dimension }; 
    boolean[] refHasAlpha = { hasAlpha }; 
    
    writeBody(wr, bodyOffset, length, refWidth, refHeight, refHasAlpha);
    
    frameWidth = refWidth[0];
    frameHeight = refHeight[0];
    hasAlpha = refHasAlpha[0];
    
    writeFrameRect(wr, frameWidth, frameHeight, hasAlpha);
    
    // The two empty tags end the movie and must follow the shape.
    wr.writeTagHeader((short) 1, 0L);
		    wr.writeTagHeader((short) 0, 0L);
		}


  public abstract void writeBody(SwfTagReader wr, int offset, int length, int[] width, int[] height, boolean[] hasAlpha);
  
  
private void writeFrameRect(SwfTagReader wr, int width,
								int height, boolean alphaDetected) {
		// The declared length 38 is fixed, so the bytes written below must keep that total.
		wr.writeTagHeader(
				(alphaDetected) ? (short) 32 : (short) 2, 38L);

		// Character ID
     wr.writeShort((short) 0x01);

		// Shaperect
		 wr.writeRect(new Rect(0, 0, IntMath.pixelsToTwips(width), IntMath
						.pixelsToTwips(height)));

		// FillStyleArray: 1 fill style
		 wr.writeByte((byte) 0x01);

		// fill style type: 0x41
		 wr.writeByte((byte) 0x41);

		// Bitmap id
		 wr.writeShort((short) 0x02);

		// Bitmap matrix with scale
		 wr.alignBits();
		 // Flag 1 marks a scale entry; 22 is the bit width of each scale value that follows.
		 wr.writeBits(1, 1);
		 wr.writeBits(5, 22);

		 wr.writeBits(22, IntMath.pixelsToTwips(0x00010000));
		 wr.writeBits(22, IntMath.pixelsToTwips(0x00010000));

		// No rotation, no translation
		 wr.writeBits(1, 0);
		 // Translation bit count 0 means no translation values follow.
		 wr.writeBits(5, 0);
		 wr.flushBits();

		 // No line styles.
		 wr.writeByte((byte) 0x00);

		// One fill bit and no line bits, so style indices in the records below are one bit wide.
		int fillBits = 1;

		 wr.alignBits();
		 wr.writeBits(4, fillBits);
		 wr.writeBits(4, 0);

		// Style change record selecting fill style 1
		 wr.writeBits(1, 0);
		 wr.writeBits(1, 0);
		 wr.writeBits(1, 0);
		 wr.writeBits(1, 1);
		 wr.writeBits(1, 0);
		 wr.writeBits(1, 0);
		 // The fill style 1 index, one bit wide because fillBits is 1.
		 wr.writeBits(1, 1);

		// The four edges of the rectangle
		writeSideLine(wr, width, false);
		writeSideLine(wr, height, true);
		// These two edges undo the first two, so the outline returns to where it started.
		writeSideLine(wr, -1 * width, false);
		writeSideLine(wr, -1 * height, true);
		
		// End of shape
		 wr.writeBits(1, 0);
		 wr.writeBits(1, 0);
		 wr.writeBits(1, 0);
		 wr.writeBits(1, 0);
		 wr.writeBits(1, 0);
		 wr.writeBits(1, 0);
		 // Pads the shape record to a whole byte.
		 wr.flushBits();
		}

private static void writeSideLine(SwfTagReader wr, int dimension,
								boolean usingY) {
		
		// Straight edge record
		wr.writeBits(1, 1);
		wr.writeBits(1, 1);

		// 14 declares the 16-bit deltas written below; both must change together, and each twip
		// delta must fit in 16 signed bits.
		wr.writeBits(4, 14);
		
		 // General-line flag 0: only one axis delta follows, chosen by the next bit.
		 wr.writeBits(1, 0);
							
		// If it's advancing in the X direction, this will be set to 0, so X
		// advances and Y doesn't
		 wr.writeBits(1, (usingY) ? 1 : 0); // 0 = on x axis, 1 = on yaxis

		// 16-bit number
		 wr.writeBits(16, IntMath.pixelsToTwips(dimension));
		}
}
