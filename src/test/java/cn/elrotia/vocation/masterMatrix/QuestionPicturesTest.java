/*
 * Checks that a question page shows its pictures as a three-cell thumbnail grid and that tapping
 * one opens the full-screen preview at that picture. The question detail answer carries three
 * full-size URLs and three thumbnail URLs. The page is started from a host activity and built from
 * its intent. The grid is then measured and laid out by hand so its holders exist. The preview
 * intent is read back and checked for its position and its list of full-size pictures.
 */
package cn.elrotia.vocation.masterMatrix;

import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import standin.api.ApiServer;

/** A question's pictures show in the grid (thumbnails); a tap opens the full-size pictures at that one. */
@RunWith(AppTestRunner.class)
public class QuestionPicturesTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        StartTestSupport.freshInstall();
        DiscoverTestSupport.signedIn("u-1");
    }

    @Test
    public void aTapOnAPictureOpensTheFullScreenPreviewAtIt() {
        // Full-size and thumbnail lists differ by path, so the checks below can tell which list
        // the preview received.
        api.answer("career/app/new/question/detail/q-1", "{\"status\":200,\"result\":{\"id\":\"q-1\","
                + "\"content\":\"Which desk is this?\",\"industryId\":\"i-1\",\"alive\":true,\"createTime\":1700000000000,"
                + "\"imageNum\":3,\"imageList\":[\"http://127.0.0.1/p/1.jpg\",\"http://127.0.0.1/p/2.jpg\",\"http://127.0.0.1/p/3.jpg\"],"
                + "\"thumbnailFileUrlList\":[\"http://127.0.0.1/t/1.jpg\",\"http://127.0.0.1/t/2.jpg\",\"http://127.0.0.1/t/3.jpg\"]}}");
        AppCompatActivity host = DiscoverTestSupport.host();
        // The page is started through its own start method, so follow sees the intent the app
        // would send.
        ForumDetailsActivity.start(host, "q-1", -1);
        ForumDetailsActivity page = DiscoverTestSupport.follow(host, ForumDetailsActivity.class);

        RecyclerView grid = page.findViewById(R.id.img_list);
        // Waits until the adapter holds all three pictures before laying the grid out.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Measuring and laying out at a fixed size, then idling, creates the cell holders; without
        // this findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter position 1 is the second picture, the one tapped below.
        RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(1);
        assertNotNull("the second picture is not shown", second);
        assertNotNull(second.itemView.findViewById(R.id.img));

        click(second.itemView);
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertNotNull("the picture opened nothing", preview);
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The tapped cell's adapter position, 1, is what the preview is expected to open at.
        assertEquals(1, preview.getIntExtra("position", -1));
        ArrayList<LocalMedia> pictures = preview.getParcelableArrayListExtra("previewSelectList");
        assertNotNull(pictures);
        assertEquals(3, pictures.size());
        // The preview gets the full-size URLs, not the thumbnails: item 1 is the second full-size
        // picture.
        assertEquals("http://127.0.0.1/p/2.jpg", pictures.get(1).getPath());
    }
}
