/*
 * Renders strings with a bitmap font held in eight strip images, each strip holding up to 25
 * glyphs side by side at the pixel offsets in glyphOffsets. The static initializer loads the
 * strips and two binary tables: imageIndex maps a character code to a glyph index, and
 * actualwidths gives each character code its advance width. drawString turns the anchor into a
 * top-left start, then walks the string and draws each glyph through a clip rectangle as wide as
 * its clipWidths entry; marks are drawn over the previous glyph and do not move the pen.
 * stringWidth sums the same advances, so anchored text lines up with what drawString draws.
 */
package app.story;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HindiFont {

    /**
     * One image per strip, loaded from strip1.png to strip8.png; glyph index g is found in
     * strips[g / 25].
     */
    static private Image strips[] = new Image[8];
    /**
     * Left edge of each glyph inside its strip, 25 entries per strip with each row restarting at
     * 0. For glyph 27 the strip is 1 and the offset is 15, the third entry of the second row.
     */
    static private short glyphOffsets[] = {0, 1, 6, 14, 19, 20, 25, 29, 31, 40, 42, 43, 49, 51, 57, 61, 65, 69, 73, 77, 82, 87, 91, 96, 100,
                                                0,  8, 15, 21, 27, 34, 39, 43, 44, 50, 54, 60, 64, 69, 77, 82, 86, 94, 101, 107, 113, 121, 126, 133, 142,
                                                0,  6, 11, 15, 21, 26, 30, 35, 38, 44, 48, 50, 52, 61, 66, 67, 72, 78, 86, 92, 99, 105, 112, 118, 123,
                                                0,  8, 15, 21, 26, 33, 38, 44, 47, 54, 60, 68, 74, 80, 87, 90, 95, 101, 108, 112, 117, 122, 125, 133, 137,
                                                0,  4,  8, 13, 18, 22, 26, 30, 38, 45, 52, 57, 63, 68, 74, 79, 82, 85, 89, 93, 97, 103, 108, 114, 124,
                                                0,  8, 16, 25, 33, 37, 42, 48, 54, 61, 69, 76, 83, 89, 95, 103, 109, 113, 123, 129, 138, 143, 148, 154, 163,
                                                0,  9, 19, 23, 30, 36, 40, 46, 52, 58, 65, 70, 77, 83, 88, 92, 102, 110, 118, 128, 134, 138, 146, 150, 155,
                                                0,  5, 10, 20, 22, 28, 36, 40, 46, 53, 57, 61, 66, 70, 74, 78, 86, 90};

    /**
     * Advance width for each character code from 0 to 255; indexed by character code, not by glyph
     * index.
     */
    private static byte[] actualwidths;
    private static short[] imageIndex;

    /**
     * Visible width per glyph index, used as the clip width. Glyph 27 has width 6, so with offset
     * 15 it shows strip columns 15 to 20, ending where glyph 28 begins at offset 21.
     */
    private static short clipWidths[] = {1, 5, 8, 5, 1, 5, 4, 2, 9, 2, 1, 6, 2, 6, 4, 4, 4, 4, 4, 5, 5, 4, 5, 4, 4, 8, 7, 6, 6,
                                              7, 5, 4, 1, 6, 4, 6, 4, 5, 8, 5, 4, 8, 7, 6, 6, 8, 5, 4, 9, 4, 6, 5, 4, 6, 5, 4, 5, 3, 6, 4, 2, 2, 9, 5, 1,
                                              5, 6, 8, 6, 7, 6, 7, 6, 5, 2, 8, 7, 6, 5, 7, 5, 6, 3, 7, 6, 8, 6, 6, 7, 3, 5, 6, 7, 4, 5, 5, 3, 8, 4, 7, 4,
                                              4, 5, 5, 4, 4, 4, 8, 7, 7, 5, 6, 5, 6, 5, 3, 3, 4, 4, 4, 6, 5, 6, 10, 8, 8, 8, 9, 8, 4, 5, 6, 6, 7, 8, 7, 7,
                                              6, 6, 8, 6, 4, 10, 6, 9, 5, 5, 6, 9, 6, 9, 10, 4, 7, 6, 4, 6, 6, 6, 7, 5, 7, 6, 5, 4, 10, 8, 8, 10, 6, 4, 8,
                                              4, 5, 6, 5, 5, 10, 2, 6, 8, 4, 6, 7, 4, 4, 5, 4, 4, 4, 8, 4, 5};

    static {
        for (int i = 0; i < 8; i++) {
            try {
                // A failed load leaves that strip null and is only printed; drawGlyph later
                // catches the resulting error and skips the glyph.
                strips[i] = Image.createImage("/hindi/strip" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            InputStream is;
            actualwidths = new byte[256];
            is = HindiFont.class.getResourceAsStream("/actualWidthArray.bin");
            is.read(actualwidths);
            is.close();

            // If the width resource fails to read, the exception skips this block, imageIndex
            // stays null and getGlyphIndex then returns 0 for every character.
            imageIndex = new short[256];
            is = HindiFont.class.getResourceAsStream("/imageIndex.bin");
            int i;
            int index = 0;
            while ((i = is.read()) != -1) {
                imageIndex[index++] = (short) i;
            }
            is.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // These overrides change both width tables for five characters; clipWidths is changed at
        // the character's glyph index, while actualwidths is changed at the character code itself.
        // They have to come after the tables are read, or the reads would replace them.
        clipWidths[getGlyphIndex(107)] = 3;
        actualwidths[107] = 3;
        clipWidths[getGlyphIndex(70)] = 3;
        actualwidths[70] = 3;
        clipWidths[getGlyphIndex(47)] = 4;
        actualwidths[47] = 4;
        clipWidths[getGlyphIndex(34)] = 4;
        actualwidths[34] = 4;
        clipWidths[getGlyphIndex(72)] = 4;
        actualwidths[72] = 4;
    }

    static void drawString(Graphics g, String str, int x, int y, int anchor) {
        int horizontal = 0, vertical = 0;

        // With none of LEFT, RIGHT or HCENTER set, horizontal stays 0 and x is used as given, the
        // same as LEFT; the vertical flags are handled the same way.
        if ((anchor & Graphics.LEFT) != 0)
            horizontal = 1;
        else if ((anchor & Graphics.RIGHT) != 0)
            horizontal = 2;
        else if ((anchor & Graphics.HCENTER) != 0)
            horizontal = 3;

        if ((anchor & Graphics.TOP) != 0)
            vertical = 1;
        else if ((anchor & Graphics.BOTTOM) != 0)
            vertical = 2;
        else if ((anchor & Graphics.VCENTER) != 0)
            vertical = 3;

        // Example: a string of width 40 anchored HCENTER at x 100 starts drawing at 80, and with
        // RIGHT it starts at 60.
        if (horizontal == 2)
            x -= stringWidth(str);
        else if (horizontal == 3)
            x -= stringWidth(str) / 2;
        // The vertical anchors shift y by the 18 pixel glyph height.
        if (vertical == 2)
            y -= 18;
        else if (vertical == 3)
            y -= 18 / 2;

        try {
            // The nudge only moves where a glyph is drawn; the pen still advances by the full
            // charWidth.
            int nudge = 0;
            for (int i = 0; i < str.length(); i++) {
                char nextChar = str.charAt(i);

                // A space draws nothing and advances 6 pixels, the same amount stringWidth counts.
                if (nextChar == ' ')
                    x += 6;
                else {
                    int charImageIndex = getGlyphIndex(nextChar);

                    // A mark ends at the current pen position: with clip width 5 at pen x 50 it
                    // draws from 45, and 's' or 'z' from one pixel further left. A mark at the
                    // start of a string therefore draws left of the anchor.
                    if (isMark(nextChar)) {
                        // marks are drawn over the previous glyph and do not advance x
                        drawGlyph(g, charImageIndex, x - clipWidths[charImageIndex]
                                - ((nextChar == 's' || nextChar == 'z') ? 1 : 0),
                                  y + getGlyphShift(nextChar), Graphics.TOP | Graphics.LEFT);
                    }
                    else {
                        // The nudge is set afresh for every non-mark character, so it never
                        // carries over to the next one.
                        switch (nextChar) {
                        case 'A':
                            nudge = -2;
                            break;
                        case '*':
                            nudge = -1;
                            break;
                        case 's':
                            nudge = -1;
                            break;
                        case ']':
                            nudge = -1;
                            break;
                        case 'q':
                            nudge = -1;
                            break;
                        case '\u00ca':
                            nudge = 3;
                            break;
                        case 'w':
                            nudge = -1;
                            break;
                        case 'f':
                            nudge = 0;
                            break;
                        case 'h':
                            nudge = 4;
                            break;
                        case '^':
                            nudge = 1;
                            break;
                        case 'k':
                            nudge = 0;
                            break;
                        default:
                            nudge = 0;
                        }
                        // A positive nudge draws further left, for example 'h' at x 50 draws from
                        // 46.
                        drawGlyph(g, charImageIndex, x - nudge, y + getGlyphShift(nextChar), Graphics.TOP | Graphics.LEFT);
                        x += charWidth(nextChar);
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception ends drawing at that character; the rest of the string is not drawn.
            System.out.println("err in drawstring " + str);
            e.printStackTrace();
        }
    }

    private static boolean isMark(int ch) {
        return (ch == '+' || ch == 'W' || ch == '-' || ch == 'S' || ch == 'z' || ch == 's'
                || ch == '`' || ch == 'a' || ch == '\u00b1' || ch == 'q' || ch == 'Z' ||
                ch == 'w' || ch == '¡' || ch == '¢' || ch == '~' || ch == 'ª');

    }

    /**
     * Vertical offset added to y: ']' and 'z' draw one pixel higher, every other character at y
     * itself.
     */
    private static int getGlyphShift(int ch) {
        switch (ch) {

        case ']':
            return -1;
        case 'z':
            return -1;
        }
        return 0;
    }

    private static void drawGlyph(Graphics graphics, int glyphIndex, int x, int y, int anchor) {
        try {
            // each strip image holds 25 glyphs
            int strip = glyphIndex / 25;
            // The clip exposes only this glyph's columns, and the strip is drawn shifted left by
            // the glyph's offset so that the glyph's left edge lands on x.
            graphics.setClip(x, y, clipWidths[glyphIndex], 18);
            graphics.drawImage(strips[strip], x - glyphOffsets[glyphIndex], y, anchor);
            // After each glyph the clip is reset to the whole display, so callers must not rely on
            // keeping a clip of their own across this call.
            graphics.setClip(0, 0, StoryCatalog.displayWidth, StoryCatalog.displayHeight);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks add nothing and spaces add 6, matching how drawString moves the pen; nudges and
     * vertical shifts are not counted.
     */
    static int stringWidth(String str) {
        int hindWidth = 0;
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (charAt == ' ')
                hindWidth += 6;
            else if (!isMark(charAt)) {
                try {
                    hindWidth += charWidth(charAt);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return hindWidth;
    }

    /**
     * Takes a character code; a code outside 0 to 255 makes the array access throw and yields 0.
     */
    static int charWidth(int charIndex) {
        try {
            return actualwidths[charIndex];
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * A code outside 0 to 255, or a table that failed to load, yields glyph 0.
     */
    private static int getGlyphIndex(int ch) {
        try {
            return imageIndex[ch];
        }
        catch (Exception e) {
            return 0;
        }
    }

}
