// Stand-in for the SudMGP game SDK (tech.sud.mgp.core). The game engine is not rebuilt: start-up succeeds,
// a loaded game is an empty view that goes through the game's start-up calls (view info, config, loading,
// started) and ends with onGameDestroyed; state changes from the app are accepted and answered.
package tech.sud.mgp.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class SudMGP {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    public static void initSDK(Context context, String appId, String appKey, boolean isTestEnv, ISudListenerInitSDK listener) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            MAIN.post(() -> listener.onFailure(-1, "appId or appKey is empty"));
            return;
        }
        initialized = true;
        MAIN.post(listener::onSuccess);
    }

    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId,
                                    String language, ISudFSMMG fsmMG) {
        if (!initialized) {
            return null;
        }
        return new LoadedGame(activity, fsmMG);
    }

    private static final class LoadedGame implements ISudFSTAPP {
        private static final ISudFSMStateHandle IGNORED = dataJson -> { };

        private final FrameLayout view;
        private final ISudFSMMG fsm;
        private boolean running = true;

        LoadedGame(Activity activity, ISudFSMMG fsm) {
            this.view = new FrameLayout(activity);
            this.fsm = fsm;
            MAIN.post(() -> {
                if (!running) {
                    return;
                }
                // The SDK's game acts on what the app passes to these handles, but this stub drops
                // each reply and runs the start-up calls straight through to a full loading
                // progress.
                fsm.onGetGameViewInfo(IGNORED, "{}");
                fsm.onGetGameCfg(IGNORED, "{}");
                fsm.onGameLoadingProgress(3, 0, 100);
                fsm.onGameStarted();
            });
        }

        @Override
        public View getGameView() {
            return view;
        }

        @Override
        public boolean updateCode(String code, ISudListenerNotifyStateChange listener) {
            return answer(listener);
        }

        @Override
        public boolean notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
            return answer(listener);
        }

        /**
         * The code, state and data are ignored, and every call is answered with success while the
         * game runs, whereas the SDK hands them to the game.
         */
        private boolean answer(ISudListenerNotifyStateChange listener) {
            if (!running) {
                return false;
            }
            if (listener != null) {
                MAIN.post(() -> listener.onSuccess("{\"ret_code\":0}"));
            }
            return true;
        }

        @Override
        public boolean stopMG() {
            return running;
        }

        @Override
        public boolean destroyMG() {
            if (!running) {
                return false;
            }
            running = false;
            MAIN.post(fsm::onGameDestroyed);
            return true;
        }
    }
}
