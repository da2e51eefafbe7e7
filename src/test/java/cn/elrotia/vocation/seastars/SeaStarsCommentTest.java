/*
 * Tests commenting on a sea-star post, where a comment with a picture uploads the picture before
 * posting the comment. setUp signs in and answers the feed, the post detail and the comment post.
 * commentWithPicture opens the post from the square, taps the bottom comment box and hands back
 * one picked picture as a gallery result, leaving the test to commit text. A successful upload
 * must lead to a comment carrying the returned address; a failed one must send no comment. A
 * separate test checks that a comment page made while hidden loads once made visible.
 */
package cn.elrotia.vocation.seastars;

import static cn.elrotia.vocation.user.UserTestSupport.body;
import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.follow;
import static cn.elrotia.vocation.user.UserTestSupport.shownRow;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static cn.elrotia.vocation.user.UserTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.UserTestSupport;
import standin.api.ApiServer;

/** CustomCommentVM through a sea-star post: a comment with a picture uploads the picture first. */
@RunWith(RobolectricTestRunner.class)
public class SeaStarsCommentTest {

    /**
     * Upload path, used both for scripting the answer and for looking up the recorded request.
     */
    private static final String UPLOAD = "base/v1/aLiOss/passUrl/newUploadPublicToAliOSS";

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        UserTestSupport.signedIn("u1", "Lin");
        // Feed and detail both reuse the post JSON from SeaStarsFeedTest, whose author name is the
        // one waited for below.
        api.answer("career/app/trend/list", "{\"status\":200,\"result\":{\"records\":[" + SeaStarsFeedTest.POST + "]}}");
        api.answer("career/app/trend/detail/p1", "{\"status\":200,\"result\":" + SeaStarsFeedTest.POST + "}");
        // The comment post returns a comment id; the failed-upload test expects this answer never
        // to be requested.
        api.answer("career/v1/comment/common", "{\"status\":200,\"result\":\"cm-9\"}");
    }

    /** Opens the post from the square, opens the comment box and picks one picture in the gallery. */
    private SeaStarsDetailActivity commentWithPicture() throws Exception {
        SeaStartsActivity square = SeaStarsFeedTest.openSquareFromHome();
        RecyclerView list = SeaStarsFeedTest.currentList(square);
        waitFor(() -> list.getAdapter() != null
                && "Mei".equals(UserTestSupport.rowText(list, 0, R.id.study_circle_item_name)));
        click(shownRow(list, 0));
        SeaStarsDetailActivity detail = follow(square, SeaStarsDetailActivity.class);
        waitFor(() -> "Mei".equals(text(detail, R.id.study_circle_item_name)));
        // The box is found by walking the decor view instead of findViewById, which could return a
        // view with the same id inside the pager.
        click(bottomCommentBox(detail.getWindow().getDecorView()));

        // A three-byte temp file stands for the picked picture; the result carries only its path.
        File picture = File.createTempFile("pick", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        media.setRealPath(picture.getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Delivers the pick as the result of the gallery request, as the picture selector would.
        shadowOf(detail).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                PictureSelector.putIntentResult(picked));
        return detail;
    }

    /** The comment box of the bottom bar: the comment list in the pager holds views with the same ids. */
    private static View bottomCommentBox(View view) {
        // Skips the pager's whole subtree, so only the bottom bar's box can be returned.
        if (view.getId() == R.id.vp) {
            return null;
        }
        if (view.getId() == R.id.study_circle_detail_et) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = bottomCommentBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A pager makes the view of a page it does not show yet; the page loads its comments once it is shown. */
    @Test
    public void aCommentPageMadeWhileHiddenLoadsWhenShown() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentFragment comments = CommentFragment.newInstance("p1");
        // Marked hidden before it is added, as a pager does with a page it has made but not shown.
        comments.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commitNow();
        // Turning it visible after it has a view should send the comment page request for resource
        // p1.
        comments.setUserVisibleHint(true);
        waitForRequest(api, "career/v1/comment/common/page");
        assertEquals("p1", api.lastRequest("career/v1/comment/common/page").getRequestUrl().queryParameter("resourceId"));
    }

    @Test
    public void thePictureIsUploadedFirstAndTheCommentCarriesItsAddress() throws Exception {
        api.answer(UPLOAD, "{\"status\":200,\"result\":{\"url\":\"https://img.test/c-1.png\"}}");
        // onCommit is called directly with the text instead of typing and tapping send.
        commentWithPicture().onCommit("Lovely colours");

        waitForRequest(api, UPLOAD);
        // The upload body must name the comment image folder.
        assertTrue(body(api, UPLOAD).contains("APP/comment/image/"));
        waitForRequest(api, "career/v1/comment/common");
        String sent = body(api, "career/v1/comment/common");
        // The comment body must hold the returned address, the text, the post id and moduleType 6.
        assertTrue(sent, sent.contains("https://img.test/c-1.png") && sent.contains("\"content\":\"Lovely colours\"")
                && sent.contains("\"resourceId\":\"p1\"") && sent.contains("\"moduleType\":6"));
    }

    @Test
    public void aFailedUploadSendsNoComment() throws Exception {
        api.answer(UPLOAD, 500, "{\"status\":500,\"msg\":\"storage busy\"}");
        commentWithPicture().onCommit("Lovely colours");

        waitForRequest(api, UPLOAD);
        // A short pause, then idling the main looper, gives any comment request that follows the
        // failed upload time to be sent before asserting there is none.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(api.lastRequest("career/v1/comment/common"));
    }
}
