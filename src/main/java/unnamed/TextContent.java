package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/*
 * The content of a text field: its characters as runs that carry a character
 * format (StyleSource) and a paragraph format (ParagraphFormatRef), and the field
 * format (FieldFormatRef). It breaks the text into lines inside the field bounds
 * and lays the visible lines out into a TextLayout. All sizes are in twips.
 */
public final class TextContent {

    // the 2-pixel gap between the field bounds and the text
    private static final int GUTTER = 40;

    private StringBuffer text = new StringBuffer();
    // Run, covering the text in order; one empty run holds the formats of an empty text
    private Vector runs = new Vector();
    private FieldFormatRef field;
    private ScaleFactors scale = new ScaleFactors(FixedPoint.ONE, FixedPoint.ONE);
    // no text was ever set
    private boolean unset = true;

    // Line, from the last layout
    private Vector lines = new Vector();
    private int textWidth;
    private int textHeight;

    private final TextSize metrics = new TextSize();

    public TextContent() {
        this.runs.addElement(new Run(0, new StyleSource(new CharFormat()), new ParagraphFormatRef(new ParagraphFormat())));
        this.field = new FieldFormatRef(new FieldFormat());
    }

    // ---------------------------------------------------------------- content setup

    public final void setText(String s, CharFormat style, ParagraphFormat para, FieldFormat format) {
        this.setText(s, new StyleSource(style), new ParagraphFormatRef(para), new FieldFormatRef(format));
    }

    public final void setText(String s, StyleSource style, ParagraphFormatRef para, FieldFormatRef format) {
        this.text = new StringBuffer(s);
        this.runs.removeAllElements();
        this.runs.addElement(new Run(s.length(), style, para));
        this.field = format;
        this.unset = false;
        this.textChanged();
    }

    // new text in the formats of the first character of formatsFrom
    public final void setText(String s, TextContent formatsFrom) {
        Run first = formatsFrom.run(0);
        FieldFormatRef format = formatsFrom == this ? this.field : formatsFrom.field.getFormat().copy();

        this.scale = new ScaleFactors(formatsFrom.scale.x, formatsFrom.scale.y);
        this.setText(s, first.style, first.para, format);
    }

    public final void setText(String s, TextContent formatsFrom, TextStyle override) {
        this.setText(s, formatsFrom);
        this.applyFormat(override);
    }

    public final void copyFrom(TextContent other) {
        this.text = new StringBuffer(other.text.toString());
        this.runs.removeAllElements();

        for (int i = 0; i < other.runs.size(); i++) {
            Run r = other.run(i);
            this.runs.addElement(new Run(r.length, r.style, r.para));
        }

        this.field = other.field.getFormat().copy();
        this.scale = new ScaleFactors(other.scale.x, other.scale.y);
        this.unset = false;
        this.textChanged();
    }

    // a copy whose every character shows as '*' (password fields)
    public final void copyMasked(TextContent other) {
        this.copyFrom(other);

        for (int i = 0; i < this.text.length(); i++) {
            this.text.setCharAt(i, '*');
        }
    }

    public final boolean isUnset() {
        return this.unset;
    }

    // ---------------------------------------------------------------- text access

    public final String getText() {
        return this.text.toString();
    }

    public final int length() {
        return this.text.length();
    }

    // '\0' outside the text
    public final char charAt(int index) {
        if (index < 0 || index >= this.text.length()) {
            return '\u0000';
        }
        return this.text.charAt(index);
    }

