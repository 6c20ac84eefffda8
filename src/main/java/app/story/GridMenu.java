/*
 * Shows the six category images as a paged grid and turns keys and touches into a selection. init
 * loads the images, sizes cells from the first image and fits as many rows and columns as the
 * screen holds. updateLayout runs on every animation tick through onAnim. It works out
 * itemsPerPage, pageStart, pageEnd and pageIndex from selectedIndex, then advances any page slide
 * held in scrollDirection and scrollOffsetX. drawGrid and cellAt both need those page bounds and
 * visibleColumns, so updateLayout must run after init and before any drawing or hit test.
 * Selecting a cell releases the images, so init must run again before the grid is shown.
 */
package app.story;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GridMenu {

    /**
     * Slot i is drawn for item i; items 0 to 4 open story categories and item 5 opens the About
     * page.
     */
    private Image[] cellImages;
    GameView owner;
    /**
     * Horizontal pixel shift of the grid. A positive value moves the grid left and brings in the
     * next page; a negative value brings in the previous page.
     */
    int scrollOffsetX;
    int scrollFrames;
    /**
     * -1 means idle, 0 slides to the next page, 2 slides to the previous page, 3 eases a positive
     * offset back to 0, and 1 eases a negative offset back to 0.
     */
    int scrollDirection;
    int scrollStep;
    int padding;
    int pressCount;
    int pressTimer;
    private Image selectImage;
    private int cellX;

    private int cellY;
    int cellGapX;
    int cellGapY;
    int cellWidth;
    int cellHeight;
    int rowCount;
    int columnCount;
    private int visibleRows;
    int visibleColumns;
    int gridMargin;
    int gridTop;
    int selectedIndex;
    private int totalItems;
    int itemsPerPage;
    int pageIndex;
    int pageCount;
    int pageStart;
    int pageEnd;
    /**
     * init sets 11, and updateLayout sets 11 while it runs and 12 when it finishes.
     */
    int state;
    /**
     * True from a press on a cell until the release or a drag; on pointer devices the highlight is
     * drawn only while it is true.
     */
    boolean focused = false;
    /**
     * The x of the last press; a drag measures the scroll offset from this point.
     */
    private int pressX;

    GridMenu(GameView owner) {
        String item[] = { ",sfrgkfld izse", "izse dgkfu;ka", "7 vn~Hkqr izse dgkfu;ka", "NksVh dgkuh", "ghj&jka>k dh dgkuh 5"};
        this.owner = owner;
    }

    public final void init() {
        try {
            // The images load only once; they are reloaded only after selection has set cellImages
            // to null.
            if (cellImages == null) {
                cellImages = new Image[6];
                cellImages[0] = Image.createImage("/cat01.png");
                cellImages[1] = Image.createImage("/cat02.png");
                cellImages[2] = Image.createImage("/cat03.png");
                cellImages[3] = Image.createImage("/cat04.png");
                cellImages[4] = Image.createImage("/cat05.png");
                cellImages[5] = Image.createImage("/cat06.png");

            }

            if (selectImage == null)
                selectImage = Image.createImage("/cat_sel.png");

        } catch (Exception e) {
            System.out.println("Grid Menu error in loadImage "+e.toString());
        }

        cellX = 0;
        cellY = 0;

        pressTimer = 0;
        pressCount = 0;
        scrollOffsetX = 0;
        scrollFrames = 0;
        scrollDirection = -1;

        selectedIndex = 0;
        pageIndex = 1;
        selectedIndex = 0;
        totalItems = 6;

        cellGapX = 10;
        cellGapY = 5;
        gridMargin = 10;
        // Uses cellGapY before computeRows widens it.
        gridTop = owner.topBarHeight + cellGapY;
        padding = 4;
        scrollStep = 8;

        // Every cell takes the size of the first image.
        cellHeight = cellImages[0].getHeight();
        cellWidth = cellImages[0].getWidth();

        rowCount = computeRows();
        columnCount = computeColumns();
        state = 11;
    }

    /**
     * With screenWidth 240 and a margin of 10, 220 pixels are usable. With cells 60 wide and a gap
     * of 10, i grows from 60 to 130 to 200; the next step, 270, does not fit, so there are 3
     * columns. The leftover 20 is divided by 3, giving 6, so cellGapX becomes 16. init resets
     * cellGapX first, so this widening does not add up over repeated calls.
     */
    private int computeColumns() {
        int numberOfColumns = 1;
        boolean flag = true;

        int i = 0;
        for (i = cellWidth; flag;) {
            if (i + cellWidth + cellGapX <= (owner.screenWidth - 2 * gridMargin)) {
                i += cellWidth + cellGapX;
                numberOfColumns++;
            } else {
                flag = false;

            }
        }

        // spread the leftover width over the gaps
        cellGapX += ((owner.screenWidth - 2 * gridMargin) - i) / numberOfColumns;

        return numberOfColumns;

    }

    /**
     * With screenHeight 320, gridTop 30 and bottomMargin 20, 270 pixels are usable. With cells 60
     * high and a gap of 5, y grows 65, 130, 195, 260, which gives 4 rows; 325 does not fit. The
     * leftover 10 is divided by 4, so cellGapY becomes 7.
     */
    private int computeRows() {
        int rows = 1;
        boolean flag = true;
        int y = cellHeight + cellGapY;

        while (flag)
            if (y + cellHeight + cellGapY <= (owner.screenHeight - (gridTop + owner.bottomMargin))) {
                y += cellHeight + cellGapY;
                rows++;
            } else {
                flag = false;
            }

        // spread the leftover height over the gaps
        cellGapY += (owner.screenHeight - (gridTop + owner.bottomMargin) - y) / rows;
        System.out.println(" row "+y+"  "+(owner.screenHeight - (gridTop + owner.bottomMargin)));
        return rows;
    }

    /**
     * Draws items index to endIndex-1 in row order. state shifts the page by whole screen widths
     * so a neighbouring page can be drawn during a slide. Each image is centred on its cell.
     */
    final void drawItems(Graphics g, int index, int endIndex, int state) {
        int column = 0;
        int row = 0;

        // Stops a partial last page, or a neighbouring page drawn past the end, at the last image.
        if (endIndex > totalItems) {
            endIndex = totalItems;
        }

        int i = index;
        while (i < endIndex) {
            // Column 1 with margin 10, gap 16 and width 60 starts at x = 86, before the scroll
            // offset and the page shift are applied.
            cellX = gridMargin + (column * cellGapX) + (column * cellWidth)
                    - scrollOffsetX + (state * owner.screenWidth);
            cellY = gridTop + (row * cellGapY) + (row * cellHeight);

            g.setColor(200, 100, 100);

            if (cellImages != null)
                g.drawImage(cellImages[i], cellX + cellWidth / 2, cellY + cellHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

            if ((i == selectedIndex) && (selectImage != null)) {
                // On a touch screen (pointerEnabled), the highlight shows only while focused.
                if (owner.pointerEnabled == false)
                    g.drawImage(selectImage, cellX + cellWidth / 2, cellY + cellHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                else {
                    if (focused)
                        g.drawImage(selectImage, cellX + cellWidth / 2, cellY + cellHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            i++;
            column++;

            // visibleColumns is set only by updateLayout, so that method must have run before
            // drawing.
            if (column >= visibleColumns) {
                column = 0;
                row++;
            }
        }
    }

    /**
     * With 2 columns and 2 rows, itemsPerPage is 4 and 6 items make 2 pages. selectedIndex 5 gives
     * pageIndex 5/4+1 = 2. On that last page pageStart is 4, pageEnd is clamped from 8 to 6, and
     * visibleRows drops to 1. When itemsPerPage is 0, pageCount keeps its previous value.
     */
    final void updateLayout() {
        state = 11;
   
        visibleColumns = columnCount;
        visibleRows = rowCount;
        itemsPerPage = visibleColumns * visibleRows;

        if (itemsPerPage != 0)
            if ((totalItems % itemsPerPage) == 0)
                pageCount = (totalItems / itemsPerPage);
            else {
                pageCount = (totalItems / itemsPerPage) + 1;
            }
        // Clamped after pageCount is computed, so the page count is based on full page capacity.
        if (itemsPerPage > totalItems)
            itemsPerPage = totalItems;

        if (selectedIndex < itemsPerPage) {
            if (selectedIndex < 0)
                selectedIndex = 0;
            pageIndex = 1;

        } else if (selectedIndex == itemsPerPage) {
            pageIndex = 2;
        } else if (selectedIndex > itemsPerPage) {
            pageIndex = (selectedIndex / itemsPerPage) + 1;
        }

        if (pageIndex == pageCount) {
            pageStart = itemsPerPage * (pageCount - 1);
            pageEnd = pageStart + (itemsPerPage);

            if (pageEnd > totalItems)
                pageEnd = totalItems;

            if ((pageEnd - pageStart) < itemsPerPage) {
                // On a short last page, visibleRows becomes the number of rows that hold items;
                // with 5 items in 2 columns that is 3. Up and down wrapping use this count.
                visibleRows = (pageEnd - pageStart) / visibleColumns;
                if (((pageEnd - pageStart) % visibleColumns) != 0)
                    visibleRows = ((pageEnd - pageStart) / visibleColumns) + 1;
            }
        } else {
            pageStart = (pageIndex - 1) * itemsPerPage;
            pageEnd = pageStart + (itemsPerPage);
        }

        // A forward slide advances cellWidth/2 per tick. Once the offset passes a full screen
        // width, it resets and moves the selection one page on. scrollDirection is already -1 at
        // that point, so the recursive call only refreshes the page bounds.
        if (scrollDirection == 0) {
            scrollOffsetX += cellWidth / 2;

            if (((owner.screenWidth - scrollOffsetX) < 0)) {
                scrollOffsetX = 0;
                scrollFrames = 0;
                scrollDirection = -1;

                if (pageIndex < pageCount) {
                    pageIndex++;
                    selectedIndex += itemsPerPage;
                    updateLayout();

                    // With 4 items per page, selection 3 becomes 7, which is past pageEnd 6, so it
                    // is clamped to 5.
                    if (selectedIndex >= pageEnd)
                        selectedIndex = pageEnd - 1;
                }
            }
        } else if (scrollDirection == 2) {
            // The backward slide ends once the offset falls below minus a screen width.
            scrollOffsetX -= cellWidth / 2;

            if (((owner.screenWidth + scrollOffsetX) < 0)) {
                scrollOffsetX = 0;
                scrollFrames = 0;
                scrollDirection = -1;
                if (pageIndex > 1) {
                    pageIndex--;
                    selectedIndex -= itemsPerPage;
                    updateLayout();
                }
            }
        } else if (scrollDirection == 3) {

            // Eases a short forward drag back to rest by cellWidth/3 per tick.
            scrollOffsetX -= cellWidth / 3;

            if (scrollOffsetX < 0) {
                scrollOffsetX = 0;
                scrollFrames = 0;
                scrollDirection = -1;
            }
        } else if (scrollDirection == 1) {
            scrollOffsetX += cellWidth / 3;

            if (scrollOffsetX > 0) {
                scrollOffsetX = 0;
                scrollFrames = 0;
                scrollDirection = -1;
            }
        }

        state = 12;
    }

    /**
     * -1 and -2 move up and down, wrapping inside the page. -3 and -4 move left and right,
     * wrapping across pages and at both ends. Selecting index 5 opens the About page. Any other
     * selection frees the images and opens ChapterMenu in STATE_STORY_LIST. -7 exits.
     */
    final void onKey(int keyCode) throws IOException {

        switch (keyCode) {
        default:
            return;

        case -1:
            // On a page of 3 columns by 2 rows covering items 0 to 5, Up from 1 wraps to 1+3 = 4.
            // If the wrapped index falls past pageEnd, Up moves back one row from it.
            if ((selectedIndex - visibleColumns) >= pageStart) {
                selectedIndex -= visibleColumns;
            } else {
                selectedIndex += visibleColumns * (visibleRows - 1);

                if (selectedIndex >= pageEnd)
                    selectedIndex = pageEnd - visibleColumns;
            }
            updateLayout();
            return;

        case -2:
            // On the same page, Down from 4 wraps to 4-3 = 1. A result at or below pageStart is
            // set to pageStart.
            if ((selectedIndex + visibleColumns) <= (pageEnd - 1)) {
                selectedIndex += visibleColumns;
            } else {
                selectedIndex -= visibleColumns * (visibleRows - 1);
                if (selectedIndex <= pageStart)
                    selectedIndex = pageStart;
            }
            updateLayout();
            break;

        case -3:
            // Left from the very first item wraps to the last item on the last page.
            if (selectedIndex == 0) {
                pageIndex = pageCount;
                selectedIndex = (totalItems - 1);
            } else {
                // Left from the first item of a later page moves to the last item of the page
                // before.
                if (selectedIndex == pageStart) {
                    selectedIndex = pageStart - 1;
                    if (pageIndex > 1)
                        pageIndex--;
                } else
                    selectedIndex--;
            }
            updateLayout();
            return;
        case -4:
            // Right from the last item wraps to the first item on the first page.
            if ((selectedIndex + 1) >= totalItems) {
                selectedIndex = 0;
                pageIndex = 1;
            } else if (selectedIndex == (pageEnd - 1)) {
                if (pageIndex < pageCount)
                    pageIndex++;
                // Moves to the first item of the next page.
                selectedIndex = pageEnd;
            } else
                selectedIndex++;

            updateLayout();
            return;
        case -5:
        case -6:
            // Item 5 opens the About page instead of a story list.
            if (selectedIndex == 5) {
                owner.state = GameView.STATE_ABOUT;
                owner.formScreen.bodyText = "gekjs ckjs esa";
                owner.formScreen.setText(StoryCatalog.messages[2]);
                return;
            }

            // The images are dropped and a collection is requested before the chapter list is
            // built; init reloads them when the grid returns.
            cellImages = null;
            selectImage = null;
            Runtime.getRuntime().gc();
            System.out.println("focus Id : " + selectedIndex);
            // Indices 0 to 4 become ChapterMenu's menuId.
            owner.listScreen.selectMenu(selectedIndex);
            owner.state = GameView.STATE_STORY_LIST;

            return;
        case -7:
            // destroyApp stops any sound, then ends the MIDlet.
            owner.midlet.destroyApp(true);
            return;
        }
    }

    /**
     * Draws the current page; during a slide the neighbouring page follows one screen width to
     * the right (next) or to the left (previous).
     */
    final void drawGrid(Graphics g) {
        drawItems(g, pageStart, pageEnd, 0);
        // The neighbouring page is drawn only when the slide direction has a page to bring in.
        if (scrollOffsetX > 0 && pageIndex < pageCount)
            drawItems(g, pageEnd, pageEnd + itemsPerPage, 1);
        else if (scrollOffsetX < 0 && pageIndex > 1)
            drawItems(g, pageStart - itemsPerPage, pageStart, -1);
    }

    /**
     * Each tick refreshes the page bounds and moves any running slide one step.
     */
    final void onAnim() {
        updateLayout();
    }

    /**
     * A press on a cell of the current page selects it and shows its highlight while held.
     */
    final void onTouch(int x, int y) {
        pressX = x;
        int index = cellAt(x, y);
        if (index >= 0) {
            selectedIndex = index;
            focused = true;
        }
    }

    /**
     * A sideways drag moves the page with the finger.
     */
    final void onDrag(int x, int y) {
        // Any sideways change counts as a drag. Moving the finger left makes the offset positive,
        // which pulls in the next page.
        if (x != pressX) {
            scrollOffsetX = pressX - x;
            focused = false;
            owner.dragging = true;
        }
    }

    /**
     * After a drag past a third of the screen the page slides on to its neighbour, when there is
     * one; a shorter drag eases back. Without a drag, a release on the pressed cell opens it.
     */
    final void selectItem(int x, int y) throws IOException {
        // The press state is saved before it is cleared, so the release test below can still use
        // it.
        boolean pressed = focused;
        focused = false;
        if (owner.dragging) {
            // With screenWidth 240, a drag of more than 80 pixels slides to the neighbouring page.
            // A zero or negative offset that falls short takes direction 1, which resets to rest
            // on the next tick.
            if (scrollOffsetX > owner.screenWidth / 3 && pageIndex < pageCount)
                scrollDirection = 0;
            else if (scrollOffsetX < -owner.screenWidth / 3 && pageIndex > 1)
                scrollDirection = 2;
            else if (scrollOffsetX > 0)
                scrollDirection = 3;
            else
                scrollDirection = 1;
        } else if (pressed && cellAt(x, y) == selectedIndex) {
            onKey(-5);
        }
    }

    /**
     * Returns the index of the current page's cell under the point, or -1; cells sit where
     * drawItems puts them.
     */
    private int cellAt(int x, int y) {
        int column = 0;
        int row = 0;
        for (int i = pageStart; i < pageEnd; i++) {
            // Uses the same geometry as drawItems with no page shift, so a hit matches a drawn
            // cell of the current page.
            int left = gridMargin + column * (cellGapX + cellWidth) - scrollOffsetX;
            int top = gridTop + row * (cellGapY + cellHeight);
            if (x >= left && x < left + cellWidth && y >= top && y < top + cellHeight)
                return i;
            column++;
            if (column >= visibleColumns) {
                column = 0;
                row++;
            }
        }
        return -1;
    }
}
