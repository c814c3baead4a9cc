/*
 * Binds the Login activity's views and its Next click handler by resource id, and releases them on
 * unbind. Both constructors fill the target's fields from the given root view. The one-argument
 * form uses the activity window's decor view, so it must run after setContentView. unbind clears
 * the fields and the click listener, and a second call throws.
 */
package ps.exalt.toffyclock.activities.Auth.Login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ps.exalt.toffyclock.R;

public class Login_ViewBinding implements Unbinder {
  private Login target;

  private View nextButtonView;

  @UiThread
  public Login_ViewBinding(Login target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Login_ViewBinding(final Login target, View source) {
    this.target = target;

    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'editTextEmail'", EditText.class);
    target.editTextWorkspace = Utils.findRequiredViewAsType(source, R.id.workspace, "field 'editTextWorkspace'", EditText.class);
    View view;
    // The button is kept in nextButtonView so unbind can remove the listener set on it.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'loginRequest'");
    target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
    nextButtonView = view;
    // The debouncing listener filters rapid repeat clicks before calling loginRequest.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginRequest(clicked);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Login target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextEmail = null;
    target.editTextWorkspace = null;
    target.nextButton = null;
    target.progressBar = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