    public final String getHtmlText() {
        StringBuffer html = new StringBuffer();
        int len = this.text.length();
        int pStart = 0;

        while (true) {
            int pEnd = this.paragraphEnd(pStart);
            ParagraphFormat para = this.paraAt(pStart).getFormat();
            boolean margins = para.leftMargin != 0 || para.rightMargin != 0 || para.indent != 0 || para.leading != 0;

            if (margins) {
                html.append("<TEXTFORMAT LEFTMARGIN=\"").append(para.leftMargin / 20)
                    .append("\" RIGHTMARGIN=\"").append(para.rightMargin / 20)
                    .append("\" INDENT=\"").append(para.indent / 20)
                    .append("\" LEADING=\"").append(para.leading / 20).append("\">");
            }

            html.append("<P ALIGN=\"").append(para.align == 1 ? "RIGHT" : (para.align == 2 ? "CENTER" : "LEFT")).append("\">");

            int pos = 0;
            for (int i = 0; i < this.runs.size(); i++) {
                Run r = this.run(i);
                int a = Math.max(pos, pStart);
                int b = Math.min(pos + r.length, pEnd);

                if (a < b) {
                    CharFormat style = r.style.getFormat();
                    String color = Integer.toHexString(style.color & 0xFFFFFF);

                    html.append("<FONT FACE=\"").append(style.font).append("\" SIZE=\"").append(style.size / 20)
                        .append("\" COLOR=\"#");
                    for (int k = color.length(); k < 6; k++) {
                        html.append('0');
                    }
                    html.append(color.toUpperCase()).append("\">");
                    if (style.isBold()) {
                        html.append("<B>");
                    }
                    if (style.isItalic()) {
                        html.append("<I>");
                    }

                    for (int k = a; k < b; k++) {
                        char c = this.text.charAt(k);
                        switch (c) {
                            case '<':
                                html.append("&lt;");
                                break;
                            case '>':
                                html.append("&gt;");
                                break;
                            case '&':
                                html.append("&amp;");
                                break;
                            case '"':
                                html.append("&quot;");
                                break;
                            case '\'':
                                html.append("&apos;");
                                break;
                            default:
                                html.append(c);
                        }
                    }

                    if (style.isItalic()) {
                        html.append("</I>");
                    }
                    if (style.isBold()) {
                        html.append("</B>");
                    }
                    html.append("</FONT>");
                }
                pos += r.length;
            }

            html.append("</P>");
            if (margins) {
                html.append("</TEXTFORMAT>");
            }

            if (pEnd >= len) {
                break;
            }
            pStart = pEnd + this.breakLength(pEnd);
        }

        return html.toString();
    }

    // ---------------------------------------------------------------- editing

    // Replaces [start, end) by s; the new characters take the format of the character before start.
    public final void replaceRange(int start, int end, String s) {
        int len = this.text.length();

        if (start < 0) {
            start = 0;
        }
        if (start > len) {
            start = len;
        }
        if (end > len) {
            end = len;
        }
        if (end < start) {
            end = start;
        }

        Run format = this.run(this.runAt(start > 0 ? start - 1 : 0));
        StyleSource style = format.style;
        ParagraphFormatRef para = format.para;

        if (end > start) {
            int a = this.boundary(start);
            int b = this.boundary(end);
            for (int i = b - 1; i >= a; i--) {
                this.runs.removeElementAt(i);
            }
            this.text.delete(start, end);
        }

        if (s.length() > 0) {
            this.runs.insertElementAt(new Run(s.length(), style, para), this.boundary(start));
            this.text.insert(start, s);
        }

        if (this.runs.size() == 0) {
            this.runs.addElement(new Run(0, style, para));
        }

        this.mergeRuns();
        this.unset = false;
        this.textChanged();
    }

    public final void replaceText(int start, int end, TextStyle format, String s) {
        this.replaceRange(start, end, s);

        if (start < 0) {
            start = 0;
        }
        if (start > this.text.length()) {
            start = this.text.length();
        }
        this.applyFormat(start, start + s.length(), format);
    }

    // ---------------------------------------------------------------- formats

    // the attributes common to the whole text
    public final TextStyle getTextFormat() {
        if (this.text.length() == 0) {
            TextStyle format = newFormat();
            Run r = this.run(0);
            format.mergeStyleRecord(r.style);
            format.mergeParaRecord(r.para);
            return format;
        }
        return this.getTextFormat(0, this.text.length());
    }

    // the attributes common to [start, end)
    public final TextStyle getTextFormat(int start, int end) {
        int len = this.text.length();

        if (len == 0) {
            return this.getTextFormat();
        }
        if (start < 0) {
            start = 0;
        }
        if (start >= len) {
            start = len - 1;
        }
        if (end > len) {
            end = len;
        }
        if (end <= start) {
            end = start + 1;
        }

        TextStyle format = newFormat();
        this.visit(new RangeFilter(start, end, format));
        return format;
    }

    public final void applyFormat(TextStyle format) {
        this.applyFormat(0, this.text.length(), format);
    }

