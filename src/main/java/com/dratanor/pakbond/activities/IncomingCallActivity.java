/*
 * Shows an incoming-call screen. onCreate plays the default ringtone; answering stops it and, if a
 * file named tempstream exists in app storage, plays that file on the voice-call stream while a
 * timer counts elapsed time. The call ends through stopAudio and finish on decline, when playback
 * completes (which also deletes the file), when the 90-second timer runs out, or when a step
 * throws. stopAudio also runs from onStop and onDestroy, so every exit path restores the audio
 * mode.
 */
package com.dratanor.pakbond.activities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;

import app.ui.binding.IncomingCallBinding;
import app.draws.AppUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Locale;

public class IncomingCallActivity extends AppCompatActivity
{
    private MediaPlayer player;
    Ringtone ringtone;

    private AudioManager audioManager;

    /**
     * Elapsed-time counters driven by the timer's ticks and shown as mm:ss.
     */
    private int seconds=0;
    private int minutes=0;
    /**
     * Runs for 90000 ms with one tick per 1000 ms. Each tick adds a second and rolls over at 60;
     * for example, after 65 ticks seconds reached 60, became minute 1 and second 0, then five more
     * ticks show 01:05.
     */
    private CountDownTimer callTimer= new CountDownTimer(90000, 1000)
    {
        public void onTick(long ms)
        {
            seconds++;
            if(seconds>=60)
            {
                minutes++;
                seconds=0;
            }
            String counterTime=String.format(Locale.getDefault(),"%02d:%02d",minutes,seconds);
            binding.counterText.setText(counterTime);
        }

        public void onFinish()
        {
            stopAudio();
            finish();
        }
    };

    /**
     * When playback finishes, the player is released, audio is reset, and the file is deleted so a
     * later answer without a new file ends at once.
     */
    private MediaPlayer.OnCompletionListener completionListener=new MediaPlayer.OnCompletionListener(){
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            mp.release();
            stopAudio();
            File tempFile=new File(IncomingCallActivity.this.getFilesDir(),"tempstream");
            if(tempFile.exists())
                tempFile.delete();
            finish();
        }
    };

    private IncomingCallBinding binding;

    /**
     * Each resource is stopped in its own try block, so a failure on one does not skip the others;
     * it is called from many exit paths and swallows every exception.
     */
    private void stopAudio()
    {
        try {
            if(ringtone!=null)
            {
                if(ringtone.isPlaying())
                    ringtone.stop();
            }
        }
        catch (Exception e2){
        }
        try
        {
            if(player!=null)
            {
                // The player is stopped and released only if it is still playing.
                if(player.isPlaying())
                {
                    player.stop();
                    player.release();
                }
            }
        }
        catch (Exception e2){
        }
        try
        {
            if(audioManager!=null)
            {
                // Undoes playStream's communication mode and earpiece routing.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(false);
            }
        }
        catch (Exception e2){
        }
    }

    private void playRingtone()
    {
        try
        {
            Uri uri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone=RingtoneManager.getRingtone(getApplicationContext(),uri);
            // A null ringtone leaves the screen silent but open; only an exception ends the call
            // here.
            if(ringtone!=null)
                ringtone.play();
        }
        catch (Exception e)
        {
            stopAudio();
            finish();
        }
    }

    private void playStream(){
        try
        {
            // The audio mode and earpiece routing are set before the player is configured. The
            // player from onCreate is prepared synchronously from the file path, and the
            // completion listener is attached before start. If no audio manager is returned,
            // nothing plays and the screen stays.
            audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
            if(audioManager!=null)
            {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(false);
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                player.setLooping(false);
                player.setDataSource(this, Uri.parse(getFilesDir().getPath()+"/tempstream"));
                player.prepare();
                player.setOnCompletionListener(completionListener);
                player.start();
            }
        }
        catch (Exception e){
            stopAudio();
            finish();
        }
    }

    public void answer(View view)
    {
        try
        {
            if(ringtone!=null)
            {
                if(ringtone.isPlaying())
                    ringtone.stop();
            }
            // The file's presence decides the outcome: without it, answering ends the call instead
            // of starting playback.
            File file=new File(getFilesDir(),"tempstream");
            if(file.exists())
            {
                binding.speakerButton.setVisibility(View.VISIBLE);
                binding.answerButton.setVisibility(View.GONE);
                binding.counterText.setVisibility(View.VISIBLE);
                callTimer.start();
                // On Lollipop and later, the decline button is given full width and centered once
                // the answer button is gone.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                {
                    RelativeLayout.LayoutParams layoutParams=
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    binding.declineButton.setLayoutParams(layoutParams);
                }
                playStream();
            }
            else
            {
                stopAudio();
                finish();
            }
        }
        catch (Exception e){
            stopAudio();
            finish();
        }
    }

    public void decline(View view)
    {
        stopAudio();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding=IncomingCallBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        player=new MediaPlayer();
        playRingtone();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The timer is cancelled so its ticks stop updating views after destruction.
        callTimer.cancel();
        stopAudio();
        if(player!=null)
            player.release();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Leaving the foreground silences the call without finishing the activity.
        stopAudio();
    }

    public void speaker(View view)
    {
        try
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // The button's tag holds the state: "0" means speaker off, so pressing it turns
                // the speaker on and stores "1"; the next press reverses both.
                if(binding.speakerButton.getTag().equals("0"))
                {
                    if(audioManager!=null)
                        audioManager.setSpeakerphoneOn(true);
                    binding.speakerButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_mic_off_24));
                    binding.speakerButton.setTag("1");
                }
                else
                {
                    if(audioManager!=null)
                        audioManager.setSpeakerphoneOn(false);
                    binding.speakerButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_mic_24));
                    binding.speakerButton.setTag("0");
                }
            }
            else
                AppUtils.showToast(this,"Not supported");
        }
        catch (Exception e){
            stopAudio();
            finish();
        }
    }
}
