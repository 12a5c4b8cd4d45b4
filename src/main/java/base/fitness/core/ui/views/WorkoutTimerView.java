/*
 * The workout page's timer view; update redraws it from the stored seconds.
 */
package base.fitness.core.ui.views;

import com.belritor.titan.ui.main.MainActivity;

public class WorkoutTimerView extends TimerView {

    public WorkoutTimerView(MainActivity activity) {
        super(activity);
    }

    public void update() {
        reset();
    }
}
