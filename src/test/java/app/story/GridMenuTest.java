/*
 * Exercises the category grid: key movement with wrap, opening a category by SELECT or by tap, the
 * last cell's about page, back on the grid ending the MIDlet, and paging once the layout is shrunk
 * to two cells a page. Cell centres are computed from the grid's own layout fields, so the pointer
 * tests follow whatever updateLayout produced. Layout changes and direct onKey calls run through
 * Phone.onUi, so they happen on the event thread between game loop ticks. After each drag the
 * tests wait until scrollDirection is -1, the value they treat as the page being at rest.
 */
package app.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class GridMenuTest {
    private final Phone phone = Phone.startOnGrid();
    private final GameView view = phone.view;
    private final GridMenu grid = view.gridScreen;

    @After
    public void stop() {
        phone.stop();
    }

    /** Centre of a cell of the current page. */
    private int cellX(int column) {
        // Example: column 2 is at gridMargin + 2 * (cellGapX + cellWidth) plus half a cell.
        return grid.gridMargin + column * (grid.cellGapX + grid.cellWidth) + grid.cellWidth / 2;
    }

    private int cellY(int row) {
        return grid.gridTop + row * (grid.cellGapY + grid.cellHeight) + grid.cellHeight / 2;
    }

    @Test
    public void arrowsMoveAndWrapAndSelectOpensTheCategory() {
        // The grid has six cells in three columns, so LEFT from cell 0 wraps to cell 5 and RIGHT
        // from 5 wraps back to 0.
        phone.press(ButtonName.LEFT);
        assertEquals(5, grid.selectedIndex);
        phone.press(ButtonName.RIGHT);
        assertEquals(0, grid.selectedIndex);
        phone.press(ButtonName.RIGHT);
        // DOWN adds the column count: 1 + 3 = 4. UP subtracts it again, and the final DOWN leaves
        // cell 4 selected.
        phone.press(ButtonName.DOWN);
        assertEquals(4, grid.selectedIndex);
        phone.press(ButtonName.UP);
        assertEquals(1, grid.selectedIndex);
        phone.press(ButtonName.DOWN);

        phone.press(ButtonName.SELECT);
        assertEquals(GameView.STATE_STORY_LIST, view.state);
        // The selected cell index becomes the list's menuId.
        assertEquals(4, view.listScreen.menuId);
        assertEquals(11, view.listScreen.chapterTitles.length);
        assertEquals("valentine story", view.listScreen.chapterTitles[0]);
        assertSame(StoryCatalog.historicalStoryIds, StoryCatalog.selectedStoryIds);
    }

    @Test
    public void aTapOpensACellAndADragOpensNothing() {
        // Tapping the centre of cell 2 opens category 2 directly, with no prior key focus.
        phone.tap(cellX(2), cellY(0));
        assertEquals(GameView.STATE_STORY_LIST, view.state);
        assertEquals(2, view.listScreen.menuId);
        assertEquals(16, view.listScreen.chapterTitles.length);

        phone.press(ButtonName.SOFT2);
        phone.until(() -> view.state == GameView.STATE_STORY_GRID && grid.pageEnd > 0);
        // A 100-pixel leftward drag is under a third of the 480-pixel screen, so the page eases
        // back to offset 0 and no cell opens.
        phone.drag(cellX(1), cellY(1), cellX(1) - 100, cellY(1));
        phone.until(() -> grid.scrollDirection == -1);
        assertEquals(GameView.STATE_STORY_GRID, view.state);
        assertEquals(0, grid.scrollOffsetX);
        assertFalse(grid.focused);
    }

    @Test
    public void theLastCellOpensTheAboutPageAndBackReturns() {
        // LEFT wraps to cell 5, which opens the about page instead of a chapter list.
        phone.press(ButtonName.LEFT);
        phone.press(ButtonName.SELECT);
        assertEquals(GameView.STATE_ABOUT, view.state);
        assertEquals("gekjs ckjs esa", view.formScreen.bodyText);
        assertEquals(4, view.formScreen.totalLines);

        phone.press(ButtonName.SOFT2);
        assertEquals(GameView.STATE_STORY_GRID, view.state);
    }

    @Test
    public void backOnTheGridEndsTheProgram() {
        // The events go straight to the display without flush. The end of the MIDlet is awaited
        // with Phone.await, which polls from the test thread rather than through onUi.
        phone.display.pointerPressed(view.screenWidth - 10, view.screenHeight - 10);
        phone.display.pointerReleased(view.screenWidth - 10, view.screenHeight - 10);
        Phone.await(() -> !Phone.running());
    }

    /** Two cells a page gives three pages. */
    private void twoCellsAPage() {
        // Six cells at 2 columns by 1 row fill three pages, and updateLayout recomputes pageCount
        // from the new counts.
        phone.onUi(() -> {
            grid.columnCount = 2;
            grid.rowCount = 1;
            grid.updateLayout();
        });
        assertEquals(3, grid.pageCount);
    }

    private void key(int code) {
        phone.onUi(() -> {
            try {
                // onKey takes the mapped codes, where -3 is left and -4 is right. IOException is
                // checked, so it is rethrown as AssertionError to fit a Runnable.
                grid.onKey(code);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Drags sideways along the first row and waits for the page to come to rest. */
    private void slide(int fromX, int toX) {
        phone.drag(fromX, cellY(0), toX, cellY(0));
        phone.until(() -> grid.scrollDirection == -1);
    }

    @Test
    public void pagingRules() {
        twoCellsAPage();
        // Two RIGHTs go 0, 1, 2. pageIndex counts from 1, so cells 2 and 3 form page 2 with
        // pageStart 2 and an exclusive pageEnd of 4.
        key(-4);
        key(-4);
        assertEquals(2, grid.selectedIndex);
        assertEquals(2, grid.pageIndex);
        assertEquals(2, grid.pageStart);
        assertEquals(4, grid.pageEnd);
        key(-3);
        assertEquals(1, grid.selectedIndex);
        assertEquals(1, grid.pageIndex);
        // LEFT from cell 1 reaches 0, then wraps to cell 5 on page 3. RIGHT from 5 wraps to cell 0
        // on page 1.
        key(-3);
        key(-3);
        assertEquals(5, grid.selectedIndex);
        assertEquals(3, grid.pageIndex);
        key(-4);
        assertEquals(0, grid.selectedIndex);
        assertEquals(1, grid.pageIndex);

        // a drag past a third of the screen slides to the next page, a shorter one eases back
        slide(400, 250);
        // A 150-pixel slide is under a third of 480, which is 160, so the page stays and the
        // offset settles back to 0.
        assertEquals(1, grid.pageIndex);
        assertEquals(0, grid.scrollOffsetX);
        slide(400, 200);
        // A 200-pixel leftward slide passes 160 and moves to page 2, selecting that page's first
        // cell, 2. The rightward one returns to cell 0.
        assertEquals(2, grid.pageIndex);
        assertEquals(2, grid.selectedIndex);
        slide(100, 300);
        assertEquals(1, grid.pageIndex);
        assertEquals(0, grid.selectedIndex);
        // there is no page before the first
        slide(100, 300);
        assertEquals(1, grid.pageIndex);
        assertEquals(GameView.STATE_STORY_GRID, view.state);
    }
}
