/*
 * Fragment that shows the signed-in user's name, picture and one month of attendance records at a
 * time. onCreateView binds the views, reads the stored session and employee id, creates the
 * presenter, and loads from the first of the current UTC month to the end of today. The back and
 * next buttons move the presenter's month cursor, then request up to the end of today for the
 * current month or to the month's last day otherwise. A profile-update event on the bus reloads
 * the current month. Logout asks for confirmation before the presenter clears the session.
 */
package ps.exalt.toffyclock.activities.Fragments.profile.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.activities.Fragments.BaseFragment;
import ps.exalt.toffyclock.activities.Fragments.profile.ProfileAdapter;
import ps.exalt.toffyclock.activities.Fragments.profile.presenter.ProfilePresenter;
import ps.exalt.toffyclock.activities.Fragments.profile.presenter.ProfilePresenterInterface;
import ps.exalt.toffyclock.model.BusModel;
import ps.exalt.toffyclock.model.DateModel;
import ps.exalt.toffyclock.model.DateModelItem;
import ps.exalt.toffyclock.model.User;
import ps.exalt.toffyclock.utils.Constant;
import ps.exalt.toffyclock.utils.EventBus;
import ps.exalt.toffyclock.utils.GlideApp;
import ps.exalt.toffyclock.utils.Helper;

