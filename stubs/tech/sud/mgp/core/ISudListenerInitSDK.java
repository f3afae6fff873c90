// Stand-in for the SudMGP game SDK (tech.sud.mgp.core), not rebuilt here: SDK start-up listener.
package tech.sud.mgp.core;

public interface ISudListenerInitSDK {
    void onSuccess();

    void onFailure(int code, String msg);
}
