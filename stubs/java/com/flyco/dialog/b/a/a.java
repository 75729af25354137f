// Stand-in for the unserved com.flyco.dialog:FlycoDialog library: dialog base that builds its view with e() and binds it with h().
package com.flyco.dialog.b.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * e() runs once at creation, so k()'s width fraction counts only before the first show(); i()'s
 * effect replays on every start.
 */
public abstract class a<T extends a<T>> extends Dialog {

    protected Context c;
    private float widthScale;
    private d.b.a.b_2 effect;
    private View content;

    public a(Context context) {
        super(context);
        c = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract View e();

    public abstract void h();

    public T k(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    public T i(d.b.a.b_2 effect) {
        this.effect = effect;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = e();
        setContentView(content);
        if (widthScale > 0)
            getWindow().setLayout((int) (c.getResources().getDisplayMetrics().widthPixels * widthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        h();
        if (effect != null)
            effect.play(content);
    }
}
