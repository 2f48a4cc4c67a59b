/*
 * Callback carrying a list position together with a selected flag for that item.
 */
package queq.hospital.counter.listener;

public interface QueueListener {

    void onClickItemSelected(int position,boolean isSelected);
}
