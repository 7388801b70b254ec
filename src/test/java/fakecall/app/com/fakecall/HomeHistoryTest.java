/*
 * Covers the main screen: its three home tabs, start-up with permissions, and the history tab's
 * list with its select, delete and open actions. History is seeded through saveHistory, so items
 * are persisted as the editors save them and then reloaded by the activity. AppUtils.historyItems
 * is static state; the assertions read it directly and empty it to force a reload. row() and
 * historyTab() settle first, so the pager and list have laid out before views are looked up.
 */
package fakecall.app.com.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.fragment.CallFragment;
import fakecall.app.com.fakecall.fragment.DetailFragment;
import fakecall.app.com.fakecall.fragment.MessageDetailFragment;
import fakecall.app.com.fakecall.history.HistoryFragment;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.model.ModelFakeMessage;
import fakecall.app.com.fakecall.utils.AppUtils;
import fakecall.app.com.fakecall.v2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HomeHistoryTest extends AppTestSupport {

    /**
     * Saves a call, a message and a call as the editors do, then forgets them, as a new start would.
     */
    private void saveHistory() {
        // Positions 0 and 2 are calls and 1 is a message, so the list mixes both item kinds; ids
        // run from 1 to 3.
        String[] names = {"Alice", "Bob", "Carol"};
        for (int i = 0; i < names.length; i++) {
            ModelFake item;
            if (i == 1) {
                ModelFakeMessage message = new ModelFakeMessage();
                message.number = "555-0202";
                item = message;
            } else {
                ModelFakeCall call = new ModelFakeCall();
                call.name = names[i];
                item = call;
            }
            item.id = i + 1;
            AppUtils.saveItem(app, item, -1);
        }
        // Emptying the static list makes the next load read from storage, as on a fresh start.
        AppUtils.historyItems = new ArrayList<>();
    }

    private static View historyTab(MainActivity activity) {
        View home = ((CallFragment) shown(activity)).getView();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        return home;
    }

    /**
     * Settling first lets the RecyclerView bind its rows; findViewHolderForAdapterPosition returns
     * null for a row that is not laid out, so pos must be on screen.
     */
    private static View row(MainActivity activity, int pos) {
        settle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listHistory);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Lists calls by name and messages by number, space-separated, in list order; after rows 0 and
     * 2 of the seeded history are deleted, it gives only the message's number.
     */
    private static String names() {
        StringBuilder names = new StringBuilder();
        for (ModelFake item : AppUtils.historyItems) {
            names.append(item instanceof ModelFakeCall ? ((ModelFakeCall) item).name : ((ModelFakeMessage) item).number).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void startsOnTheHomeTabsAndBackCloses() {
        MainActivity activity = startMain();
        CallFragment home = (CallFragment) shown(activity);
        // Three tabs, with the history list on the second.
        assertEquals(3, home.getTabLayout().getTabCount());
        assertTrue(home.getPageFragment(1) instanceof HistoryFragment);
        // Back on the home tabs finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingOrTurningWhileLoadingStillEndsOnTheHomeTabs() {
        // AsyncTask work is captured instead of run, so one activity can be stopped and another
        // recreated mid-load. The permissions are granted so start-up loads instead of opening the
        // request screen.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        // The captured loads run only now, after the stop and the recreate; iterating a copy
        // avoids ConcurrentModificationException if running a load queues another.
        for (Runnable load : new ArrayList<>(loads)) {
            load.run();
        }
        settle();
        // Both must still end on the home tabs once resumed.
        assertTrue(shown(left.restart().resume().get()) instanceof CallFragment);
        assertTrue(shown(turned.get()) instanceof CallFragment);
    }

    @Test
    public void deniedPermissionsShowADialogWhoseButtonCloses() {
        // With no permissions granted, start-up launches the permission request activity, whose
        // intent is read back and run here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent dexter = shadowOf(app).getNextStartedActivity();
        DexterActivity request = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        settle();
        // A denial alone does not close the app; the dialog's positive button does.
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerButtonsSelectAndDeleteOnlyTheSelection() {
        saveHistory();
        MainActivity activity = startMain();
        View home = historyTab(activity);
        View delete = home.findViewById(R.id.ivDeleteHistory);
        View selectAll = home.findViewById(R.id.ivSelectAll);
        // With items saved, the delete button is visible.
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Delete with nothing selected only shows a toast.
        delete.performClick();
        assertEquals(app.getString(R.string.no_element_selected), ShadowToast.getTextOfLatestToast());
        // Select-all toggles: the first click selects every item and the second clears them.
        selectAll.performClick();
        assertTrue(AppUtils.isAllSelected());
        selectAll.performClick();
        assertFalse(AppUtils.hasSelectedItems());

        // Rows 0 and 2 are the two calls; confirming the dialog deletes them and leaves the
        // message.
        row(activity, 0).findViewById(R.id.ivSelectHistory).performClick();
        row(activity, 2).findViewById(R.id.ivSelectHistory).performClick();
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("555-0202", names());
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // Reloading from storage shows the deletion was saved, not only removed from the list.
        AppUtils.historyItems = new ArrayList<>();
        AppUtils.loadHistory(app);
        assertEquals("555-0202", names());
    }

    @Test
    public void emptyHistoryShowsItsTextWithoutHeaderButtons() {
        View home = historyTab(startMain());
        // With nothing saved, the empty text shows and both header buttons are gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoHistory).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ivDeleteHistory).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ivSelectAll).getVisibility());
    }

    @Test
    public void rowsOpenTheirItemInItsEditor() {
        saveHistory();
        MainActivity activity = startMain();
        historyTab(activity);

        // A call row opens DetailFragment filled with that call, and a message row opens
        // MessageDetailFragment; ivNavi returns to the home tabs.
        row(activity, 2).performClick();
        settle();
        assertTrue(shown(activity) instanceof DetailFragment);
        assertEquals("Carol", ((TextView) shown(activity).getView().findViewById(R.id.etNameCall)).getText().toString());
        shown(activity).getView().findViewById(R.id.ivNavi).performClick();
        settle();
        assertTrue(shown(activity) instanceof CallFragment);

        row(activity, 1).performClick();
        settle();
        assertTrue(shown(activity) instanceof MessageDetailFragment);
        assertEquals("555-0202", ((TextView) shown(activity).getView().findViewById(R.id.etNumberMessage)).getText().toString());
    }
}
