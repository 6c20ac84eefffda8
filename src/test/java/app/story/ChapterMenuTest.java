/*
 * Drives the chapter list screen through the emulated phone by keys and by pointer. It checks
 * focus movement with wrap-around, the scrolling window of visible rows, opening a chapter in the
 * reader and stepping back out. Each test starts on the category grid through Phone.startOnGrid
 * and stops the MIDlet afterwards. Private layout and window fields of the list and the reader's
 * wrapped lines are read by reflection through Phone.field. The last test checks StringTable's
 * lookup rules against a resource file.
 */
package app.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class ChapterMenuTest {
    /**
     * JUnit makes a new instance for each test method, so every test launches its own emulator
     * session here.
     */
    private final Phone phone = Phone.startOnGrid();
    private final GameView view = phone.view;

    @After
    public void stop() {
        phone.stop();
    }

    private ListMenu list() {
        return view.listScreen.chapterList;
    }

    /**
     * The index of the row drawn at the top of the list, as the window assertions below use it.
     */
    private int windowStart() {
        return (Integer) Phone.field(list(), "startFocusId");
    }

    /** y of the middle of the row drawn at the given position from the top of the list. */
    private int rowY(int position) {
        // Example: position 2 gives itemTop + 2 * itemStep + 20, and rowY(14) - 20 is itemTop + 14
        // * itemStep, the first pixel after row 13.
        return (Integer) Phone.field(list(), "itemTop") + position * (Integer) Phone.field(list(), "itemStep") + 20;
    }

    private String firstLine() {
        return ((String[]) Phone.field(view.formScreen, "lines"))[0];
    }

    @Test
    public void keysMoveWrapAndOpenAChapterAndBackReturns() {
        // RIGHT moves the grid selection from cell 0 to cell 1, whose category lists 38 chapters.
        phone.press(ButtonName.RIGHT);
        phone.press(ButtonName.SELECT);
        assertEquals(GameView.STATE_STORY_LIST, view.state);
        assertEquals(38, view.listScreen.chapterTitles.length);
        assertEquals("ek ladki ke", view.listScreen.chapterTitles[0]);
        assertEquals("rajesh", view.listScreen.chapterTitles[37]);
        // The catalog must point at the very same id array, not an equal copy.
        assertSame(StoryCatalog.loveStoryIds, StoryCatalog.selectedStoryIds);

        phone.press(ButtonName.DOWN);
        assertEquals(1, list().getFocusId());
        // UP from row 1 reaches row 0, and a second UP wraps to the last row, 37.
        phone.press(ButtonName.UP);
        phone.press(ButtonName.UP);
        assertEquals(37, list().getFocusId());
        int visible = (Integer) Phone.field(list(), "visibleCount");
        // With focus on the last of 38 rows the window shows the final rows; for example, with 10
        // visible it starts at 28.
        assertEquals(38 - visible, windowStart());
        // DOWN from the last row wraps to row 0 and the window jumps back to the top.
        phone.press(ButtonName.DOWN);
        assertEquals(0, windowStart());

        // UP wraps to row 37 again and SELECT opens it; its text equals the row's title.
        phone.press(ButtonName.UP);
        phone.press(ButtonName.SELECT);
        assertEquals(GameView.STATE_READER, view.state);
        assertEquals("rajesh", view.formScreen.bodyText);
        assertEquals("rajesh", firstLine());

        // Each SOFT2 steps back one screen: reader to list, then list to grid.
        phone.press(ButtonName.SOFT2);
        assertEquals(GameView.STATE_STORY_LIST, view.state);
        phone.press(ButtonName.SOFT2);
        assertEquals(GameView.STATE_STORY_GRID, view.state);
    }

    @Test
    public void aTapOpensARowAndADragScrollsWithoutOpening() {
        // The cell under (100, gridTop + 70) holds a category of 14 chapters.
        phone.tap(100, view.gridScreen.gridTop + 70);
        assertEquals(GameView.STATE_STORY_LIST, view.state);
        assertEquals(14, view.listScreen.chapterTitles.length);
        // the pixel just below the last of the 14 rows belongs to no row
        phone.tap(100, rowY(14) - 20);
        assertEquals(GameView.STATE_STORY_LIST, view.state);
        assertEquals(0, list().getFocusId());
        // a press that moves away and comes back onto its row is a drag, not a tap
        phone.drag(100, rowY(2), 100, rowY(6), 100, rowY(2));
        assertEquals(GameView.STATE_STORY_LIST, view.state);
        // The drag leaves focus on the row where it began and ended, and the list inactive,
        // without opening it.
        assertEquals(2, list().getFocusId());
        assertEquals(false, view.listScreen.active);

        phone.tap(100, rowY(2));
        assertEquals(GameView.STATE_READER, view.state);
        assertEquals("shweta ko purpose", view.formScreen.bodyText);
        assertEquals("shweta ko purpose", firstLine());
        // A tap near the bottom-right corner acts as back, like SOFT2.
        phone.tap(view.screenWidth - 10, view.screenHeight - 10);
        assertEquals(GameView.STATE_STORY_LIST, view.state);
        phone.tap(view.screenWidth - 10, view.screenHeight - 10);
        // The grid comes back with its layout set only once pageEnd is positive, so the test polls
        // instead of asserting at once.
        phone.until(() -> view.state == GameView.STATE_STORY_GRID && view.gridScreen.pageEnd > 0);

        phone.press(ButtonName.RIGHT);
        phone.press(ButtonName.SELECT);
        // Dragging upward by six rows scrolls the window down without opening a row.
        phone.drag(100, rowY(8), 100, rowY(2));
        assertEquals(GameView.STATE_STORY_LIST, view.state);
        assertTrue(windowStart() > 0);
    }

    @Test
    public void stringTableRules() {
        // Lookups ignore case, a value may span two lines of the file, and both unknown and null
        // keys give null.
        StringTable table = new StringTable("/strings.txt");
        assertEquals("first value", table.lookup("Key One"));
        assertEquals("first value", table.lookup("KEY ONE"));
        assertEquals("across two lines", table.lookup("two"));
        assertEquals("third", table.lookup("three"));
        assertNull(table.lookup("missing"));
        assertNull(table.lookup(null));
    }
}
