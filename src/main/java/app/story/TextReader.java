package app.story;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps bodyText into lines for HindiFont, draws the window that starts at firstLine with a scroll
 * bar, and turns key releases into state changes.
 */
public final class TextReader {

    private String[] lines;
    private int lineHeight;
    int firstLine;
    int visibleEnd;
    int totalLines;
    int lineCount;
    private int scrollBarX;
    private int scrollBarWidth;
    private int textHeight;
    private float scrollBarHeight;
    private int thumbOffset;
    private int thumbLength;
    GameView owner;
    int textY;
    private int textX;
    private int textMargin;
    private String title;
    boolean keyDownPressed;
    boolean keyUpPressed;
    String bodyText;
    int maxLines;
    int pageCount;
    private int pressY;

    public TextReader(GameView owner) {
        // Room for five lines at first. growLines adds five more each time the array fills.
        lines = new String[] { null, null, null, null, null };
        title = "Welcome";
        bodyText = " ";
        this.owner = owner;
        keyDownPressed = false;
        keyUpPressed = false;
        // Height of the text area between header and footer, less a 10 px margin.
        textHeight = owner.screenHeight - (owner.topBarHeight + owner.bottomMargin) - 10;

        textX = 10;
        lineHeight = 19;
        scrollBarWidth = 6;
        scrollBarX = owner.screenWidth - scrollBarWidth;
        textY = owner.topBarHeight + 10;
    }

