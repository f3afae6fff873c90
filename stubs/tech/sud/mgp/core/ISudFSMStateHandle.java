// Stand-in for the SudMGP game SDK (tech.sud.mgp.core), not rebuilt here: the app's answer to a game request.
package tech.sud.mgp.core;

public interface ISudFSMStateHandle {
    void success(String dataJson);
}
