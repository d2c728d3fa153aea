/*
 * Data access for WorkTag rows: delete by id, insert, and delete all. Every method checks that it
 * is off the main thread and writes inside a transaction that is marked successful only if the
 * write returns normally. The shared delete statements are acquired per call and released in
 * finally so they can be reused.
 */
package unnamed;

import androidx.work.impl.WorkDatabase_Impl;

public final class WorkTagDeleteDao implements WorkTagDeleteDaoApi {
    public final WorkDatabase_Impl database;
    public final WorkTagInsertionAdapter insertionAdapter;
    public final WorkTagDeleteStatement deleteAdapter;
    public final WorkTagDeleteAllStatement deleteAllStatement;
    
    public WorkTagDeleteDao(WorkDatabase_Impl worker) {
        this.database = worker;
        this.insertionAdapter = new WorkTagInsertionAdapter(worker);
        this.deleteAdapter = new WorkTagDeleteStatement(worker);
        this.deleteAllStatement = new WorkTagDeleteAllStatement(worker);
    }
    
    @Override
    public final void delete(String id) {
        BaseDatabase database = this.database;
        database.assertNotMainThread();
        SharedStatement adapter = this.deleteAdapter;
        final BoundStatement statement = adapter.acquire();
        // The id is bound to the statement's first placeholder, since SQLite numbers parameters
        // from 1; a null id is bound as SQL NULL.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            adapter.release(statement);
        }
    }
    
    @Override
    public final void insert(WorkTag tag) {
        BaseDatabase database = this.database;
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // WorkTagInsertionAdapter decides how a conflict with an existing row is handled.
            this.insertionAdapter.insert(tag);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    
    @Override
    public final void deleteAll() {
        BaseDatabase database = this.database;
        database.assertNotMainThread();
        SharedStatement adapter = this.deleteAllStatement;
        // This statement has no parameters, so it runs exactly as acquired.
        final BoundStatement statement = adapter.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            adapter.release(statement);
        }
    }
}
