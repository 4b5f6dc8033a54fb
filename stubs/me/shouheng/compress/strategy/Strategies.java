// Stand-in for Compressor (me.shouheng.compress, not served by any registry): the strategies callers pick from.
package me.shouheng.compress.strategy;

public final class Strategies {
    private Strategies() {
    }

    public static CompressStrategy compressor() {
        return new CompressStrategy();
    }
}
