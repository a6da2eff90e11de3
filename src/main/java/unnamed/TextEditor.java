package unnamed;

public final class TextEditor implements PlaybackListener {
    public TextFieldObject view;
    public Caret caret = new Caret();
    public String clipboard;
    public int selectionAnchor;
    public int flags = 0x10;
    public Rect caretBounds = Rect.EMPTY;
    public int blinkCounter;
    public long nextRefreshTime;
    public int insertMode = 0;

    public TextEditor() {
        Kernel.getScene().addListener(this);
    }

    public static TextEditor getInstance() {
        return Kernel.current().textEditor;
    }

    public final int getCaretOffset() {
        if (this.caret.state != 3 && this.caret.state != 1) {
            this.view.markLayoutDirty();
            this.view.updateLayout();
        }
        if (this.caret.state != 3 && this.caret.state != 1) {
            return -1;
        }
        return this.caret.offset;
    }

    public final void setCaretOffset(int offset) {
        if (this.view == null) {
            return;
        }
        this.view.getRenderer().markDirtyRegion(this.caretBounds, false, true);
        if (offset < 0) {
            offset = 0;
        }
        if (offset > this.caret.textLength) {
            offset = this.caret.textLength;
        }
        this.caret.offset = offset;
        this.caret.state = 1;
        this.updateView(true, false);
    }

    public final int getCaretLine() {
        if (this.caret.state == 2) {
            return this.caret.lineIndex;
        }
        if (this.caret.state != 3 && this.caret.state != 1) {
            this.view.markLayoutDirty();
            this.view.updateLayout();
        }
        if (this.caret.state != 3 && this.caret.state != 1) {
            return -1;
        }
        return this.view.getDisplayBuffer().lineOfOffset(this.caret.offset);
    }

    public final void attachView(TextFieldObject view) {
        this.view = view;
        this.caret.offset = 0;
        this.caret.state = 1;
    }

    public final void detachView() {
        this.view = null;
        this.flags |= 0x10;
        this.flags &= ~0x20;
        this.caretBounds = Rect.EMPTY;
    }

    public final boolean onKeyPressed(int keyCode, int keyOrdinal) {
        boolean navigationPressed = false;
        boolean caretMoved = false;
        this.view.getRenderer().markDirtyRegion(this.caretBounds, false, true);
        this.flags &= ~0x40;
        switch (keyCode) {
            case 0x11:
                this.flags |= 2;
                break;
            case 0x10:
                this.flags |= 4;
                break;
            case 0x25: {
                caretMoved = true;
                if ((this.flags & 2) != 0) {
                    this.moveWordLeft();
                } else {
                    this.moveLeft();
                }
                navigationPressed = true;
                break;
            }
            case 0x27: {
                caretMoved = true;
                if ((this.flags & 2) != 0) {
                    this.moveWordRight();
                } else {
                    this.moveRight();
                }
                navigationPressed = true;
                break;
            }
            case 0x26: {
                caretMoved = true;
                int line = this.caret.lineIndex;
                this.moveUp();
                // on the first line Up is left to the focus navigation
                navigationPressed = this.caret.lineIndex != line;
                break;
            }
            case 0x28: {
                caretMoved = true;
                int line = this.caret.lineIndex;
                this.moveDown();
                // on the last line Down is left to the focus navigation
                navigationPressed = this.caret.lineIndex != line;
                break;
            }
            case 0x2E: {
                this.deleteForward();
                break;
            }
            case 0x2D: {
                this.insertMode = this.insertMode == 0 ? 1 : 0;
                break;
            }
            case 0x22: {
                caretMoved = true;
                this.pageDown();
                break;
            }
            case 0x21: {
                caretMoved = true;
                this.pageUp();
                break;
            }
            case 0x23: {
                caretMoved = true;
                if ((this.flags & 2) != 0) {
                    this.moveToDocumentEnd();
                } else {
                    this.moveToLineEnd();
                }
                break;
            }
            case 8: {
                this.backspace();
                break;
            }
            case 0xD: {
                if (!this.view.getActiveBuffer().getFieldFormat().getFormat().isMultiline()) break;
                this.insertText("\n");
                break;
            }
            case 0x24: {
                caretMoved = true;
                if ((this.flags & 2) != 0) {
                    this.moveToDocumentStart();
                } else {
                    this.moveToLineStart();
                }
                break;
            }
            case 32: {
                this.typeCharacter(32);
                break;
            }
            case 0x1B: 
            case 0x14: 
            case 9: {
                break;
            }
            default: {
                if (keyOrdinal == 0) break;
                if ((this.flags & 2) == 0) {
                    this.typeCharacter(keyOrdinal);
                    break;
                }
                switch (keyOrdinal) {
                    case 65: 
                    case 97: 
                    case 1: {
                        this.selectAll();
                        break;
                    }
                    case 67: 
                    case 99: 
                    case 3: {
                        this.copySelection();
                        break;
                    }
                    case 86: 
                    case 118: 
                    case 22: {
                        this.pasteClipboard();
                        break;
                    }
                    case 88: 
                    case 120: 
                    case 24: {
                        this.cutSelection();
                        break;
                    }
                }
            }
        }
        boolean textChanged = (this.flags & 0x40) != 0;
        this.updateView(caretMoved, textChanged);
        if (textChanged && ((this.flags & 4) == 0 || !caretMoved)) {
            this.selectionAnchor = this.caret.offset;
        }
        this.blinkCounter = 2;
        return navigationPressed;
    }

