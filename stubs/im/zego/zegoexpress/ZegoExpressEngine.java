// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: the engine. No media or network is involved: calls
// are accepted and the event handler is told, on the main thread, the states a working engine reaches —
// a login connects the room, a publish starts publishing, a play starts playing and renders its first
// frame, and stopping or logging out reports the idle states. Recording creates the file the app names and, with no
// camera here, closes it empty when stopped.
package im.zego.zegoexpress;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoPublisherUpdateCdnUrlCallback;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomMode;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoVideoStreamType;
import im.zego.zegoexpress.entity.ZegoBeautifyOption;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoDataRecordConfig;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoPublisherConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class ZegoExpressEngine {
    private static ZegoExpressEngine engine;
    private static ZegoRoomMode roomMode = ZegoRoomMode.SINGLE_ROOM;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> rooms = new HashSet<>();
    private final Set<String> playing = new HashSet<>();
    private IZegoEventHandler handler;
    private String publishing;
    private FileOutputStream recording;

    private ZegoExpressEngine(IZegoEventHandler handler) {
        this.handler = handler;
    }

    /**
     * The appID, appSign, isTestEnv, scenario and application arguments are ignored here, whereas
     * the Zego SDK uses the app ID and sign to authenticate with its service.
     */
    public static synchronized ZegoExpressEngine createEngine(long appID, String appSign, boolean isTestEnv,
                                                              ZegoScenario scenario, Application application,
                                                              IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine(eventHandler);
        } else if (eventHandler != null) {
            engine.handler = eventHandler;
        }
        return engine;
    }

    public static synchronized ZegoExpressEngine getEngine() {
        return engine;
    }

    public static void setRoomMode(ZegoRoomMode mode) {
        roomMode = mode;
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        handler = eventHandler;
    }

    private void tell(Consumer<IZegoEventHandler> event) {
        main.post(() -> {
            IZegoEventHandler target = handler;
            if (target != null) {
                event.accept(target);
            }
        });
    }

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        if (roomMode == ZegoRoomMode.SINGLE_ROOM) {
            for (String other : new HashSet<>(rooms)) {
                logoutRoom(other);
            }
        }
        rooms.add(roomID);
        tell(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTING, 0, new JSONObject()));
        tell(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject()));
    }

    public void logoutRoom(String roomID) {
        if (roomID != null && rooms.remove(roomID)) {
            tell(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, 0, new JSONObject()));
        }
    }

    /**
     * Shows nothing in this stub, whereas the Zego SDK renders the local camera preview into the
     * given canvas.
     */
    public void startPreview(ZegoCanvas canvas, ZegoPublishChannel channel) {
    }

    public void stopPreview() {
    }

    public void setVideoConfig(ZegoVideoConfig config) {
    }

    public void useFrontCamera(boolean enable) {
    }

    public void enableBeautify(int featureBitmask) {
    }

    public void setBeautifyOption(ZegoBeautifyOption option) {
    }

    public void startPublishingStream(String streamID, ZegoPublisherConfig config, ZegoPublishChannel channel) {
        publishing = streamID;
        tell(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISH_REQUESTING, 0, new JSONObject()));
        tell(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject()));
    }

    public void stopPublishingStream() {
        final String streamID = publishing;
        publishing = null;
        if (streamID != null) {
            tell(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject()));
        }
    }

    /**
     * Reports success (0) at once without contacting any CDN, whereas the Zego SDK reports the
     * server's result, which can be an error code.
     */
    public void addPublishCdnUrl(String streamID, String targetURL, IZegoPublisherUpdateCdnUrlCallback callback) {
        if (callback != null) {
            main.post(() -> callback.onPublisherUpdateCdnUrlResult(0));
        }
    }

    public void removePublishCdnUrl(String streamID, String targetURL, IZegoPublisherUpdateCdnUrlCallback callback) {
        if (callback != null) {
            main.post(() -> callback.onPublisherUpdateCdnUrlResult(0));
        }
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas, ZegoPlayerConfig config) {
        playing.add(streamID);
        tell(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAY_REQUESTING, 0, new JSONObject()));
        tell(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAYING, 0, new JSONObject()));
        tell(h -> h.onPlayerRenderVideoFirstFrame(streamID));
    }

    public void stopPlayingStream(String streamID) {
        if (streamID != null && playing.remove(streamID)) {
            tell(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, 0, new JSONObject()));
        }
    }

    public void setPlayStreamVideoType(String streamID, ZegoVideoStreamType streamType) {
    }

    public void muteSpeaker(boolean mute) {
    }

    /**
     * Has no effect in this stub, whereas the Zego SDK mutes or unmutes the local microphone.
     */
    public void muteMicrophone(boolean mute) {
    }

    public void muteAllPlayStreamVideo(boolean mute) {
    }

    public void muteAllPlayStreamAudio(boolean mute) {
    }

    public void mutePublishStreamVideo(boolean mute) {
    }

    public void startRecordingCapturedData(ZegoDataRecordConfig config, ZegoPublishChannel channel) {
        stopRecordingCapturedData(channel);
        try {
            File file = new File(config.filePath);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            recording = new FileOutputStream(file);
        } catch (IOException e) {
            recording = null;
        }
    }

    public void stopRecordingCapturedData(ZegoPublishChannel channel) {
        if (recording == null) return;
        try {
            recording.close();
        } catch (IOException ignored) {
        }
        recording = null;
    }

    /**
     * Uploads nothing here, whereas the Zego SDK sends its log files to its server.
     */
    public void uploadLog() {
    }
}
