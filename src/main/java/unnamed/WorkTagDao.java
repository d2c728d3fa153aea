/*
 * Data access for the tags of work specs in the worktag table of the work database. Each method
 * first checks that it is off the main thread. Reads bind the id to a pooled query, and writes run
 * a shared statement or the insertion adapter inside a transaction. Pooled objects are released in
 * finally blocks so they can be reused.
 */
package unnamed;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class WorkTagDao implements WorkTagDaoApi {
    public final WorkDatabase_Impl database;
    public final WorkTagTagInsertionAdapter insertionAdapter;
    public final WorkTagDeleteByIdStatement deleteAdapter;
    
    public WorkTagDao(final WorkDatabase_Impl worker) {
        this.database = worker;
        this.insertionAdapter = new WorkTagTagInsertionAdapter(worker);
        this.deleteAdapter = new WorkTagDeleteByIdStatement(worker);
    }
    
    @Override
    public final ArrayList getTagsForWorkSpecId(final String s) {
        final SqlQuery query = SqlQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        // A null id is bound as SQL NULL, and work_spec_id=NULL matches no rows, so the result is
        // then empty.
        if (s == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, s);
        }
        final BaseDatabase database = this.database;
        database.assertNotMainThread();
        final Cursor cursor = database.query(query);
        try {
            final ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String string;
                // Null tags are kept as null entries, and DISTINCT has already removed duplicate
                // tags.
                if (cursor.isNull(0)) {
                    string = null;
                } else {
                    string = cursor.getString(0);
                }
                list.add(string);
            }
            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
    
    @Override
    public final void deleteByWorkSpecId(final String s) {
        final BaseDatabase database = this.database;
        database.assertNotMainThread();
        final SharedStatement adapter = this.deleteAdapter;
        final BoundStatement statement = adapter.acquire();
        if (s == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, s);
        }
        // Binding happens before the transaction, and release runs in finally, so a failed delete
        // still returns the statement to the adapter.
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
    public final void insertTags(final String s, final Set<String> set) {
        // Null arguments throw NullPointerException here, and an empty set inserts nothing. Each
        // tag gets its own transaction, so a failure partway through keeps the tags already
        // inserted.
        s.getClass();
        set.getClass();
        final Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            final WorkTagEntity workTagEntity = new WorkTagEntity((String)iterator.next(), s);
            final BaseDatabase database = this.database;
            database.assertNotMainThread();
            database.beginTransaction();
            try {
                this.insertionAdapter.insert(workTagEntity);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }
}
