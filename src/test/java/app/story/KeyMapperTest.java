/*
 * Checks that KeyMapper, built for the running view, turns the emulator's raw key codes into the
 * game's codes. The soft keys, arrows and SELECT map to -1 through -7, and the number and symbol
 * keys map to characters.
 */
package app.story;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class KeyMapperTest {
    private final Phone phone = Phone.start();

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void mapsTheEmulatorsKeysToTheCommonCodes() {
        KeyMapper mapper = KeyMapper.getInstance(phone.view);
        // Phone.code finds each raw code among the emulated device's buttons by their functional
        // name.
        assertEquals(-6, mapper.mapKeyCode(Phone.code(ButtonName.SOFT1)));
        assertEquals(-7, mapper.mapKeyCode(Phone.code(ButtonName.SOFT2)));
        assertEquals(-1, mapper.mapKeyCode(Phone.code(ButtonName.UP)));
        assertEquals(-2, mapper.mapKeyCode(Phone.code(ButtonName.DOWN)));
        assertEquals(-3, mapper.mapKeyCode(Phone.code(ButtonName.LEFT)));
        assertEquals(-4, mapper.mapKeyCode(Phone.code(ButtonName.RIGHT)));
        assertEquals(-5, mapper.mapKeyCode(Phone.code(ButtonName.SELECT)));
        assertEquals('#', mapper.mapKeyCode(Phone.code(ButtonName.KEY_STAR)));
        assertEquals('*', mapper.mapKeyCode(Phone.code(ButtonName.KEY_POUND)));
        assertEquals('5', mapper.mapKeyCode(Phone.code(ButtonName.KEY_NUM5)));
    }
}
