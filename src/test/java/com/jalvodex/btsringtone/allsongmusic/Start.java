package com.jalvodex.btsringtone.allsongmusic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here, where Robolectric is its host: launches BtsActivity as Android does and
 * prints what its screen lists. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        BtsActivity activity = Robolectric.buildActivity(BtsActivity.class).setup().get();
        LinearLayout llGrid = activity.findViewById(R.id.llGrid);
        for (int i = 0; i < llGrid.getChildCount(); i++) {
            View row = llGrid.getChildAt(i);
            System.out.println((i + 1) + ". " + ((TextView) row.findViewById(R.id.txtName)).getText() + "  [Play] [Set]");
        }
        System.out.println(activity.getString(R.string.full_song) + "  [Play]");
    }
}