    // Merges the set attributes of format into the runs of [start, end) and the paragraphs they touch.
    public final void applyFormat(int start, int end, TextStyle format) {
        int len = this.text.length();

        if (len == 0) {
            Run r = this.run(0);
            r.style = new StyleSource(format.mergeCharAttributes(r.style.getFormat()));
            r.para = new ParagraphFormatRef(format.mergeParaAttributes(r.para.getFormat()));
            this.textChanged();
            return;
        }
        if (start < 0) {
            start = 0;
        }
        if (end > len) {
            end = len;
        }
        if (start >= end) {
            return;
        }

        Hashtable merged = new Hashtable();
        int a = this.boundary(start);
        int b = this.boundary(end);

        for (int i = a; i < b; i++) {
            Run r = this.run(i);
            StyleSource style = (StyleSource) merged.get(r.style);
            if (style == null) {
                style = new StyleSource(format.mergeCharAttributes(r.style.getFormat()));
                merged.put(r.style, style);
            }
            r.style = style;
        }

        int pStart = this.paragraphStart(start);
        int pEnd = this.paragraphEnd(end - 1);
        if (pEnd < len) {
            pEnd += this.breakLength(pEnd);
        }

        a = this.boundary(pStart);
        b = this.boundary(pEnd);
        for (int i = a; i < b; i++) {
            Run r = this.run(i);
            ParagraphFormatRef para = (ParagraphFormatRef) merged.get(r.para);
            if (para == null) {
                para = new ParagraphFormatRef(format.mergeParaAttributes(r.para.getFormat()));
                merged.put(r.para, para);
            }
            r.para = para;
        }

        this.mergeRuns();
        this.textChanged();
    }

    // the character format of the first character
    public final StyleSource getDefaultStyle() {
        return this.run(0).style;
    }

    // the paragraph format of the first paragraph
    public final ParagraphFormatRef getParagraphFormat() {
        return this.run(0).para;
    }

    // the field format
    public final FieldFormatRef getFieldFormat() {
        return this.field;
    }

    // ---------------------------------------------------------------- field flags

    // returns the previous value
    public final boolean setMultiline(boolean multiline) {
        FieldFormat format = this.field.getFormat();
        boolean previous = format.isMultiline();
        format.setMultiline(multiline);
        return previous;
    }

    // returns the previous value
    public final boolean setWordWrap(boolean wordWrap) {
        FieldFormat format = this.field.getFormat();
        boolean previous = format.isWordWrap();
        format.setWordWrap(wordWrap);
        return previous;
    }

    public final boolean isEmbedFonts() {
        return this.field.getFormat().usesOutlines();
    }

    public final void setEmbedFonts(boolean embed) {
        this.field.getFormat().setUseOutlines(embed);
    }

    public final boolean hasBorder() {
        return this.field.getFormat().isBorderEnabled();
    }

    public final void setBorder(boolean border) {
        this.field.getFormat().setBorderEnabled(border);
    }

    public final int getBorderColor() {
        return this.field.getFormat().borderColor;
    }

    public final void setBorderColor(int color) {
        this.field.getFormat().borderColor = color;
    }

    public final boolean hasBackground() {
        return this.field.getFormat().isBackgroundEnabled();
    }

    public final void setBackground(boolean background) {
        this.field.getFormat().setBackgroundEnabled(background);
    }

    public final int getBackgroundColor() {
        return this.field.getFormat().backgroundColor;
    }

    public final void setBackgroundColor(int color) {
        this.field.getFormat().backgroundColor = color;
    }

    // the colour of the first character
    public final int getTextColor() {
        return this.run(0).style.getFormat().color & 0xFFFFFF;
    }

    public final void setTextColor(int color) {
        Hashtable merged = new Hashtable();

        for (int i = 0; i < this.runs.size(); i++) {
            Run r = this.run(i);
            StyleSource style = (StyleSource) merged.get(r.style);
            if (style == null) {
                CharFormat changed = new CharFormat(r.style.getFormat());
                changed.color = color | 0xFF000000;
                style = new StyleSource(changed);
                merged.put(r.style, style);
            }
            r.style = style;
        }

        this.mergeRuns();
    }

    public final ScaleFactors getScale() {
        return this.scale;
    }

