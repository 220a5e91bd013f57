/*
 * A plain stand-in for SMSSDK's EventHandler, written for this project; not the vendor's library.
 */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
