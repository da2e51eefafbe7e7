/*
 * Shared helpers for the club tests, built on TestSupport's click, follow, waitFor and assertSeen.
 * signedIn writes the account id, token and login flag into UserCache and sets the current user;
 * both sign-in helpers reset the tap guard. The navigation helpers chain from the home page's club
 * entry to all clubs to a club page, waiting for rows or titles before each tap. The rest build
 * canned JSON envelopes, read recorded requests, lay out lists at a fixed 1080 by 1920 px and
 * drive dialogs and the picture gallery on the main looper.
 */
package cn.elrotia.vocation.association;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.TestSupport;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.ImagePickerDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** Drives the club screens in tests: a signed-in student, taps, list rows, the API stand-in. */
final class ClubTestSupport extends TestSupport {
    /**
     * Only static helpers; the class is never instantiated.
     */
    private ClubTestSupport() {
    }

    /** A signed-in student with this id, as the app keeps it after login. */
    static void signedIn(String uid) {
        UserCache.setAccountId(uid);
        // The token is derived from the id, so u-1 gets tok-u-1.
        UserCache.setAccountToken("tok-" + uid);
        UserCache.setLoggedIn(true);
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.name = "Lin";
        UserViewHelper.getInstance().setCurrentUser(user);
        // Sign-in and sign-out both call resetTapGuard, so every test starts from the same tap
        // state.
        resetTapGuard();
    }

    static void signedOut() {
        MyApplication.getApp().clear();
        resetTapGuard();
    }
    /** The club home as the program opens it: the clubs entry of the home page. */
    static AssociationHomeActivity clubHome() {
        return fromHome(R.id.home_club, AssociationHomeActivity.class);
    }

    /** All clubs, as the club home's "more" opens them. */
    static AssociationListActivity allClubs() {
        AssociationHomeActivity home = clubHome();
        // The list is reached only through the home's more button, so club tests pass through the
        // same taps a student makes.
        click(home.findViewById(R.id.more));
        return follow(home, AssociationListActivity.class);
    }

    /** The page of the club listed first in all clubs, opened from its row. */
    static AssociationDetailActivity firstClub(String name) {
        AssociationListActivity list = allClubs();
        RecyclerView clubs = list.findViewById(R.id.recyclerView);
        // Waits for row 0 to show the name before tapping, and afterwards for the page title to
        // show the same name, so the caller gets a club page whose details have loaded.
        waitFor(() -> rowShows(clubs, 0, name));
        click(row(clubs, 0));
        AssociationDetailActivity club = follow(list, AssociationDetailActivity.class);
        TextView title = club.findViewById(R.id.item_name);
        waitFor(() -> name.contentEquals(title.getText()));
        return club;
    }

    /** {"status":200,"result":RESULT} */
    static String ok(String result) {
        // Plain concatenation, so result must already be valid JSON: ok("{}") gives
        // {"status":200,"result":{}}.
        return "{\"status\":200,\"result\":" + result + "}";
    }

    /** A page of records as the club API returns it. */
    static String page(String... records) {
        // total is the number of records passed: page() gives an empty records array with total 0,
        // and page(a, b) gives records [a,b] with total 2.
        return ok("{\"records\":[" + String.join(",", records) + "],\"total\":" + records.length + "}");
    }

    static RecordedRequest request(ApiServer api, String path) {
        // Waits until lastRequest finds one for this path, then returns what lastRequest gives at
        // that moment.
        waitFor(() -> api.lastRequest(path) != null);
        return api.lastRequest(path);
    }

    static String body(RecordedRequest request) {
        // Reads a clone of the body buffer, so the recorded body itself is left unread and can be
        // read again by a later call.
        return request.getBody().clone().readString(StandardCharsets.UTF_8);
    }