public class Profile extends BaseFragment implements ProfileViewInterface {

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.month)
    TextView month;

    @BindView(R.id.emptyData)
    TextView emptyData;

    @BindView(R.id.profilePicture)
    ImageView profilePicture;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.backMonth)
    FrameLayout backMonth;

    @BindView(R.id.nextMonth)
    FrameLayout nextMonth;

    @BindView(R.id.logout)
    FrameLayout logout;

    @BindView(R.id.backPage)
    FrameLayout backPage;


    /**
     * Parsed from the USER_DATA argument; stays null if no arguments were passed, and then the
     * name and picture keep their layout values.
     */
    private User user;
    private SharedPreferences sharedPreferences;
    private ProfilePresenterInterface mPresenter;
    /**
     * UTC month and year at creation, set once in onCreateView and compared with the cursor by
     * isCurrentMonth.
     */
    private int currentMonth=0;
    private int currentYear=0;
    private String session;
    /**
     * -1 marks a missing EMPLOYEE_ID preference.
     */
    private int employeeID=-1;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_profile, container, false);

        // Binding must come first, because the disable calls below touch the bound frames.
        ButterKnife.bind(this,view);
        sharedPreferences = getActivity().getSharedPreferences("TOFFY_CLOCK", Context.MODE_PRIVATE);
        // The month buttons stay off until the first load finishes, and logout stays off until
        // getArgument finds a session.
        disableChangeMonth();
        disableLogout();
        getArgument();
        // The presenter must exist before updateMonthHeaderUI, which reads the cursor from it.
        mPresenter = new ProfilePresenter(this);
        updateProfileUI();
        updateMonthHeaderUI();
        setupRecyclerView();

        currentMonth = mPresenter.getCurrentMonth();
        currentYear = mPresenter.getCurrentYear();

        employeeID = sharedPreferences.getInt("EMPLOYEE_ID",-1);
        if(employeeID== -1){
            returnToAuth();
        }
        // Nothing is loaded once returnToAuth has closed the screen.
        if (getActivity().isFinishing()) {
            return view;
        }
        // The first request ends at 23:59:59 today rather than at the month's last day.
        mPresenter.getDates(
                employeeID, mPresenter.getFirstDayInMonth(),mPresenter.getCurrentDayInMonth());

        return view;
    }

    @OnClick(R.id.logout)
    void onLogoutClick(View view){
        logoutMessage();
    }

    @Override
    public void enableChangeMonth() {
        nextMonth.setEnabled(true);
        backMonth.setEnabled(true);
    }

    @Override
    public void disableChangeMonth() {
        nextMonth.setEnabled(false);
        backMonth.setEnabled(false);
    }

    @Override
    public void enableBackPage() {
        backPage.setEnabled(true);
    }

    @Override
    public void disableBackPage() {
        backPage.setEnabled(false);
    }

    @Override
    public void disableLogout() {
        logout.setEnabled(false);
    }

    @Override
    public void enableLogout() {
        logout.setEnabled(true);
    }

    /**
     * Only SESSION_VALUE is removed; EMPLOYEE_ID stays stored. apply writes the change to disk
     * asynchronously.
     */
    @Override
    public void removeSession() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("SESSION_VALUE");
        editor.apply();
        returnToAuth();
    }

    @OnClick(R.id.backPage)
    void onClickBackPage(View view){
        EventBus.getInstance().post(new BusModel(Constant.BUS_ID_BACK_PRESSED));
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
    }

    private void updateProfileUI( ) {
        if(user != null){
            name.setText(user.getName());

            GlideApp.with(getContext())
                    .load(user.getProfilePictureURL())
                    .placeholder(R.drawable.profile)
                    .into(profilePicture);
        }
    }

    private void updateMonthHeaderUI(){
        // Shows the first three letters of the month name, a comma and the year; a month name
        // shorter than three characters would make substring throw.
        month.setText(mPresenter.getMonthAsString().substring(0,3)+", "+mPresenter.getYear());
    }

    /**
     * Without arguments no checks run, session stays null and logout stays disabled. Both checks
     * run even after the first one has called returnToAuth.
     */
    private void getArgument(){
        Bundle args = getArguments();
        if (args != null) {
            user = Helper.getUser(args.getString("USER_DATA"));
            if (user == null){
                returnToAuth();
            }

            session = sharedPreferences.getString("SESSION_VALUE",null);
            if(session == null){
                returnToAuth();
            } else {
                enableLogout();
            }

        }
    }

    /**
     * Both buttons share one listener, and only the positive button calls logout, so Cancel just
     * closes the dialog.
     */
    void logoutMessage(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mPresenter.logout(session);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to logout ?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener)
                .show();
    }

    /**
     * The end bound is computed before getFirstDayInMonth, because getLastDayInMonth leaves the
     * cursor on the last day and getFirstDayInMonth then puts it back on day 1. Stepping back from
     * next month into the current one requests up to the end of today.
     */
    @OnClick(R.id.backMonth)
    void onClickBackMonth(View view){
        mPresenter.backMonth();
        updateMonthHeaderUI();
        long endDate = isCurrentMonth() ? mPresenter.getCurrentDayInMonth() :mPresenter.getLastDayInMonth();
        mPresenter.getDates(employeeID,mPresenter.getFirstDayInMonth(),endDate);
    }

    /**
     * Same sequence as onClickBackMonth, one month forward.
     */
    @OnClick(R.id.nextMonth)
    void onClickNextMonth(View view){
        mPresenter.nextMonth();
        updateMonthHeaderUI();
        long endDate = isCurrentMonth() ? mPresenter.getCurrentDayInMonth() :mPresenter.getLastDayInMonth();
        mPresenter.getDates(employeeID,mPresenter.getFirstDayInMonth(),endDate);
    }

    /**
     * Month and year must both match, so the same month in another year does not count as current.
     */
    boolean isCurrentMonth(){
        return currentMonth==mPresenter.getMonth() && currentYear == mPresenter.getYear();
    }

    @Override
    public String getSession() {
        return session;
    }

    @Override
    public void emptyDates() {
        emptyData.setVisibility(View.VISIBLE);
        hideProgressBar();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void setData(List<DateModel> list, HashMap<Long, List<DateModelItem>> hashMap) {
        ProfileAdapter adapter = new ProfileAdapter(list,hashMap);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        emptyData.setVisibility(View.GONE);
        hideProgressBar();
    }

    /**
     * Also shows the list, undoing what visibleProgressBar hid.
     */
    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void visibleProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void displayError(String message) {
        Toast.makeText(getContext(),message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(),message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Otto subscriber: reloads only for BUS_ID_UPDATE_PROFILE while the current month is shown.
     * Inside, the isCurrentMonth check is therefore always true, and the end bound is always the
     * end of today.
     */
    @Subscribe
    public void updateProfile(BusModel busModel) {
        if (busModel.getBusID() == Constant.BUS_ID_UPDATE_PROFILE && isCurrentMonth()) {
            updateMonthHeaderUI();
            long endDate = isCurrentMonth() ? mPresenter.getCurrentDayInMonth() :mPresenter.getLastDayInMonth();
            mPresenter.getDates(employeeID,mPresenter.getFirstDayInMonth(),endDate);
        }
    }
}
