/*
 * Follows the MIDlet from launch through logo, sound question and splash to the grid, and checks
 * the welcome track player kept in the MIDlet's private player field. Answering with SOFT2 turns
 * sound off and leaves no player. Answering with SELECT turns sound on and starts one. Hiding the
 * view closes and drops that player, and showing it again starts another.
 */
package app.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class StartTest {
    /**
     * Phone.start rather than startOnGrid, so each test sees the logo state first.
     */
    private final Phone phone = Phone.start();

    @After
    public void stop() {
        phone.stop();
    }

    private Player player() {
        return (Player) Phone.field(phone.midlet, "player");
    }

    @Test
    public void logoThenSoundQuestionThenSplashThenGrid() {
        GameView view = phone.view;
        assertEquals(GameView.STATE_LOGO, view.state);
        phone.until(() -> view.state == GameView.STATE_SOUND_QUESTION);
        assertEquals(2, view.formScreen.totalLines);

        phone.press(ButtonName.SOFT2);
        assertEquals(GameView.STATE_SPLASH, view.state);
        assertFalse(phone.midlet.soundEnabled);

        phone.until(() -> view.state == GameView.STATE_STORY_GRID && view.gridScreen.pageEnd > 0);
        // A 3 by 4 page holds twelve cells, so all six cells fit on one page ending at 6.
        assertEquals(3, view.gridScreen.columnCount);
        assertEquals(4, view.gridScreen.rowCount);
        assertEquals(1, view.gridScreen.pageCount);
        assertEquals(6, view.gridScreen.pageEnd);
        assertNull(player());
    }

    @Test
    public void selectTurnsTheWelcomeTrackOnAndItStopsWhileHidden() {
        phone.until(() -> phone.view.state == GameView.STATE_SOUND_QUESTION);
        assertNull(player());

        phone.press(ButtonName.SELECT);
        assertTrue(phone.midlet.soundEnabled);
        phone.until(() -> player() != null && player().getState() == Player.STARTED);

        Player first = player();
        // hideNotify and showNotify are called directly, as the platform would when the screen is
        // covered and uncovered.
        phone.view.hideNotify();
        assertNull(player());
        assertEquals(Player.CLOSED, first.getState());

        phone.view.showNotify();
        phone.until(() -> player() != null && player().getState() == Player.STARTED);
    }
}
