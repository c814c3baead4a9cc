/*
 * Loads one employee's attendance dates for a time range and passes them to the view. It also
 * keeps a UTC calendar that acts as the browsed-month cursor. getDates locks the month buttons and
 * shows progress, then subscribes an observer to a network Observable that runs on the io
 * scheduler and delivers on the main thread. The onNext and onError paths each end by re-enabling
 * the month buttons. The calendar is shared state: backMonth and nextMonth move it, and
 * getFirstDayInMonth and getLastDayInMonth also rewrite its day and time. logout clears the local
 * session whether the server call succeeds or fails.
 */
package ps.exalt.toffyclock.activities.Fragments.profile.presenter;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import ps.exalt.toffyclock.activities.Fragments.profile.view.ProfileViewInterface;
import ps.exalt.toffyclock.model.DateModel;
import ps.exalt.toffyclock.model.DateModelItem;
import ps.exalt.toffyclock.network.AppClient;
import ps.exalt.toffyclock.network.NetworkService;
import ps.exalt.toffyclock.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePresenter implements ProfilePresenterInterface {

    private ProfileViewInterface mView;
    /**
     * Holds the observer of the latest getDates call; each call replaces it.
     */
    private DisposableObserver disposableObserver;
    private Date date;
    private Calendar calendar;

    /**
     * The cursor starts at the current instant in UTC, so the first browsed month is this month in
     * UTC, not in the device's zone.
     */
    public ProfilePresenter(ProfileViewInterface view){
        mView = view;
        date = new Date();
        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Numbers the entries 0..n-1 in list order and maps each entry's date key to its attendance
     * items; if two entries share a date key, the later entry's items win. With the empty list
     * sent from onError, the view gets an empty list and map, and the month buttons are still
     * re-enabled.
     */
    void finishData(List<DateModel> list){
        HashMap<Long,List<DateModelItem>> hashMap = new HashMap<>();
        int i=0;
        for (DateModel item: list){
            item.setId(i);
            hashMap.put(item.getDate(),item.getAttendance());
            i++;
        }

        mView.hideProgressBar();
        mView.setData(list, hashMap);
        mView.enableChangeMonth();
    }

    /**
     * The session is read from the view on every call. Subscribing on the io scheduler keeps the
     * request off the main thread, and observing on the main thread lets the observer touch views
     * directly.
     */
    Observable<List<DateModel>> getObservable(int employeeID, long firstDate, long lastDate){
        return NetworkService.getInstance()
                .create(AppClient.class)
                .dates(mView.getSession(), employeeID, firstDate, lastDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    DisposableObserver getObserver(){
        return new DisposableObserver<List<DateModel>>() {
            @Override
            public void onNext(List<DateModel> value) {
                // An empty result shows the empty state instead of building an adapter.
                if(value.size() > 0){
                    finishData(value);
                } else {
                    mView.emptyDates();
                    mView.enableChangeMonth();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Shows the message over an empty list and frees the month buttons, so the same
                // or another month can be asked for again.
                mView.displayError(e.getMessage());
                finishData(new ArrayList<DateModel>());
            }

            @Override
            public void onComplete() {}
        };
    }

    @Override
    public void getDates(int employeeID, long firstDate, long lastDate) {
        mView.disableChangeMonth();
        mView.visibleProgressBar();
        disposableObserver = getObserver();
        getObservable(employeeID, firstDate, lastDate).subscribeWith(disposableObserver);
    }

    /**
     * Moves the cursor to day 1 at 00:00:00.000 of its current month and returns that instant;
     * month and year are unchanged, so this can follow getLastDayInMonth and still give the same
     * month's start.
     */
    @Override
    public long getFirstDayInMonth() {
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.MILLISECOND,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns the last day of the cursor's month at 23:59:59 and leaves the cursor on that day.
     * Adding a month from day 31 clamps to the next month's last day, which is harmless because
     * day 1 is set right after. Milliseconds are not set here, so they keep the cursor's previous
     * value.
     */
    @Override
    public long getLastDayInMonth() {

        // Step to the first day of the next month, then back one day
        calendar.add(Calendar.MONTH,1);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        calendar.set(Calendar.SECOND,59);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.HOUR_OF_DAY,23);

        return calendar.getTimeInMillis();
    }

    /**
     * Returns today in UTC at 23:59:59 with millisecond 59, built on a separate Calendar so the
     * browsed-month cursor is not moved; it also refreshes the date field.
     */
    @Override
    public long getCurrentDayInMonth() {
        date = new Date();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(date);
        c.set(Calendar.MILLISECOND,59);
        c.set(Calendar.SECOND,59);
        c.set(Calendar.MINUTE,59);
        c.set(Calendar.HOUR_OF_DAY,23);

        return c.getTimeInMillis();
    }

    /**
     * Calendar.MONTH is 0-based (January is 0) and is used directly as the index, so
     * Helper.MONTHS_NAME needs twelve entries in calendar order.
     */
    @Override
    public String getMonthAsString() {
        return Helper.MONTHS_NAME[calendar.get(Calendar.MONTH)];
    }

    @Override
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    @Override
    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    @Override
    public int getCurrentMonth() {
        // UTC, like the browsed calendar they are compared with.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MONTH);
    }

    @Override
    public int getCurrentYear() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR);
    }

    /**
     * Locks the month, back and logout controls and shows progress while the call is pending;
     * nothing here re-enables them, since both callbacks end in removeSession.
     */
    @Override
    public void logout(String session) {
        mView.disableChangeMonth();
        mView.disableBackPage();
        mView.disableLogout();
        mView.visibleProgressBar();
        NetworkService.getInstance()
                .create(AppClient.class)
                .logout(session)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Any HTTP response, success or error status, clears the local session.
                        try {
                            mView.removeSession();
                        } catch (Exception e){
                            mView.removeSession();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network failure also clears it, so logout always ends locally.
                        mView.removeSession();
                    }
                });
    }

    /**
     * Shifts the cursor back one month; month 0 rolls to month 11 of the previous year.
     */
    @Override
    public void backMonth() {
        calendar.add(Calendar.MONTH,-1);
    }

    /**
     * Shifts the cursor forward one month; month 11 rolls to month 0 of the next year.
     */
    @Override
    public void nextMonth() {
        calendar.add(Calendar.MONTH,1);
    }
}
