/*
 * Connects a Home fragment to its inflated layout. The constructor finds each of the eleven views
 * in the source view, stores it in Home's matching field, and gives the profile picture, clock
 * image, name, and error button click listeners that call Home's handlers. A view that is missing
 * or of the wrong type makes the lookup throw an exception carrying the quoted field description.
 * The four clickable views are kept so that unbind can detach their listeners, and unbind clears
 * every field and works once only.
 */
package ps.exalt.toffyclock.activities.Fragments.home.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ps.exalt.toffyclock.R;

public class Home_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind detect that the bindings are already
   * cleared.
   */
  private Home target;

  private View profilePictureView;
  private View clockImageView;
  private View userNameView;
  private View errorLocationButtonView;

  @UiThread
  public Home_ViewBinding(final Home target, View source) {
    this.target = target;

    // Reused for each clickable view, which is first found as a plain View and then cast to its
    // field's type.
    View view;
    target.loadingLocation = Utils.findRequiredViewAsType(source, R.id.loadingLocation, "field 'loadingLocation'", FrameLayout.class);
    target.mapViewContainer = Utils.findRequiredViewAsType(source, R.id.mapView_container, "field 'mapViewContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.profilePicture, "field 'userPicture' and method 'onClickProfilePicture'");
    target.userPicture = Utils.castView(view, R.id.profilePicture, "field 'userPicture'", ImageView.class);
    profilePictureView = view;
    // DebouncingOnClickListener drops a second click that comes before the main thread has handled
    // the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickProfilePicture(clicked);
      }
    });
    target.workspaceLogo = Utils.findRequiredViewAsType(source, R.id.workspaceLogo, "field 'workspaceLogo'", ImageView.class);
    // Home enables and disables this view with setEnabled, and a disabled view delivers no click
    // here.
    view = Utils.findRequiredView(source, R.id.clockImage, "field 'clockImage' and method 'onClockClick'");
    target.clockImage = Utils.castView(view, R.id.clockImage, "field 'clockImage'", ImageView.class);
    clockImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClockClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.name, "field 'userName' and method 'onClickUserName'");
    target.userName = Utils.castView(view, R.id.name, "field 'userName'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickUserName(clicked);
      }
    });
    target.waitMessage = Utils.findRequiredViewAsType(source, R.id.waitMessage, "field 'waitMessage'", TextView.class);
    target.errorLocationMessage = Utils.findRequiredViewAsType(source, R.id.errorLocationMessage, "field 'errorLocationMessage'", TextView.class);
    target.textClock = Utils.findRequiredViewAsType(source, R.id.textClock, "field 'textClock'", TextClock.class);
    target.errorLocation = Utils.findRequiredViewAsType(source, R.id.errorLocation, "field 'errorLocation'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.errorLocationButton, "field 'errorLocationButton' and method 'onErrorLocationButton'");
    target.errorLocationButton = Utils.castView(view, R.id.errorLocationButton, "field 'errorLocationButton'", Button.class);
    errorLocationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onErrorLocationButton(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Home target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling Home's fields lets the views be released while the fragment lives on.
    target.loadingLocation = null;
    target.mapViewContainer = null;
    target.userPicture = null;
    target.workspaceLogo = null;
    target.clockImage = null;
    target.userName = null;
    target.waitMessage = null;
    target.errorLocationMessage = null;
    target.textClock = null;
    target.errorLocation = null;
    target.errorLocationButton = null;

    // Detaching the listeners stops the views from holding a reference to Home after unbind.
    profilePictureView.setOnClickListener(null);
    profilePictureView = null;
    clockImageView.setOnClickListener(null);
    clockImageView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
    errorLocationButtonView.setOnClickListener(null);
    errorLocationButtonView = null;
  }
}
