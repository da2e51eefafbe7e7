/*
 * Tests the profile editor, reached from the Me tab through the user's own profile and then its
 * edit button. setUp answers the info endpoint with name, sex, area and school, and answers PUT
 * v1/student/u1, which every save uses. Each change must send a request carrying the whole profile
 * and update the matching row's content. The changes come from the name dialog, the gender dialog,
 * the region wheel in a popup window, and a school chosen on a separate search screen that returns
 * as an activity result.
 */
package cn.elrotia.vocation.user;

import static cn.elrotia.vocation.user.UserTestSupport.assertSeen;
import static cn.elrotia.vocation.user.UserTestSupport.body;
import static cn.elrotia.vocation.user.UserTestSupport.tapSeen;
import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.follow;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static cn.elrotia.vocation.user.UserTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.CommonArrowItem;
import cn.elrotia.vocation.widget.GenderDialog;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** Edit my profile (from my profile page): name in its dialog, gender; pick a school for it. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        UserTestSupport.signedIn("u1", "Lin");
        // sex 1 must show as gender_male_1; area and schoolName must be carried along unchanged in
        // later saves.
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u1\",\"name\":\"Lin\",\"sex\":1,"
                + "\"area\":\"Hill County\",\"schoolName\":\"Old School\"}}");
        api.answer("career/v1/student/u1", "{\"status\":200,\"result\":{}}");
    }

    private UserInfoActivity openEditScreen() {
        FragmentActivity host = UserTestSupport.meTab();
        // Waits until the Me tab shows Lin before tapping the user row.
        waitFor(() -> "Lin".equals(text(host, R.id.name)));
        click(host, R.id.user_info);
        UserCenterActivity profile = follow(host, UserCenterActivity.class);
        // The top button is tapped only once it reads user_edit_info, the state in which it opens
        // the editor.
        waitFor(() -> profile.getString(R.string.user_edit_info).equals(text(profile, R.id.user_attention_top)));
        click(profile, R.id.user_attention_top);
        return follow(profile, UserInfoActivity.class);
    }

    @Test
    public void editingTheNameAndGenderSavesTheProfile() {
        UserInfoActivity edit = openEditScreen();
        assertEquals("Lin", ((CommonArrowItem) edit.findViewById(R.id.name)).getContent());
        assertEquals(edit.getString(R.string.gender_male_1), ((CommonArrowItem) edit.findViewById(R.id.user_sex)).getContent());

        tapSeen(edit.findViewById(R.id.name));
        NameInputDialog names = UserTestSupport.shownFragment(edit, NameInputDialog.class);
        assertNotNull("no name dialog", names);
        EditText field = names.getDialog().findViewById(R.id.content);
        assertSeen(field);
        assertEquals("Lin", field.getText().toString());
        // The field comes prefilled with the current name and still carries a non-empty hint.
        assertTrue(field.getHint().length() > 0);
        assertSeen(names.getDialog().findViewById(R.id.cancel));
        field.setText("Lin Mei");
        tapSeen(names.getDialog().findViewById(R.id.ok));
        // Confirming the dialog sends the first PUT, with the new name.
        waitForRequest(api, "career/v1/student/u1");
        assertTrue(body(api, "career/v1/student/u1").contains("\"name\":\"Lin Mei\""));
        assertEquals("Lin Mei", ((CommonArrowItem) edit.findViewById(R.id.name)).getContent());

        tapSeen(edit.findViewById(R.id.user_sex));
        GenderDialog dialog = UserTestSupport.shownFragment(edit, GenderDialog.class);
        assertNotNull("no gender dialog", dialog);
        assertEquals(edit.getString(R.string.gender_female_1),
                ((android.widget.TextView) dialog.getView().findViewById(R.id.gender_female)).getText().toString());
        click(dialog.getView().findViewById(R.id.gender_female));

        // The gender save is the second request to the same path; waiting for two keeps the
        // earlier name save from being read as its answer.
        waitFor(() -> api.requests().stream().filter(r -> r.getPath().endsWith("career/v1/student/u1")).count() >= 2);
        RecordedRequest put = api.lastRequest("career/v1/student/u1");
        assertEquals("PUT", put.getMethod());
        String sent = put.getBody().readUtf8();
        // Choosing female sends sex 0 together with the new name and the unchanged area, so the
        // whole profile goes out in each save.
        assertTrue(sent, sent.contains("\"sex\":0") && sent.contains("\"name\":\"Lin Mei\"") && sent.contains("\"area\":\"Hill County\""));
        assertEquals(edit.getString(R.string.gender_female_1), ((CommonArrowItem) edit.findViewById(R.id.user_sex)).getContent());
    }

    @Test
    public void aRegionPickedFromTheWheelIsSaved() {
        UserInfoActivity edit = openEditScreen();
        tapSeen(edit.findViewById(R.id.area));
        // The region picker is a PopupWindow, not an activity, so it is found through the
        // application's latest popup.
        waitFor(() -> shadowOf(edit.getApplication()).getLatestPopupWindow() != null);
        android.view.View popup = shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView();
        // the regions come from the bundled region list, first the capital
        assertTrue(((com.contrarywind.view.WheelView) popup.findViewById(R.id.wheelview)).getItemsCount() > 30);
        // ok is tapped without turning the wheel, so the saved area is the entry the wheel starts
        // on.
        click(popup.findViewById(R.id.ok));
        waitForRequest(api, "career/v1/student/u1");
        assertTrue(body(api, "career/v1/student/u1").contains("\"area\":\"\u5317\u4eac\u5e02\""));
    }

    @Test
    public void aSchoolPickedFromTheSearchIsSaved() {
        api.answer("base/v1/school", "{\"status\":200,\"result\":{\"records\":[{\"id\":\"12\",\"name\":\"North University\"},"
                + "{\"id\":\"13\",\"name\":\"North Institute\"}]}}");
        UserInfoActivity edit = openEditScreen();
        tapSeen(edit.findViewById(R.id.college));
        // The school search is started for result; Robolectric records it but does not run it, so
        // the test builds the picker from the same intent.
        Intent search = shadowOf(edit).getNextStartedActivityForResult().intent;
        SearchCollegeSubjectActivity picker = org.robolectric.Robolectric
                .buildActivity(SearchCollegeSubjectActivity.class, search).setup().get();

        // Typing must send base/v1/school with key=North; the two answered schools are then listed
        // in order.
        UserTestSupport.type(picker, R.id.content, "North");
        waitForRequest(api, "base/v1/school");
        assertEquals("North", api.lastRequest("base/v1/school").getRequestUrl().queryParameter("key"));
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertSeen(picker.findViewById(R.id.cancel));
        waitFor(() -> "North University".equals(UserTestSupport.rowText(list, 0, R.id.content)));
        tapSeen(UserTestSupport.shownRow(list, 0));

        // Tapping a row finishes the picker with RESULT_OK and the school's name in EXTRA_NAME.
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("North University", picked.getStringExtra(SearchCollegeSubjectActivity.EXTRA_NAME));

        // Handing that result back to the editor, as if the picker had returned, triggers the
        // save.
        shadowOf(edit).receiveResult(search, Activity.RESULT_OK, picked);
        waitForRequest(api, "career/v1/student/u1");
        String sent = body(api, "career/v1/student/u1");
        // The id, the string "12" in the search answer, goes out as the number 12 in schoolId.
        assertTrue(sent, sent.contains("\"schoolName\":\"North University\"") && sent.contains("\"schoolId\":12"));
        assertEquals("North University", ((CommonArrowItem) edit.findViewById(R.id.college)).getContent());
    }
}
