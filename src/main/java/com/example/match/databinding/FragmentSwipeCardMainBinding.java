/*
 * Written by hand in place of the data binding that Android's Gradle plugin generates from
 * layout fragment_swipe_card_main (there is no Gradle here): a field per view the code reads, the
 * end card's ViewStub behind a ViewStubProxy. The layout has no variables, so there is nothing to
 * bind or execute.
 */
package com.example.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.viewbinding.ViewBindings;
import com.example.cache.NoLoadWithDoubleUrlVideo;
import com.example.config.view.AutoScrollRecyclerView;
import com.example.config.view.BothLineProgress;
import com.example.config.view.RoundTextureView;
import com.example.match.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Every view is looked up once, in the constructor, and then kept in a final field. A field never
 * holds null, because find throws as soon as an id is not found under the root.
 */
public class FragmentSwipeCardMainBinding extends ViewDataBinding {
  @NonNull
  public final TextView author;

  @NonNull
  public final View authorCoverClick;

  @NonNull
  public final AutoScrollRecyclerView authorImg;

  @NonNull
  public final NoLoadWithDoubleUrlVideo authorPlayer;

  @NonNull
  public final ImageView authorPlayerCover;

  @NonNull
  public final TextView authorStatus;

  @NonNull
  public final BothLineProgress bpLoading;

  @NonNull
  public final ConstraintLayout clInfoLayout;

  @NonNull
  public final ConstraintLayout clSwipeMain;

  @NonNull
  public final ImageView connect;

  @NonNull
  public final ImageView ivReport;

  @NonNull
  public final ImageView ivSwipeLike;

  @NonNull
  public final SVGAImageView svgaIvLine;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRemind;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final RoundTextureView viewFinder;

  /**
   * Wraps the ViewStub itself; the end card's own views are only reachable through the proxy once
   * the stub has been inflated.
   */
  @NonNull
  public final ViewStubProxy vsEnd;

  protected FragmentSwipeCardMainBinding(@Nullable Object bindingComponent, @NonNull View root) {
    // No observable fields are tracked, which matches onFieldChange always returning false.
    super(bindingComponent, root, 0);
    this.author = find(root, R.id.author);
    this.authorCoverClick = find(root, R.id.author_cover_click);
    this.authorImg = find(root, R.id.author_img);
    this.authorPlayer = find(root, R.id.author_player);
    this.authorPlayerCover = find(root, R.id.author_player_cover);
    this.authorStatus = find(root, R.id.author_status);
    this.bpLoading = find(root, R.id.bp_loading);
    this.clInfoLayout = find(root, R.id.cl_info_layout);
    this.clSwipeMain = find(root, R.id.cl_swipe_main);
    this.connect = find(root, R.id.connect);
    this.ivReport = find(root, R.id.iv_report);
    this.ivSwipeLike = find(root, R.id.iv_swipe_like);
    this.svgaIvLine = find(root, R.id.svga_iv_line);
    this.thumb = find(root, R.id.thumb);
    this.tvAge = find(root, R.id.tv_age);
    this.tvDesc = find(root, R.id.tv_desc);
    this.tvLocation = find(root, R.id.tv_location);
    this.tvPrice = find(root, R.id.tv_price);
    this.tvRemind = find(root, R.id.tv_remind);
    this.tvSkip = find(root, R.id.tv_skip);
    this.viewFinder = find(root, R.id.view_finder);
    this.vsEnd = new ViewStubProxy(find(root, R.id.vs_end));
    // Ties whatever the stub inflates to this binding.
    this.vsEnd.setContainingBinding(this);
    // Tags the root view with this binding, so it can be looked up from the view later.
    setRootTag(root);
  }

  @NonNull
  public static FragmentSwipeCardMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSwipeCardMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. The root is attached by hand below, and
    // only when asked.
    View root = inflater.inflate(R.layout.fragment_swipe_card_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The view lookups run in bind, so both inflate forms fail the same way on a missing view.
    return bind(root);
  }

  @NonNull
  public static FragmentSwipeCardMainBinding bind(@NonNull View view) {
    return bind(view, null);
  }

  @NonNull
  public static FragmentSwipeCardMainBinding bind(@NonNull View view, @Nullable Object component) {
    // No cache: each call builds a new binding and searches for every view again.
    return new FragmentSwipeCardMainBinding(component, view);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so every id is reported as unknown.
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    // Nothing is ever pending, because executeBindings has no work to do.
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
    // Searches the root's descendants only; a matching id on the root itself is not found.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The message names the resource, such as the package's id/tv_age, which points straight at
      // the layout entry that is missing.
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
