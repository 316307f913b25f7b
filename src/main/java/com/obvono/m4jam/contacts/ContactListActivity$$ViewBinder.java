/*
 * Butter Knife binder for ContactListActivity. bind returns an InnerUnbinder whose constructor
 * finds the toolbar, the recycler and the permission button in source, stores them in the
 * activity's fields and sends button clicks to the activity's OnClick. unbind undoes this by
 * nulling those fields and the click listener.
 */
package com.obvono.m4jam.contacts;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obvono.m4jam.R;

public class ContactListActivity$$ViewBinder<T extends com.obvono.m4jam.contacts.ContactListActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.obvono.m4jam.contacts.ContactListActivity> implements Unbinder {
    protected T target;

    private View contactsPermissionView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.contactsRecycler = finder.findRequiredViewAsType(source, R.id.contactListRv, "field 'contactsRecycler'", RecyclerView.class);
      // One lookup serves both the field and the click binding. The view is kept so that unbind
      // can still detach the listener after the activity's field is cleared.
      View view = finder.findRequiredView(source, R.id.contacts_permission, "field 'contactsPermission' and method 'OnClick'");
      target.contactsPermission = finder.castView(view, R.id.contacts_permission, "field 'contactsPermission'");
      contactsPermissionView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.OnClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.contactsRecycler = null;
      target.contactsPermission = null;

      contactsPermissionView.setOnClickListener(null);
      contactsPermissionView = null;

      this.target = null;
    }
  }
}
