// Stand-in for the unserved com.flyco.animation library: grows the dialog from its centre.
package d.b.a;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ZoomEnter extends b_2 {

    @Override
    protected Animation make() {
        return new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }
}
