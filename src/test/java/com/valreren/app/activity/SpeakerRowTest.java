package com.valreren.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valreren.app.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The speaker row of AgendaQuestionsSendActivity (that screen does not compile yet, so the
 * screen's layout is inflated and its HListView used as the screen uses it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeakerRowTest {

    @Test
    public void rowShowsAdapterViewsAndReportsTappedPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_agenda_questions_send);
        HListView list = (HListView) activity.findViewById(R.id.speakerListView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("all", "Ann", "Bob")));
        list.setAdapter(adapter);
        final int[] tapped = {-1};
        final View[] tappedView = {null};
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                assertSame(adapter, adapterView.getAdapter());
                tapped[0] = i;
                tappedView[0] = view;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals(3, row.getChildCount());
        assertTrue(row.getChildAt(1).getLeft() > row.getChildAt(0).getLeft());
        assertEquals(row.getChildAt(0).getTop(), row.getChildAt(2).getTop());

        row.getChildAt(2).performClick();
        assertEquals(2, tapped[0]);
        assertSame(row.getChildAt(2), tappedView[0]);

        adapter.add("Cid");
        assertEquals(4, row.getChildCount());
        row.getChildAt(3).performClick();
        assertEquals(3, tapped[0]);
    }
}
