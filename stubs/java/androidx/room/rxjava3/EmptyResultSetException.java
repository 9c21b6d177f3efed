// Stand-in for room-rxjava3's EmptyResultSetException (not served here): thrown by Room's generated
// code when a query returning Single finds no row.
package androidx.room.rxjava3;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
