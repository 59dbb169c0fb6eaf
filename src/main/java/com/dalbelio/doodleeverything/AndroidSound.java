package com.dalbelio.doodleeverything;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidSound implements SoundPool.OnLoadCompleteListener {
    private static final String TAG = "!*** AndroidSound";
    private static final void Log(String str) {
    }
    private class SoundInfo {
        /** position in array */
        public int pos = -1;
        /** -1 if not loaded, -2 if loading failed */
        public int id = -1;
        public float volume = 1.0f;
        public String filename = null;
        /** whether the play that asked for the load loops */
        public boolean loop = false;
        public AndroidSound androidSound = null;
        private List<Integer> streamList = new LinkedList<Integer>();
        private List<Long> timeList = new LinkedList<Long>();
        /** streams paused with the activity, tracked again when it resumes */
        private List<Integer> pausedStreamList = new LinkedList<Integer>();
        private List<Long> pausedTimeList = new LinkedList<Long>();

        public SoundInfo(AndroidSound s) {
            androidSound = s;
        }

        @Override
        public String toString() {
            return "Pos: " + Integer.toString(pos) + ", " + "id = " + Integer.toString(id) + ", " + "filename = " + filename;
        };

        public synchronized void pushStream(int stream, boolean loop) {
            clearOldStreams();
            streamList.add(stream);
            // streamList and timeList are parallel lists: entry i of timeList is the assumed end
            // time of stream i. For example, a stream pushed at 1000 ms is dropped after 21000 ms,
            // whatever the real length of the clip. A looping stream has no end.
            timeList.add(loop ? Long.MAX_VALUE : System.currentTimeMillis() + MAX_SOUND_LENGTH);
        }

        public synchronized Integer popStream() {
            clearOldStreams();
            if(timeList.isEmpty()) {
                return null;
            }
            // Removes the newest entry from both lists, keeping them aligned.
            timeList.remove(timeList.size() - 1);
            if(streamList.isEmpty()) {
                return null;
            }
            return streamList.remove(streamList.size() - 1);
        }

        public synchronized void clear() {
            timeList.clear();
            streamList.clear();
        }

        public synchronized void setVolume(float volume) {
            clearOldStreams();
            Iterator<Integer> it = streamList.iterator();
            while(it.hasNext()) {
                Integer stream = it.next();
                soundPool.setVolume(stream, volume, volume);
            }
        }

        public synchronized void onPause() {
            pausedStreamList.addAll(streamList);
            pausedTimeList.addAll(timeList);
            streamList.clear();
            timeList.clear();
        }

        public synchronized void onResume() {
            streamList.addAll(pausedStreamList);
            timeList.addAll(pausedTimeList);
            pausedStreamList.clear();
            pausedTimeList.clear();
        }

        public synchronized boolean isPlaying() {
            clearOldStreams();
            return !streamList.isEmpty();
        }

        /** drops streams whose expected end time has passed */
        public synchronized void clearOldStreams() {
            List<Integer> toDie = new ArrayList<>();
            long time = System.currentTimeMillis();
            // Indices are collected from highest to lowest. Removing them in that order keeps
            // every index that is still pending valid in both lists.
            for(int i = timeList.size() - 1; i >= 0; i--) {
                if(timeList.get(i) < time) {
                    toDie.add(i);
                }
            }
            for(Integer i : toDie) {
                if(i < timeList.size() && i < streamList.size()) {
                    timeList.remove((int)i);
                    streamList.remove((int)i);
                }
            }
        }
    }

    private SoundPool soundPool;
    private GameService mGameService;
    public final long MAX_SOUND_LENGTH = 20000;
    ExecutorService m_soundExecutor = Executors.newSingleThreadExecutor();
    private ArrayList<SoundInfo> soundArray = new ArrayList<>();
    private Map<String, Integer> soundMap = new HashMap<>();
    /** sample id, pos*/
    private Map<Integer, Integer> soundLoaded = new HashMap<>();
    private ArrayList<Integer> soundQueue = new ArrayList<>();

    public AndroidSound(GameService service) {
        mGameService = service;
        // At most 10 streams play at the same time.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(10)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener(this);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if(status == 0) {
            synchronized (this) {
                // A status of 0 means the sample loaded. The sample is then played, looping as the
                // play request that could only trigger loading asked, so it still sounds once the
                // load completes.
                if(soundLoaded.containsKey(sampleId)) {
                    Integer pos = soundLoaded.get(sampleId);
                    if(pos != null && soundArray.size() > pos) {
                            play(pos, soundArray.get(pos).loop);
                    }
                }
            }
        }
    }

    public synchronized void onPause() {
        soundPool.autoPause();
        for(SoundInfo info : soundArray) {
            if(info != null) {
                // The tracked streams are set aside here, so isPlaying returns false while paused.
                // onResume tracks them again once autoResume has resumed them.
                info.onPause();
            }
        }
    }

    public synchronized void onResume() {
        soundPool.autoResume();
        for(SoundInfo info : soundArray) {
            if(info != null) {
                info.onResume();
            }
        }
    }

    private void requestLoad(final int pos) {
        // All loads run one at a time on a single background thread, so the caller of play is
        // never blocked by asset I/O.
        m_soundExecutor.execute(() -> load(pos));
    }

    /**
     * @param soundPos position
     * @return soundId
     */
    private int load(int soundPos) {
        SoundInfo info;
        synchronized (this) {
            if(soundPos >= soundArray.size()) {
                return -1;
            }
            info = soundArray.get(soundPos);
        }
        try {
            // The asset is opened outside the lock, so play and other synchronized calls can run
            // while the file is opened.
            AssetFileDescriptor afd = mGameService.getAssetFileDescriptor(info.filename);
            int id;
            synchronized (this) {
                // soundPool.load is called inside the lock, so onLoadComplete, on whatever thread,
                // finds the sample id below.
                id = soundPool.load(afd, 1);
                // Maps the SoundPool sample id back to the array position, so onLoadComplete can
                // find which sound finished.
                soundLoaded.put(id, soundPos);
                info.id = id;
            }
            afd.close();
            return id;
        } catch (Exception e) {
            synchronized (this) {
                info.id = -2;
            }
            return -2;
        }
    }

    /**
     * new sound is not loaded until it is played
     * @param filename path to sound file
     * @return index position of sound
     */
    public synchronized int addSound(String filename) {
        // Each filename is added only once. Entries are never removed from soundArray, so a
        // returned position stays valid.
        Integer pos = soundMap.get(filename);
        if (pos != null)
            return pos;
        SoundInfo info = new SoundInfo(this);
        info.id = -1;
        info.filename = filename;
        soundArray.add(info);
        pos = soundArray.size() - 1;
        info.pos = pos;
        soundMap.put(filename, pos);
        return pos;
    }

    /**
     * @param soundPos position
     */
    public synchronized int play(final int soundPos, boolean loop) {
        try {
            if(soundArray.size() <= soundPos) {
                return 0;
            }
            SoundInfo info = soundArray.get(soundPos);
            if(info == null) {
                return 0;
            }
            if(info.id == -1) { // sound not loaded yet
                // A position still in the queue has its load already asked for.
                boolean loading = soundQueue.remove(Integer.valueOf(soundPos));
                soundQueue.add(Integer.valueOf(soundPos));
                info.loop = loop;
                // The queue keeps at most 5 positions, most recently played last. When a sixth is
                // added, the oldest one is unloaded from the SoundPool and marked as not loaded,
                // so a later play will load it again.
                if(soundQueue.size() > 5) {
                    Integer i = soundQueue.remove(0);
                    if(i != null) {
                        if(soundArray.size() > i) {
                            SoundInfo removeFromMemory = soundArray.get(i);
                            if(removeFromMemory.id != -1) {
                                soundPool.unload(removeFromMemory.id);
                                soundLoaded.remove(removeFromMemory.id);
                                removeFromMemory.id = -1;
                            }
                        }
                    }
                }
                if(!loading) {
                    requestLoad(soundPos);
                }
                // Returns 0, the same value as a failed play, because the sound only plays once
                // onLoadComplete runs.
                return 0;
            }
            soundQueue.remove(Integer.valueOf(soundPos));
            soundQueue.add(Integer.valueOf(soundPos));

            // In SoundPool, a loop value of -1 repeats forever and 0 plays once.
            int stream = soundPool.play(info.id, info.volume, info.volume, 0/*priority*/, loop ? -1 : 0, 1.0f/*rate*/);

            // SoundPool returns 0 when it cannot start a stream, so only real stream ids are
            // tracked.
            if(stream > 0) {
                info.pushStream(stream, loop);
            }
            return stream;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * @param soundPos position
     */
    public synchronized void pause(final int soundPos) {
    }

    /**
     * @param soundPos position
     */
    public synchronized void stop(final int soundPos, int fadeOut) {
        if(soundArray.size() <= soundPos) {
            return;
        }
        SoundInfo info = soundArray.get(soundPos);
        if(info == null) {
            return;
        }
        Iterator<Integer> it = info.streamList.iterator();
        while(it.hasNext()) {
            final int stream = it.next();
            soundPool.stop(stream);
        }
        info.clear();
    }

    /**
     * @param soundPos position
     */
    public synchronized void setVolume(final int soundPos, float volume) {
        if(soundArray.size() <= soundPos) {
            return;
        }
        SoundInfo info = soundArray.get(soundPos);
        if(info == null) {
            return;
        }
        // The stored volume applies to later plays. Running streams are changed only when a sample
        // id is set.
        info.volume = volume;
        if(info.id >= 0) {
            info.setVolume(volume);
        }
    }

    /**
     * @param soundPos position
     * @return true, if sound plays now
     */
    public synchronized boolean isPlaying(int soundPos) {
        if(soundArray.size() <= soundPos) {
            return false;
        }
        SoundInfo info = soundArray.get(soundPos);
        if(info == null) {
            return false;
        }
        return info.isPlaying();
    }
}
