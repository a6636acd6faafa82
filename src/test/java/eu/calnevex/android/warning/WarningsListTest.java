package eu.calnevex.android.warning;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarningsListTest extends AppTestSupport {

    @Test
    public void listShowsNewestWarningFirst() {
        WarningsMainActivity activity = launchWithList();
        RecyclerView recyclerView = list(activity);
        TextView title = recyclerView.getChildAt(0).findViewById(R.id.title);
        assertEquals("Salmonellen in Hähnchenbrustfilet", title.getText().toString());
    }
}
