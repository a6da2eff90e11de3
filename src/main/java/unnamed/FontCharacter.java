package unnamed;

public final class FontCharacter extends ExportableCharacter {
   // 1 = bold, 2 = italic; 4 and 8 describe the glyph tables
   private int flags;
   private IndexedSlots glyphs = new IndexedSlots();
   private int glyphTableOffset;
   private int ascent;
   private int descent;
   private int scale;
   private int fixedScale;
   public String fontName = "";
   private FontHandle cachedFont;
   private int cachedSize;
   private byte[] glyphData;

   public final void configure(String fontName, boolean bold, boolean italic, int scale, int lineHeight) {
      this.fontName = fontName;
      this.flags = BitMask.mergeBits(this.flags, 1, bold);
      this.flags = BitMask.mergeBits(this.flags, 2, italic);
      this.scale = scale;
   }

   public final Element readFrom(SwfTagReader reader, MovieDefinition parser) {
      super.readFrom(reader, parser);
      // Tag 10 holds only a glyph table, and tag 48 is DefineFont2. Any other code yields null.
      return reader.code == 10?this.readGlyphs(reader, parser):(reader.code == 48?this.readFont(reader, parser):null);
   }

   public final boolean renderGlyph(GraphicsSurface target, GlyphRun runs, int scale, Rect clipBounds) {
      boolean drawn = false;
      FontHandle font;
      // The twips scale picks the device-font size. The result is true whenever a font exists,
      // even if nothing is drawn because the clip is empty.
      if((font = this.fontFor(IntMath.twipsToPixels(scale))) != null) {
         if(!clipBounds.isEmpty()) {
            font.drawAll(runs, target, clipBounds.left, clipBounds.right, clipBounds.top, clipBounds.bottom);
         }

         drawn = true;
      }

      return drawn;
   }

   public final void drawText(String text, ShapeVisitor visitor, FillStyleArray fillStyles, int scale, int x, int y) {
      Glyph glyph;
      long location;
      // setScale also sets fixedScale for drawGlyph. Only scale is cleared again at the end.
      this.setScale(scale);
      // The pen starts on the baseline: y moves down by the ascent at scale/1024. For example,
      // ascent 800 at scale 256 gives 200.
      location = PairPacker.pack(x, y + this.ascent * this.scale / 1024);
      int i = 0;
      int textLength = text.length();

      while(i < textLength) {
         // A character with no glyph is skipped and does not move the pen.
         if((glyph = this.findGlyph(text.charAt(i++))) != null) {
            this.drawGlyph(visitor, glyph, location, fillStyles);
            // For example, advance 512 at scale 2048 gives 1024.
            int advance = this.scale * glyph.advance / 1024;
            location = PairPacker.offset(location, advance, 0);
         }
      }

      this.resetScale();
   }

   public final void drawGlyphAt(ShapeVisitor visitor, int glyphId, long location, FillStyleArray fillStyles) {
      Glyph glyph;
      if((glyph = (Glyph)this.glyphs.get(glyphId)) != null) {
         this.drawGlyph(visitor, glyph, location, fillStyles);
      }
   }

   // the character code of a glyph, from the code table
   public final char codeAt(int glyphId) {
      // Flag 8 means one byte per code. Otherwise there are two bytes per code, already rewritten
      // in place by copySwapped when the table was read.
      return (this.flags & 8) != 0 ? (char)(this.glyphData[this.glyphTableOffset + glyphId] & 255) : (char)ByteReader.readShort(this.glyphData, this.glyphTableOffset + glyphId * 2);
   }

   public final void setScale(int scale) {
      // fixedScale is scale/1024 as a fixed-point value, so 1024 gives 1.0.
      this.fixedScale = FixedPoint.divideRaw(FixedPoint.make(scale, 0), 1024);
      this.scale = scale;
   }

   public final void resetScale() {
      this.scale = 0;
   }

   public static String normalizeText(String text) {
      return TextUtils.asString(text);
   }

   public static int getDefaultSize() {
      return 19;
   }

   public final int getKind() {
      return 6;
   }

   public final void readHeader(SwfTagReader reader) {
      this.readName(reader);
      // Five bits are skipped. Italic comes before bold here.
      reader.readBits(4);
      reader.readBits(1);
      this.flags = BitMask.mergeBits(this.flags, 2, reader.readBoolean());
      this.flags = BitMask.mergeBits(this.flags, 1, reader.readBoolean());
      // A cleared bit means wide codes, so flag 8 takes the inverse.
      this.flags = BitMask.mergeBits(this.flags, 8, !reader.readBoolean());
      // Tag 62 has one more byte before the code table, and it is skipped.
      if(reader.code == 62) {
         reader.readUnsignedByte();
      }
      // the code table follows; wide codes are swapped as in DefineFont2
      this.glyphData = reader.data;
      this.glyphTableOffset = reader.position;
      if((this.flags & 8) == 0) {
         // This swaps glyphs.size() codes, so the glyph table must already be read. The swap
         // changes the tag data itself, which glyphData shares.
         CharsetCodec.copySwapped(reader.data, reader.position, reader.data, reader.position, this.glyphs.size());
      }
   }

