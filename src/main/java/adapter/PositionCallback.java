/*
 * Callback that reports a chosen position as a single int.
 */
package adapter;

public interface PositionCallback {
	void onPositionSelected(int position);
}