    /** Builds and resumes the screen from the intent the app (not an activity) started last. */
    static <T extends Activity> T fromApp(Class<T> type) {
        // Takes the next activity started on the application, not on a screen, and fails naming
        // both classes when it is another screen. setup then runs create, start and resume.
        Intent next = shadowOf(MyApplication.getApp()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + type.getName());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Lays the list out and returns the row at this adapter position. */
    static View row(RecyclerView list, int position) {
        // Scrolls first so a holder is bound even for far positions. It then measures and lays the
        // list out at a fixed 1080 by 1920 px, since the list may not have been laid out yet, and
        // idles the looper so posted work runs before the holder is looked up.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    /** True once the list shows a row at this position holding this text (for waitFor). */
    static boolean rowShows(RecyclerView list, int position, String text) {
        // False while there is no adapter or fewer than position + 1 items; for position 0 an
        // empty list keeps it false, so a wait on it goes on.
        if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
            return false;
        }
        // Unlike row, this neither scrolls nor idles the looper and fails no assertion, so it can
        // be polled repeatedly; an off-screen position gives no holder and false.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null && hasText(holder.itemView, text);
    }

    /** True when some TextView under root shows exactly this text. */
    static boolean hasText(View root, String text) {
        // Depth-first search: a TextView matches only on exact text, a ViewGroup matches if any
        // child does, and any other view gives false.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types into the input CustomDialog shown under the tag "mdf" and presses its confirm button. */
    static void typeInDialog(FragmentActivity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so a dialog whose show was just requested has been committed
        // and can be found by its tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mdf");
        assertNotNull("no dialog shown", dialog);
        // The fragment may show in its own window or embedded: the window's decor view is searched
        // when a dialog with a window exists, else the fragment's own view.
        View root = dialog.getDialog() != null && dialog.getDialog().getWindow() != null
                ? dialog.getDialog().getWindow().getDecorView() : dialog.getView();
        ((android.widget.EditText) root.findViewById(R.id.custom_dialog_edit)).setText(text);
        click(root.findViewById(R.id.custom_dialog_submit));
    }

    /** Presses the confirm button of the CustomDialog the screen shows under this tag. */
    static void confirmDialog(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // Same lookup as typeInDialog, but with a tag the caller supplies and no typing.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog shown", dialog);
        View root = dialog.getDialog() != null && dialog.getDialog().getWindow() != null
                ? dialog.getDialog().getWindow().getDecorView() : dialog.getView();
        click(root.findViewById(R.id.custom_dialog_submit));
    }

    /** Scrolls the view into its screen as a person would (its scrolling parent moves), then asserts it is seen. */
    static void seenAfterScroll(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // With immediate true, the scrolling parents bring the view's whole bounds into view
        // without animation before assertSeen checks it.
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        assertSeen(view);
    }

    /** Chooses "gallery" in the picture source sheet the screen shows. */
    static void chooseGallery(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ImagePickerDialog sheet = null;
        // Walks all fragments and keeps the last ImagePickerDialog found.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImagePickerDialog) {
                sheet = (ImagePickerDialog) fragment;
            }
        }
        assertNotNull("no picture source sheet shown", sheet);
        // The guard is reset here too, since tapping gallery in the sheet opens the picture
        // library's gallery.
        galleryTapGuardPassed();
        View root = sheet.getDialog() != null && sheet.getDialog().getWindow() != null
                ? sheet.getDialog().getWindow().getDecorView() : sheet.getView();
        click(root.findViewById(R.id.picker_gallery));
    }

    /** A picture file as the gallery returns it (this width in px; 0 when unknown). */
    static LocalMedia picture(String name, int width) {
        try {
            // Each call writes a fresh three-byte temp file, so the paths differ between pictures
            // and the size set below matches the file length.
            File file = File.createTempFile(name, ".png");
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            media.setRealPath(file.getAbsolutePath());
            media.setWidth(width);
            media.setSize(3);
            return media;
        } catch (IOException e) {
            // An IO failure fails the test as an AssertionError instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The picture library ignores a gallery opened within 0.8 s (wall clock) of the last; a person is slower. */
    static void galleryTapGuardPassed() {
        try {
            java.lang.reflect.Field last = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Sets the static lastClickTime to 0 by reflection; a missing class or field throws
            // AssertionError.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The gallery the screen opened answers with these pictures. */
    static void galleryAnswers(Activity screen, int requestCode, LocalMedia... pictures) {
        // The screen must already have started the gallery intent, which is consumed here. The
        // pictures are then delivered through onActivityResult with RESULT_OK and the given
        // request code, and the looper is idled so the screen has handled the result before this
        // returns.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no gallery opened", gallery);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        java.util.Collections.addAll(picked, pictures);
        shadowOf(screen).callOnActivityResult(requestCode, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
