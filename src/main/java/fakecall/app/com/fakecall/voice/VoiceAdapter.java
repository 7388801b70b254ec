/*
 * Lists the voices held in the static VoiceStore.voices list, showing each one's name, size and
 * time with an icon that reflects its selected flag. A tap on either the icon or the whole row
 * makes that voice the only selected one, rebinds every row and, if a listener is set, reports the
 * voice's path and name. Selection lives in the ModelVoice objects themselves, not in the adapter.
 */
package fakecall.app.com.fakecall.voice;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fakecall.app.com.fakecall.customview.MyTextView;
import fakecall.app.com.fakecall.utils.VoiceStore;
import fakecall.app.com.fakecall.model.ModelVoice;
import fakecall.app.com.fakecall.v2.R;

public class VoiceAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * May stay null; taps still change the selection, they just report it to no one.
     */
    private OnVoiceSelectedListener listener = null;

    public interface OnVoiceSelectedListener {
        void onVoiceSelected(String path, String name);
    }

    public VoiceAdapter(Context context) {
        this.context = context;
    }

    public void setOnVoiceSelectedListener(OnVoiceSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((VoiceViewHolder) holder, position);
    }

    public VoiceViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_voice, null, false);
        return new VoiceViewHolder(view);
    }

    public void bindHolder(VoiceViewHolder holder, final int position) {
        // The voice and position read here are what the click listeners below capture.
        final ModelVoice voice = VoiceStore.voices.get(position);
        holder.nameText.setText(voice.name);
        holder.sizeText.setText(voice.size);
        holder.timeText.setText(voice.time);
        if(voice.selected){
            holder.selectIcon.setImageResource(R.drawable.ic_select_voice_press);
        }else{
            holder.selectIcon.setImageResource(R.drawable.ic_select_voice);
        }

        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
                // Every row is rebound, so the row that was selected before redraws with the plain
                // icon.
                notifyDataSetChanged();
                if(listener != null){
                    listener.onVoiceSelected(voice.path,voice.name);
                }
            }
        });
        holder.voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
                notifyDataSetChanged();
                if(listener != null){
                    listener.onVoiceSelected(voice.path,voice.name);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return VoiceStore.voices.size();
    }


    /**
     * Sets selected on exactly the given index and clears it everywhere else; e.g. with three
     * voices and position 1 the flags become false, true, false. A position outside 0..size-1
     * clears them all.
     */
    public void selectItem(int position){
        int size = VoiceStore.voices.size();
        for(int i =0;i<size;i++){
            if(position == i){
                VoiceStore.voices.get(i).selected = true;
            }else {
                VoiceStore.voices.get(i).selected = false;
            }
        }
    }

    /**
     * Looks up its views by id once, at creation, so bindHolder only sets text, icons and
     * listeners.
     */
    public class VoiceViewHolder extends RecyclerView.ViewHolder {

        private MyTextView nameText;
        private MyTextView sizeText;
        private MyTextView timeText;
        private AppCompatImageView selectIcon;
        private View voiceView;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            voiceView = itemView.findViewById(R.id.viewVoice);
            selectIcon = itemView.findViewById(R.id.ivSelectVoice);
            nameText = itemView.findViewById(R.id.tvNameVoice);
            sizeText = itemView.findViewById(R.id.tvSizeVoice);
            timeText = itemView.findViewById(R.id.tvTimeVoice);
        }
    }
}
