package cn.elrotia.vocation.association;

import static cn.elrotia.vocation.association.ClubTestSupport.click;
import static cn.elrotia.vocation.association.ClubTestSupport.follow;
import static cn.elrotia.vocation.association.ClubTestSupport.ok;
import static cn.elrotia.vocation.association.ClubTestSupport.page;
import static cn.elrotia.vocation.association.ClubTestSupport.request;
import static cn.elrotia.vocation.association.ClubTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import standin.api.ApiServer;

/** K2 create a club: the create entry of the club home, and the first step of the wizard. */
@RunWith(RobolectricTestRunner.class)
public class ClubCreateTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        ClubTestSupport.signedIn("u-1");
        MyApplication.mAssociationCreateBean = null;
        api.answer("career/v2/club/app/style/list", page());
        api.answer("career/v2/create/club", ok("{\"realName\":\"Lin Mei\",\"loginName\":\"13800138000\","
                + "\"schoolId\":\"sc-1\",\"schoolName\":\"North University\",\"subjectId\":\"m-1\",\"subjectName\":\"Law\","
                + "\"grade\":\"Year 2\",\"sex\":\"0\"}"));
    }

    @Test
    public void theFirstStepIsPrefilledAndKeepsTheDraftForTheNextStep() {
        api.answer("career/v2/can/create", ok("{\"created\":true}"));
        AssociationHomeActivity home = ClubTestSupport.clubHome();
        click(home.findViewById(R.id.association_create));
        request(api, "v2/can/create");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        AssociationCreateOneActivity stepOne = follow(home, AssociationCreateOneActivity.class);
        EditText name = stepOne.findViewById(R.id.name_et);
        waitFor(() -> "Lin Mei".contentEquals(name.getText()));
        assertEquals("Law", ((TextView) stepOne.findViewById(R.id.major_et)).getText().toString());

        click(stepOne.findViewById(R.id.bottom_tv));
        follow(stepOne, AssociationCreateTwoActivity.class);
        assertEquals("Lin Mei", MyApplication.mAssociationCreateBean.realName);
        assertEquals("sc-1", MyApplication.mAssociationCreateBean.schoolId);
        assertEquals("u-1", MyApplication.mAssociationCreateBean.createUid);
    }

    @Test
    public void aStudentWhoMayNotCreateAClubIsToldSo() {
        api.answer("career/v2/can/create", ok("{\"created\":false}"));
        AssociationHomeActivity home = ClubTestSupport.clubHome();
        click(home.findViewById(R.id.association_create));
        request(api, "v2/can/create");
        waitFor(() -> home.getString(R.string.association_create_4).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
