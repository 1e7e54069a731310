// Stands in for the image picker builder's chooser listener: a chosen provider turns into the
// picker intent, handed to the caller's function; no provider starts nothing.
package c.h.b.a;

import kotlin.jvm.functions.Function1;

public class d_2 implements c.h.b.a.n.a<c.h.b.a.m.a> {
    private final e_2.a builder;
    private final Function1 onResult;

    public d_2(e_2.a builder, Function1 onResult) {
        this.builder = builder;
        this.onResult = onResult;
    }

    @Override
    public void a(c.h.b.a.m.a provider) {
        if (provider != null) {
            builder.b = provider;
            onResult.invoke(builder.createIntent());
        }
    }
}
