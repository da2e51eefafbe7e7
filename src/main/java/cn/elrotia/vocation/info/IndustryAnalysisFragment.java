/*
 * Reuses the collected-companies list of AnalysisEnterprisesFragment and replaces three hooks:
 * collected industry analyses as the page source, a web page in mode 1 as the tap target, and 2 as
 * the collect-event position.
 */
package cn.elrotia.vocation.info;

import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.info.model.CompanyInfo;
import cn.elrotia.vocation.masterMatrix.WebviewActivity;

import io.reactivex.Observable;

import java.util.List;

/**
 * Collection tab "industry analysis": the industry analyses the user collected, paged. A tap opens
 * the analysis page; leaving that page un-collected removes the row here. The list itself is the
 * one of the companies tab.
 */
public class IndustryAnalysisFragment extends AnalysisEnterprisesFragment {

    @Override
    protected Observable<List<CompanyInfo>> loadCollected(int page, int pageSize) {
        // Page numbers are passed through unchanged.
        return InfoRepository.getInstance().loadCollectIndustries(page, pageSize);
    }

    @Override
    protected void openItem(CompanyInfo industry) {
        // Mode 1 is the industry analysis page; it reports an un-collect on close.
        WebviewActivity.start(getActivity(), industry.id, 1);
    }

    @Override
    protected int collectEventPosition() {
        return 2;
    }
}
