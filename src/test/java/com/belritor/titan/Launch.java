package com.belritor.titan;

import com.belritor.titan.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as Android would and prints the texts that its screen shows; tests nothing. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Prints the shown texts in the order tap() matches them.
        AppTest.texts(activity.getWindow().getDecorView()).forEach(System.out::println);
    }
}
