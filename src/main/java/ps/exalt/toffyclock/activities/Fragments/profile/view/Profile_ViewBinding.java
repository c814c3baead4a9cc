/*
 * Connects Profile's annotated fields and click handlers to the inflated layout. The constructor
 * looks up each required view by id, casts it and stores it in the fragment. For the four
 * clickable frames it also installs a debouncing listener that forwards clicks to the matching
 * Profile handler. unbind reverses this, nulling the fields and listeners, and may be called only
 * once.
 */
package ps.exalt.toffyclock.activities.Fragments.profile.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ps.exalt.toffyclock.R;

public class Profile_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target on entry to unbind means unbind already ran.
   */
  private Profile target;

  /**
   * Kept so that unbind can detach the click listeners.
   */
  private View backMonthView;
  private View nextMonthView;
  private View logoutView;
  private View backPageView;

  @UiThread public Profile_ViewBinding(final Profile target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, with the
    // quoted field name in the message.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", TextView.class);
    target.emptyData = Utils.findRequiredViewAsType(source, R.id.emptyData, "field 'emptyData'", TextView.class);
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'profilePicture'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Lookup and cast are split here because the same view also receives a click listener; the
    // description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.backMonth, "field 'backMonth' and method 'onClickBackMonth'");
    target.backMonth = Utils.castView(view, R.id.backMonth, "field 'backMonth'", FrameLayout.class);
    backMonthView = view;
    // The debouncing listener filters rapid repeated clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickBackMonth(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextMonth, "field 'nextMonth' and method 'onClickNextMonth'");
    target.nextMonth = Utils.castView(view, R.id.nextMonth, "field 'nextMonth'", FrameLayout.class);
    nextMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickNextMonth(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onLogoutClick'");
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", FrameLayout.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLogoutClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.backPage, "field 'backPage' and method 'onClickBackPage'");
    target.backPage = Utils.castView(view, R.id.backPage, "field 'backPage'", FrameLayout.class);
    backPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickBackPage(clicked);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    Profile target = this.target;
    // A second unbind fails here instead of running into null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views.
    target.name = null;
    target.month = null;
    target.emptyData = null;
    target.profilePicture = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.backMonth = null;
    target.nextMonth = null;
    target.logout = null;
    target.backPage = null;

    // Removing the listeners stops the views from holding a reference to the fragment.
    backMonthView.setOnClickListener(null);
    backMonthView = null;
    nextMonthView.setOnClickListener(null);
    nextMonthView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    backPageView.setOnClickListener(null);
    backPageView = null;
  }
}