   public final void measure(String text, int offset, int length, int scale, TextSize size) {
      // With layout data (flag 4) the size comes from the glyph advances. Otherwise it comes from
      // the device font.
      if((this.flags & 4) != 0) {
         int width = 0;
         int start = offset;
         int end = offset + length;

         Glyph glyph;
         while(start < end) {
            if((glyph = this.findGlyph(text.charAt(start++))) != null) {
               width += glyph.advance;
            }
         }

         // A field set to Integer.MIN_VALUE is not wanted and is left untouched.
         if(size.width != Integer.MIN_VALUE) {
            // For example, advances summing to 2048 at scale 512 give 1024.
            size.width = width * scale / 1024;
         }

         if(size.height != Integer.MIN_VALUE) {
            size.height = (this.descent + this.ascent) * scale / 1024;
         }
      } else {
         FontHandle font;
         if((font = this.fontFor(IntMath.twipsToPixels(scale))) != null) {
            TextSize deviceSize = new TextSize();
            font.measure(text, offset, length, deviceSize);
            if(size.width != Integer.MIN_VALUE) {
               size.width = IntMath.pixelsToTwips(deviceSize.width);
            }

            if(size.height != Integer.MIN_VALUE) {
               size.height = IntMath.pixelsToTwips(deviceSize.height);
            }
         } else {
            // Without a device font, the wanted fields become 0.
            if(size.width != Integer.MIN_VALUE) {
               size.width = 0;
            }

            if(size.height != Integer.MIN_VALUE) {
               size.height = 0;
            }
         }
      }

   }

   public final boolean isBold() {
      return (this.flags & 1) != 0;
   }

   public final boolean isItalic() {
      return (this.flags & 2) != 0;
   }

   public final int getAscent(int scale) {
      int result = 0;
      if ((this.flags & 4) != 0) {
         result = this.ascent * scale / 1024;
      } else {
         FontHandle font;
         if ((font = this.fontFor(IntMath.twipsToPixels(scale))) != null) {
            result = IntMath.pixelsToTwips(font.baseline());
         }
      }
      return result;
   }

   private Element readGlyphs(SwfTagReader reader, MovieDefinition parser) {
      int tableStart = reader.position;
      // The first offset is also the size of the 2-byte offset table. A first offset of 20 means
      // 10 glyphs.
      int glyphOffset = reader.readUnsignedShort();
      int glyphCount = glyphOffset / 2;
      this.glyphs.resize(glyphCount);

      for(int i = 0; i < glyphCount; ++i) {
         // Each glyph is parsed at its offset from the table start. The reader then returns to the
         // offset table for the next entry.
         long savedPosition = reader.getPosition();
         reader.position = tableStart + glyphOffset;
         Object glyph = new Glyph(parser, reader);
         this.glyphs.set(i, glyph);
         reader.setPosition(savedPosition);
         glyphOffset = reader.readUnsignedShort();
      }

      return this;
   }

