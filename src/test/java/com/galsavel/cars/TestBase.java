package com.galsavel.cars;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavel.cars.utilities.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import panel.PanelServer;

/** Runs the app under Robolectric against the panel stand-in, with all ads off to begin with. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

    @Rule
    public PanelServer panel = new PanelServer();

    @Before
    public void adsOff() throws Exception {
        // Constant keeps its static values from test to test in the same sandbox.
        for (Field field : Constant.class.getFields()) {
            field.set(null, field.getType() == boolean.class ? (Object) false : "");
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The product list of the launcher's screen, laid out so that its rows are there. */
    protected static RecyclerView shownList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list;
    }
}
