/*
 * Static comparison helpers that delegate the work: compareValues and naturalOrder go to
 * ComparisonsImpl, and maxOf goes to NaturalOrderImpl. The private constructor prevents instances.
 */
package com.app.core;

import java.util.Comparator;

import kotlin.Metadata;
import kotlin.SinceKotlin;

@Metadata(
        bv = {1, 0, 3},
        mv = {1, 5, 1},
        k = 4,
        d1 = {"com/r8/te", "com/r8/ue", "com/r8/ve"},
        d2 = {}
)
public final class ComparisonFunctions extends ComparisonsBase {
    private ComparisonFunctions() {
    }

    // Both parameters carry nullable markers, so null values are passed straight through to
    // ComparisonsImpl.compareValues.
    public static final <T extends Comparable<?>> int compareValues(@NullableMarker T a, @NullableMarker T b) {
        return ComparisonsImpl.compareValues(a, b);
    }

    @NonNullMarker
    public static final <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
        return ComparisonsImpl.naturalOrder();
    }

    @NonNullMarker
    @SinceKotlin(
            version = "1.1"
    )
    public static final <T extends Comparable<? super T>> T maxOf(@NonNullMarker T a, @NonNullMarker T b) {
        return NaturalOrderImpl.maxOf(a, b);
    }
}