   private Element readFont(SwfTagReader reader, MovieDefinition parser) {
      this.glyphData = reader.data;
      // Flag 4 records whether ascent, descent and advances follow the glyphs.
      this.flags = BitMask.mergeBits(this.flags, 4, reader.readBoolean());
      reader.readBits(3);
      boolean wideOffsets = reader.readBoolean();
      boolean wideCodes = reader.readBoolean();
      this.flags = BitMask.mergeBits(this.flags, 2, reader.readBoolean());
      this.flags = BitMask.mergeBits(this.flags, 1, reader.readBoolean());
      // One byte before the name is skipped.
      reader.readUnsignedByte();
      this.readName(reader);
      // The font is registered by name before its glyphs are read.
      Kernel.registerFont(this.fontName, this, parser);
      int glyphCount;
      if((glyphCount = reader.readUnsignedShort()) != 0) {
         this.glyphs.resize(glyphCount);
         int glyphTableStart = reader.position;

         for(int i = 0; i < glyphCount; ++i) {
            // Offsets are relative to the start of the offset table, and are 4 bytes wide when
            // wideOffsets is set.
            int glyphOffset = wideOffsets?reader.readInt():reader.readUnsignedShort();
            long savedPosition = reader.getPosition();
            reader.position = glyphTableStart + glyphOffset;
            Object glyph = new Glyph(parser, reader);
            this.glyphs.set(i, glyph);
            reader.setPosition(savedPosition);
         }

         // The code table offset follows the glyph offsets and is also relative to the table
         // start.
         int codeTableOffset = wideOffsets?reader.readInt():reader.readUnsignedShort();
         int codeTableStart = glyphTableStart + codeTableOffset;
         int codeTableSize;
         if(wideCodes) {
            codeTableSize = glyphCount * 2;
            this.glyphTableOffset = codeTableStart;
            // Clearing flag 8 (-9 is ~8) marks two-byte codes.
            this.flags &= -9;
            CharsetCodec.copySwapped(reader.data, codeTableStart, reader.data, codeTableStart, glyphCount);
         } else {
            codeTableSize = glyphCount;
            this.glyphTableOffset = codeTableStart;
            this.flags |= 8;
         }

         // This skips to just past the code table. By now (glyphCount + 1) offsets have been read.
         // For example, 3 glyphs with narrow offsets, codeTableOffset 40 and narrow codes give 40
         // + 3 - 8 = 35.
         reader.skip(codeTableOffset + codeTableSize - (wideOffsets?4:2) * (glyphCount + 1));
      }

      if((this.flags & 4) != 0) {
         this.ascent = reader.readUnsignedShort();
         this.descent = reader.readUnsignedShort();
         // The third value is read and discarded.
         reader.readUnsignedShort();

         for(int i = 0; i < glyphCount; ++i) {
            ((Glyph)this.glyphs.get(i)).advance = reader.readUnsignedShort();
         }
      }

      return this;
   }

   private void drawGlyph(ShapeVisitor visitor, Glyph glyph, long location, FillStyleArray fillStyles) {
      Transform transform;
      (transform = new Transform()).setTranslation((int)(location >> 32), (int)location);
      transform.setScale(this.fixedScale, this.fixedScale);
      visitor.getResult();
      glyph.draw(visitor, null, fillStyles);
      visitor.reset();
   }

   private void readName(BitBuffer buffer) {
      int nameLength = buffer.readUnsignedByte();
      StringBuffer buf = new StringBuffer();

      for(int i = 0; i < nameLength; ++i) {
         // Each byte becomes one char, with no charset decoding.
         buf.append((char)buffer.readUnsignedByte());
      }

      // The last byte of the name is dropped. A name length of 0 makes substring throw.
      this.fontName = buf.toString().substring(0, nameLength - 1);
   }

   // Binary search over the code table, finished by a short linear scan.
   private Glyph findGlyph(char targetCode) {
      int high;
      int low = 0;
      if((high = this.glyphs.size()) == 0) {
         return null;
      } else {
         int mid;
         char code;
         if((this.flags & 8) != 0) {
            // The codes must be sorted ascending. One-byte codes are bisected until at most 7
            // remain, and then [low, high) is scanned.
            while(high - low > 7) {
               mid = (low + high) / 2;
               char c;
               if((c = this.codeAt(mid)) == targetCode) {
                  return (Glyph)this.glyphs.get(mid);
               }

               if(c < targetCode) {
                  low = mid;
               } else {
                  high = mid;
               }
            }

            int ix;
            for(ix = low; ix != high && this.codeAt(ix) != targetCode; ++ix) {
            }

            if(ix != high) {
               return (Glyph)this.glyphs.get(ix);
            }
         } else {
            // Two-byte codes are bisected down to the single entry at low.
            while(high - low > 1) {
               mid = (low + high) / 2;
               if((code = this.codeAt(mid)) == targetCode) {
                  return (Glyph)this.glyphs.get(mid);
               }

               if(code < targetCode) {
                  low = mid;
               } else {
                  high = mid;
               }
            }

            if((code = this.codeAt(low)) == targetCode) {
               return (Glyph)this.glyphs.get(low);
            }
         }
      }

      return null;
   }

   private FontHandle fontFor(int size) {
      // Only one size is cached, so a new size drops the old font. A failed creation is not cached
      // and is retried on the next call.
      if(this.cachedFont != null && size != this.cachedSize) {
         this.cachedFont = null;
      }

      if(this.cachedFont == null) {
         this.cachedFont = Kernel.getRenderer().createFont(this.fontName, (this.flags & 1) != 0, (this.flags & 2) != 0, size);
         if(this.cachedFont != null) {
            this.cachedSize = size;
         }
      }

      return this.cachedFont;
   }

   final class Glyph {
      public int advance;
      private ShapeRecords layout;

      Glyph(MovieDefinition parser, BitBuffer reader) {
         this.layout = new ShapeRecords(parser, reader, false);
      }

      public final void draw(ShapeVisitor visitor, LineStyleArray lineStyles, FillStyleArray fillStyles) {
         this.layout.process(visitor, lineStyles, fillStyles);
      }
   }
}
