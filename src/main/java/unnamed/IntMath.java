/*
 * Static numeric helpers: float wrappers that narrow Math's double results, conversions between
 * pixels and twips at a fixed factor of 20, rounding of values and Rect edges to 20-unit steps, a
 * bit-by-bit integer square root and one shared random source. Some Rect helpers change the given
 * rect (align) or a caller-supplied output (snapRectTo), while the rest return a new Rect.
 */
package unnamed;

import java.util.Random;

/**
 * integer and float math utility functions
 * 
 */

public final class IntMath {
    
				/**
				 * Seeded from the clock time cut to an int; nextRandom draws from this one shared
				 * instance.
				 */
				private static Random random = new Random((int) System.currentTimeMillis());

    public static int min(int a, int b) {
      return (a < b) ? a : b;
    }

				public static int max(int a, int b) {
						return (a > b) ? a : b;
				}

				
    public static float sine(float angle) {
				return (float) Math.sin(angle);
    }
    public static float cosine(float angle) {
        return (float) Math.cos(angle);
    }
    public static float tangent(float angle) {
        return (float) Math.tan(angle);
    }
    public static float atan2(float y, float x) {
        return (float) Math.atan2(y,x);
    }
    public static float sqrt(float input) {
        return (float) Math.sqrt(input);
    }
    public static float abs(float angle) {
        return (float) Math.abs(angle);
    }
				public static float pow(float a, float b) {
						return (float) Math.pow(a, b);
				}
    public static float acos(float value) {
        return (float) Math.acos(value);
    }
    public static float asin(float value) {
        return (float) Math.asin(value);
    }
    public static float atan(float value) {
        return (float) Math.atan(value);
    }
    public static float exp(float value) {
        return (float) Math.exp(value);
    }
    public static float log(float value) {
        return (float) Math.log(value);
    }

				// rounds value up to a multiple of step
				public static int alignUp(int value, int step) {
						// Java's % keeps the dividend's sign; for value 45 and step 20, rest is 5
						// and the result is 60, and a step of 0 throws ArithmeticException.
						int rest = value % step;
						return (rest == 0) ? value : value + step - rest;
				}

				/**
				 * Floors to a multiple of 20: a negative rest means value - rest rounded toward
				 * zero, so 20 more is taken off; -25 gives rest -5, then -20 - 20 = -40, while 45
				 * gives 40.
				 */
				private static int floorTo20(int value) {
						int rest = value % 20;
						return (rest < 0) ? value - rest - 20 : value - rest;
				}

				// grows rect in place to whole pixels (multiples of 20 twips) and returns it
				public static Rect align(Rect rect) {
						// Negating, flooring and negating again gives the ceiling, so right 45
						// becomes 60 and the rect can only grow.
						rect.setBounds(floorTo20(rect.left), floorTo20(rect.top),
								-floorTo20(-rect.right), -floorTo20(-rect.bottom));
						return rect;
				}

				// twips to the pixels lying wholly inside rect
				public static Rect roundIn(Rect rect) {
						// Left and top are ceiled, right and bottom floored, then divided by 20;
						// edges 5 and 45 give pixels 1 to 2.
						return new Rect(-floorTo20(-rect.left) / 20, -floorTo20(-rect.top) / 20,
								floorTo20(rect.right) / 20, floorTo20(rect.bottom) / 20);
				}

				// twips to the pixels that rect touches
				public static Rect roundOut(Rect rect) {
						// The reverse of roundIn: left 5 floors to 0 and right 45 ceils to 60,
						// giving pixels 0 to 3.
						return new Rect(floorTo20(rect.left) / 20, floorTo20(rect.top) / 20,
								-floorTo20(-rect.right) / 20, -floorTo20(-rect.bottom) / 20);
				}
    
				/**
				 * Results stay in twips; for non-negative edges, adding 19 before truncating ceils
				 * right and bottom, so right 41 becomes 60 while left 41 becomes 40.
				 */
				public static Rect expandToPixels(Rect rect) {
						int left = rect.left;
						int top = rect.top;

						int right = rect.right + 19;
						int bottom = rect.bottom + 19;

						left -= left % 20;
						top -= top % 20;

						right -= right % 20;
						bottom -= bottom % 20;

						return new Rect(left, top, right, bottom);
				}

				/**
				 * Positive halves round away from zero (30 gives 40); the negative branch rounds
				 * halves toward zero, so -30 gives -39 + 19 = -20 while -31 gives -40.
				 */
				public static int roundToPixel(int value) {
						if (value > 0) {
								value += 10;
								value -= value % 20;
						} else {
								value -= 9;
								value += -value % 20;
						}
						return value;
				}

