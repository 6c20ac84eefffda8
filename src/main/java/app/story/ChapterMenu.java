/*
 * Builds the chapter list for one story category and opens a chosen chapter in the reader. The
 * grid calls selectMenu with its selected index before it switches to STATE_STORY_LIST. selectMenu
 * fills chapterTitles from Menu.txt and writes the category's file path and story-id array into
 * static StoryCatalog fields. Select, or a release without a drag on the pressed row, reads those
 * fields to load the chapter text. Keys and pointer moves otherwise go to a ListMenu that is
 * rebuilt on each selectMenu call.
 */
package app.story;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

final class ChapterMenu {

    GameView owner;
    ListMenu chapterList;
    String[] chapterTitles;
    private int chapterCount;
    private StringTable menuFile;
    int menuId;
    boolean active = false;

    public ChapterMenu(GameView owner) {
        this.owner = owner;
        menuFile = new StringTable("/Menu.txt");
    }

    /**
     * Each id picks a fixed, inclusive range of Menu.txt keys; id 1, for example, uses keys 201 to
     * 238, which gives 38 titles. An id outside 0 to 4 leaves both bounds at 0, so the list gets
     * one entry looked up under "0" and the selected path and ids keep their previous values.
     */
    public final void selectMenu(int id) {
        menuId = id;
        int lowerBound = 0;
        int upperBound = 0;
        if (menuId == 4) {
            lowerBound = 101;
            upperBound = 111;
            // onKey reads these static fields when it opens a story, so they must be set here
            // first.
            StoryCatalog.selectedCategoryPath = StoryCatalog.storyPathPrefix
                    + StoryCatalog.categoryPaths[4];
            StoryCatalog.selectedStoryIds = StoryCatalog.historicalStoryIds;

        } else if (menuId == 1) {
            lowerBound = 201;
            upperBound = 238;
            StoryCatalog.selectedCategoryPath = StoryCatalog.storyPathPrefix
                    + StoryCatalog.categoryPaths[1];
            StoryCatalog.selectedStoryIds = StoryCatalog.loveStoryIds;

        } else if (menuId == 2) {
            lowerBound = 301;
            upperBound = 316;
            StoryCatalog.selectedCategoryPath = StoryCatalog.storyPathPrefix
                    + StoryCatalog.categoryPaths[2];
            StoryCatalog.selectedStoryIds = StoryCatalog.sevenStoryIds;

        } else if (menuId == 3) {
            lowerBound = 401;
            upperBound = 434;
            StoryCatalog.selectedCategoryPath = StoryCatalog.storyPathPrefix
                    + StoryCatalog.categoryPaths[3];
            StoryCatalog.selectedStoryIds = StoryCatalog.shortStoryIds;
        } else if (menuId == 0) {
            lowerBound = 501;
            upperBound = 514;
            StoryCatalog.selectedCategoryPath = StoryCatalog.storyPathPrefix
                    + StoryCatalog.categoryPaths[0];
            StoryCatalog.selectedStoryIds = StoryCatalog.trueStoryIds;
        }

        chapterCount = upperBound - lowerBound + 1;
        chapterTitles = new String[chapterCount];
        int j = lowerBound;
        for (int k = 0; j <= upperBound; k++) {
            // The key is the decimal text of j, and position k lines up with selectedStoryIds, so
            // one focus id picks both the title and the file.
            chapterTitles[k] = menuFile.lookup("" + j);
            j++;
        }

        chapterList = new ListMenu(owner, chapterCount);
    }

    public final void onKey(int keyCode) {

        // Clears the list's press and drag flags whenever a key arrives.
        chapterList.active = false;
        chapterList.dragging = false;
        switch (keyCode) {
        default:
            return;

        case -7:
            owner.state = GameView.STATE_STORY_GRID;
            // init is needed here because the grid dropped its images when this list was opened.
            owner.gridScreen.init();
            return;
        // The text resource path is selectedCategoryPath plus the focused entry of
        // selectedStoryIds plus ".txt".
        case -5:
        case -6:
            owner.state = GameView.STATE_READER;
            // The focused chapter's title becomes the reader's heading.
            owner.formScreen.bodyText = chapterTitles[chapterList.getFocusId()];
            System.out.println("filename: "
                    + chapterList.getFocusId() + " "
                    + StoryCatalog.selectedCategoryPath
                    + (StoryCatalog.selectedStoryIds[chapterList.getFocusId()]));
            // With focus 2, the resource is selectedCategoryPath + selectedStoryIds[2] + ".txt".
            owner.formScreen.setText(readResource((StoryCatalog.selectedCategoryPath
                    + (StoryCatalog.selectedStoryIds[chapterList.getFocusId()]) + ".txt")).toString());
        }
    }

    /**
     * Reads the resource byte by byte and casts each byte to a char. If the resource is missing or
     * reading fails, the exception is caught and null is returned.
     */
    private StringBuffer readResource(String resource) {
        StringBuffer text = new StringBuffer();
        try {
            InputStream in = getClass().getResourceAsStream(resource);

            int i;

            for (; ((i = in.read()) != -1); text.append((char) i))
                ;
            in.close();

            return text;
        } catch (Exception e) {
            return null;
        }
    }

    public final void draw(Graphics g) {
        chapterList.paint(g, menuId, menuId);
    }

    public final void keyPressed(int c) {
        chapterList.keyPressed(c);
    }

    public final void keyRepeated(int c) {
        // A repeated key moves the list just like a fresh press.
        chapterList.keyPressed(c);
    }

    /**
     * A press on a row focuses it; active shows its highlight while held.
     */
    public final void pointerPressed(int x, int y) {
        // The list returns the row under the point, or a negative value when the point misses
        // every row.
        int row = chapterList.pointerPressed(x, y, 0);
        if (row >= 0) {
            chapterList.setFocusId(row);
            active = true;
        }
    }

    public final void pointerDragged(int x, int y) {
        chapterList.pointerDragged(x, y, 0);
    }

    /**
     * Unless the press became a drag, a release on the pressed row opens it as Select does.
     */
    public final void pointerReleased(int x, int y) {
        if (active && !owner.dragging
                && chapterList.pointerPressed(x, y, 0) == chapterList.getFocusId())
            onKey(-5);
        // Cleared on every release, so the next release must come after a new press on a row.
        active = false;
    }

    /**
     * Nothing in the list moves by itself.
     */
    public final void onAnim() {
    }
}