    public final boolean onKeyReleased(int keyCode) {
        switch (keyCode) {
            case 0x11: {
                this.flags &= ~2;
                break;
            }
            case 0x10: {
                this.flags &= ~4;
            }
        }
        return false;
    }

    public final void layoutCaret(SpriteNode node, Transform transform) {
        SelectionObject selection = Kernel.getSession().selection;
        this.flags = BitMask.mergeBits(this.flags, 0x20, selection.start == selection.end);
        Rect localCaret = new Rect(this.caret.originX, this.caret.originY, this.caret.originX + 60, this.caret.originY + this.caret.lineHeight);
        Rect viewport = new Rect(this.view.getBounds());
        this.caretBounds = transform.mapRect(localCaret.offset(viewport.left, viewport.top));
        Rect viewRect = transform.mapRect(this.view.getBounds());
        this.caretBounds = new Rect(viewRect.intersect(this.caretBounds));
        node.markDirtyRegion(this.caretBounds, false, true);
    }

    public final void blinkCaret(RenderSink canvas, PooledState state) {
        if (this.view == null) {
            return;
        }
        if (this.blinkCounter > 0) {
            --this.blinkCounter;
            this.flags |= 0x10;
        } else {
            this.flags ^= 0x10;
        }
        if ((this.flags & 0x30) != 48 || this.caret.state != 3) {
            return;
        }
        Rect caretRect = new Rect(this.caret.originX, this.caret.originY, this.caret.originX + 40, this.caret.originY + this.caret.lineHeight);
        Rect viewport = new Rect(this.view.getBounds());
        Rect mappedCaret = caretRect.offset(viewport.left, viewport.top);
        DrawableItem drawable = new DrawableItem(mappedCaret, -1, 10, null);
        canvas.drawItem(state, drawable);
    }

    public final void onAdded(int level) {
    }

    public final void onFrame(long timestamp) {
        if (this.view == null || timestamp <= this.nextRefreshTime) {
            return;
        }
        this.view.getRenderer().markDirtyRegion(this.caretBounds, false, true);
        this.nextRefreshTime = timestamp + 500;
    }

    private void insertText(String text) {
        this.clearPendingColumn();
        switch (this.insertMode) {
            case 0: {
                this.insertAtCaret(text);
                break;
            }
            case 1: {
                this.overwriteAtCaret(text);
                break;
            }
        }
        this.flags |= 0x40;
    }