				// divides by 20, rounding to the nearest value
				public static int twipsToPixels(int value)
    {
      // Division truncates toward zero, hence the asymmetric offsets: 30 becomes 40 / 20 = 2, and
      // -30 becomes -39 / 20 = -1.
      int rounded = (value > 0) ? value + 10 : value - 10 + 1;
				return rounded/20;
		  }

    /**
     * Unpacks both coordinates with PairPacker, converts each and packs them again.
     */
    public static long roundPoint(long point) {
        return PairPacker.pack(IntMath.twipsToPixels(PairPacker.getX(point)),
								IntMath.twipsToPixels(PairPacker.getY(point)));
				}
    public static Rect twipsToPixelRect(Rect rect) {
        return new Rect(twipsToPixels(rect.left), twipsToPixels(rect.top),
          twipsToPixels(rect.right), 
          twipsToPixels(rect.bottom));
				}
				/**
				 * Same conversion as twipsToPixelRect, but the result goes into the caller's
				 * output rect instead of a new one.
				 */
				public static void snapRectTo(Rect input, Rect output)
    {
        output.setBounds(twipsToPixels(input.left), twipsToPixels(input.top),
          twipsToPixels(input.right), twipsToPixels(input.bottom));
    }

    /**
     * Divides by 10 with halves rounded up: 15 gives 20 / 10 = 2, and -15 gives -19 / 10 = -1.
     */
    private static int roundToTen(int a) {
        int r;
        if (a > 0) {
            a += 5;
        } else {
            a += -5 + 1;
        }
    
        r = a / 10;
        return r;
    }

				public static Rect roundRect(Rect rect) {
						int l = roundToTen(rect.left);
						int t = roundToTen(rect.top);
						int r = roundToTen(rect.right);
						int b = roundToTen(rect.bottom);

						return new Rect(l, t, r, b);
				}


    public static int pixelsToTwips(int value) { return value * 20; }
				public static long pixelsToTwipsPoint(int x, int y) 
								{ return PairPacker.pack(pixelsToTwips(x), pixelsToTwips(y)); }
    
    // continues the bit-by-bit computation of integerSqrt for the low eight bits
    private static int refineSqrt(long value, int guide) {
        // guide holds the root bits from 256 upward and value the remainder left by integerSqrt;
        // setting bit b = 2^k costs (2 * root + b) * b, written as ((root << 1) + b) << k, and the
        // last step skips the subtraction because the remainder is no longer needed.
        int root = guide;
        int threshold;
        if (value >= (threshold = (root << 1) + 128 <<7)) {
            root += 128;
            value -= threshold;
        }
        if (value >= (threshold = (root << 1) + 64 <<6)) {
            root += 64;
            value -= threshold;
        }
        if (value >= (threshold = (root << 1) + 32 <<5)) {
            root += 32;
            value -= threshold;
        }
        if (value >= (threshold = (root << 1) + 16 <<4) ) {
            root += 16;
            value -= threshold;
        }
        if (value >= (threshold = (root << 1) + 8 <<3)) {
            root += 8;
            value -= threshold;
        }
        if (value >= (threshold = (root << 1) + 4 <<2) ) {
            root += 4;
            value -= threshold;
        }
        if (value >= (threshold = (root << 1) + 2 <<1)) {
            root += 2;
            value -= threshold;
        }
        if (value >= ( (root << 1) + 1) ) {
            root += 1;
        }
    
     return root;
				}
    
				// integer square root, computed one bit at a time
				public static int integerSqrt(long value) {
						int root = 0;
						int threshold;

						// With root still 0 the first threshold is 32768 << 15 = 32768 squared;
						// for value 100 all eight high tests fail, then refineSqrt accepts 8 (cost
						// 64, leaving 36) and 2 (cost 36, leaving 0) and returns 10.
						if (value >= (threshold = (root + 32768) <<15) ) {
								root += 32768;
								value -= threshold;
						}

						if (value >= (threshold = (root << 1) + 16384 <<14)) {
								root += 16384;
								value -= threshold;
						}

						if (value >= (threshold = (root << 1) + 8192 <<13)) {
								root += 8192;
								value -= threshold;
						}

						if (value >= (threshold = (root << 1) + 4096 <<12)) {
								root += 4096;
								value -= threshold;
						}

						if (value >= (threshold = (root << 1) + 2048 <<11)) {
								root += 2048;
								value -= threshold;
						}

						if (value >= (threshold = (root << 1) + 1024 <<10)) {
								root += 1024;
								value -= threshold;
						}

						if (value >= (threshold = (root << 1) + 512 <<9)) {
								root += 512;
								value -= threshold;
						}

						if (value >= (threshold = (root << 1) + 256 <<8)) {
								root += 256;
								value -= threshold;
						}

						return refineSqrt(value, root);
				}

  /**
   * Uniform in [0, 1), as Random.nextFloat gives.
   */
  public static float nextRandom() { return random.nextFloat(); }

}
