/*
 * Opens the post editor from a bare host activity and taps its topic entry. It then builds the
 * topic picker by hand from the intent the editor started for a result. In the picker, the left
 * list holds topic types and the right list holds the topics of the selected type. Picking a topic
 * finishes the picker, and its result is handed back to the editor by hand. The editor then shows
 * the topic's name and its clear button.
 */
package cn.elrotia.vocation.seastars;

import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.drawnColour;
import static cn.elrotia.vocation.user.UserTestSupport.rowText;
import static cn.elrotia.vocation.user.UserTestSupport.shownRow;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.UserTestSupport;
import standin.api.ApiServer;

/** From the post editor, the topic picker lists the topics of the chosen type; the picked topic comes back to the editor. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SeaStarsPickTopicTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        UserTestSupport.signedIn("u1", "Lin");
        // Each type's topics are answered at an endpoint keyed by the type's id, so selecting the
        // second type fetches the second page of topics.
        api.answer("career/v1/trend/topic/topictype", "{\"status\":200,\"result\":[{\"id\":\"ty-1\",\"topicTypeName\":\"Daily life\"},"
                + "{\"id\":\"ty-2\",\"topicTypeName\":\"Study\"},{\"id\":\"ty-3\",\"topicTypeName\":\"Work\"}]}");
        api.answer("career/v1/trend/topic/ty-1", "{\"status\":200,\"result\":{\"records\":[{\"id\":\"t1\",\"topicName\":\"Mornings\","
                + "\"introduction\":\"Share how your day begins\"}]}}");
        api.answer("career/v1/trend/topic/ty-2", "{\"status\":200,\"result\":{\"records\":[{\"id\":\"t2\",\"topicName\":\"Exam week\","
                + "\"introduction\":\"How you revise\"}]}}");
    }

    @Test
    public void aPickedTopicIsSetOnThePost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity is enough as the host, because only the intent it starts is followed.
        SeaStartsCreateActivity.start(host, null, -1);
        SeaStartsCreateActivity editor = UserTestSupport.follow(host, SeaStartsCreateActivity.class);

        click(editor, R.id.topic);
        // The editor starts the picker for a result; the request is kept so its intent can build
        // the picker and later carry the result back.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the topic picker did not open", request);
        // Robolectric does not launch started activities by itself, so the picker is built and set
        // up from the editor's intent.
        SeaStartsSelectTopicActivity picker = Robolectric.buildActivity(SeaStartsSelectTopicActivity.class, request.intent)
                .setup().get();

        RecyclerView types = picker.findViewById(R.id.sea_starts_topic_recycle_left);
        RecyclerView topics = picker.findViewById(R.id.sea_starts_topic_recycle_right);
        waitFor(() -> "Study".equals(rowText(types, 1, R.id.name_tv)));
        // The picker shows topic names with a leading '#', which the editor's label does not show.
        waitFor(() -> "#Mornings".equals(rowText(topics, 0, R.id.item_name)));
        // Another type shows its own topics.
        click(shownRow(types, 1));
        waitFor(() -> "#Exam week".equals(rowText(topics, 0, R.id.item_name)));
        // The types above and below the chosen one are the column's light grey (#F7F7F8), as their pictures' names say.
        assertEquals("fff7f7f8", Integer.toHexString(drawnColour(shownRow(types, 0), 2, 2)));
        assertEquals("fff7f7f8", Integer.toHexString(drawnColour(shownRow(types, 2), 2, 2)));
        click(shownRow(topics, 0));

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertNotNull(result);
        // The picker's result code and intent are passed to the editor by hand, just as the system
        // would on returning.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
        // Idling the main looper lets the editor act on the result before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Exam week", text(editor, R.id.lable_name_tv));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.label_name_clear).getVisibility());
    }
}
