package app.story;

import javax.microedition.lcdui.Image;

/**
 * A normal and a selected image plus a frame counter. frameDelay starts at 30.
 */
final class SpriteSlot {

    GameView owner;
    Image normalImage;
    Image selectedImage;
    int frameDelay;
    int frame;

    public SpriteSlot(GameView owner) {
        this.owner = owner;
        frame = 0;
        frameDelay = 30;
    }
}
