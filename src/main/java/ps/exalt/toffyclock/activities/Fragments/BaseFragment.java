package ps.exalt.toffyclock.activities.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import ps.exalt.toffyclock.activities.Auth.Login.view.Login;
import ps.exalt.toffyclock.utils.EventBus;

/**
 * This Class is to centralize cross cutting code for fragments
 */

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers every subclass on the shared bus so its @Subscribe methods receive events
        // until onDestroy.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    public void returnToAuth() {
        Intent intent = new Intent(getActivity(), Login.class);
        // Makes Login the only activity in a fresh task. It needs an attached fragment, since
        // getActivity() is used.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        getActivity().finish();
    }

}
