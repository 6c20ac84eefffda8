/*
 * Tests the reader screen: opening a chapter, scrolling line by line within the text's bounds by
 * key presses, held keys and drags, the wrapping rules of setText, and HindiFont's width table and
 * anchor handling. setText runs through Phone.onUi, so it takes effect on the event thread, and
 * the wrapped lines are read back by reflection. Scroll state is firstLine, the index of the top
 * line shown, and visibleEnd, one past the last line shown.
 */
package app.story;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class TextReaderTest {
    private final Phone phone = Phone.startOnGrid();
    private final GameView view = phone.view;
    private final TextReader reader = view.formScreen;

    @After
    public void stop() {
        phone.stop();
    }

    private String[] lines() {
        return (String[]) Phone.field(reader, "lines");
    }

    private void setText(String text) {
        phone.onUi(() -> reader.setText(text));
    }

    /** Opens the first chapter of the first category and gives it a text of 60 lines. */
    private void openLongChapter() {
        // The first SELECT opens cell 0's chapter list, and the second opens its chapter 0.
        phone.press(ButtonName.SELECT);
        phone.press(ButtonName.SELECT);
        assertEquals(GameView.STATE_READER, view.state);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++)
            text.append("line ").append(i).append('\n');
        setText(text.toString());
        // Waits until the reader has laid out the new text and has a positive visibleEnd.
        phone.until(() -> reader.visibleEnd > 0);
    }

    @Test
    public void aChapterOpensAndScrollsWithinItsBoundsAndBackReturns() {
        phone.press(ButtonName.SELECT);
        phone.press(ButtonName.SELECT);
        assertEquals(GameView.STATE_READER, view.state);
        assertEquals("ladki ke khwab", reader.bodyText);
        assertEquals("ladki ke khwab", lines()[0]);

        openLongChapter();
        phone.press(ButtonName.UP);
        assertEquals(0, reader.firstLine);
        phone.press(ButtonName.DOWN);
        phone.press(ButtonName.DOWN);
        assertEquals(2, reader.firstLine);
        phone.press(ButtonName.UP);
        assertEquals(1, reader.firstLine);

        // The last top line is the total minus the lines shown. For example, 60 lines with 30
        // shown gives 30. Pressing DOWN totalLines times overshoots on purpose, and firstLine must
        // stop there.
        int last = reader.totalLines - (reader.visibleEnd - reader.firstLine);
        for (int i = 0; i < reader.totalLines; i++)
            phone.press(ButtonName.DOWN);
        assertEquals(last, reader.firstLine);
        assertEquals(reader.totalLines, reader.visibleEnd);

        phone.press(ButtonName.SOFT2);
        assertEquals(GameView.STATE_STORY_LIST, view.state);
    }

    @Test
    public void aHeldKeyAndADragScroll() throws InterruptedException {
        openLongChapter();
        int down = Phone.code(ButtonName.DOWN);
        // keyRepeated keeps the reader scrolling until release. After the key comes up, 300 ms
        // later firstLine has not moved, so repetition has stopped.
        phone.display.keyPressed(down);
        phone.display.keyRepeated(down);
        phone.until(() -> reader.firstLine >= 5);
        phone.display.keyReleased(down);
        phone.flush();
        int held = reader.firstLine;
        Thread.sleep(300);
        phone.flush();
        assertEquals(held, reader.firstLine);

        int last = reader.totalLines - (reader.visibleEnd - reader.firstLine);
        // A repeat left running stops at the last top line rather than passing it.
        phone.display.keyRepeated(down);
        phone.until(() -> reader.firstLine == last);
        phone.flush();
        assertEquals(last, reader.firstLine);
        phone.display.keyReleased(down);
        phone.flush();

        // A drag moves one line per 19 pixels: down 57 pixels goes back 3 lines, and up 38 goes
        // forward 2, ending at last - 1.
        phone.drag(200, 200, 200, 200 + 3 * 19);
        assertEquals(last - 3, reader.firstLine);
        phone.drag(200, 400, 200, 400 - 2 * 19);
        assertEquals(last - 1, reader.firstLine);
        assertEquals(GameView.STATE_READER, view.state);
    }

    @Test
    public void wrappingRules() {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 120; i++)
            words.append("bcd ");
        // 120 copies of "bcd " with the final space trimmed off.
        setText(words.toString().trim());
        // Each line must hold whole "bcd " words and fit in the screen width less 40 once trimmed,
        // with no room left for one more word. Joining the lines restores the untrimmed string, so
        // each line keeps a trailing space, the last one included.
        int width = view.screenWidth - 40;
        assertTrue(reader.totalLines > 1);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < reader.totalLines; i++) {
            String line = lines()[i];
            assertTrue(line, line.matches("(bcd )+"));
            assertTrue(HindiFont.stringWidth(line.trim()) <= width);
            if (i + 1 < reader.totalLines)
                assertTrue(HindiFont.stringWidth(line + "bcd") > width);
            joined.append(line);
        }
        assertEquals(words.toString(), joined.toString());

        // A single word about ten characters wider than a line is split, and its first piece still
        // fits.
        String word = "b".repeat(width / HindiFont.charWidth('b') + 10);
        setText(word);
        assertEquals(word, lines()[0] + lines()[1].trim());
        assertTrue(HindiFont.stringWidth(lines()[0]) <= width);

        // Both \r and \n end a line, and the final line comes back with a trailing space.
        setText("one\rtwo\nthree");
        assertEquals(3, reader.totalLines);
        assertEquals("one", lines()[0]);
        assertEquals("two", lines()[1]);
        assertEquals("three ", lines()[2]);

        setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12");
        assertEquals(12, reader.totalLines);
        assertEquals("12 ", lines()[11]);
    }

    /**
     * Width table worked sum: "ba b" is b, plus 0 for a, plus 6 for the space, plus b again.
     */
    @Test
    public void fontMeasuresFromItsTables() throws IOException {
        // Reads the same 256-byte table the font uses, one width per character code.
        byte[] widths = new byte[256];
        try (InputStream in = HindiFont.class.getResourceAsStream("/actualWidthArray.bin")) {
            assertEquals(256, in.readNBytes(widths, 0, 256));
        }
        assertTrue(widths['b'] > 0);
        assertEquals(widths['b'], HindiFont.stringWidth("b"));
        assertEquals(6, HindiFont.stringWidth(" "));
        assertEquals(0, HindiFont.stringWidth("a"));
        assertEquals(2 * widths['b'] + 6, HindiFont.stringWidth("ba b"));
        // the static block's overrides win over the table
        assertEquals(3, HindiFont.stringWidth("k"));

        // the vertical anchors move y by the 18-pixel glyph height
        int[] top = drawn(20, Graphics.TOP | Graphics.LEFT);
        // BOTTOM at y 38 draws like TOP at 20, since 38 - 18 = 20, and VCENTER at 29 does too,
        // since 29 - 9 = 20. TOP at 60 differs, so y does move the glyphs.
        assertFalse(Arrays.equals(drawn(60, Graphics.TOP | Graphics.LEFT), top));
        assertArrayEquals(top, drawn(38, Graphics.BOTTOM | Graphics.LEFT));
        assertArrayEquals(top, drawn(29, Graphics.VCENTER | Graphics.LEFT));
    }

    /** The pixels of a 60x60 image after "bcd" is drawn into it at x 10 and the given y. */
    private static int[] drawn(int y, int anchor) {
        // getRGB with scan length 60 copies all 3600 pixels row by row for comparison.
        Image image = Image.createImage(60, 60);
        HindiFont.drawString(image.getGraphics(), "bcd", 10, y, anchor);
        int[] pixels = new int[60 * 60];
        image.getRGB(pixels, 0, 60, 0, 0, 60, 60);
        return pixels;
    }
}
