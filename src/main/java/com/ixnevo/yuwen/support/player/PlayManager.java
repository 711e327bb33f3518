/*
 * Keeps one shared playlist, its album, the current index and a paused flag in static fields
 * behind a lazily created singleton. Index changes and pause changes post event codes so views
 * such as ControlPlayer can update.
 */
package com.ixnevo.yuwen.support.player;

import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.model.AlbumModel;
import com.ixnevo.yuwen.model.AudioModel;

import java.util.LinkedList;
import java.util.List;

/**
 * 播放管理器
 *
 */
public class PlayManager {
    private static PlayManager instance;
    private static List<AudioModel> playlist;
    private static AlbumModel album;
    private static boolean paused = false;
    private static AudioModel currentAudio;
    private static int currentIndex = 0;// 默认播放第一首

    private PlayManager() {
    }

    /**
     * The first call also creates the empty playlist, so the list exists only after getInstance
     * has run once.
     */
    public static PlayManager getInstance() {
        if (instance == null) {
            instance = new PlayManager();
            playlist = new LinkedList<AudioModel>();
            currentAudio = new AudioModel();
        }
        return instance;
    }

    /**
     * index must lie in 0..size-1, or playlist.get throws before 400100 is posted.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        currentAudio = playlist.get(currentIndex);
        EventPoster.post(400100);
    }

    /**
     * Copies the entries into the shared list. Position resets to 0 unless an entry's id equals
     * that of a fresh AudioModel; no event is posted.
     */
    public void loadPlaylist(List<AudioModel> audioList, AlbumModel album) {
        this.album = album;
        playlist.clear();
        playlist.addAll(audioList);

        currentIndex = 0;
        currentAudio = new AudioModel();
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getId() == currentAudio.getId()) {
                currentIndex = i;
                break;
            }
        }
    }

    public void setPaused(boolean flag) {
        paused = flag;
        // Pausing posts 400120, which makes ControlPlayer show the play button. Playing posts
        // 400110, which shows pause.
        if (paused) {
            EventPoster.post(400120);
        } else {
            EventPoster.post(400110);
        }
    }

    public List<AudioModel> getPlaylist() {
        return playlist;
    }

    /**
     * Reads the list at currentIndex, not the currentAudio field, and returns null only for an
     * empty playlist.
     */
    public AudioModel getCurrentAudio() {
        if (playlist.size() > 0) {
            return playlist.get(currentIndex);
        } else {
            return null;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public AlbumModel getAlbum() {
        return album;
    }

    /**
     * Wraps at the end: with three tracks, index 2 goes to 0.
     */
    public void playNext() {
        if (playlist.size() > 0) {
            if (currentIndex < playlist.size() - 1) {
                currentIndex++;
            } else {
                currentIndex = 0;
            }
            currentAudio = playlist.get(currentIndex);
            EventPoster.post(400100);
        }
    }

    public void playPrevious() {
        if (playlist.size() > 0) {
            // Does not wrap: at index 0 it stays at 0 and still posts 400100.
            if (currentIndex > 0) {
                currentIndex--;
            } else {
                currentIndex = 0;
            }
            currentAudio = playlist.get(currentIndex);
            EventPoster.post(400100);
        }
    }

    public boolean isPaused() {
        return paused;
    }

}
