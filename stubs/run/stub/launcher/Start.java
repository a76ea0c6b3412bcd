/*
 * The README's start command: the app as a user runs it, under Robolectric, through the Launcher
 * (the stand-in of the Android system). Steps a user would take can be given as
 * -Dsteps="tap Printer; wait 6; tap Moira-DF2"; the screen is printed after each.
 */
package stub.launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Launcher app = Launcher.start();
        app.print();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                app.run(step);
                app.print();
            }
        }
    }
}
