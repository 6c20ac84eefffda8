/*
 * Translates raw key codes from different handset families into one common set of codes. The
 * constructor first works out the platform string, from the microedition.platform property, then
 * from which vendor classes can be loaded, then from the names of soft keys, and only after that
 * asks per-platform methods for the left, right, alternate, clear and extra key codes, each of
 * which branches on that string. mapKeyCode runs each incoming code through a fixed digit and
 * star/pound table, then compares it with those stored codes, and finally falls back to the canvas
 * game actions. getInstance builds a fresh mapper on every call.
 */
package app.story;

import javax.microedition.lcdui.Canvas;

/**
 * Maps device-specific key codes to common key codes.
 *
 * 		KeyMapper a = KeyMapper.getInstance(this);
 * 		int b = a.mapKeyCode(keyCode);
 */
public final class KeyMapper {
    /**
     * Holds the mapper built by the latest getInstance call.
     */
    private static KeyMapper instance = null;
    private final int extraKey;
    private Canvas canvas;
    private final String platform;
    /**
     * Raw device codes found at construction; 0 means no code was found for that key on this
     * platform.
     */
    private final int leftSoftKey;
    private final int rightSoftKey;
    private final int altSoftKey;
    private final int clearKey;

    /**
     * platform must be set before the five key-code lookups, since each branches on it, and canvas
     * before all of them, since the lookups read key names from it.
     */
    private KeyMapper(Canvas canvas) {
        this.canvas = canvas;
        platform = detectPlatform();
        leftSoftKey = leftSoftKeyCode();
        rightSoftKey = rightSoftKeyCode();
        altSoftKey = altSoftKeyCode();
        clearKey = clearKeyCode();
        extraKey = extraKeyCode();
    }

    /**
     * Returns one of "nokia", "SE", "samsung", "motorola", "siemens" or "LG", falling back to
     * "nokia" when nothing matches. The first check that succeeds wins, so a platform property
     * naming the first family decides the result even if other vendor classes would load.
     */
    private String detectPlatform() {
        String platform = "nokia"; //Default
// Nokia
        try {
            // A missing property makes indexOf throw, and the empty catch turns that into a move
            // to the next check.
            if (System.getProperty("microedition.platform").indexOf("Nokia") != -1) {
                platform = "nokia";
                return platform;
            }
        }
        catch (Throwable e) {
        }
// Sony-Ericsson
        try {
            if (System.getProperty("microedition.platform").indexOf("SonyEricsson") != -1) {
                platform = "SE";
                return platform;
            }
        }
        catch (Throwable e) {
        }
// Samsung
        try {
            // Class.forName succeeds only when the named vendor class exists on the device, so
            // loading it is the test; a failure is caught and the next class is tried.
            Class.forName("com.samsung.util.Vibration");
            platform = "samsung";
            return platform;
        }
        catch (Throwable e) {
        }
// Motorola
        try {
            Class.forName("com.motorola.multimedia.Vibrator");
            platform = "motorola";
            return platform;
        }
        catch (Throwable e) {
        }
        try {
            Class.forName("com.motorola.graphics.j3d.Effect3D");
            platform = "motorola";
            return platform;
        }
        catch (Throwable e) {
        }
        try {
            Class.forName("com.motorola.multimedia.Lighting");
            platform = "motorola";
            return platform;
        }
        catch (Throwable e) {
        }
        try {
            Class.forName("com.motorola.multimedia.FunLight");
            platform = "motorola";
            return platform;
        }
        catch (Throwable e) {
        }
        // each further key is only tried when the previous key name lookup failed
        try {
            // A key name that loads but lacks SOFT stops this chain without trying the other
            // codes.
            if (canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
                return "motorola";
            }
        }
        catch (Throwable e) {
            try {
                if (canvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
                    return "motorola";
                }
            }
            catch (Throwable e1) {
                try {
                    if (canvas.getKeyName(-20).toUpperCase().indexOf("SOFT") >= 0) {
                        return "motorola";
                    }
                }
                catch (Throwable e2) {
                }
            }
        }
// Siemens
        try {
            Class.forName("com.siemens.mp.io.File");
            platform = "siemens";
            return platform;
        }
        catch (Throwable e) {
        }
// LG
        try {
            Class.forName("mmpp.media.MediaPlayer");
            platform = "LG";
            return platform;
        }
        catch (Throwable e) {
        }
        try {
            Class.forName("mmpp.phone.Phone");
            platform = "LG";
            return platform;
        }
        catch (Throwable e) {
        }
        try {
            Class.forName("mmpp.lang.MathFP");
            platform = "LG";
            return platform;
        }
        catch (Throwable e) {
        }
        try {
            Class.forName("mmpp.media.BackLight");
            platform = "LG";
            return platform;
        }
        catch (Throwable e) {
        }
        return platform;
    }

