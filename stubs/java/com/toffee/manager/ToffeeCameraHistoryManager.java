// Stand-in for the outside effect SDK's camera history store; it lets the app's code run, no history is kept.
package com.toffee.manager;

public class ToffeeCameraHistoryManager {
    public static void clean() {
    }
}