    private void insertAtCaret(String text) {
        if (!this.replaceSelection(text)) {
            int newLength = text.length();
            int totalLength = this.caret.textLength + newLength;
            int maxLimit = this.view.maxCharCount;
            if (maxLimit == 0 || totalLength <= maxLimit) {
                int offset = this.caret.offset;
                TextContent textBuffer = this.view.getEditableBuffer();
                textBuffer.replaceRange(offset, offset, text);
                this.caret.offset += newLength;
                this.caret.state = 1;
            }
        }
        this.view.markTextChanged();
    }

    private void overwriteAtCaret(String text) {
        if (!this.replaceSelection(text)) {
            int newLength = text.length();
            int offset = this.caret.offset;
            int totalLength = this.caret.textLength;
            int remaining = this.caret.textLength - offset;
            if (remaining < newLength) {
                totalLength += newLength - remaining;
            }
            int maxLimit = this.view.maxCharCount;
            if (maxLimit == 0 || totalLength <= maxLimit) {
                TextContent textBuffer = this.view.getEditableBuffer();
                textBuffer.replaceRange(offset, offset + Math.min(newLength, remaining), text);
                this.caret.offset += newLength;
                this.caret.state = 1;
            }
        }
        this.view.markTextChanged();
    }

    private boolean replaceSelection(String text) {
        SelectionObject selection = Kernel.getSession().selection;
        int selStart = selection.start;
        int selEnd = selection.end;
        if (selStart >= selEnd) {
            return false;
        }
        int newLength = text.length();
        int totalLength = this.caret.textLength;
        totalLength = totalLength - (selEnd - selStart) + newLength;
        int maxLimit = this.view.maxCharCount;
        if (maxLimit == 0 || totalLength <= maxLimit) {
            TextContent textBuffer = this.view.getEditableBuffer();
            textBuffer.replaceRange(selStart, selEnd, text);
            this.caret.offset = selStart + newLength;
            this.flags |= 0x40;
            this.caret.state = 1;
        }
        return true;
    }

    private void typeCharacter(int keyOrdinal) {
        StringBuffer singleChar = new StringBuffer(2);
        singleChar.append((char) keyOrdinal);
        singleChar.append('\u0000');
        if (this.restrictCharacter(singleChar)) {
            String value = new StringBuffer().append(singleChar.charAt(0)).append("").toString();
            this.insertText(value);
        }
    }

    // Checks the typed character against the field's "restrict" pattern: single
    // characters, "a-z" ranges, backslash escapes, and '^' toggling exclusion.
    private boolean restrictCharacter(StringBuffer chars) {
        Object restriction;
        boolean allowedAsTyped = false;
        boolean allowedOtherCase = false;
        if (!((restriction = this.view.getPropertyValue("restrict")) instanceof String)) {
            allowedAsTyped = true;
        } else {
            String restrictionStr = new StringBuffer((String)restriction).append('\u0000').toString();
            int index = 0;
            if (restrictionStr.charAt(0) != '\u0000') {
                char origChar = chars.charAt(0);
                chars.setCharAt(0, Character.toUpperCase(origChar));
                if (chars.charAt(0) == origChar) {
                    chars.setCharAt(0, Character.toLowerCase(origChar));
                }
                char otherCaseChar = chars.charAt(0);
                boolean exclude = false;
                char lastChar = '\u0000';
                boolean isRange = false;
                if (restrictionStr.charAt(0) == '^') {
                    allowedOtherCase = true;
                    allowedAsTyped = true;
                    ++index;
                    exclude = true;
                }
                boolean allow = !exclude;
                while (restrictionStr.charAt(index) != '\u0000') {
                    while (restrictionStr.charAt(index) != '\u0000' && restrictionStr.charAt(index) != '^') {
                        char current;
                        if ((current = restrictionStr.charAt(index)) == '-') {
                            isRange = true;
                        } else {
                            if (current == '\\') {
                                if ((current = restrictionStr.charAt(++index)) == '\u0000') {
                                    break;
                                }
                            }
                            if (isRange) {
                                if (origChar >= lastChar && origChar <= current) {
                                    allowedAsTyped = allow;
                                }
                                if (otherCaseChar >= lastChar && otherCaseChar <= current) {
                                    allowedOtherCase = allow;
                                }
                                lastChar = '\u0000';
                            } else {
                                if (origChar == current) {
                                    allowedAsTyped = allow;
                                }
                                if (otherCaseChar == current) {
                                    allowedOtherCase = allow;
                                }
                                lastChar = current;
                            }
                            isRange = false;
                        }
                        ++index;
                    }
                    if (restrictionStr.charAt(index) != '\u0000') {
                        ++index;
                        allow = allow == false;
                    }
                }
                if (allowedAsTyped) {
                    // the character as typed is allowed: it stays (else its other case is typed)
                    chars.setCharAt(0, origChar);
                }
            } else {
                allowedAsTyped = true;
            }
        }
        if (allowedAsTyped || allowedOtherCase) {
            return true;
        }
        return false;
    }

