/*
 * Binds SlackLogin's three view fields by resource id and routes login-button clicks to
 * slackLoginRequest; unbind reverses both so the activity holds no view references afterwards.
 */
package ps.exalt.toffyclock.activities.Auth.slackLogin.view;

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

public class SlackLogin_ViewBinding implements Unbinder {
  private SlackLogin target;

  private View loginButtonView;

  @UiThread
  public SlackLogin_ViewBinding(SlackLogin target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SlackLogin_ViewBinding(final SlackLogin target, View source) {
    this.target = target;

    View view;
    target.workspaceCode = Utils.findRequiredViewAsType(source, R.id.workspaceCode, "field 'workspaceCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'slackLoginRequest'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    loginButtonView = view;
    // The debouncing listener drops rapid repeat taps, adding to the form lock done in
    // slackLoginRequest.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.slackLoginRequest(clicked);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlackLogin target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workspaceCode = null;
    target.loginButton = null;
    target.progressBar = null;

    // Clearing the listener drops its reference to the activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
