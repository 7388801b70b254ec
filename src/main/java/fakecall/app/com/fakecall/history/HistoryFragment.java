/*
 * Shows the shared history list AppUtils.historyItems in a vertical RecyclerView, switches an
 * empty-state text on or off, and handles item taps, select-all and deleting the selected items.
 * initViews builds the adapter before it registers a receiver for "action_add_fake_call", so a
 * broadcast finds an adapter to refresh, and onDestroy unregisters it. openDetail routes a tapped
 * item's JSON to a call or message detail fragment, which is added over this one. Deletion first
 * asks for confirmation, then reloads and prunes the shared list, and once the list is empty it
 * hides the home fragment's delete and select-all buttons.
 */
package fakecall.app.com.fakecall.history;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fakecall.app.com.fakecall.voice.HistoryAdapter;
import fakecall.app.com.fakecall.fragment.BaseFragment;
import fakecall.app.com.fakecall.fragment.DetailFragment;
import fakecall.app.com.fakecall.fragment.MessageDetailFragment;
import fakecall.app.com.fakecall.fragment.CallFragment;
import fakecall.app.com.fakecall.utils.AppUtils;
import fakecall.app.com.fakecall.utils.DebugLog;
import fakecall.app.com.fakecall.customview.ToastUtils;
import fakecall.app.com.fakecall.v2.R;

public class HistoryFragment extends BaseFragment implements HistoryAdapter.OnHistoryItemClickListener {
    private HistoryAdapter historyAdapter;
    private RecyclerView historyList;
    private View emptyView;
    /**
     * Only refreshes the adapter from the shared list. The empty-state text is not touched here,
     * so it keeps whatever visibility initViews or deleteSelected last gave it.
     */
    private BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "action_add_fake_call":
                        historyAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    };

    public HistoryFragment() {
        // Required empty public constructor
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initViews() {
        // The adapter must exist before the receiver is registered at the end of this method,
        // because onReceive calls notifyDataSetChanged on it.
        historyAdapter = new HistoryAdapter(getActivity());
        historyAdapter.setOnHistoryItemClickListener(this);
        emptyView = findView(R.id.tvNoHistory);
        // getView() is non-null only once onCreateView has returned, so initViews has to run after
        // the view exists.
        historyList = getView().findViewById(R.id.listHistory);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        historyList.setLayoutManager(manager);
        historyList.setAdapter(historyAdapter);
        // INVISIBLE rather than GONE keeps the text's layout space while the list has items.
        if (AppUtils.historyItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        DebugLog.log("TIMEHISTORY history ");
        getContext().registerReceiver(historyReceiver, new IntentFilter("action_add_fake_call"));
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when initViews did not run. The catch lets super.onDestroy still
        // run.
        try {
            getContext().unregisterReceiver(historyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public void onHistoryItemClick(String itemJson, int pos) {
        DebugLog.log("HISTORY  init " + itemJson + " " + pos);
        openDetail(itemJson, pos);
    }


    public HistoryAdapter getAdapter() {
        return historyAdapter;
    }

    /**
     * The item's JSON goes under "key_type_alarm" and the list position under
     * "key_pos_item_history" in the detail fragment's arguments. A message (its JSON lacks
     * "type_alarm_call") opens MessageDetailFragment, a call DetailFragment.
     */
    public void openDetail(String itemJson, int pos) {
        Bundle b = new Bundle();
        b.putInt("key_pos_item_history", pos);
        b.putString("key_type_alarm", itemJson);
        BaseFragment df = itemJson.contains("type_alarm_call") ? DetailFragment.newInstance() : MessageDetailFragment.newInstance();
        df.setArguments(b);
        addFragment(df, b);
    }

    public void addFragment(BaseFragment fragment, Bundle b) {
        // Adds the fragment on top instead of replacing the current one, so this list stays
        // underneath. The same slide animations are used for enter, exit and the back-stack pop,
        // and the back-stack entry is named by class, e.g. "DetailFragment".
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit,
                        R.anim.slide_right_enter, R.anim.slide_right_exit)
                .add(R.id.main_container_call, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    public void confirmDelete() {
        // With no selection nothing is deleted and only a toast is shown. The dialog can't be
        // dismissed with back or an outside touch, so the user must pick keep editing, which just
        // closes it, or OK, which deletes.
        if (AppUtils.hasSelectedItems()) {
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                    .setCancelable(false)
                    .setMessage(R.string.dialog_message)
                    .setNegativeButton(R.string.keep_editing, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // nothing
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSelected();
                        }
                    })
                    .show();
        } else {
            ToastUtils.show(getActivity(), getActivity().getString(R.string.no_element_selected));
        }
    }

    private void deleteSelected() {
        // The dialog is shown in onPreExecute and dismissed in onPostExecute, so it stays up for
        // the whole reload-and-delete sequence.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getString(R.string.please_wait));

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                super.onPostExecute(o);
                // Reloads history from storage, then deletes the selected entries. Both steps run
                // on the main thread, in this order, where the list's adapter reads the same list.
                AppUtils.loadHistory(getActivity());
                AppUtils.deleteSelectedHistory();
                progressDialog.dismiss();
                ToastUtils.show(getActivity(), getActivity().getString(R.string.delete_success));

                historyAdapter.notifyDataSetChanged();
                // Example: with three items, all selected, the list ends empty, so the delete and
                // select-all buttons are hidden and the empty text is shown. If getHomeFragment
                // returns null, none of these three views change.
                if (AppUtils.historyItems.size() == 0) {
                    final CallFragment callFragment = HistoryFragment.this.getHomeFragment();
                    if (callFragment != null) {
                        callFragment.getDeleteButton().setVisibility(View.GONE);
                        callFragment.getSelectAllButton().setVisibility(View.GONE);
                        findView(R.id.tvNoHistory).setVisibility(View.VISIBLE);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void selectAll(boolean select) {
        // Sets every item's selected flag to the argument: select=true after a partial selection
        // marks all items, and select=false clears them all. A single full refresh then redraws
        // the list.
        final int count = AppUtils.historyItems.size();
        if (select) {
            for (int i = 0; i < count; i++) {
                AppUtils.historyItems.get(i).selected = true;
            }
        } else {
            for (int i = 0; i < count; i++) {
                AppUtils.historyItems.get(i).selected = false;
            }
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Null until initViews has run.
     */
    public View getEmptyView() {
        return emptyView;
    }
}