    private void backspace() {
        this.clearPendingColumn();
        SelectionObject selection = Kernel.getSession().selection;
        if (selection.start != selection.end) {
            this.deleteSelection();
        } else if (this.caret.offset > 0) {
            TextContent textBuffer = this.view.getEditableBuffer();
            textBuffer.replaceRange(this.caret.offset - 1, this.caret.offset, "");
            --this.caret.offset;
            this.caret.state = 1;
            this.view.markTextChanged();
        }
    }

    private void deleteForward() {
        this.clearPendingColumn();
        SelectionObject selection = Kernel.getSession().selection;
        if (selection.start != selection.end) {
            this.deleteSelection();
            return;
        }
        TextContent textBuffer = this.view.getEditableBuffer();
        textBuffer.replaceRange(this.caret.offset, this.caret.offset + 1, "");
        this.caret.state = 1;
        this.view.markTextChanged();
    }

    private void copySelection() {
        String text;
        SelectionObject selection = Kernel.getSession().selection;
        int selStart = selection.start;
        int selEnd = selection.end;
        if (selStart == selEnd) {
            return;
        }
        int length = (text = this.view.getEditableBuffer().getText()).length();
        if (selEnd > length) {
            selEnd = length;
        }
        if (selStart > length) {
            selStart = length;
        }
        this.clipboard = text.substring(selStart, selEnd);
    }

    private void pasteClipboard() {
        if (this.clipboard != null) {
            this.insertText(this.clipboard);
        }
    }

    private void cutSelection() {
        this.copySelection();
        this.deleteSelection();
    }

    private void deleteSelection() {
        this.clearPendingColumn();
        SelectionObject selection = Kernel.getSession().selection;
        int selStart = selection.start;
        int selEnd = selection.end;
        if (selStart != selEnd) {
            TextContent textBuffer = this.view.getEditableBuffer();
            textBuffer.replaceRange(selStart, selEnd, "");
            this.caret.offset = selStart;
            this.flags |= 0x40;
            this.caret.state = 1;
            this.view.markTextChanged();
        }
    }

    private void moveUp() {
        if (this.caret.lineIndex > 0) {
            --this.caret.lineIndex;
            this.rememberColumn();
            this.caret.state = 2;
            this.view.markLayoutDirty();
        }
        this.flags |= 0x40;
    }

    private void moveRight() {
        this.clearPendingColumn();
        SelectionObject selection = Kernel.getSession().selection;
        int selStart = selection.start;
        int selEnd = selection.end;
        if (selStart != selEnd && (this.flags & 4) == 0) {
            this.caret.offset = selEnd;
        } else if (this.caret.offset < this.caret.maxOffset) {
            ++this.caret.offset;
        }
        this.caret.state = 1;
        this.view.markLayoutDirty();
        this.flags |= 0x40;
    }

    private void moveDown() {
        int nextLine;
        if ((nextLine = this.caret.lineIndex + 1) < this.caret.lineCount) {
            this.caret.lineIndex = nextLine;
            this.rememberColumn();
            this.caret.state = 2;
            this.view.markLayoutDirty();
        }
        this.flags |= 0x40;
    }

