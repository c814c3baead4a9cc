/*
 * Launch activity that hands routing to the presenter and supplies the three view calls it needs.
 * onCreate sets the layout, builds the presenter and starts the check at once. sessionSaved reads
 * the session from private SharedPreferences, and openAuth or openHome starts the next screen and
 * finishes this one.
 */
package ps.exalt.toffyclock.activities.MainActivity.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.gson.JsonObject;

import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.activities.Auth.Login.view.Login;
import ps.exalt.toffyclock.activities.Fragments.MainFragment;
import ps.exalt.toffyclock.activities.MainActivity.presenter.MainActivityPresenter;
import ps.exalt.toffyclock.activities.MainActivity.presenter.MainActivityPresenterInterface;

import static ps.exalt.toffyclock.utils.Constant.SESSION_VALUE;
import static ps.exalt.toffyclock.utils.Constant.SLACK_LOGIN_BUNDLE;
import static ps.exalt.toffyclock.utils.Constant.TOFFY_CLOCK_SHARED_PREFERENCES;
import static ps.exalt.toffyclock.utils.Constant.USER_JSON_OBJECT;

public class MainActivity extends AppCompatActivity implements MainActivityInterface {

    private MainActivityPresenterInterface mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        // The presenter keeps this activity as its view, so its network callback calls back into
        // it after onCreate has returned.
        mPresenter=new MainActivityPresenter(MainActivity.this);
        mPresenter.sendRequest();
    }

    @Override
    public String sessionSaved() {
        // Returns null when no session has been stored, which makes the presenter open login
        // without a request.
        return getSharedPreferences(TOFFY_CLOCK_SHARED_PREFERENCES,MODE_PRIVATE).getString(SESSION_VALUE,null);
    }

    @Override
    public void openAuth() {
        Intent intent =new Intent(MainActivity.this, Login.class);
        // NEW_TASK with CLEAR_TOP starts login as the top of a cleared task, and finish() below
        // removes this screen so Back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    public void openHome(JsonObject object) {
        Bundle bundle=new Bundle();
        Intent intent =new Intent(MainActivity.this, MainFragment.class);
        // The profile JSON travels as a string inside a nested Bundle. A receiver reads the Bundle
        // under SLACK_LOGIN_BUNDLE, then the string under USER_JSON_OBJECT, which Helper.getUser
        // can parse.
        bundle.putString(USER_JSON_OBJECT,object.toString());
        intent.putExtra(SLACK_LOGIN_BUNDLE,bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }
}
