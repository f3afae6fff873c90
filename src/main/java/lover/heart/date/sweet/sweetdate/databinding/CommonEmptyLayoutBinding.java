/*
 * Written by hand in place of the data binding that Android's Gradle plugin generates from
 * layout common_empty_layout (there is no Gradle here): a field per view the code reads. The
 * layout has no variables, so there is nothing to bind or execute. The root carries the binding
 * as its tag, so DataBindingUtil.getBinding finds it; androidx.databinding.DataBinderMapperImpl
 * makes it when a ViewStubProxy inflates the layout.
 */
package lover.heart.date.sweet.sweetdate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;
import lover.heart.date.sweet.sweetdate.R;

public class CommonEmptyLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView squareEmptyBtn;

  @NonNull
  public final ConstraintLayout squareEmptyCl;

  @NonNull
  public final TextView squareEmptyTv;

  protected CommonEmptyLayoutBinding(@Nullable Object bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.squareEmptyBtn = find(root, R.id.square_empty_btn);
    this.squareEmptyCl = (ConstraintLayout) root;
    this.squareEmptyTv = find(root, R.id.square_empty_tv);
    setRootTag(root);
  }

  @NonNull
  public static CommonEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_empty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonEmptyLayoutBinding bind(@NonNull View view) {
    return bind(view, null);
  }

  @NonNull
  public static CommonEmptyLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return new CommonEmptyLayoutBinding(component, view);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
