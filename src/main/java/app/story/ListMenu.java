/*
 * Lays out a vertically scrolling list of titles between the host's top and bottom margins. It
 * tracks a focused index and a visible window of rows from startFocusId up to but not including
 * endFocusId. The constructor derives row geometry and scroll bar size from the selection image
 * and the screen size. keyPressed and pointerDragged move focusId and then call updateFocus to
 * slide the window. paint draws only the rows in the window, taking titles from
 * host.listScreen.chapterTitles, and pointerPressed maps a tap to an item index.
 */
package app.story;

import javax.microedition.lcdui.Graphics;

public final class ListMenu {
	
	private GameView host;
	private int itemX;
	private int textOffset;
	private int itemTop;
	private int itemWidth;
	private int itemHeight;
	private int itemStep;
	private int focusId;
	private int startFocusId;
	private int endFocusId;
	private int visibleCount;
	private int itemCount;
	private int drawIndex;
	private int scrollX;
	private int scrollY;
	private int scrollWidth;
	private int anchor;
	private float scrollHeight;
	private int listHeight;
	private int remainder;
	
	boolean active = false;

	boolean dragging = false;
	
	private int pressY;
	private int dragY;

	public ListMenu(GameView host, int itemCount) {
		this.host = host;
		this.itemCount = itemCount;
		this.itemWidth = host.storySelImage.getWidth();
        this.itemHeight = host.storySelImage.getHeight();
        this.anchor = Graphics.TOP | Graphics.LEFT;
        
        this.listHeight = host.screenHeight - (host.topMargin+host.bottomMargin);
        // Counts the whole rows that fit after reserving 6 px. For example, with listHeight 200
        // and itemHeight 30, (194)/30 = 6 rows and the remainder is 20.
        this.visibleCount = (listHeight- 6) / itemHeight;
        this.remainder = listHeight - visibleCount* itemHeight;
        this.itemX = 7;
        this.textOffset = this.itemX + 2;
        // The leftover height is spread as a gap before each row: 20/6 = 3, so itemTop is
        // topMargin+3 and itemStep is 33.
        this.itemTop = host.topMargin + remainder/visibleCount ;
        this.itemStep = itemHeight + remainder /visibleCount ;
        // The clamp comes after the spacing, so a short list keeps the spacing of a full screen.
        if(this.itemCount < this.visibleCount) {
        	this.visibleCount = this.itemCount;
        }
        //------ initializing scroll bar properties --------------
        this.scrollX = host.screenWidth - 6;
        this.scrollY = itemTop;
        this.scrollWidth = 5;
        // The track runs from the top of the first visible row to the bottom of the last one:
        // 5*33+30 = 195.
        this.scrollHeight = (this.visibleCount - 1) * itemStep + itemHeight;
        System.out.println("scrollH 1: " + scrollHeight + " " + itemCount);
        this.scrollHeight = ((this.scrollHeight / this.itemCount) *this.itemCount);
        System.out.println("scrollH 2: " + scrollHeight);
        //------
        
        drawIndex = 0;
        focusId = 0;
        updateFocus();
        
	}

	/**
	 * Keeps endFocusId - startFocusId equal to visibleCount. The window goes to the top when focus
	 * is 0 and to the bottom when focus is on the last item. It slides by one when focus lands
	 * just past either edge, and otherwise it keeps its start. For example, with 10 items, 6
	 * visible and window 0..6, focus 6 gives window 1..7.
	 */
	private void updateFocus() {
		if(visibleCount == itemCount || focusId == 0) {
			startFocusId = 0;
			endFocusId = visibleCount;
			
		} else if(focusId == itemCount - 1) {
			startFocusId = itemCount - visibleCount ;
			endFocusId = (itemCount) ;

		} else if(focusId == endFocusId) {
			endFocusId = focusId + 1;
			startFocusId = endFocusId - visibleCount;

		} else if(focusId == startFocusId-1) {
			startFocusId = focusId;
			endFocusId = startFocusId + visibleCount;
		} else {
			if(endFocusId >= itemCount) {
				endFocusId = itemCount;
				startFocusId = endFocusId - visibleCount;
			} else {
				endFocusId = startFocusId + visibleCount;	
			}
			
		}
		
		System.out.println("startFocusId : " + startFocusId + " " + endFocusId + " " + focusId + " " + itemCount );
		
	}

