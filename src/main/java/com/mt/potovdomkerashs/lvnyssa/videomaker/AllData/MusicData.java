package com.mt.potovdomkerashs.lvnyssa.videomaker.AllData;

/**
 * The sound track of a video: the audio file's path, its title and its length in milliseconds.
 */
public class MusicData {
    public String track_data;
    public String track_Title;
    public long track_duration;
}
