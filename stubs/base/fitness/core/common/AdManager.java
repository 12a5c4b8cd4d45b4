// Stand-in for the ad network: it serves no ad and logs the request.
package base.fitness.core.common;

import android.app.Activity;
import android.util.Log;

public class AdManager {

    public AdManager(Activity activity) {
    }

    public void load() {
        Log.i("AdManager", "no ad served");
    }
}
