/*
 * Answers the data-binding runtime's lookups for a module that maps no layouts: every binding
 * request yields null, every tag maps to layout 0, and only property id 0 has a name.
 */
package cn.elrotia.common;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

/**
 * Data-binding mapper of the common library. The library has no data-bound layouts, so no view
 * gets a binding from it; only the "_all" property id is known.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localizedLayoutId) {
    return IdToNameMap.idToName.get(localizedLayoutId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // No dependent mappers, so lookups never go further than this class.
    return Collections.emptyList();
  }

  private static class IdToNameMap {
    /**
     * Capacity 1 for the single entry; SparseArray.get gives null for any other id.
     */
    static final SparseArray<String> idToName = new SparseArray<String>(1);
    static {
      idToName.put(0, "_all");
    }
  }
}