    public final void draw(Graphics g) {
        try {

            // On the About page, in the reader, the sound question and STATE_LOADING, bodyText is
            // drawn centred at titleY as a heading.
            switch (owner.state) {

            case GameView.STATE_ABOUT:
            case GameView.STATE_READER:
                HindiFont.drawString(g, bodyText, owner.screenWidth / 2, owner.titleY, Graphics.HCENTER | Graphics.TOP);
                break;

            case GameView.STATE_SOUND_QUESTION:
            case GameView.STATE_LOADING:
                HindiFont.drawString(g, bodyText, owner.screenWidth / 2, owner.titleY, Graphics.HCENTER | Graphics.TOP);
                break;
            }

            int x = textX;
            int y = textY;
            int align = Graphics.TOP | Graphics.LEFT;

            // The About page, the sound question and STATE_LOADING centre each line on the screen.
            // Other states draw lines left-aligned at textX.
            switch (owner.state) {
            case GameView.STATE_ABOUT:
                x = owner.screenWidth/2;
                align = Graphics.HCENTER | Graphics.TOP;
                break;
                
            case GameView.STATE_SOUND_QUESTION:
            case GameView.STATE_LOADING:
                x = owner.screenWidth / 2;
                align = Graphics.HCENTER | Graphics.TOP;
                break;

            }

            // With no wrapped lines only the title is drawn.
            if (lineCount == 0) {
                HindiFont.drawString(g, title, textX, y, Graphics.TOP | Graphics.LEFT);
                return;
            }

            int i;
            for (i = firstLine; i < lineCount;i++, y += lineHeight) {
                // Stops before a line would reach the bottom of the text area, measured from
                // textY.
                if ((y + lineHeight) >=(textHeight + textY))
                    break;
                HindiFont.drawString(g, lines[i], x, y, align);
            }

            // visibleEnd is one past the last drawn line. The down key uses it to decide whether
            // more text remains.
            visibleEnd = i;

            // scroll bar, drawn only when the text does not fit on one screen
            if (totalLines > (visibleEnd - firstLine)) {
                // The track covers the drawn lines plus 18 px. For example, 5 drawn lines at 19 px
                // give 4*19+18 = 94.
                scrollBarHeight = (visibleEnd - firstLine - 1) * lineHeight + 18;
                scrollBarHeight = (scrollBarHeight / (totalLines
                        - (visibleEnd - firstLine) + 1))
                        * (totalLines - (visibleEnd - firstLine) + 1);
                g.setColor(243, 18, 156);
                g.fillRect(scrollBarX, textY, scrollBarWidth,
                        (int) scrollBarHeight);
                g.setColor(255, 255, 255);

                // The track is split into one slot per scroll position. With 12 lines and 5 shown
                // there are 8 positions, so each slot is 94/8 = 11.75 px, and the thumb sits
                // firstLine slots down.
                thumbOffset = (int) (((scrollBarHeight / (totalLines
                        - (visibleEnd - firstLine) + 1)) * (firstLine)));

                thumbLength = (int) (scrollBarHeight / (totalLines
                        - (visibleEnd - firstLine) + 1));

                // Keeps the thumb at least 1 px tall.
                if (thumbLength <= 0)
                    thumbLength = 1;

                g.fillRect(scrollBarX + 1, textY + thumbOffset,
                        scrollBarWidth - 2, thumbLength);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Breaks lines at spaces. A word too wide for an empty line is split mid-word. Scrolling
     * resets to the top.
     */
    public final void setText(String text) {
   
        textMargin = 40;

        int posStart = 0;
        int widthOfChar = 0;
        int lineWidth = 0;

        // Wrap width is the screen width minus 40 px.
        int width = owner.screenWidth - textMargin;

        firstLine = 0;
        lineCount = 0;
        lines[lineCount] = "";

        // The added space makes sure the space branch adds the final word to a line.
        text = text + " ";
        char[] chars = text.toCharArray();
        boolean lineHasWord = false;

        for (int i = 0; i < chars.length; i++) {
            widthOfChar += HindiFont.charWidth(chars[i]);
            // A CR or LF ends the current line and resets both width counters.
            if (chars[i] == '\r' || chars[i] == '\n') {
                lines[lineCount] += new String(chars, posStart, i - posStart);
                posStart = i + 1;
                widthOfChar = 0;
                lineCount++;
                growLines(lineCount);
                lines[lineCount] = "";
                lineWidth = 0;
            } else if (chars[i] == ' ') {
                lines[lineCount] += new String(chars, posStart, i - posStart)
                        + " ";
                posStart = i + 1;
                widthOfChar = 0;
                lineWidth = HindiFont.stringWidth(lines[lineCount]);
                lineHasWord = true;
            } else {
                if ((widthOfChar + lineWidth) > width) {
                	
                    // When the line already holds a word, the overflowing word moves whole to a
                    // new line. Otherwise the part that fits stays and the rest goes on the next
                    // line.
                    if (lineHasWord) {
                        lineCount++;
                        growLines(lineCount);
                        lines[lineCount] = new String(chars, posStart, i
                                - posStart);
                        posStart = i;
                        lineHasWord = false;

                    } else {
                        lines[lineCount] += new String(chars, posStart, i
                                - posStart);
                        posStart = i;
                        lineCount++;
                        growLines(lineCount);
                        lines[lineCount] = "";

                    }
                    widthOfChar = HindiFont.charWidth(chars[i]);
                    lineWidth = HindiFont.stringWidth(lines[lineCount]);
                }
            }

        }

        // Counts the last line, so lineCount becomes the number of lines.
        lineCount++;
        growLines(lineCount);

        totalLines = lineCount;

    }

    /**
     * Called after each lineCount increase so that lines[lineCount] always exists.
     */
    private void growLines(int lineCount) {
        if (lineCount == lines.length) {
            int newSize = lines.length + 5;
            String[] temp = new String[newSize];
            System.arraycopy(lines, 0, temp, 0, lines.length);
            lines = null;
            lines = temp;
            temp = null;
            Runtime.getRuntime().gc();
        }
    }

    /**
     * -2 scrolls one line down while lines remain below visibleEnd, and -1 scrolls one line up as
     * far as the top. -7: the About page goes to the grid, the sound question to the splash with
     * sound off, any other state to the chapter list. -5 and -6: the sound question goes to the
     * splash with sound on, and STATE_LOADING exits.
     */
    public final void onKey(int keyCode) {
        System.out.println("Dataform keyReleased  " + keyCode);
        keyDownPressed = false;
        keyUpPressed = false;

        switch (keyCode) {
        default:
            return;
        case -2:
            if (totalLines > visibleEnd) {
                firstLine++;
            }
            return;
        case -1:
            if (firstLine > 0) {
                firstLine--;
            }
            return;
        case -7:
            switch (owner.state) {
            case GameView.STATE_ABOUT:
                owner.state = GameView.STATE_STORY_GRID;
                return;
            case GameView.STATE_SOUND_QUESTION:
                owner.midlet.soundEnabled = false;
                owner.state = GameView.STATE_SPLASH;
                return;
            default:
                owner.state = GameView.STATE_STORY_LIST;
                Runtime.getRuntime().gc();
                return;
            }
        case -5:
        case -6:
            switch (owner.state) {
            case GameView.STATE_SOUND_QUESTION:
                owner.midlet.soundEnabled = true;
                owner.state = GameView.STATE_SPLASH;
                return;
            case GameView.STATE_LOADING:
                owner.midlet.destroyApp(true);
                return;
            }
            return;
        }
    }

    /**
     * While an up or down key is held, scrolls one line each tick.
     */
    public final void onAnim() {
        if (keyDownPressed)
            scrollLine(true);
        else if (keyUpPressed)
            scrollLine(false);
    }

    public final void onTouch(int y) {
        pressY = y;
    }

    /**
     * Scrolls one line for each lineHeight the finger moves; moving up shows later lines.
     */
    public final void onDrag(int y) {
        for (; pressY - y >= lineHeight; pressY -= lineHeight)
            scrollLine(true);
        for (; y - pressY >= lineHeight; pressY += lineHeight)
            scrollLine(false);
    }

    /**
     * Same bounds as the -2 and -1 releases; visibleEnd moves with firstLine until the next paint
     * works it out again.
     */
    private void scrollLine(boolean down) {
        if (down) {
            if (totalLines > visibleEnd) {
                firstLine++;
                visibleEnd++;
            }
        } else if (firstLine > 0) {
            firstLine--;
            visibleEnd--;
        }
    }
}
