/*
 * Serves random values from the calling thread's ThreadLocalRandom, and both constructors pass 0
 * to the base class whatever they are given.
 */
package app.random

import app.rng.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomBase {

    constructor() : super(0)

    constructor(unused: Int) : super(0)

    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }

    override fun nextInt(bound: Int): Int {
        // Returns a value from 0 up to bound, exclusive; a bound of 0 or less throws
        // IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(0, bound)
    }
}
