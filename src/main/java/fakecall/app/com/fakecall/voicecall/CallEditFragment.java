/*
 * Form for one fake call. initViews fills it either from a history item or from a blank call, and
 * fakeCall is the working object from then on. The pickers write into fakeCall as their results
 * arrive, and the text fields and toggles are copied in at save time. The voice label is updated
 * by a broadcast that stays registered from onCreate to onDestroy. Saving passes pos to
 * AppUtils.saveItem, where -1 means a new item.
 */
package fakecall.app.com.fakecall.voicecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fakecall.app.com.fakecall.customview.ToastUtils;
import fakecall.app.com.fakecall.fragment.BaseFragment;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.utils.AppUtils;
import fakecall.app.com.fakecall.utils.CallHelper;
import fakecall.app.com.fakecall.utils.FragmentUtils;
import fakecall.app.com.fakecall.v2.R;

/**
 * Makes a new fake call, or, with "key_edit" = "edit_call", edits the history call at
 * "key_pos_item_history". Saving puts it into the history and sets its alarm.
 */
public class CallEditFragment extends BaseFragment {

    /**
     * Request codes that tell the image picker's result apart from the ringtone picker's in
     * onActivityResult.
     */
    private static final int REQUEST_AVATAR = 1;
    private static final int REQUEST_RING = 2;

    private EditText nameEdit, numberEdit;
    private AppCompatImageView avatarView;
    private TextView ringText, voiceText, timeText;
    private CheckBox vibrateBox;
    private Spinner interfaceSpinner;
    /**
     * The call being edited. Every picker writes into it, and save copies the form fields into it.
     */
    private ModelFakeCall fakeCall;
    /**
     * Index in AppUtils.historyItems of the call being edited, or -1 for a new call. After saving,
     * it decides between going back and resetting the form.
     */
    private int pos = -1;

    /**
     * Shows the name of the voice chosen in VoiceCallFragment.
     */
    private BroadcastReceiver voiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the label changes here; nothing is written into fakeCall.
            voiceText.setText(intent.getStringExtra("name_voice_call"));
        }
    };

    public static CallEditFragment newInstance() {
        return new CallEditFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tied to the fragment's lifetime rather than its view's, and paired with the unregister
        // in onDestroy. The action string must match the sender's spelling exactly.
        getContext().registerReceiver(voiceReceiver, new IntentFilter("udpate_voice_call"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_editor, container, false);
    }

    @Override
    public void initViews() {
        nameEdit = (EditText) findView(R.id.etNameCall);
        numberEdit = (EditText) findView(R.id.etNumberCall);
        avatarView = (AppCompatImageView) findView(R.id.ivAvatarEdit);
        ringText = (TextView) findView(R.id.tvRing);
        voiceText = (TextView) findView(R.id.tvVoice);
        timeText = (TextView) findView(R.id.tvTimeCall);
        vibrateBox = (CheckBox) findView(R.id.cbVibrate);
        interfaceSpinner = (Spinner) findView(R.id.spInterface);
        // Spinner positions are indexes into CallHelper.interfaceImages, which is what
        // posInterface stores.
        interfaceSpinner.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, CallHelper.interfaceImages));

        avatarView.setOnClickListener(this);
        ringText.setOnClickListener(this);
        voiceText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        findView(R.id.btnSaveCall).setOnClickListener(this);

        // The label starts as the last saved voice name, or the "none" text.
        voiceText.setText(getActivity().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE)
                .getString("key_name_voice", getString(R.string.none)));
        Bundle args = getArguments();
        // In edit mode, a missing key_pos_item_history gives getInt's default of 0.
        if (args != null && "edit_call".equals(args.getString("key_edit"))) {
            pos = args.getInt("key_pos_item_history");
            // The item is parsed from its JSON instead of cast, so the form edits a separate
            // object. The history entry changes only through saveItem.
            show(ModelFakeCall.fromJson(AppUtils.historyItems.get(pos).toJson()));
        } else {
            show(new ModelFakeCall());
        }
    }

    /**
     * A new call rings a minute from now unless another time is picked.
     */
    private void show(ModelFakeCall call) {
        fakeCall = call;
        // A time of 0 means not set. For example, a call opened at t ms gets t + 60000.
        if (call.time == 0) {
            call.time = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS;
        }
        nameEdit.setText(call.name);
        numberEdit.setText(call.number);
        // A null avatar clears the image.
        avatarView.setImageURI(call.avatar == null ? null : Uri.parse(call.avatar));
        showRing();
        vibrateBox.setChecked(call.vibrate);
        // posInterface must be a valid index into the spinner's list.
        interfaceSpinner.setSelection(call.posInterface);
        timeText.setText(AppUtils.formatTime(getContext(), call.time));
    }

    private void showRing() {
        // A null ring shows the default label. Otherwise RingtoneManager is asked for the
        // ringtone's title.
        ringText.setText(fakeCall.ring == null ? getString(R.string.default_ringtone)
                : RingtoneManager.getRingtone(getContext(), Uri.parse(fakeCall.ring)).getTitle(getContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvatarEdit:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_AVATAR);
                break;
            case R.id.tvRing:
                // Silent is hidden in the picker, but a null picked Uri is still handled in
                // onActivityResult.
                startActivityForResult(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE)
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false), REQUEST_RING);
                break;
            case R.id.tvVoice:
                // Needs the FragmentUtils manager to have been set by the host activity.
                FragmentUtils.addFragment(VoiceCallFragment.newInstance());
                break;
            case R.id.tvTimeCall:
                // The listener only stores the chosen time in fakeCall. Nothing is saved until
                // save runs.
                AppUtils.pickTime(timeText, fakeCall.time, new AppUtils.OnTimeChosenListener() {
                    @Override
                    public void onTimeChosen(long time) {
                        fakeCall.time = time;
                    }
                });
                break;
            case R.id.btnSaveCall:
                save();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker usually returns null data, which leaves the call unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_AVATAR && data.getData() != null) {
            // The Uri is kept as a string, and show parses it back.
            fakeCall.avatar = data.getData().toString();
            avatarView.setImageURI(data.getData());
        } else if (requestCode == REQUEST_RING) {
            Uri ring = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked Uri sets ring to null, which means the default ringtone.
            fakeCall.ring = ring == null ? null : ring.toString();
            showRing();
        }
    }

    /**
     * Saves the call with its alarm. An edited call goes back to the history; after a new one
     * the form starts a new call.
     */
    private void save() {
        // Text fields and toggles are read only now. Picker results were already written into
        // fakeCall.
        fakeCall.name = nameEdit.getText().toString();
        fakeCall.number = numberEdit.getText().toString();
        fakeCall.vibrate = vibrateBox.isChecked();
        fakeCall.posInterface = interfaceSpinner.getSelectedItemPosition();
        AppUtils.saveItem(getContext(), fakeCall, pos);
        ToastUtils.show(getContext(), getString(R.string.saved));
        FragmentUtils.hideKeyboard(getActivity());
        if (pos >= 0) {
            // An edited call returns to the screen it was opened from.
            getActivity().onBackPressed();
        } else {
            // A new form gets a fresh call, which again rings a minute from now.
            show(new ModelFakeCall());
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getContext().unregisterReceiver(voiceReceiver);
        super.onDestroy();
    }
}
