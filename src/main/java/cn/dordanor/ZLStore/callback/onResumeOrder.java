/*
 * Callback that hands one int position to whoever implements it.
 */
package cn.dordanor.ZLStore.callback;

public interface onResumeOrder {
    void getResumeOrderPosition(int position);
}
