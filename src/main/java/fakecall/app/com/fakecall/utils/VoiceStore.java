/*
 * Loads the device's audio files from MediaStore into a static list of ModelVoice and keeps the
 * selection in each item's selected flag. loadVoices fills a new list and swaps it in only at the
 * end, restoring the selection from the voice path saved in the preferences. getSelectedPosition
 * scans the current list for the flag.
 */
package fakecall.app.com.fakecall.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Formatter;

import fakecall.app.com.fakecall.model.ModelVoice;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's audio files, that VoiceCallFragment lists.
 */
public class VoiceStore {

    /**
     * loadVoices replaces this list as a whole. Code that kept a reference to the old list keeps
     * seeing the old data.
     */
    public static List<ModelVoice> voices = new ArrayList<>();

    /**
     * -1 when no voice is selected.
     */
    public static int getSelectedPosition() {
        // If several items are flagged, the first index wins.
        for (int i = 0; i < voices.size(); i++) {
            if (voices.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the audio files from the media store: name, size, duration (or the date added when
     * it has none) and path. The voice saved last is the one selected.
     */
    public static void loadVoices(Context context) {
        String savedPath = context.getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE)
                .getString("key_path_voice", "");
        List<ModelVoice> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED,
                        MediaStore.Audio.Media.DATA},
                null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves the new list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ModelVoice voice = new ModelVoice();
                voice.name = cursor.getString(0);
                voice.size = Formatter.formatFileSize(context, cursor.getLong(1));
                long duration = cursor.getLong(2);
                // DURATION is in milliseconds and DATE_ADDED in seconds. For example, 185000 ms
                // shows as 3:05. When there is no duration, the date added is shown instead, after
                // multiplying by 1000.
                voice.time = duration > 0 ? DateUtils.formatElapsedTime(duration / 1000)
                        : DateFormat.getDateFormat(context).format(cursor.getLong(3) * 1000);
                voice.path = cursor.getString(4);
                // An item with a null path is never selected.
                voice.selected = voice.path != null && voice.path.equals(savedPath);
                list.add(voice);
            }
            cursor.close();
        }
        voices = list;
    }
}
