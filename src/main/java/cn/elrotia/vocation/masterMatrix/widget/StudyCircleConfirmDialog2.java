package cn.elrotia.vocation.masterMatrix.widget;

import android.app.Activity;

import cn.elrotia.vocation.user.UserCache;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaving MasterMatrixCreateActivity with text typed: asks whether to keep the question as a
 * draft. Keep stores text, industry and images in UserCache (set 1 for a freely chosen industry,
 * set 2 when the industry came with the screen), discard clears that set; both close the screen.
 */
public class StudyCircleConfirmDialog2 extends DraftExitDialog {

    private String content;
    private String industryId;
    private String industryName;
    private List<LocalMedia> images;
    private int sourceType;

    public static StudyCircleConfirmDialog2 newInstance(Activity activity, String content, String industryId,
                                                        String industryName, List<LocalMedia> images, int sourceType) {
        StudyCircleConfirmDialog2 dialog = new StudyCircleConfirmDialog2();
        dialog.hostActivity = activity;
        dialog.content = content;
        dialog.industryId = industryId;
        dialog.industryName = industryName;
        dialog.images = images == null ? new ArrayList<LocalMedia>() : new ArrayList<>(images);
        dialog.sourceType = sourceType;
        return dialog;
    }

    @Override
    protected void storeDraft(boolean keep) {
        List<LocalMedia> kept = new ArrayList<>();
        if (keep && images != null) {
            for (LocalMedia media : images) {
                // The picker grid ends with an "add" tile that has no path.
                if (media != null && media.getPath() != null && media.getPath().length() > 0) {
                    kept.add(media);
                }
            }
        }
        if (sourceType == 1) {
            UserCache.setMasterEdit1(keep ? content : "");
            UserCache.setMasterId1(keep ? industryId : "");
            UserCache.setMasterName1(keep ? industryName : "");
            UserCache.setMasterImages1(kept);
        } else {
            UserCache.setMasterEdit2(keep ? content : "");
            UserCache.setMasterName2(keep ? industryName : "");
            UserCache.setMasterImages2(kept);
        }
    }
}