    /**
     * Returns the raw code of the left soft key, or 0 when none is found; any error outside the
     * inner catches also gives 0.
     */
    private int leftSoftKeyCode() {
        int keyCode = 0;
        try {
// Motorola
            if (platform.equals("motorola")) {
                // Each name defaults to empty when the canvas rejects its code, so a missing key
                // simply fails the SOFT tests below.
                String keyName = "";
                try {
                    keyName = canvas.getKeyName(-21).toUpperCase();
                }
                catch (IllegalArgumentException ie) {
                }
                String keyName1 = "";
                try {
                    keyName1 = canvas.getKeyName(21).toUpperCase();
                }
                catch (IllegalArgumentException ie1) {
                }
                String keyName2 = "";
                try {
                    keyName2 = canvas.getKeyName(-20).toUpperCase();
                }
                catch (IllegalArgumentException ie2) {
                }

                // Names containing SOFT and 1 are preferred over names containing SOFT and LEFT,
                // and each pass tries -21, then 21, then -20. Example: if -21 is named LEFT SOFT
                // and 21 is named SOFT1, the first pass already returns 21.
                if (keyName.indexOf("SOFT") >= 0) {
                    if (keyName.indexOf("1") >= 0) {
                        keyCode = -21;
                        return keyCode;
                    }
                }
                if (keyName1.indexOf("SOFT") >= 0) {
                    if (keyName1.indexOf("1") >= 0) {
                        keyCode = 21;
                        return keyCode;
                    }
                }
                if (keyName2.indexOf("SOFT") >= 0) {
                    if (keyName2.indexOf("1") >= 0) {
                        keyCode = -20;
                        return keyCode;
                    }
                }
                if (keyName.indexOf("SOFT") >= 0) {
                    if (keyName.indexOf("LEFT") >= 0) {
                        keyCode = -21;
                        return keyCode;
                    }
                }
                if (keyName1.indexOf("SOFT") >= 0) {
                    if (keyName1.indexOf("LEFT") >= 0) {
                        keyCode = 21;
                        return keyCode;
                    }
                }
                if (keyName2.indexOf("SOFT") >= 0) {
                    if (keyName2.indexOf("LEFT") >= 0) {
                        keyCode = -20;
                        return keyCode;
                    }
                }
            }
            else
// Nokia
            if (platform.equals("nokia")) {
                // The "nokia", "samsung" and "SE" platforms get fixed codes with no name check.
                keyCode = -6;
                return keyCode;
            }
            else
// Samsung
            if (platform.equals("samsung")) {
                keyCode = -6;
                return keyCode;
            }
            else
// Siemens
            if (platform.equals("siemens")) {
                // Only -1 is checked here; if its name lacks SOFT, or has SOFT but neither 1 nor
                // LEFT, the result stays 0. A rejected code throws to the outer catch, which also
                // gives 0.
                String keyName = canvas.getKeyName(-1).toUpperCase();
                if (keyName.indexOf("SOFT") >= 0) {
                    if (keyName.indexOf("1") >= 0) {
                        keyCode = -1;
                        return keyCode;
                    }
                    if (keyName.indexOf("LEFT") >= 0) {
                        keyCode = -1;
                        return keyCode;
                    }
                }
            }
            else
// SE: -6:LEFT
            if (platform.equals("SE")) {
                keyCode = -6;
                return keyCode;
            }
            else
// NA: Generic solution
            if (platform.equals("NA")) {
                for (int intKeyCode = -125; intKeyCode <= 125; intKeyCode++) {
                    if (intKeyCode == 0) {
                        intKeyCode++;
                    }
                    String keyName = canvas.getKeyName(intKeyCode).toUpperCase();
                    if (keyName.indexOf("SOFT") >= 0) {
                        if (keyName.indexOf("1") >= 0) {
                            keyCode = intKeyCode;
                            return keyCode;
                        }
                        if (keyName.indexOf("LEFT") >= 0) {
                            keyCode = intKeyCode;
                            return keyCode;
                        }
                    }
                }
            }
        }
        catch (Throwable e) {
        }
        return keyCode;
    }

