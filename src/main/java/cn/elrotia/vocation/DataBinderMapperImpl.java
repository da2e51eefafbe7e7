/*
 * Data binding mapper for this module. It holds no layouts of its own, so layout lookups yield 0
 * or null, and real bindings come from the two dependency mappers it lists. Only the BR id table
 * has entries.
 */
package cn.elrotia.vocation;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * This table is empty, so get returns 0 for every layoutId and neither getDataBinder ever throws
   * its tag error.
   */
  private static final SparseIntArray viewTagFlags = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added: the base adapters mapper and cn.elrotia.common's.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.elrotia.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localizedLayoutId) {
    // Id 0 maps to "_all" and id 1 to "title". Any other id returns null.
    return IdToNameMap.idToName.get(localizedLayoutId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (viewTagFlags.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
     // A null or empty array returns null before views[0] is touched.
     if (views == null || views.length == 0) {
      return null;
    }
    if (viewTagFlags.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = NameToIdMap.nameToId.get(tag);
    // An unknown tag maps to 0; the null check avoids unboxing a null Integer.
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class NameToIdMap {
    static final HashMap<String, Integer> nameToId = new HashMap<String, Integer>(0);
  }

  private static class IdToNameMap {
    static final SparseArray<String> idToName = new SparseArray<String>(2);
    static {
      idToName.put(0, "_all");
      idToName.put(1, "title");
    }
  }
}
