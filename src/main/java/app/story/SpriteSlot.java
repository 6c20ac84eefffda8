package app.story;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The logo and splash images plus a frame counter. frameDelay starts at 30.
 */
final class SpriteSlot {

    GameView owner;
    Image logoImage;
    Image splashImage;
    int frameDelay;
    int frame;

    public SpriteSlot(GameView owner) {
        this.owner = owner;
        frame = 0;
        frameDelay = 30;
    }

    /**
     * Each image loads in its own try, so a missing resource leaves only that field null.
     */
    final void loadImages() {
        try {
            logoImage = Image.createImage("/logo.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            splashImage = Image.createImage("/splash.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The logo in STATE_LOGO and the splash image in STATE_SPLASH, centred on the screen.
     */
    final void draw(Graphics g) {
        Image image = (owner.state == GameView.STATE_LOGO) ? logoImage : splashImage;
        if (image != null)
            g.drawImage(image, owner.screenWidth / 2, owner.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * After frameDelay frames the logo gives way to the sound question and the splash to the
     * grid. The count starts again for each screen.
     */
    final void onAnim() {
        if (++frame < frameDelay)
            return;
        frame = 0;
        if (owner.state == GameView.STATE_LOGO) {
            owner.formScreen.setText(StoryCatalog.messages[0]);
            owner.state = GameView.STATE_SOUND_QUESTION;
        } else if (owner.state == GameView.STATE_SPLASH) {
            owner.gridScreen.init();
            owner.state = GameView.STATE_STORY_GRID;
        }
    }
}