    // the scale of the device text (16:16); device fonts are measured at this scale
    public final void setScale(int x, int y) {
        this.scale = new ScaleFactors(x, y);
        this.textChanged();
    }

    // ---------------------------------------------------------------- layout and metrics

    // drops the lines of the last layout: the text must be laid out again
    public final void invalidateRange(int start, int end) {
        this.textChanged();
    }

    // Breaks the text into lines for the field bounds.
    public final void layoutText(Rect bounds, FieldSelection selection) {
        bounds = this.scaled(bounds);
        FieldFormat format = this.field.getFormat();
        int len = this.text.length();
        int room = bounds.getWidth() - 2 * GUTTER;
        int y = 0;
        int maxWidth = 0;
        int pStart = 0;

        this.lines.removeAllElements();

        while (true) {
            int pEnd = this.paragraphEnd(pStart);
            ParagraphFormat para = this.paraAt(pStart).getFormat();
            int lineStart = pStart;
            boolean first = true;

            do {
                int left = para.leftMargin + (first ? para.indent : 0);
                int width = room - left - para.rightMargin;
                int lineEnd = pEnd;

                if (format.isWordWrap() && width > 0 && lineStart < pEnd) {
                    lineEnd = this.fit(lineStart, pEnd, width);
                }

                Line line = new Line(lineStart, lineEnd);
                line.width = this.rangeWidth(lineStart, this.trimEnd(lineStart, lineEnd));
                this.measureLine(line);
                line.y = y;

                int x = left;
                if (line.width < width) {
                    if (para.align == 1) {
                        x += width - line.width;
                    } else if (para.align == 2) {
                        x += (width - line.width) / 2;
                    }
                }
                line.x = GUTTER + x;

                if (left + line.width > maxWidth) {
                    maxWidth = left + line.width;
                }

                this.lines.addElement(line);
                y += line.height + para.leading;
                lineStart = lineEnd;
                first = false;
            } while (lineStart < pEnd);

            if (pEnd >= len) {
                break;
            }
            pStart = pEnd + this.breakLength(pEnd);
        }

        this.textWidth = maxWidth;
        this.textHeight = y;
    }

    // Lays the visible lines out into layout, from top line scroll and hscroll twips to the right,
    // and resolves the caret when one is given.
    public final void buildLayout(TextLayout layout, Rect bounds, int scroll, int hscroll, FieldSelection selection, Caret caret) {
        bounds = this.scaled(bounds);
        FieldFormat format = this.field.getFormat();
        String s = this.text.toString();
        int count = this.lines.size();

        format.mode = this.scale.y;

        if (count == 0) {
            return;
        }
        if (scroll < 0) {
            scroll = 0;
        }
        if (scroll >= count) {
            scroll = count - 1;
        }

        // the selection of the focused field; its runs keep their background rectangle
        int selStart = -1;
        int selEnd = -1;
        if (selection.focused && selection.start < selection.end) {
            selStart = selection.start;
            selEnd = selection.end;
        }

        int topY = this.line(scroll).y;
        int bottom = this.bottomLine(bounds, scroll);

        for (int i = scroll; i <= bottom; i++) {
            Line line = this.line(i);
            int top = bounds.top + GUTTER + line.y - topY;
            int baseline = top + line.ascent;
            int x = bounds.left + line.x - hscroll;
            int pos = 0;

            for (int r = 0; r < this.runs.size() && pos < line.end; r++) {
                Run run = this.run(r);
                int a = Math.max(pos, line.start);
                int b = Math.min(pos + run.length, line.end);
                pos += run.length;

                while (a < b) {
                    // pieces end at the selection bounds
                    int e = b;
                    if (selStart > a && selStart < e) {
                        e = selStart;
                    }
                    if (selEnd > a && selEnd < e) {
                        e = selEnd;
                    }

                    CharFormat style = run.style.getFormat();
                    int width = this.width(style, a, e);
                    int ascent = this.ascent(style);
                    Rect box = new Rect(x, baseline - ascent, x + width, baseline - ascent + this.height(style));

                    if (box.right > bounds.left && box.left < bounds.right) {
                        // the run carries its own characters: outline text draws the whole string
                        GlyphRun piece = GlyphRun.obtain();
                        piece.text = s.substring(a, e);
                        piece.offset = 0;
                        piece.length = e - a;
                        piece.bounds.copyFrom(box);
                        piece.color = style.color;
                        if (a >= selStart && e <= selEnd) {
                            // selected: on the dark background rectangle of outline text
                            if (format.usesOutlines()) {
                                piece.color = 0xFFFFFFFF;
                            }
                        } else {
                            piece.flags |= 2;
                        }
                        layout.add(piece, style, format);
                    }
                    x += width;
                    a = e;
                }
            }
        }

        if (caret != null) {
            this.resolveCaret(caret, scroll, hscroll);
        }
    }

