/*
 * Lets a debug window tell its owner that it was closed.
 */
package evdator;

public interface IClose {

	void closeDebugWindows();

}