    private void moveLeft() {
        this.clearPendingColumn();
        SelectionObject selection = Kernel.getSession().selection;
        int selStart = selection.start;
        int selEnd = selection.end;
        if (selStart != selEnd && (this.flags & 4) == 0) {
            this.caret.offset = selStart;
        } else if (this.caret.offset > 0) {
            --this.caret.offset;
        }
        this.caret.state = 1;
        this.view.markLayoutDirty();
        this.flags |= 0x40;
    }

    private void moveWordRight() {
        this.clearPendingColumn();
        if (this.caret.offset < this.caret.maxOffset) {
            this.caret.state = 1;
            TextContent textBuffer = this.view.getEditableBuffer();
            char c;
            while ((c = textBuffer.charAt(++this.caret.offset)) != '\u0000') {
                if (!TextEditor.isSpace(c)) continue;
                while ((c = textBuffer.charAt(++this.caret.offset)) != '\u0000') {
                    if (TextEditor.isSpace(c)) continue;
                    break;
                }
                break;
            }
            this.view.markLayoutDirty();
        }
        this.flags |= 0x40;
    }

    private void moveWordLeft() {
        this.clearPendingColumn();
        if (this.caret.offset > 0) {
            this.caret.state = 1;
            --this.caret.offset;
            TextContent textBuffer = this.view.getEditableBuffer();
            while (TextEditor.isSpace(textBuffer.charAt(this.caret.offset)) && this.caret.offset > 0) {
                --this.caret.offset;
            }
            while (this.caret.offset > 0 && !TextEditor.isSpace(textBuffer.charAt(this.caret.offset - 1))) {
                --this.caret.offset;
            }
            this.view.markLayoutDirty();
        }
        this.flags |= 0x40;
    }

    private void moveToLineStart() {
        this.clearPendingColumn();
        this.caret.pendingColumn = -32000;
        this.caret.state = 2;
        this.view.markLayoutDirty();
        this.flags |= 0x40;
    }

    private void moveToLineEnd() {
        this.clearPendingColumn();
        this.caret.pendingColumn = 32000;
        this.caret.state = 2;
        this.view.markLayoutDirty();
        this.flags |= 0x40;
    }

    private void moveToDocumentStart() {
        this.clearPendingColumn();
        if (this.caret.offset != 0) {
            this.caret.offset = 0;
            this.caret.state = 1;
            this.view.markLayoutDirty();
        }
        this.flags |= 0x40;
    }

    private void moveToDocumentEnd() {
        this.clearPendingColumn();
        this.caret.offset = this.caret.textLength;
        this.caret.state = 1;
        this.view.markLayoutDirty();
        this.flags |= 0x40;
    }

    private void pageUp() {
        Rect viewport = this.view.getBounds();
        int oldScroll = this.view.scroll;
        TextContent displayBuffer = this.view.getDisplayBuffer();
        int newScroll = displayBuffer.scrollFor(viewport, oldScroll);
        if (newScroll != oldScroll) {
            this.caret.lineIndex -= oldScroll - newScroll;
            this.rememberColumn();
            this.view.scrollTo(newScroll);
            this.caret.state = 2;
            this.view.markLayoutDirty();
        } else {
            this.moveToDocumentStart();
        }
        this.flags |= 0x40;
    }

    private void pageDown() {
        Rect viewport = this.view.getBounds();
        int oldScroll = this.view.scroll;
        TextContent displayBuffer = this.view.getDisplayBuffer();
        int newScroll = displayBuffer.getBottomScroll(viewport, oldScroll);
        int maxScroll = displayBuffer.getMaxScroll(viewport);
        if (newScroll > maxScroll) {
            newScroll = maxScroll;
        }
        if (newScroll != oldScroll) {
            this.caret.lineIndex += newScroll - oldScroll;
            this.rememberColumn();
            this.view.scrollTo(newScroll);
            this.caret.state = 2;
            this.view.markLayoutDirty();
        } else {
            this.moveToDocumentEnd();
        }
        this.flags |= 0x40;
    }

