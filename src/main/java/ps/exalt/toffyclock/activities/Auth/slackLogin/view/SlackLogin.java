/*
 * Collects a Slack workspace code and sends it, with the employee number from the launching
 * intent, to SlackLoginPresenter, then reacts to the presenter's callbacks through the
 * SlackLoginView methods. A click locks the form and sends the request. A failure shows a dialog
 * and unlocks the form. Success saves the session and asks for profile data, and startApp then
 * launches MainFragment with both values in nextBundle. successRequest must run before startApp
 * for the session value to reach the next screen.
 */
package ps.exalt.toffyclock.activities.Auth.slackLogin.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;

import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.activities.Auth.Login.view.Login;
import ps.exalt.toffyclock.activities.Auth.slackLogin.presenter.SlackLoginPresenter;
import ps.exalt.toffyclock.activities.Fragments.MainFragment;

public class SlackLogin extends AppCompatActivity implements SlackLoginView {

    @BindView(R.id.workspaceCode)
    EditText workspaceCode;
    @BindView(R.id.login_button)
    Button loginButton;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private SlackLoginPresenter mPresenter;
    private Intent intent;
    private Bundle nextBundle;
    /**
     * Holds this value until onCreate reads EMPLOYEE_NUMBER; Bundle.getInt gives 0 when that key
     * is absent.
     */
    private int employeeNumber = -1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slack);
        ButterKnife.bind(this);
        Bundle loginBundle = getIntent().getBundleExtra("LOGIN_BUNDLE");
        // Without LOGIN_BUNDLE there is no employee number, so the screen closes at once and the
        // presenter, intent and nextBundle stay unset.
        if (loginBundle == null) {
            onBackPressed();
            return;
        }
        employeeNumber = loginBundle.getInt("EMPLOYEE_NUMBER");
        intent = new Intent(this, MainFragment.class);
        nextBundle = new Bundle();
        mPresenter = new SlackLoginPresenter(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide transition on every back exit, including the one triggered from
        // onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean isValid(String employeeNumber, String workspaceCode) {
        // Both values must parse as ints, and a NumberFormatException returns false without
        // setting an error, while an empty code does set one on the field; for example ("12","")
        // fails with the hint, ("12","ab") fails silently, and ("12","345") clears the error and
        // passes.
        try {
            Integer.parseInt(employeeNumber);
            if (workspaceCode.isEmpty()) {
                this.workspaceCode.setError("Oops! Please check your Slack Code");
                return false;
            }
            Integer.parseInt(workspaceCode);
            this.workspaceCode.setError(null);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    @Override
    public void disableUserEditing() {
        workspaceCode.setEnabled(false);
        loginButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableUserEditing() {
        workspaceCode.setEnabled(true);
        loginButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);

    }


    public void alertMessage(String alertMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(alertMessage)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    @Override
    public void failedRequest(String alertMessage) {
        alertMessage(alertMessage);
        enableUserEditing();
    }

    @Override
    public void returnToAuth() {
        // Besides showing the dialog and unlocking the form, this starts Login without finishing
        // this screen.
        failedRequest("Oops! We encountered an " +
                "internal server error! Please try again later");
        startActivity(new Intent(this, Login.class));
    }

    /**
     * This is called slackLoginRequest when the login button is clicked
     */
    @OnClick(R.id.login_button)
    void slackLoginRequest(View v) {
        // Locking first keeps a second tap from sending another request while one is pending;
        // failedRequest or startApp unlocks the form.
        disableUserEditing();
        String workspaceCode = this.workspaceCode.getText().toString();
        // The number is sent as its decimal text, for example 42 becomes "42".
        mPresenter.sendRequest(String.valueOf(employeeNumber), workspaceCode);
    }

    /**
     * Saved the authentication value once the right
     * employees code is entered.
     */
    void saveSession(String sessionValue) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("TOFFY_CLOCK", MODE_PRIVATE);
        SharedPreferences.Editor sessionEditor = sharedPreferences.edit();
        sessionEditor.putString("SESSION_VALUE", sessionValue);
        // commit writes synchronously, so the session is stored before the profile lookup below
        // starts.
        sessionEditor.commit();
    }


    @Override
    public void successRequest(String sessionValue) {
        saveSession(sessionValue);
        nextBundle.putString("SESSION_VALUE", sessionValue);
        // The session goes into nextBundle before the profile lookup, whose result startApp adds
        // beside it.
        mPresenter.profileInformation(sessionValue);
    }


    @Override
    public void startApp(JsonObject object) {
        enableUserEditing();
        nextBundle.putString("USER_DATA", object.toString());
        intent.putExtra("SLACK_BUNDLE", nextBundle);
        // The cleared new task removes this and earlier screens from the back stack, NO_HISTORY
        // keeps MainFragment out of history once the user leaves it, and finish ends this activity
        // in any case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }
}
