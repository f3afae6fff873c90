// Stand-in for the SudMGP game SDK (tech.sud.mgp.core), not rebuilt here: answer to an app-to-game state change.
package tech.sud.mgp.core;

public interface ISudListenerNotifyStateChange {
    void onSuccess(String dataJson);

    void onFailure(int code, String msg);
}
