/* Stand-in for Tapjoy's connect listener (not served; no Tapjoy server here). */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