	public final void paint(Graphics g, int selectedSection, int storChapHeadingIndex) {
		// To print Story and Chapters heading
		HindiFont.drawString(g, StoryCatalog.sectionLabels[storChapHeadingIndex], host.screenWidth / 2,host.titleY, Graphics.TOP | Graphics.HCENTER); 
		
		// Rows are placed relative to startFocusId, so the first row of the window sits at
		// itemTop.
		for (drawIndex = startFocusId; drawIndex < endFocusId; ++drawIndex) {
			
			if(drawIndex == focusId) {
				// Without a pointer, the focused row always gets the selected image. With a
				// pointer, it gets that image only while listScreen is active.
				if (!(host.pointerEnabled)) {
					g.drawImage(host.storySelImage, itemX, itemTop + (drawIndex - startFocusId) * itemStep, anchor);
		            // Centers an 18 px text line inside the item image.
		            HindiFont.drawString(g, host.listScreen.chapterTitles[drawIndex], itemX + textOffset, itemTop + (itemHeight - 18)/2 + (drawIndex - startFocusId) * itemStep, anchor);
					
				} else {
					if(host.listScreen.active) {
						g.drawImage(host.storySelImage, itemX, itemTop + (drawIndex - startFocusId) * itemStep, anchor);
			            HindiFont.drawString(g, host.listScreen.chapterTitles[drawIndex], itemX + textOffset, itemTop + (itemHeight - 18)/2 + (drawIndex - startFocusId) * itemStep, anchor);
						
					} else {
						g.drawImage(host.storyUnselImage, itemX, itemTop + (drawIndex - startFocusId) * itemStep, anchor);
			            HindiFont.drawString(g, host.listScreen.chapterTitles[drawIndex], itemX + textOffset, itemTop + (itemHeight - 18)/2 + (drawIndex - startFocusId) * itemStep, anchor);
						
					}
				}
			} else {
				g.drawImage(host.storyUnselImage, itemX, itemTop + (drawIndex - startFocusId) * itemStep, anchor);
	            HindiFont.drawString(g, host.listScreen.chapterTitles[drawIndex], itemX + textOffset, itemTop + (itemHeight - 18)/2 + (drawIndex - startFocusId) * itemStep, anchor);
			} 

		}
		
		if (itemCount > visibleCount) {
			g.setColor(243, 18, 156);
			g.fillRect(this.scrollX, this.scrollY, this.scrollWidth, (int)this.scrollHeight);
			
			g.setColor(255, 255, 255);
			// The thumb is track/itemCount tall and sits focusId thumbs down. With a 195 px track
			// and 10 items it is 19 px, drawn 2 px shorter and 1 px inset.
			g.fillRect(this.scrollX + 1, (this.scrollY + (int)(this.scrollHeight/this.itemCount * this.focusId)) + 1, this.scrollWidth - 2, (int)(this.scrollHeight/this.itemCount) - 2);
		}
	}

	public final void keyPressed(int keyCode) {

		System.out.println("ListMenu keyPressed  " + keyCode);
		
		switch (keyCode) {
        // Moving down from the last item wraps to 0, and updateFocus then resets the window to the
        // top.
        case -2: // moves focus down
            if (focusId == itemCount - 1) {
            	focusId = 0;
            } else {
            	focusId ++;
            }
            
            updateFocus();
            break;
        case -1: // moves focus up
            if (focusId == 0) {
            	focusId = itemCount - 1;
            } else {
            	focusId --;
            }
            updateFocus();
            break;
        }
		
		
	}

	
	
	// touch screen support: returns the index of the touched item, or -1
	public final int pointerPressed(int x, int y, int key) {
		int index = -1;

		// Only the rows that are drawn can be hit. For example, y = itemTop+70 with step 33
		// selects row 2, which is startFocusId+2. pressY is kept as the origin for dragging.
		if (x >= itemX && x <= itemX + itemWidth && y >= itemTop && y < itemTop + ((endFocusId - startFocusId) *  itemStep)) {
			System.out.println("pointerPressed startFocusId : " + startFocusId + " " + Math.abs(y-itemTop)/itemStep);
			 this.pressY = y;
			index = startFocusId + Math.abs(y - itemTop) / itemStep;
		}

		return index;
	}

	// touch screen support: dragging more than a third of an item scrolls the list by one item
	public final int pointerDragged(int x, int y, int key) {
		int index = -1;
		if (x >= itemX && x <= itemX + itemWidth && y >= itemTop && y <= itemTop + ((endFocusId - startFocusId) *  itemStep)) {
			this.dragY = y;
			
			// A move of more than itemStep/3 (11 px at step 33) counts as a drag. pressY is then
			// reset, so each further third of a step scrolls again.
			if(Math.abs(dragY - this.pressY) > itemStep/3) {
				
				if(dragY > pressY) {
					this.pressY = this.dragY;
					host.dragging = true;
					if(startFocusId > 0) {
						// Focusing the item just above the window makes updateFocus slide the
						// window up by one. At the top, focusId is left as it is.
						focusId = startFocusId - 1;
					}
					updateFocus();
				} else if(dragY < pressY) {
					this.pressY = this.dragY;
					host.dragging = true;
					if(endFocusId <= itemCount - 1) {
						// Focusing endFocusId makes updateFocus slide the window down by one.
						focusId = endFocusId;
					}
					updateFocus();
				}
			}
			
		}

		// index is never changed, so this always returns -1.
		return index;
	}
	
	public final int getFocusId() {
		return focusId;
	}

	/**
	 * updateFocus is not called here, so the window keeps its place until the next key or drag.
	 */
	public final void setFocusId(int focusId) {
		this.focusId = focusId;
		System.out.println("setFocusId : " + this.focusId + " " + focusId + " " + visibleCount);
	}

}
