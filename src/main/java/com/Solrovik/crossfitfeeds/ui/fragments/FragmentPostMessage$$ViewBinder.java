/*
 * Connects the post-message fragment to its inflated layout. bind looks up the title, content,
 * push switch and post image views as required views, casts them and stores them in the target's
 * fields. It also attaches debounced click listeners: the post image calls onImageClicked and the
 * attach button calls onAttachImageClicked. unbind clears the four view fields so the target no
 * longer holds views after the layout is gone, while the listeners stay on the views themselves.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.components.ResizeableImageView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FragmentPostMessage$$ViewBinder<T extends FragmentPostMessage>
    implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    target.mTitle = (MaterialEditText) finder.castView((View) finder.findRequiredView(source, R.id.message_title,
        "field 'mTitle'"), R.id.message_title, "field 'mTitle'");
    target.mContent = (MaterialEditText) finder.castView((View) finder.findRequiredView(source, R.id.message_content,
        "field 'mContent'"), R.id.message_content, "field 'mContent'");
    target.mSendPush = (SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.push_switch,
        "field 'mSendPush'"), R.id.push_switch, "field 'mSendPush'");
    View view;
    // One lookup serves both the field and the listener, so the description string names both, for
    // the error raised when the post image id is absent from the layout.
    view = (View) finder.findRequiredView(source, R.id.post_image, "field 'mPostImage' and method 'onImageClicked'");
    target.mPostImage = (ResizeableImageView) finder.castView(view, R.id.post_image, "field 'mPostImage'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onImageClicked();
      }
    });
    // The attach button is only a click source and no field stores it, so unbind has nothing to
    // clear for it.
    view = (View) finder.findRequiredView(source, R.id.image, "method 'onAttachImageClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onAttachImageClicked();
      }
    });
  }

  @Override
  public void unbind(T target)
  {
    target.mTitle = null;
    target.mContent = null;
    target.mSendPush = null;
    target.mPostImage = null;
  }
}
