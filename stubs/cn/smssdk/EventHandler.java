// Stand-in for the SMS verification SDK's cn.smssdk.EventHandler: the app subclasses it to hear
// SMSSDK's results.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
