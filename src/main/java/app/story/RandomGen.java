/*
 * A Random subclass whose constructor ignores its owner and uses Random's default seed.
 */
package app.story;

import java.util.Random;

final class RandomGen extends Random {

    public RandomGen(GameView owner) {
    }
}
