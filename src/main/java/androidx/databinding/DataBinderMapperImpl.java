/*
 * Written by hand in place of the mapper that Android's Gradle plugin generates for an app that
 * uses data binding (the databinding-runtime AAR leaves it out; there is no Gradle here).
 * DataBindingUtil makes one, and asks it for the binding of a layout, e.g. when a ViewStubProxy
 * inflates its stub; layouts that have no data binding give null.
 */
package androidx.databinding;

import android.view.View;
import com.example.match.databinding.FragmentSwipeCardMainBinding;
import lover.heart.date.sweet.sweetdate.databinding.CommonEmptyLayoutBinding;
import lover.heart.date.sweet.sweetdate.databinding.FragmentSquareNotificationBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == lover.heart.date.sweet.sweetdate.R.layout.common_empty_layout) {
      return CommonEmptyLayoutBinding.bind(view, component);
    }
    if (layoutId == lover.heart.date.sweet.sweetdate.R.layout.fragment_square_notification) {
      return FragmentSquareNotificationBinding.bind(view, component);
    }
    if (layoutId == com.example.match.R.layout.fragment_swipe_card_main) {
      return FragmentSwipeCardMainBinding.bind(view, component);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Only layouts with a <merge> root bind several views; none here does.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The layouts carry no "layout/…" tags: bindings are found by layout id only.
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // No layout declares variables, so there are no BR ids.
    return null;
  }
}
