// Stand-in for the SudMGP game SDK (tech.sud.mgp.core), not rebuilt here: app-to-game handle of a loaded game.
package tech.sud.mgp.core;

import android.view.View;

public interface ISudFSTAPP {
    View getGameView();

    boolean updateCode(String code, ISudListenerNotifyStateChange listener);

    boolean notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener);

    boolean stopMG();

    boolean destroyMG();
}
