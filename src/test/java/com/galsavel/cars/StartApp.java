package com.galsavel.cars;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavel.cars.activities.MainActivity;
import com.galsavel.cars.activities.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its host would, for the README's start command only (its name keeps it out
 * of the test run): the panel stand-in up, the launcher created and resumed, the main looper run
 * until the list arrives, then the product names on the screen printed.
 */
public class StartApp extends TestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !MyApplication.getInstance().items.isEmpty());
        RecyclerView list = shownList(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.product_name);
            if (name != null) {
                System.out.println(name.getText());
            }
        }
    }
}
