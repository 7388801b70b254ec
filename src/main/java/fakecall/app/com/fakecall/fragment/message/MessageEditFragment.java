/*
 * One form serves both new and edited messages: initViews picks the case from the arguments, and
 * show fills the views from a ModelFakeMessage kept in message. The image picker and the time
 * dialog write straight into that object, and save copies in the text fields and spinner before
 * handing it to AppUtils.saveItem. The position pos is what makes a save replace a history entry
 * rather than append one.
 */
package fakecall.app.com.fakecall.fragment.message;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fakecall.app.com.fakecall.customview.ToastUtils;
import fakecall.app.com.fakecall.fragment.BaseFragment;
import fakecall.app.com.fakecall.model.ModelFakeMessage;
import fakecall.app.com.fakecall.utils.AppUtils;
import fakecall.app.com.fakecall.utils.FragmentUtils;
import fakecall.app.com.fakecall.v2.R;

/**
 * Makes a new fake message, or, with "key_edit" = "edit_message", edits the history message at
 * "key_pos_item_history". Saving puts it into the history and sets its alarm.
 */
public class MessageEditFragment extends BaseFragment {

    /**
     * The request code that onActivityResult checks to recognise the result of the image picker.
     */
    private static final int REQUEST_IMAGE = 1;

    private EditText numberEdit, contentEdit;
    private Spinner folderSpinner;
    private AppCompatImageView imageView;
    private TextView timeText;
    private ModelFakeMessage message;
    /**
     * A value of -1 means a new message; 0 or more is the index of the message being edited in
     * AppUtils.historyItems.
     */
    private int pos = -1;

    public static MessageEditFragment newInstance() {
        return new MessageEditFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_editor, container, false);
    }

    @Override
    public void initViews() {
        numberEdit = (EditText) findView(R.id.etNumberMessage);
        contentEdit = (EditText) findView(R.id.etContentMessage);
        folderSpinner = (Spinner) findView(R.id.spFolder);
        imageView = (AppCompatImageView) findView(R.id.ivImageMessage);
        timeText = (TextView) findView(R.id.tvTimeMessage);
        // The position chosen in this spinner is stored as posFolder.
        folderSpinner.setAdapter(ArrayAdapter.createFromResource(getContext(), R.array.folder_names,
                android.R.layout.simple_spinner_dropdown_item));

        imageView.setOnClickListener(this);
        timeText.setOnClickListener(this);
        findView(R.id.btnSaveMessage).setOnClickListener(this);

        Bundle args = getArguments();
        if (args != null && "edit_message".equals(args.getString("key_edit"))) {
            pos = args.getInt("key_pos_item_history");
            // Converting to JSON and back produces a separate object, so changes in the form leave
            // the history entry alone until save puts the object back at pos.
            show(ModelFakeMessage.fromJson(AppUtils.historyItems.get(pos).toJson()));
        } else {
            show(new ModelFakeMessage());
        }
    }

    /**
     * A new message arrives a minute from now unless another time is picked.
     */
    private void show(ModelFakeMessage item) {
        message = item;
        // A time of 0 means unset; for example, at 12:00:00 a new message is set for 12:01:00.
        if (item.time == 0) {
            item.time = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS;
        }
        numberEdit.setText(item.number);
        contentEdit.setText(item.content);
        folderSpinner.setSelection(item.posFolder);
        // With no image the view is cleared; otherwise the stored path is parsed as a Uri.
        imageView.setImageURI(item.image == null ? null : Uri.parse(item.image));
        timeText.setText(AppUtils.formatTime(getContext(), item.time));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivImageMessage:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_IMAGE);
                break;
            case R.id.tvTimeMessage:
                // pickTime already updates timeText; this listener only records the chosen time in
                // the message.
                AppUtils.pickTime(timeText, message.time, new AppUtils.OnTimeChosenListener() {
                    @Override
                    public void onTimeChosen(long time) {
                        message.time = time;
                    }
                });
                break;
            case R.id.btnSaveMessage:
                save();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data, so the previous image is kept.
        if (requestCode == REQUEST_IMAGE && data != null && data.getData() != null) {
            message.image = filePath(data.getData());
            imageView.setImageURI(data.getData());
        }
    }

    /**
     * The message's image is read from a file when its alarm fires: the picked image's path in
     * the media store.
     */
    private String filePath(Uri uri) {
        // The image's file path is read from the MediaStore DATA column; if there is no cursor or
        // no row, the Uri's own path is used instead.
        Cursor cursor = getContext().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    /**
     * Saves the message with its alarm, and keeps the default SMS app, which gets its role back
     * after the message is written. An edited message goes back to the history; after a new one
     * the form starts a new message.
     */
    private void save() {
        // Only the text fields and the folder are copied here, because the time and the image were
        // already written by their listeners.
        message.number = numberEdit.getText().toString();
        message.content = contentEdit.getText().toString();
        message.posFolder = folderSpinner.getSelectedItemPosition();
        // The current default SMS package is stored under "packagee_sms" before saveItem sets the
        // alarm.
        getContext().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE).edit()
                .putString("packagee_sms", Telephony.Sms.getDefaultSmsPackage(getContext())).apply();
        // For a new message this also assigns its id, and it always stores the history and sets
        // the alarm.
        AppUtils.saveItem(getContext(), message, pos);
        ToastUtils.show(getContext(), getString(R.string.saved));
        FragmentUtils.hideKeyboard(getActivity());
        // After an edit the user returns to the previous screen; after a new message the form is
        // reset with a fresh time one minute ahead.
        if (pos >= 0) {
            getActivity().onBackPressed();
        } else {
            show(new ModelFakeMessage());
        }
    }
}
