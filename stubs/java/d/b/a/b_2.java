// Stand-in for the unserved com.flyco.animation library: a dialog show effect played on the content view.
package d.b.a;

import android.view.View;
import android.view.animation.Animation;

public abstract class b_2 {

    protected abstract Animation make();

    public void play(View view) {
        Animation animation = make();
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
