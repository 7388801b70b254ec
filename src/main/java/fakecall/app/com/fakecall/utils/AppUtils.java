/*
 * Static state shared by the screens: the history list in memory and the activity it is saved
 * through. loadHistory rebuilds the list from preferences, and saveItem and deleteSelectedHistory
 * change it and write the whole array back, so what is stored always matches the list. The methods
 * that touch the list are synchronized on the class, which keeps a background load from mixing
 * with a save. pickTime and formatTime provide the date handling used by the editing forms.
 */
package fakecall.app.com.fakecall.utils;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.model.ModelFakeMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The history of scheduled fake calls and messages, kept as a JSON array under "key_history" in
 * the "my_share_preferences" file.
 */
public class AppUtils {

    /**
     * Set by ActivityUtils.setup; loadData does nothing while it is null, and
     * deleteSelectedHistory saves through it.
     */
    public static Activity current;

    /**
     * loadHistory and deleteSelectedHistory replace this list with a new one, while saveItem
     * changes it in place.
     */
    public static List<ModelFake> historyItems = new ArrayList<>();

    /**
     * MainActivity's background load, through the current activity.
     */
    public static void loadData() {
        if (current != null) {
            loadHistory(current);
        }
    }

    /**
     * Reads the stored history. The selection made in the list is kept: the stored list is the
     * one shown, so an item keeps its place.
     */
    public static synchronized void loadHistory(Context context) {
        // With nothing stored, the history is an empty array.
        String json = prefs(context).getString("key_history", "[]");
        List<ModelFake> items = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            String itemJson = element.toString();
            items.add(itemJson.contains("type_alarm_call") ? ModelFakeCall.fromJson(itemJson)
                    : ModelFakeMessage.fromJson(itemJson));
        }
        // Selection is carried over by position: item i takes the old item i's flag, so with three
        // old items of which the second was selected, a new list of four has its second item
        // selected and its fourth not.
        for (int i = 0; i < items.size() && i < historyItems.size(); i++) {
            items.get(i).selected = historyItems.get(i).selected;
        }
        historyItems = items;
    }

    public static boolean isAllSelected() {
        for (ModelFake item : historyItems) {
            if (!item.selected) {
                return false;
            }
        }
        // An empty history does not count as all selected.
        return !historyItems.isEmpty();
    }

    public static boolean hasSelectedItems() {
        for (ModelFake item : historyItems) {
            if (item.selected) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void deleteSelectedHistory() {
        List<ModelFake> items = new ArrayList<>();
        for (ModelFake item : historyItems) {
            if (!item.selected) {
                items.add(item);
            }
        }
        // Only unselected items are kept, and the result is written back at once.
        historyItems = items;
        saveHistory(current);
    }

    /**
     * Puts a new item at the end of the history, or an edited one back at its position, stores
     * the history, tells the history list and sets the item's alarm.
     */
    public static synchronized void saveItem(Context context, ModelFake item, int pos) {
        // An id of 0 means the item was never saved, so the current time in milliseconds becomes
        // its id; an edited item keeps the id it had.
        if (item.id == 0) {
            item.id = System.currentTimeMillis();
        }
        // A position outside the list appends the item instead of replacing one.
        if (pos >= 0 && pos < historyItems.size()) {
            historyItems.set(pos, item);
        } else {
            historyItems.add(item);
        }
        saveHistory(context);
        context.sendBroadcast(new Intent("action_add_fake_call"));
        CallAlarmScheduler.setAlarm(context, item);
    }

    private static void saveHistory(Context context) {
        JsonArray array = new JsonArray();
        for (ModelFake item : historyItems) {
            // Each item is parsed into a JSON element so the array holds objects rather than
            // quoted strings.
            array.add(JsonParser.parseString(item.toJson()));
        }
        // apply() updates the values in memory at once and writes them to disk later.
        prefs(context).edit().putString("key_history", array.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The date and the time use the device's own formats, separated by a space.
     */
    public static String formatTime(Context context, long time) {
        return DateFormat.getDateFormat(context).format(time) + " "
                + DateFormat.getTimeFormat(context).format(time);
    }

    public interface OnTimeChosenListener {
        void onTimeChosen(long time);
    }

    /**
     * Asks for an hour and a minute and hands on the next time that the clock shows them: today,
     * or tomorrow when that time has passed. The view shows the chosen time.
     */
    public static void pickTime(final TextView timeView, long time, final OnTimeChosenListener listener) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        new TimePickerDialog(timeView.getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The chosen time is counted from the current day, not from the date of the old
                // time: at 18:30, picking 20:00 gives today at 20:00 and picking 09:15 gives
                // tomorrow; picking the current minute also gives tomorrow, because the seconds
                // are cleared.
                Calendar chosen = Calendar.getInstance();
                chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                chosen.set(Calendar.MINUTE, minute);
                chosen.set(Calendar.SECOND, 0);
                chosen.set(Calendar.MILLISECOND, 0);
                if (chosen.getTimeInMillis() <= System.currentTimeMillis()) {
                    chosen.add(Calendar.DAY_OF_MONTH, 1);
                }
                timeView.setText(formatTime(timeView.getContext(), chosen.getTimeInMillis()));
                listener.onTimeChosen(chosen.getTimeInMillis());
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(timeView.getContext())).show();
    }
}
