// Stand-in for Room's RxJava 3 support (androidx.room:room-rxjava3), which no registry here serves.
// Only what Room's generated DAO code calls: createFlowable (re-runs the query whenever one of its
// tables changes, through the database's InvalidationTracker) and createSingle.
package androidx.room.rxjava3;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class RxRoom {
    private RxRoom() {
    }

    /** Runs the query once on subscription and again after every change to one of tableNames. */
    @NonNull
    public static <T> Flowable<T> createFlowable(@NonNull RoomDatabase database, boolean inTransaction,
            @NonNull String[] tableNames, @NonNull Callable<T> callable) {
        Scheduler scheduler = Schedulers.from(
                inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor());
        Maybe<T> query = Maybe.fromCallable(callable);
        return tableChanges(database, tableNames)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .concatMapMaybe(change -> query);
    }

    /** Emits once at once, then once per invalidation of the given tables, until cancelled. */
    private static Flowable<Object> tableChanges(RoomDatabase database, String[] tableNames) {
        return Flowable.create(emitter -> {
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    emitter.onNext(tables);
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setDisposable(Disposable.fromAction(
                    () -> database.getInvalidationTracker().removeObserver(observer)));
            emitter.onNext(tableNames);
        }, BackpressureStrategy.LATEST);
    }

    /** The callable throws EmptyResultSetException when the query finds no row. */
    @NonNull
    public static <T> Single<T> createSingle(@NonNull Callable<? extends T> callable) {
        return Single.fromCallable(callable);
    }
}
