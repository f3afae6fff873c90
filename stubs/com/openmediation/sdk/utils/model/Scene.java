// Stand-in for the OpenMediation ad SDK (com.openmediation.sdk), not rebuilt here: no ad ever fills.
package com.openmediation.sdk.utils.model;

public class Scene {
    private final String name;

    public Scene(String name) {
        this.name = name;
    }
}
