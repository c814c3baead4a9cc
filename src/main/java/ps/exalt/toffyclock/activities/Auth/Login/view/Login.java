/*
 * Login screen that collects an email and a workspace, hands them to the presenter and reacts to
 * its callbacks. A Next click disables the form and shows the progress bar. The presenter then
 * checks the input through isValid, and either re-enables the form or sends the request, whose
 * answer comes back as successRequest or failedRequest. Success stores the employee id in shared
 * preferences and opens the Slack login screen with the id in a bundle. The workspace field also
 * resizes itself as the user types.
 */
package ps.exalt.toffyclock.activities.Auth.Login.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.activities.Auth.Login.presenter.LoginPresenter;
import ps.exalt.toffyclock.activities.Auth.Login.presenter.LoginPresenterInterface;
import ps.exalt.toffyclock.activities.Auth.slackLogin.view.SlackLogin;

public class Login extends AppCompatActivity implements LoginViewInterface{

    @BindView( R.id.email )
    EditText editTextEmail;

    @BindView( R.id.workspace )
    EditText editTextWorkspace;

    @BindView( R.id.next_button )
    Button nextButton;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private LoginPresenterInterface mPresenter;

    /**
     * Width of the workspace field, measured at its first edit; -1 means it has not been measured
     * yet.
     */
    private int maxWorkspaceWidth = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView so the bound views are found, and before the listener
        // below uses editTextWorkspace.
        ButterKnife.bind(this);

        mPresenter = new LoginPresenter(this);

        editTextWorkspace.addTextChangedListener(new TextWatcher() {

            // On the first edit the field switches to wrap-content width so it grows with its
            // text; once it reaches the width recorded then, it switches back to filling the row
            // with weight 1.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(maxWorkspaceWidth == -1) {
                    maxWorkspaceWidth = editTextWorkspace.getWidth();
                    LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    editTextWorkspace.setLayoutParams(newParams);
                }
                else if(editTextWorkspace.getWidth() >= maxWorkspaceWidth) {
                    LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    editTextWorkspace.setLayoutParams(newParams);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the hint while there is text and restores the workspace title when the
                // field is emptied.
                editTextWorkspace.setHint("");
                if(s.length() == 0)
                    editTextWorkspace.setHint(getString(R.string.workspace_title));
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean isValid(String email, String workspace) {

        if( email.isEmpty() ){
            editTextEmail.setError( "Please provide your email" );
            return false;
        }
        // Only checks for an "@" anywhere in the text.
        if( !email.contains( "@" ) ) {
            editTextEmail.setError("your email is invalid");
            return false;
        }
        else {
            editTextEmail.setError(null);
        }
        if( workspace.isEmpty() ) {
            editTextWorkspace.requestFocus();
            editTextWorkspace.setError( "Please provide your workspace" );
            return false;
        }
        else {
            editTextWorkspace.setError( null );
        }
        return true;
    }

    @Override
    public void disableUserEditing() {
        editTextEmail.setEnabled(false);
        editTextWorkspace.setEnabled(false);
        nextButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableUserEditing() {
        editTextEmail.setEnabled(true);
        editTextWorkspace.setEnabled(true);
        nextButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    public void alertMessage(String message){
        // An answer that comes after the user has left shows nothing on the closed screen.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id){
                    }
                });
        builder.show();
    }

    @Override
    public void failedRequest( String message )
    {
        // Shows the message first, then re-enables the form so the user can retry.
        alertMessage( message);
        enableUserEditing();
    }

    @OnClick( R.id.next_button )
    void loginRequest(View view)
    {
        // The form is disabled before the fields are read; the presenter or the result callbacks
        // turn editing back on.
        disableUserEditing();
        String email = editTextEmail.getText().toString() ;
        String workspace = editTextWorkspace.getText().toString();
        mPresenter.sendRequest(email, workspace);

    }

    @Override
    public void successRequest( int empId )
    {
        saveEmployeeID( empId );

        // The id reaches the next screen both through shared preferences and as "EMPLOYEE_NUMBER"
        // inside the "LOGIN_BUNDLE" extra.
        Intent intent = new Intent( Login.this , SlackLogin.class );
        Bundle bundle = new Bundle();
        bundle.putInt("EMPLOYEE_NUMBER", empId);
        intent.putExtra("LOGIN_BUNDLE", bundle);
        // Re-enabled before leaving so the form is usable if the user comes back to this screen.
        enableUserEditing();
        startActivity( intent );
        this.overridePendingTransition( R.anim.slide_in_right , R.anim.slide_out_left );
    }

    void saveEmployeeID( int id )
    {
        SharedPreferences sharedPreferences = getSharedPreferences( "TOFFY_CLOCK" , Context.MODE_PRIVATE );
        SharedPreferences.Editor editor= sharedPreferences.edit();
        editor.putInt( "EMPLOYEE_ID" , id );
        // commit writes synchronously, so the id is stored before successRequest starts the next
        // screen.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }
}