    public final int getTextWidth() {
        return this.textWidth;
    }

    public final int getTextHeight() {
        return this.textHeight;
    }

    // how far (twips) the text can scroll to the left
    public final int getMaxHscroll(Rect bounds) {
        bounds = this.scaled(bounds);
        int max = this.textWidth - (bounds.getWidth() - 2 * GUTTER);
        return max > 0 ? max : 0;
    }

    // the highest top line that still shows the last line
    public final int getMaxScroll(Rect bounds) {
        bounds = this.scaled(bounds);
        int count = this.lines.size();
        if (count == 0) {
            return 0;
        }

        Line last = this.line(count - 1);
        int bottom = last.y + last.height;
        int visible = bounds.getHeight() - 2 * GUTTER;

        for (int i = 0; i < count; i++) {
            if (bottom - this.line(i).y <= visible) {
                return i;
            }
        }
        return count - 1;
    }

    // the last line shown whole when the top line is scroll
    public final int getBottomScroll(Rect bounds, int scroll) {
        return this.bottomLine(this.scaled(bounds), scroll);
    }

    private int bottomLine(Rect bounds, int scroll) {
        int count = this.lines.size();
        if (count == 0) {
            return 0;
        }
        if (scroll < 0) {
            scroll = 0;
        }
        if (scroll >= count) {
            scroll = count - 1;
        }

        int top = this.line(scroll).y;
        int visible = bounds.getHeight() - 2 * GUTTER;
        int last = scroll;

        for (int i = scroll + 1; i < count; i++) {
            Line line = this.line(i);
            if (line.y + line.height - top > visible) {
                break;
            }
            last = i;
        }
        return last;
    }

    // the top line that shows line lineIndex as the last line
    public final int scrollFor(Rect bounds, int lineIndex) {
        bounds = this.scaled(bounds);
        int count = this.lines.size();
        if (count == 0) {
            return 0;
        }
        if (lineIndex >= count) {
            lineIndex = count - 1;
        }
        if (lineIndex < 0) {
            lineIndex = 0;
        }

        Line target = this.line(lineIndex);
        int bottom = target.y + target.height;
        int visible = bounds.getHeight() - 2 * GUTTER;

        for (int i = 0; i < lineIndex; i++) {
            if (bottom - this.line(i).y <= visible) {
                return i;
            }
        }
        return lineIndex;
    }

    public final int lineOfOffset(int offset) {
        int found = 0;

        for (int i = 1; i < this.lines.size(); i++) {
            if (this.line(i).start > offset) {
                break;
            }
            found = i;
        }
        return found;
    }

    // ---------------------------------------------------------------- internals

    // the field bounds at the device-text scale: device text is drawn unscaled, so it is laid out
    // in the scaled space
    private Rect scaled(Rect bounds) {
        return new Rect(FixedPoint.multiply(bounds.left, this.scale.x), FixedPoint.multiply(bounds.top, this.scale.y),
            FixedPoint.multiply(bounds.right, this.scale.x), FixedPoint.multiply(bounds.bottom, this.scale.y));
    }

    private static TextStyle newFormat() {
        return (TextStyle) Kernel.getSession().getTextFormatClass().construct(new ObjectArray(null, 0));
    }

