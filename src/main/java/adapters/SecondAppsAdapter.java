package adapters;

import android.content.Context;

import com.privivik.setcallertune.SpleshData.Utils.MoreAppInfo;

import java.util.ArrayList;

/**
 * The second screen's grid: the same cells as the exit screen's.
 */
public class SecondAppsAdapter extends ExitAppsAdapter {

    public SecondAppsAdapter(Context context, ArrayList<MoreAppInfo> apps) {
        super(context, apps);
    }
}
