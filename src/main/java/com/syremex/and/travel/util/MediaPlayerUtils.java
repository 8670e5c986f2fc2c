package com.syremex.and.travel.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one recording at a time. Tapping the playing item again stops it; the listener hears
 * when playback starts and stops.
 */
public class MediaPlayerUtils {
    private MediaPlayer mediaPlayer;
    private int playingPosition = -1;
    private ControlAnimaState playingState;

    public void setControlAnimaState(ControlAnimaState controlAnimaState) {
        if (mediaPlayer != null && playingState == null) {
            playingState = controlAnimaState;
            controlAnimaState.animStart();
        }
    }

    /**
     * Starts the recording at uri for list item position, or stops it when that item is the
     * one playing. The state listener set right after this call belongs to this playback.
     */
    public void initMediaPlayer(Context context, Uri uri, int position) {
        boolean same = mediaPlayer != null && playingPosition == position;
        releaseAudio();
        if (same) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releaseAudio();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            playingPosition = position;
        } catch (Exception e) {
            e.printStackTrace();
            releaseAudio();
        }
    }

    public void releaseAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPosition = -1;
        if (playingState != null) {
            playingState.animStop();
            playingState = null;
        }
    }

    /**
     * The recording's length in milliseconds, 0 when it cannot be read.
     */
    public long getTotalDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A recording's name: its file name ("=user=name.wav") without the user part and extension.
     */
    public String getAudioName(String fileName) {
        String name = fileName.substring(fileName.lastIndexOf('=') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public interface ControlAnimaState {
        void animStart();

        void animStop();
    }
}
