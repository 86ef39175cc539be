// Stand-in for gorden RxBus 2, which is not served: the thread a @Subscribe method is called on.
package gorden.rxbus2;

public enum ThreadMode {
    CURRENT_THREAD, MAIN, NEW_THREAD
}