    // Visits the text as an Operand sequence: for each paragraph its runs (kind 2), then the paragraph (kind 1).
    private void visit(ValueFilter filter) {
        int len = this.text.length();
        int pStart = 0;

        while (true) {
            int pEnd = this.paragraphEnd(pStart);
            int next = pEnd < len ? pEnd + this.breakLength(pEnd) : len;
            int pos = 0;

            for (int i = 0; i < this.runs.size(); i++) {
                Run r = this.run(i);
                int a = Math.max(pos, pStart);
                int b = Math.min(pos + r.length, next);
                if (a < b) {
                    new StyleOperand(r.style, b - a).accepts(filter, 2);
                }
                pos += r.length;
            }
            new ParagraphOperand(this.paraAt(pStart), next - pStart).accepts(filter, 1);

            if (pEnd >= len) {
                break;
            }
            pStart = next;
        }
    }

    // Resolves the caret: from its offset (state 1) or from its line and column (state 2).
    private void resolveCaret(Caret caret, int scroll, int hscroll) {
        int len = this.text.length();
        int count = this.lines.size();
        int lineIndex;

        if (caret.state == 2) {
            lineIndex = caret.lineIndex;
            if (lineIndex >= count) {
                lineIndex = count - 1;
            }
            if (lineIndex < 0) {
                lineIndex = 0;
            }

            Line line = this.line(lineIndex);
            int target = caret.pendingColumn + hscroll;
            int x = line.x;
            int best = line.start;
            int bestDistance = Math.abs(target - x);

            for (int k = line.start; k < line.end; k++) {
                x += this.width(this.styleAt(k).getFormat(), k, k + 1);
                int distance = Math.abs(target - x);
                if (distance < bestDistance) {
                    best = k + 1;
                    bestDistance = distance;
                }
            }
            caret.offset = best;
        } else {
            if (caret.offset > len) {
                caret.offset = len;
            }
            if (caret.offset < 0) {
                caret.offset = 0;
            }
            lineIndex = this.lineOfOffset(caret.offset);
        }

        Line line = this.line(lineIndex);
        int end = caret.offset < line.end ? caret.offset : line.end;

        caret.lineIndex = lineIndex;
        caret.lineCount = count;
        caret.textLength = len;
        caret.maxOffset = len;
        caret.originX = line.x + this.rangeWidth(line.start, end) - hscroll;
        caret.originY = GUTTER + line.y - this.line(scroll).y;
        caret.lineHeight = line.height;
        caret.state = 3;
    }

    // the end of the longest piece from start that fits width, broken after white space
    private int fit(int start, int end, int width) {
        int best = -1;

        for (int k = start + 1; k <= end; k++) {
            if (k == end || (TextUtils.isWhitespace(this.text.charAt(k - 1)) && !TextUtils.isWhitespace(this.text.charAt(k)))) {
                if (this.rangeWidth(start, this.trimEnd(start, k)) > width) {
                    break;
                }
                best = k;
            }
        }

        if (best == -1) {
            // one word wider than the line: break it between characters
            best = start + 1;
            for (int k = start + 2; k <= end; k++) {
                if (this.rangeWidth(start, k) > width) {
                    break;
                }
                best = k;
            }
        }
        return best;
    }

    private int trimEnd(int start, int end) {
        while (end > start && TextUtils.isWhitespace(this.text.charAt(end - 1))) {
            --end;
        }
        return end;
    }

    private void measureLine(Line line) {
        int ascent = 0;
        int descent = 0;

        if (line.start == line.end) {
            CharFormat style = this.styleAt(line.start > 0 ? line.start - 1 : 0).getFormat();
            ascent = this.ascent(style);
            descent = this.height(style) - ascent;
        } else {
            int pos = 0;
            for (int i = 0; i < this.runs.size() && pos < line.end; i++) {
                Run r = this.run(i);
                if (pos + r.length > line.start) {
                    CharFormat style = r.style.getFormat();
                    int a = this.ascent(style);
                    int d = this.height(style) - a;
                    if (a > ascent) {
                        ascent = a;
                    }
                    if (d > descent) {
                        descent = d;
                    }
                }
                pos += r.length;
            }
        }

        line.ascent = ascent;
        line.height = ascent + descent;
    }

    private int rangeWidth(int start, int end) {
        int width = 0;
        int pos = 0;

        for (int i = 0; i < this.runs.size() && pos < end; i++) {
            Run r = this.run(i);
            int a = Math.max(pos, start);
            int b = Math.min(pos + r.length, end);
            if (a < b) {
                width += this.width(r.style.getFormat(), a, b);
            }
            pos += r.length;
        }
        return width;
    }

