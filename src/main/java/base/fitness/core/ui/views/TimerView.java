/*
 * A counter view that shows seconds formatted by MainActivity.formatTime and resets to the seconds
 * stored in Prefs, which the timer services keep raising.
 */
package base.fitness.core.ui.views;

import com.belritor.titan.application.Prefs;
import com.belritor.titan.ui.main.MainActivity;

public class TimerView extends CounterView {

    public TimerView(MainActivity activity) {
        super(activity);
    }

    public void setTime(int seconds) {
        setText(MainActivity.formatTime(seconds));
    }

    public void reset() {
        setTime(Prefs.getTimerSeconds(getContext()));
    }
}
