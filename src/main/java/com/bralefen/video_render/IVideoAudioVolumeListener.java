/*
 * Listener for volume readings, each AudioVolumeInfo pairing a uid with its volume, delivered
 * together with a total.
 */
package com.bralefen.video_render;

public interface IVideoAudioVolumeListener {
    class AudioVolumeInfo{
        public String uid;
        public int volume;

        public AudioVolumeInfo(String uid,int volume){
            this.uid = uid;
            this.volume = volume;
        }
    }

    void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume);
}
