/*
 * Adds getByIndex, which returns an int, and five priority levels from 0 (lowest) to 4 (highest).
 */
package app.collection;

public interface IndexedQueue<T> extends BaseQueue<T> {

    int PRIORITY_LOWEST = 0;
    int PRIORITY_LOW = 1;
    int PRIORITY_MEDIUM = 2;
    int PRIORITY_HIGH = 3;
    int PRIORITY_HIGHEST = 4;

    int getByIndex(int index);

}
