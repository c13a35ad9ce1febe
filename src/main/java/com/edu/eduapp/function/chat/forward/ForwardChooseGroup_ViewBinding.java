/*
 * Binds a ForwardChooseGroup screen's title text and recycler list into its fields and sends
 * back-button clicks to its onClick, then clears all of it on unbind. The constructor runs first;
 * unbind works only once afterwards.
 */
package com.edu.eduapp.function.chat.forward;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class ForwardChooseGroup_ViewBinding implements Unbinder {
  private ForwardChooseGroup target;

  private View imgBackView;

  /**
   * Searches the whole window from its decor view, so the activity's content view must already be
   * set.
   */
  public ForwardChooseGroup_ViewBinding(ForwardChooseGroup target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForwardChooseGroup_ViewBinding(final ForwardChooseGroup target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    // The debouncing listener drops extra clicks that arrive right after one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ForwardChooseGroup target = this.target;
    // A second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRecyclerView = null;

    // Removing the listener stops the back view from keeping a reference to the screen.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
