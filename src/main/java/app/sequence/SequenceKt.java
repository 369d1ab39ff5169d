/*
 * ensureOnce wraps a sequence in OnceSequence unless it already is one. generateSequence builds a
 * GeneratorSequence from nextFunction and a one-argument function that calls nextFunction again,
 * then passes the result through ensureOnce.
 */
package app.sequence;

import g2.k_2;
import g2.l_2;

abstract class SequenceKt extends SequenceBase {
    public static final Sequence ensureOnce(Sequence sequence) {
        k_2.e(sequence, "<this>");
        // Sequences that are already wrapped are returned as they are, so repeated calls do not
        // nest wrappers.
        return sequence instanceof OnceSequence ? sequence : new OnceSequence(sequence);
    }

    public static Sequence generateSequence(final f2.a_2 nextFunction) {
        k_2.e(nextFunction, "nextFunction");
        final class NextValueFunction extends l_2 implements f2.l_2 {
            NextValueFunction() {
                super(1);
            }

            @Override
            public final Object b(Object it) {
                k_2.e(it, "it");
                // The argument is not used to compute the result; each call simply returns
                // nextFunction.a().
                return nextFunction.a();
            }
        }
        return ensureOnce(new GeneratorSequence(nextFunction, new NextValueFunction()));
    }
}