    private void selectAll() {
        SelectionObject selection = Kernel.getSession().selection;
        selection.setSelection(0, this.view.getEditableBuffer().length(), false);
        this.view.markTextChanged();
    }

    private void clearPendingColumn() {
        this.flags &= ~8;
    }

    private void rememberColumn() {
        if ((this.flags & 8) == 0) {
            this.caret.pendingColumn = this.caret.originX;
            this.flags |= 8;
        }
    }

    private static boolean isSpace(char ch) {
        return TextUtils.isWhitespace(ch);
    }

    public final int getOffsetFor(TextFieldObject target) {
        if (target != this.view) {
            return 0;
        }
        if (this.caret.state != 3 && this.caret.state != 1) {
            this.view.markLayoutDirty();
            this.view.updateLayout();
        }
        return this.caret.offset;
    }

    public final void setOffsetFor(TextFieldObject target, int offset) {
        if (target == this.view) {
            int length = this.view.getEditableBuffer().length();
            if (offset > length) {
                offset = length;
            }
            this.caret.offset = offset;
            this.caret.state = 1;
        }
    }

    private void updateView(boolean caretMoved, boolean textChanged) {
        SelectionObject selection = Kernel.getSession().selection;
        this.view.flushTextChange();
        int oldScroll = this.view.scroll;
        Rect viewport = this.view.getBounds();
        TextContent displayBuffer = this.view.getDisplayBuffer();
        int newScroll = displayBuffer.getBottomScroll(viewport, oldScroll);
        int caretLine = this.caret.state != 3 && this.caret.state != 2 ? displayBuffer.lineOfOffset(this.caret.offset) : this.caret.lineIndex;
        if (caretLine < oldScroll) {
            this.view.scrollTo(caretLine);
        } else if (caretLine > newScroll) {
            int scroll = displayBuffer.scrollFor(viewport, caretLine);
            this.view.scrollTo(scroll);
        }
        if (this.caret.state != 3) {
            this.view.markLayoutDirty();
            this.view.updateLayout();
        }
        if (textChanged) {
            boolean wasSelecting = selection.start != selection.end;
            selection.setSelection(this.caret.offset, this.caret.offset, false);
            if (wasSelecting) {
                this.view.markLayoutDirty();
            }
        }
        if (!displayBuffer.getFieldFormat().getFormat().isWordWrap()) {
            int newHscroll;
            int caretX;
            int oldHscroll = this.view.hscroll;
            int margin = viewport.getWidth() / 4;
            if ((caretX = this.caret.originX) < 40) {
                newHscroll = oldHscroll + this.caret.originX - margin;
                if (newHscroll < 0) {
                    newHscroll = 0;
                }
                this.caret.state = 1;
                this.view.hscrollTo(newHscroll);
            } else if (this.caret.originX + 40 > viewport.right) {
                newHscroll = oldHscroll + this.caret.originX - viewport.getWidth() + margin;
                this.caret.state = 1;
                this.view.hscrollTo(newHscroll);
            }
        } else if (this.caret.state == 3) {
            int limit = viewport.right - 40;
            if (this.caret.originX > limit) {
                this.caret.originX = limit;
            }
        }
        if ((this.flags & 4) != 0 && caretMoved) {
            if (this.caret.state == 2) {
                this.view.markLayoutDirty();
                this.view.updateLayout();
            }
            if (this.caret.state == 1 || this.caret.state == 3) {
                int newEnd;
                int newStart = this.selectionAnchor;
                if (newStart > (newEnd = this.caret.offset)) {
                    newStart = this.caret.offset;
                    newEnd = this.selectionAnchor;
                } else if (newStart == newEnd) {
                    newEnd = 0;
                    newStart = 0;
                }
                if (selection.start != newStart || selection.end != newEnd) {
                    selection.setSelection(newStart, newEnd, false);
                    this.view.markLayoutDirty();
                }
            }
        }
    }
}
