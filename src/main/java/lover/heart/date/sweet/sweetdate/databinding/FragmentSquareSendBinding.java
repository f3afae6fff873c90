/*
 * Written by hand in place of the view binding that Android's Gradle plugin generates from
 * layout fragment_square_send (there is no Gradle here): a field per view the code reads.
 */
package lover.heart.date.sweet.sweetdate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import lover.heart.date.sweet.sweetdate.R;

/**
 * Plain view binding for fragment_square_send: no observable fields and no root tag, just views
 * looked up once from a FrameLayout root.
 */
public final class FragmentSquareSendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clSendResult;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final RecyclerView rvImage;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvPicTip;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSend;

  /**
   * The constructor is private, so bind is the only way to make one. Each find throws a
   * NullPointerException naming the first id the layout lacks, so no half-filled binding is ever
   * returned.
   */
  private FragmentSquareSendBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.clSendResult = find(rootView, R.id.cl_send_result);
    this.etContent = find(rootView, R.id.et_content);
    this.ivClose = find(rootView, R.id.iv_close);
    this.ivHead = find(rootView, R.id.iv_head);
    this.ivResult = find(rootView, R.id.iv_result);
    this.rvImage = find(rootView, R.id.rv_image);
    this.tvNickName = find(rootView, R.id.tv_nick_name);
    this.tvPicTip = find(rootView, R.id.tv_pic_tip);
    this.tvResult = find(rootView, R.id.tv_result);
    this.tvSend = find(rootView, R.id.tv_send);
  }

  /**
   * Returns the FrameLayout that was passed to bind, which is the layout's root view.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSquareSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSquareSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root is the layout's own FrameLayout rather than the parent.
    // It is attached afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_square_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSquareSendBinding bind(@NonNull View rootView) {
    // The cast requires the root to be a FrameLayout. Any other root type throws
    // ClassCastException before any view is searched.
    return new FragmentSquareSendBinding((FrameLayout) rootView);
  }

  /**
   * Looks the id up below rootView and reports a miss with the id's resource name, as the other
   * bindings here do.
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
