/*
 * Static helpers that turn label, address, industry and string lists into short display strings.
 * For a null or empty list, each returns an empty string, except getLabelList, which returns null.
 * joinWithEllipsis and joinWithComma keep at most two items joined by 、 and end a shortened list
 * with a marker.
 */
package cn.elrotia.vocation.pager;

import android.text.TextUtils;

import cn.elrotia.vocation.famous.api.AddressBean;
import cn.elrotia.vocation.famous.api.LablesBean;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextFormatUtil {

    /**
     * Only the first label's name is shown, with "..." when more exist, so [Java, Go] gives
     * "Java...". A null first entry or an empty first name gives "" even if other entries have
     * names.
     */
    public static String getFirstLabel(List<LablesBean> beans) {
        if (beans == null || beans.size() <= 0 || beans.get(0) == null ||
                TextUtils.isEmpty(beans.get(0).name)) return "";

        if (beans.size() > 1) {
            return beans.get(0).name + "...";
        } else {
            return beans.get(0).name;
        }
    }

    /**
     * Keeps at most the first two labels and skips null or empty names, so the result can be an
     * empty list. Null or empty input yields null.
     */
    public static List<String> getLabelList(List<LablesBean> beans) {
        if (beans == null || beans.size() <= 0) return null;

        List<String> labels = new ArrayList<>();
        if (beans.size() > 1) {
            if (beans.get(0) != null && !TextUtils.isEmpty(beans.get(0).name)) labels.add(beans.get(0).name);
            if (beans.get(1) != null && !TextUtils.isEmpty(beans.get(1).name)) labels.add(beans.get(1).name);
        } else {
            if (beans.get(0) != null && !TextUtils.isEmpty(beans.get(0).name)) labels.add(beans.get(0).name);
        }

        return labels;
    }

    /**
     * Collects the names of entries whose parentId is "0". If none match, it falls back to the
     * first entry's name, then joins with joinWithEllipsis. For example, matches A, B and C give
     * "A、B...".
     */
    public static String getAddressText(List<AddressBean> beans) {
        if (beans == null) return "";
        List<String> temp = new ArrayList<>();

        for(int i = 0; i<beans.size(); i++){
            if(beans.get(i) == null || beans.get(i) == null) continue;

            if(TextUtils.equals(beans.get(i).parentId,"0")){
                temp.add(beans.get(i).name);
            }
        }

        if(temp.size() == 0 && beans.size() > 0 && beans.get(0) != null){
            temp.add(beans.get(0).name);
        }

        return joinWithEllipsis(temp);
    }

    public static String getIndustryName(List<IndustryInfo> industryInfos) {
        if (industryInfos == null || industryInfos.size() <= 0 || industryInfos.get(0) == null
                || TextUtils.isEmpty(industryInfos.get(0).industryName)) return "";

        return industryInfos.get(0).industryName;

    }

    /**
     * Each kept item gets a trailing 、. If more than two items came in, that last char becomes
     * "...", otherwise it is dropped: [A, B] gives "A、B" and [A, B, C] gives "A、B...".
     */
    public static String joinWithEllipsis(List<String> list) {
        if(list == null || list.size() == 0) return "";

        List<String> tempList = new ArrayList<>();
        if(list.size() > 2){
            for (int i = 0; i < 2; i++) {
                tempList.add(list.get(i));
            }
        }else {
            tempList.addAll(list);
        }

        StringBuffer sb = new StringBuffer();
        Iterator iterator = tempList.iterator();
        while(iterator.hasNext()) {
            String s = (String)iterator.next();
            sb.append(s + "、");
        }
        if(list.size() > 2){
            return sb.replace(sb.length() - 1, sb.length(), "...").toString();
        }else {
            return sb.substring(0, sb.length() - 1);
        }
    }

    /**
     * Works like joinWithEllipsis, but the marker for dropped items is 等: [A, B, C] gives "A、B等".
     */
    public static String joinWithComma(List<String> list) {
        if(list == null || list.size() == 0) return "";

        List<String> tempList = new ArrayList<>();
        if(list.size() > 2){
            for (int i = 0; i < 2; i++) {
                tempList.add(list.get(i));
            }
        }else {
            tempList.addAll(list);
        }

        StringBuffer sb = new StringBuffer();
        Iterator iterator = tempList.iterator();
        while(iterator.hasNext()) {
            String s = (String)iterator.next();
            sb.append(s + "、");
        }
        if(list.size() > 2){
            return sb.replace(sb.length() - 1, sb.length(), "等").toString();
        }else {
            return sb.substring(0, sb.length() - 1);
        }
    }


}
