/*
 * Written by hand in place of the data binding that Android's Gradle plugin generates from
 * layout fragment_square_notification (there is no Gradle here): a field per view the code
 * reads, the empty state's ViewStub behind a ViewStubProxy. The layout has no variables, so there
 * is nothing to bind or execute.
 */
package lover.heart.date.sweet.sweetdate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.viewbinding.ViewBindings;
import com.example.config.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import lover.heart.date.sweet.sweetdate.R;

public class FragmentSquareNotificationBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout barLayout;

  @NonNull
  public final ImageView logBack;

  @NonNull
  public final PullLoadMoreRecyclerView pullLoadMoreRv;

  @NonNull
  public final ViewStubProxy squareMessageEmptyCl;

  protected FragmentSquareNotificationBinding(@Nullable Object bindingComponent,
      @NonNull View root) {
    // The 0 tells ViewDataBinding there are no observable fields to watch, which is why
    // onFieldChange never has anything to report.
    super(bindingComponent, root, 0);
    // Each find throws a NullPointerException naming the missing id, so a layout that lacks one of
    // these views fails here rather than later.
    this.barLayout = find(root, R.id.bar_layout);
    this.logBack = find(root, R.id.log_back);
    this.pullLoadMoreRv = find(root, R.id.pull_load_more_rv);
    // The empty state is a ViewStub. The proxy keeps it uninflated until asked, and
    // setContainingBinding links the binding it inflates back to this one.
    this.squareMessageEmptyCl = new ViewStubProxy(find(root, R.id.square_message_empty_cl));
    this.squareMessageEmptyCl.setContainingBinding(this);
    // Stores this binding as the root's tag, so DataBindingUtil.getBinding on the root returns it.
    setRootTag(root);
  }

  @NonNull
  public static FragmentSquareNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSquareNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs. The root
    // is added to the parent afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_square_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSquareNotificationBinding bind(@NonNull View view) {
    return bind(view, null);
  }

  @NonNull
  public static FragmentSquareNotificationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Each bind call makes a new binding and runs every find again. The component is passed on to
    // ViewDataBinding as the binding component.
    return new FragmentSquareNotificationBinding(component, view);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so every id is refused.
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

  /**
   * Searches below the root for the id with ViewBindings.findChildViewById and turns a miss into
   * an exception that carries the id's resource name.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
