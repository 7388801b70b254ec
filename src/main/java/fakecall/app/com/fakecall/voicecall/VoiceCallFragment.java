/*
 * Lets the user pick a voice clip for a fake call from a list, plays a preview of each pick
 * through one MediaPlayer, and stores the choice in the "my_share_preferences" preferences under
 * "key_name_voice" and "key_path_voice". initViews must run first: it opens the preferences, wires
 * the buttons, starts the background voice load and creates the player. Saving or clearing a
 * choice broadcasts "udpate_voice_call" with the chosen name, writes the preferences, releases the
 * player and goes back. The back icon leaves without saving.
 */
package fakecall.app.com.fakecall.voicecall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fakecall.app.com.fakecall.voice.VoiceAdapter;
import fakecall.app.com.fakecall.fragment.BaseFragment;
import fakecall.app.com.fakecall.utils.DebugLog;
import fakecall.app.com.fakecall.utils.VoiceStore;
import fakecall.app.com.fakecall.model.ModelVoice;
import fakecall.app.com.fakecall.v2.R;

public class VoiceCallFragment extends BaseFragment implements VoiceAdapter.OnVoiceSelectedListener {
    private VoiceAdapter adapter;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String voiceName;
    private MediaPlayer mediaPlayer;
    private RecyclerView voiceList;

    public VoiceCallFragment() {
        // Required empty public constructor
    }

    public static VoiceCallFragment newInstance() {
        return new VoiceCallFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_voice_call, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initViews() {
        prefs = getActivity().getSharedPreferences("my_share_preferences",
                Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Starts as the saved name, or the none string when nothing has been saved.
        // onVoiceSelected overwrites it on each tap.
        voiceName = prefs.getString("key_name_voice",getString(R.string.none));

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        voiceList = getView().findViewById(R.id.listVoice);
        voiceList.setLayoutManager(manager);

        // clicks are handled in onClick
        findView(R.id.fabVoice).setOnClickListener(this);
        findView(R.id.ivNavi).setOnClickListener(this);
        findView(R.id.ivSound).setOnClickListener(this);
        findView(R.id.ivSaveVoice).setOnClickListener(this);
        loadVoices();
        // The player is created right after the load starts, but before any tap can arrive,
        // because the adapter that reports taps is attached only when the load finishes on the
        // main thread.
        mediaPlayer = new MediaPlayer();

        //init ads banner
        loadAd(getView());
    }

    private void loadAd(View view) {
        FrameLayout fl_ad = (FrameLayout) findView(R.id.fl_ad_banner);
        new com.bsoft.core.a(getContext(), fl_ad).a(com.google.android.gms.ads.d.c)
                .a(getString(R.string.ad_banner_id))
                .a();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivNavi:
                stopAndExit();
                break;
            // The broadcast carries voiceName, the last name reported by onVoiceSelected, while
            // saveVoiceSelection stores the item at VoiceStore's selected position. Both are
            // written before the player is released.
            case R.id.ivSaveVoice:
                //save sound voice, exit
                getContext().sendBroadcast(new Intent("udpate_voice_call")
                        .putExtra("name_voice_call", voiceName));
                saveVoiceSelection();
                stopAndExit();
                break;
            case R.id.ivSound:
                // Clears the choice: the broadcast name and both preference keys all get the none
                // string, the same values saveVoiceSelection writes when nothing is selected.
                getContext().sendBroadcast(new Intent("udpate_voice_call")
                        .putExtra("name_voice_call", getString(R.string.none)));
                prefsEditor.putString("key_name_voice", getString(R.string.none));
                prefsEditor.putString("key_path_voice", getString(R.string.none));
                prefsEditor.apply();
                stopAndExit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onVoiceSelected(String path, String name) {
        DebugLog.log("onSelectVoiceListener " + path + " " + name);
        // The name is kept even when path is null. Only a non-null path gets a preview.
        voiceName = name;
        if (path != null) {
            playVoice(path);
        }
    }

    private void saveVoiceSelection() {
        // -1 means VoiceStore has no selection. Any other value indexes VoiceStore.voices, e.g.
        // position 2 saves the third voice's path and name.
        if (VoiceStore.getSelectedPosition() != -1) {
            ModelVoice v = VoiceStore.voices.get(VoiceStore.getSelectedPosition());
            prefsEditor.putString("key_path_voice", v.path);
            prefsEditor.putString("key_name_voice", v.name);
            prefsEditor.apply();
        } else {
            prefsEditor.putString("key_name_voice", getString(R.string.none));
            prefsEditor.putString("key_path_voice", getString(R.string.none));
            prefsEditor.apply();
        }
    }

    private void playVoice(String path) {
        if (mediaPlayer != null) {
            // reset returns the player to the idle state, which setDataSource needs once a clip
            // has been loaded. Each tap therefore replaces the previous preview.
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(path);
                // prepare is synchronous and blocks the main thread until the clip is ready. Any
                // failure, such as an unreadable path, is only printed, and nothing plays.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            DebugLog.log("VOICECALLLLFRAGMETN " + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAndExit() {
        if (mediaPlayer != null) {
            // Releasing the player here frees it before leaving. onDestroy also releases it when
            // the fragment ends some other way.
            mediaPlayer.release();
        }
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    public void loadVoices() {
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
                // Runs off the main thread. The adapter is created only in onPostExecute, so the
                // list has no adapter until the voices have loaded.
                VoiceStore.loadVoices(getActivity());
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                progressDialog.dismiss();
                adapter = new VoiceAdapter(getActivity());
                adapter.setOnVoiceSelectedListener(VoiceCallFragment.this);
                voiceList.setAdapter(adapter);
            }
        }.execute();
    }


}