    private FontCharacter fontOf(CharFormat style) {
        return style.getFontFor(this.field.getFormat().usesOutlines(), this.scale.y);
    }

    private int width(CharFormat style, int start, int end) {
        FontCharacter font;
        if (end <= start || (font = this.fontOf(style)) == null) {
            return 0;
        }

        this.metrics.width = 0;
        this.metrics.height = Integer.MIN_VALUE;
        font.measure(this.text.toString(), start, end - start, style.getScaledSize(this.scale.y), this.metrics);
        return this.metrics.width;
    }

    private int height(CharFormat style) {
        FontCharacter font;
        if ((font = this.fontOf(style)) == null) {
            return 0;
        }

        this.metrics.width = Integer.MIN_VALUE;
        this.metrics.height = 0;
        font.measure("", 0, 0, style.getScaledSize(this.scale.y), this.metrics);
        return this.metrics.height;
    }

    private int ascent(CharFormat style) {
        FontCharacter font;
        if ((font = this.fontOf(style)) == null) {
            return 0;
        }
        return font.getAscent(style.getScaledSize(this.scale.y));
    }

    // the index of the break character ending the paragraph at start, or the text length
    private int paragraphEnd(int start) {
        int len = this.text.length();
        while (start < len && this.breakLength(start) == 0) {
            ++start;
        }
        return start;
    }

    private int paragraphStart(int offset) {
        while (offset > 0) {
            char c = this.text.charAt(offset - 1);
            if (c == '\n' || c == '\r') {
                break;
            }
            --offset;
        }
        return offset;
    }

    // 0 if no line break starts at index, else its length ("\r\n" is one break)
    private int breakLength(int index) {
        char c = this.text.charAt(index);
        if (c == '\r') {
            return index + 1 < this.text.length() && this.text.charAt(index + 1) == '\n' ? 2 : 1;
        }
        return c == '\n' ? 1 : 0;
    }

    private ParagraphFormatRef paraAt(int offset) {
        return this.run(this.runAt(offset)).para;
    }

    private StyleSource styleAt(int offset) {
        return this.run(this.runAt(offset)).style;
    }

    // the run holding the character at offset (the last run at the end of the text)
    private int runAt(int offset) {
        int pos = 0;
        int last = this.runs.size() - 1;

        for (int i = 0; i < last; i++) {
            pos += this.run(i).length;
            if (offset < pos) {
                return i;
            }
        }
        return last;
    }

    // Splits runs so that one starts at offset; returns its index (the run count at the end).
    private int boundary(int offset) {
        int pos = 0;

        for (int i = 0; i < this.runs.size(); i++) {
            Run r = this.run(i);
            if (offset == pos) {
                return i;
            }
            if (offset < pos + r.length) {
                Run tail = new Run(pos + r.length - offset, r.style, r.para);
                r.length = offset - pos;
                this.runs.insertElementAt(tail, i + 1);
                return i + 1;
            }
            pos += r.length;
        }
        return this.runs.size();
    }

    // Joins neighbouring runs of the same formats and drops empty runs (one run always stays).
    private void mergeRuns() {
        for (int i = this.runs.size() - 1; i > 0; i--) {
            Run r = this.run(i);
            Run previous = this.run(i - 1);

            if (r.length == 0) {
                this.runs.removeElementAt(i);
            } else if (previous.style == r.style && previous.para == r.para) {
                previous.length += r.length;
                this.runs.removeElementAt(i);
            }
        }

        if (this.runs.size() > 1 && this.run(0).length == 0) {
            this.runs.removeElementAt(0);
        }
    }

    private void textChanged() {
        this.lines.removeAllElements();
    }

    private Run run(int index) {
        return (Run) this.runs.elementAt(index);
    }

    private Line line(int index) {
        return (Line) this.lines.elementAt(index);
    }

    private static final class Run {
        int length;
        StyleSource style;
        ParagraphFormatRef para;

        Run(int length, StyleSource style, ParagraphFormatRef para) {
            this.length = length;
            this.style = style;
            this.para = para;
        }
    }

    // one laid-out line: characters [start, end) without the line break
    private static final class Line {
        int start;
        int end;
        // top of the line below the first line, and its left edge in the field
        int y;
        int x;
        int width;
        int height;
        int ascent;

        Line(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
