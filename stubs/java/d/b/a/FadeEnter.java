// Stand-in for the unserved com.flyco.animation library: fades the dialog in.
package d.b.a;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeEnter extends b_2 {

    @Override
    protected Animation make() {
        return new AlphaAnimation(0, 1);
    }
}
