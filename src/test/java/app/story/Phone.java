package app.story;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;

/**
 * Starts the MIDlet in MicroEmulator with no display, as a 480x800 touch phone, and drives it
 * through the emulator's own event queue, the way its window does.
 */
final class Phone {
    final PremKahaniya midlet;
    final GameView view;
    final DisplayAccess display;

    private Phone(PremKahaniya midlet) {
        this.midlet = midlet;
        // Every key and pointer event goes through this access, the same path the emulator's
        // window uses.
        this.display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        this.view = (GameView) display.getCurrent();
    }

    static Phone start() {
        // The MIDlet is loaded by the system class loader, so static fields the tests read, such
        // as StoryCatalog's, are the ones the MIDlet uses.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "480", "800",
                "app.story.PremKahaniya"});
        // The MIDlet starts on another thread, so this polls until its GameView is current.
        await(() -> MIDletBridge.getCurrentMIDlet() instanceof PremKahaniya
                && MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess()
                        .getCurrent() instanceof GameView);
        return new Phone((PremKahaniya) MIDletBridge.getCurrentMIDlet());
    }

    /** Answers the sound question with the right soft key and waits for the grid. */
    static Phone startOnGrid() {
        Phone phone = start();
        phone.until(() -> phone.view.state == GameView.STATE_SOUND_QUESTION);
        phone.press(ButtonName.SOFT2);
        phone.until(() -> phone.view.state == GameView.STATE_STORY_GRID && phone.view.gridScreen.pageEnd > 0);
        return phone;
    }

    static boolean running() {
        MIDlet current = MIDletBridge.getCurrentMIDlet();
        return current instanceof PremKahaniya;
    }

    void stop() {
        // A test that already ended the MIDlet leaves nothing to destroy.
        if (MIDletBridge.getCurrentMIDlet() == midlet)
            midlet.destroyApp(true);
    }

    static int code(ButtonName name) {
        // Looks the button up by its function because the emulator's key codes are not the mapped
        // codes.
        for (Object button : DeviceFactory.getDevice().getButtons())
            if (((J2SEButton) button).getFunctionalName() == name)
                return ((J2SEButton) button).getKeyCode();
        throw new AssertionError("no button " + name);
    }

    void press(ButtonName name) {
        display.keyPressed(code(name));
        display.keyReleased(code(name));
        flush();
    }

    void tap(int x, int y) {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        flush();
    }

    /**
     * Presses at the first point, drags through the others in ten steps each and releases at the
     * last. The emulator keeps only one drag event in its queue, so each step waits for the last.
     */
    void drag(int... path) {
        display.pointerPressed(path[0], path[1]);
        for (int p = 2; p < path.length; p += 2) {
            for (int i = 1; i <= 10; i++) {
                // Multiplying before dividing keeps each step exact, for example from 100 to 300,
                // step 3 gives 100 + 200 * 3 / 10 = 160.
                display.pointerDragged(path[p - 2] + (path[p] - path[p - 2]) * i / 10,
                        path[p - 1] + (path[p + 1] - path[p - 1]) * i / 10);
                flush();
            }
        }
        display.pointerReleased(path[path.length - 2], path[path.length - 1]);
        flush();
    }

    /** Runs the action on the event thread, between the game loop's ticks, and waits for it. */
    void onUi(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the action only after events already queued, which is what lets flush
        // use an empty action.
        display.getDisplay().callSerially(() -> {
            try {
                action.run();
            } finally {
                // Counting down in finally releases the waiting test even when the action throws.
                done.countDown();
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS))
                fail("event queue stuck");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every event queued so far has been handled and the screen painted again. */
    void flush() {
        onUi(() -> { });
        view.repaint();
        display.serviceRepaints();
    }

    void until(BooleanSupplier condition) {
        await(() -> {
            // The result comes back through an array because a lambda cannot assign a local
            // variable.
            boolean[] holds = new boolean[1];
            onUi(() -> holds[0] = condition.getAsBoolean());
            return holds[0];
        });
    }

    static void await(BooleanSupplier condition) {
        // Polls every 20 ms for up to 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("condition not reached in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Reads a field the class keeps private. */
    static Object field(Object owner, String name) {
        try {
            // getDeclaredField finds only fields declared on the owner's own class, not on its
            // superclasses.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
