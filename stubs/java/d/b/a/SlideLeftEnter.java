// Stand-in for the unserved com.flyco.animation library: slides the dialog in from the left.
package d.b.a;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideLeftEnter extends b_2 {

    @Override
    protected Animation make() {
        return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    }
}