    /**
     * Works like leftSoftKeyCode for the right soft key, returning 0 when nothing matches or an
     * error escapes the inner catches.
     */
    private int rightSoftKeyCode() {
        int keyCode = 0;
        try {
// Motorola
            if (platform.equals("motorola")) {
                String keyName = "";
                try {
                    keyName = canvas.getKeyName(21).toUpperCase();
                }
                catch (IllegalArgumentException ie) {
                }
                String keyName1 = "";
                try {
                    keyName1 = canvas.getKeyName(-22).toUpperCase();
                }
                catch (IllegalArgumentException ie1) {
                }
                String keyName2 = "";
                try {
                    keyName2 = canvas.getKeyName(22).toUpperCase();
                }
                catch (IllegalArgumentException ie2) {
                }

                // The pass for SOFT with 2 runs before the pass for SOFT with RIGHT, and each pass
                // tries the names read for -22, then 21, then 22.
                if (keyName1.indexOf("SOFT") >= 0) {
                    if (keyName1.indexOf("2") >= 0) {
                        keyCode = -22;
                        return keyCode;
                    }
                }
                if (keyName.indexOf("SOFT") >= 0) {
                    if (keyName.indexOf("2") >= 0) {
                        keyCode = -22;
                        return keyCode;
                    }
                }
                if (keyName2.indexOf("SOFT") >= 0) {
                    if (keyName2.indexOf("2") >= 0) {
                        keyCode = 22;
                        return keyCode;
                    }
                }
                if (keyName1.indexOf("SOFT") >= 0) {
                    if (keyName1.indexOf("RIGHT") >= 0) {
                        keyCode = -21;
                        return keyCode;
                    }
                }
                if (keyName.indexOf("SOFT") >= 0) {
                    if (keyName.indexOf("RIGHT") >= 0) {
                        keyCode = 22;
                        return keyCode;
                    }
                }
                if (keyName2.indexOf("SOFT") >= 0) {
                    if (keyName2.indexOf("RIGHT") >= 0) {
                        keyCode = -22;
                        return keyCode;
                    }
                }
            }
            else
// Nokia
            if (platform.equals("nokia")) {
                // Fixed -7 on the "nokia", "samsung" and "SE" platforms.
                keyCode = -7;
                return keyCode;
            }
            else
// Samsung
            if (platform.equals("samsung")) {
                keyCode = -7;
                return keyCode;
            }
            else
// Siemens
            if (platform.equals("siemens")) {
                // Only -4 is checked here, accepted when its name has SOFT together with 4 or
                // RIGHT.
                String keyName = canvas.getKeyName(-4).toUpperCase();
                if (keyName.indexOf("SOFT") >= 0) {
                    if (keyName.indexOf("4") >= 0) {
                        keyCode = -4;
                        return keyCode;
                    }
                    if (keyName.indexOf("RIGHT") >= 0) {
                        keyCode = -4;
                        return keyCode;
                    }
                }
            }
            else
// SE: -7:RIGHT
            if (platform.equals("SE")) {
                keyCode = -7;
                return keyCode;
            }
            else
// NA: Generic solution
            if (platform.equals("NA")) {
                for (int intKeyCode = -125; intKeyCode <= 125; intKeyCode++) {
                    if (intKeyCode == 0) {
                        intKeyCode++;
                    }
                    String keyName = canvas.getKeyName(intKeyCode).toUpperCase();
                    if (keyName.indexOf("SOFT") >= 0) {
                        if (keyName.indexOf("2") >= 0) {
                            keyCode = intKeyCode;
                            return keyCode;
                        }
                        if (keyName.indexOf("4") >= 0) {
                            keyCode = intKeyCode;
                            return keyCode;
                        }
                        if (keyName.indexOf("RIGHT") >= 0) {
                            keyCode = intKeyCode;
                            return keyCode;
                        }
                    }
                }
            }
        }
        catch (Throwable e) {
        }
        return keyCode;
    }

    /**
     * Gives the alternate soft key: -23 on "motorola" and -5 on "nokia" when that key's name
     * contains SOFT, -10 on "SE" without a check, and 0 for every other platform, for a name
     * without SOFT, or on any error.
     */
    private int altSoftKeyCode() {
        try {
// Motorola
            if (platform.equals("motorola")) {
                String keyName = canvas.getKeyName(-23).toUpperCase();
                if (keyName.indexOf("SOFT") >= 0) {
                    return -23;
                }
                else {
                    return 0;
                }
            }
            else
// Nokia
            if (platform.equals("nokia")) {
                String keyName = canvas.getKeyName(-5).toUpperCase();
                if (keyName.indexOf("SOFT") >= 0) {
                    return -5;
                }
                else {
                    return 0;
                }
            }
            else
// Samsung
            if (platform.equals("samsung")) {
// Siemens
            }
            else if (platform.equals("siemens")) {
// SE
            }
            else if (platform.equals("SE")) {
                return -10;
            }
        }
        catch (Throwable e) {
        }
        return 0;
    }

