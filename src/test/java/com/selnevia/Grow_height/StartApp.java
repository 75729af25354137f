package com.selnevia.Grow_height;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ImageView;

import com.selnevia.Grow_height.activity.Activity_GetHeight_Weight;
import com.selnevia.Grow_height.activity.Activity_StartLogo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as a phone does and follows it screen by screen: `mvn -B test -Dtest=StartApp`
 * prints each screen reached and saves the last one to target/screens/last.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void startsFromTheLauncher() throws Exception {
        Activity screen = Phone.launch();
        assertEquals(Activity_StartLogo.class, screen.getClass());
        assertNotNull(((ImageView) screen.findViewById(R.id.logo_image)).getDrawable());
        Activity last = screen;
        while (screen != null) {
            System.out.println("screen: " + screen.getClass().getName());
            last = screen;
            Phone.wait(3500);
            screen = Phone.next(screen);
        }
        Phone.screenshot(last, new File("target/screens/last.png"));
        assertEquals(Activity_GetHeight_Weight.class, last.getClass());
    }
}