    /**
     * Gives the clear key: "nokia" and "SE" get -8 whatever the key name, "samsung" gets -8 only
     * when the name of -8 contains CLEAR, and "motorola", "siemens" and "LG" get 0. Any error
     * thrown during a check also gives -8, so a device that rejects -8 still ends up with -8.
     */
    private int clearKeyCode() {
        try {
// Motorola
            if (platform.equals("motorola")) {
                return 0;
            }
            else
// Nokia
            if (platform.equals("nokia")) {
                String keyName = canvas.getKeyName(-8).toUpperCase();
                if (keyName.indexOf("CLEAR") >= 0) {
                    return -8;
                }
                else {
                    return -8;
                }
            }
            else
// Samsung
            if (platform.equals("samsung")) {
                String keyName = canvas.getKeyName(-8).toUpperCase();
                if (keyName.indexOf("CLEAR") >= 0) {
                    return -8;
                }
                else {
                    return 0;
                }
            }
            else
// Siemens
            if (platform.equals("siemens")) {
// SE
            }
            else if (platform.equals("SE")) {
                String keyName = canvas.getKeyName(-8).toUpperCase();
                if (keyName.indexOf("CLEAR") >= 0) {
                    return -8;
                }
                else if (keyName.indexOf("C") >= 0) {
                    return -8;
                }
                else {
                    return -8;
                }
            }
            else {
                return 0;
            }
        }
        catch (Throwable e) {
            return -8;
        }
        return 0;
    }

    /**
     * Only the "SE" platform gets an extra key, -11; every other platform gets 0.
     */
    private int extraKeyCode() {
        try {
// Motorola
            if (platform.equals("motorola")) {
            }
            else
// Nokia
            if (platform.equals("nokia")) {
            }
            else
// Samsung
            if (platform.equals("samsung")) {
            }
            else
// Siemens
            if (platform.equals("siemens")) {
// SE
            }
            else if (platform.equals("SE")) {
                return -11;
            }
        }
        catch (Throwable e) {
        }
        return 0;
    }

    /**
     * Maps a device key code to the common key code.
     * @param keyCode device key code
     * @return mapped key code
     */
    public final int mapKeyCode(int keyCode) {
        // Digits are checked first, so a digit code comes back unchanged even if it equals a
        // detected key code; star and pound are swapped rather than passed through.
        switch (keyCode) {
        case Canvas.KEY_STAR:
            return Canvas.KEY_POUND;
        case Canvas.KEY_POUND:
            return Canvas.KEY_STAR;
        case Canvas.KEY_NUM0:
            return Canvas.KEY_NUM0;
        case Canvas.KEY_NUM1:
            return Canvas.KEY_NUM1;
        case Canvas.KEY_NUM2:
            return Canvas.KEY_NUM2;
        case Canvas.KEY_NUM3:
            return Canvas.KEY_NUM3;
        case Canvas.KEY_NUM4:
            return Canvas.KEY_NUM4;
        case Canvas.KEY_NUM5:
            return Canvas.KEY_NUM5;
        case Canvas.KEY_NUM6:
            return Canvas.KEY_NUM6;
        case Canvas.KEY_NUM7:
            return Canvas.KEY_NUM7;
        case Canvas.KEY_NUM8:
            return Canvas.KEY_NUM8;
        case Canvas.KEY_NUM9:
            return Canvas.KEY_NUM9;
        }

        // Detected keys are tested in this order and the first match wins. On "SE", raw -6 gives
        // -6, -7 gives -7, -8 gives -204, -11 gives -7 and -10 gives -5.
        if (keyCode == leftSoftKey) {
            return -6;
        }
        if (keyCode == rightSoftKey) {
            return -7;
        }
        if (keyCode == clearKey) {
            return -204;
        }
        if (keyCode == extraKey) {
            return -7;
        }
        if (keyCode == altSoftKey) {
            return -5;
        }

        // Raw -50 maps to -207 unless it already matched a digit or a detected key.
        if (keyCode == -50) {
            return -207;
        }

        // Codes with no game action, or that the canvas rejects, are returned unchanged. Example:
        // a raw code whose game action is Canvas.DOWN comes back as -2.
        try {
            switch (canvas.getGameAction(keyCode)) {
            case Canvas.UP:
                keyCode = -1;
                break;
            case Canvas.DOWN:
                keyCode = -2;
                break;
            case Canvas.LEFT:
                keyCode = -3;
                break;
            case Canvas.RIGHT:
                keyCode = -4;
                break;
            case Canvas.FIRE:
                keyCode = -5;
                break;
            }
        }
        catch (IllegalArgumentException ex) {
        }
        return keyCode;
    }

    /**
     * Each call replaces the stored instance and reruns platform and key detection against the
     * given canvas.
     */
    public static KeyMapper getInstance(Canvas canvas) {
        instance = null;
        return (instance = new KeyMapper(canvas));
    }
} // end class KeyMapper
