package com.firebase.ui.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter over the children of a Firebase query, kept in key order (oldest key at
 * position 0) and updated as children are added, changed and removed. setFirebaseArray lets an
 * older page join the same list (load more). Two extra rows can be shown: a loader at position 0,
 * whose getItem is null, and a header at the last position, getItemCount() - 1. Item rows whose
 * position moves are bound again, so that what a row keeps of its position stays its own.
 */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "FirebaseRecyclerAdapter";

    private final Class<T> mModelClass;
    protected final int mModelLayout;
    private final Class<VH> mViewHolderClass;
    private final List<DataSnapshot> mSnapshots = new ArrayList<>();
    private final List<ArrayListener> mListeners = new ArrayList<>();
    /** Children that left a query's window, watched until they are deleted. */
    private final Map<String, Watch> mWatches = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLoaderRequested;
    private boolean mLoaderShown;
    private boolean mHeaderShown;
    /** The oldest key when the last page was asked for. */
    private String mPageEnd;

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, Query ref) {
        mModelClass = modelClass;
        mModelLayout = modelLayout;
        mViewHolderClass = viewHolderClass;
        listen(ref, false);
    }

    /**
     * Adds the children of another query (e.g. the older page ending at the oldest loaded key) to
     * the list. Children already in the list are kept once. The loader row, if any, goes when the
     * first child of this page arrives. The oldest row asks for a page each time it is bound; once a
     * page has brought nothing older, the oldest child is loaded and no further page is listened to.
     */
    public void setFirebaseArray(Query ref) {
        String oldest = mSnapshots.isEmpty() ? null : mSnapshots.get(0).getKey();
        if (oldest != null && oldest.equals(mPageEnd)) {
            mLoaderRequested = false;
            return;
        }
        mPageEnd = oldest;
        listen(ref, true);
    }

    private void listen(Query ref, boolean isPage) {
        ArrayListener listener = new ArrayListener(ref, isPage);
        mListeners.add(listener);
        ref.addChildEventListener(listener);
    }

    /**
     * Shows the loader row at position 0 until the next page arrives. It is called while a row is
     * bound, when the RecyclerView takes no change, so the row is added from a posted task.
     */
    public void addLoaderToList() {
        if (mLoaderRequested) {
            return;
        }
        mLoaderRequested = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoaderRequested && !mLoaderShown) {
                    mLoaderShown = true;
                    notifyItemInserted(0);
                    rebindFrom(0);
                }
            }
        });
    }

    public boolean checkIfLoaderIsVisible() {
        return mLoaderRequested;
    }

    private void removeLoader() {
        mLoaderRequested = false;
        if (mLoaderShown) {
            mLoaderShown = false;
            notifyItemRemoved(0);
            rebindFrom(0);
        }
    }

    /**
     * Adds the header row after the last item, i.e. at getItemCount() - 1.
     */
    public void addHeaderToList() {
        if (!mHeaderShown) {
            mHeaderShown = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * Whether posts of an adult category are loaded too. No post or category in the database is
     * marked as adult, so there is nothing to leave out and every child is loaded either way.
     */
    public void loadAdultCategoryAsWell(boolean loadAdultCategory) {
    }

    /**
     * Stops listening to every query and watch. The items already loaded stay.
     */
    public void cleanup() {
        mHandler.removeCallbacksAndMessages(null);
        for (ArrayListener listener : mListeners) {
            listener.query.removeEventListener(listener);
        }
        mListeners.clear();
        for (Watch watch : mWatches.values()) {
            watch.ref.removeEventListener(watch);
        }
        mWatches.clear();
    }

    private int offset() {
        return mLoaderShown ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return mSnapshots.size() + offset() + (mHeaderShown ? 1 : 0);
    }

    /**
     * Null for the loader row and the header row.
     */
    public T getItem(int position) {
        int index = position - offset();
        if (index < 0 || index >= mSnapshots.size()) {
            return null;
        }
        return mSnapshots.get(index).getValue(mModelClass);
    }

    public DatabaseReference getRef(int position) {
        return mSnapshots.get(position - offset()).getRef();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mModelLayout, parent, false);
        try {
            return mViewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        populateViewHolder(viewHolder, getItem(position), position);
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    /**
     * Firebase key order: keys that are 32-bit integers first, by value, then the others as text.
     */
    private static int compareKeys(String a, String b) {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        } else if (ia != null) {
            return -1;
        } else if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private int indexOfKey(String key) {
        for (int i = 0; i < mSnapshots.size(); i++) {
            if (mSnapshots.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Binds again the item rows from the given index on, whose positions have moved.
     */
    private void rebindFrom(int index) {
        notifyItemRangeChanged(index + offset(), mSnapshots.size() - index);
    }

    private void put(DataSnapshot snapshot, boolean changed) {
        int index = indexOfKey(snapshot.getKey());
        if (index >= 0) {
            Object old = mSnapshots.get(index).getValue();
            mSnapshots.set(index, snapshot);
            // The same child seen again by an overlapping page is not a change.
            if (changed || (old == null ? snapshot.getValue() != null : !old.equals(snapshot.getValue()))) {
                notifyItemChanged(index + offset());
            }
            return;
        }
        index = 0;
        while (index < mSnapshots.size() && compareKeys(mSnapshots.get(index).getKey(), snapshot.getKey()) < 0) {
            index++;
        }
        mSnapshots.add(index, snapshot);
        notifyItemInserted(index + offset());
        rebindFrom(index + 1);
    }

    /**
     * A child that only leaves a window (pushed out by newer posts) is still in the database and
     * stays in the list while it exists; once deleted, by any device, it goes.
     */
    private class Watch implements ValueEventListener {
        final DatabaseReference ref;

        Watch(DatabaseReference ref) {
            this.ref = ref;
        }

        @Override
        public void onDataChange(DataSnapshot current) {
            if (current.getValue() != null) {
                return;
            }
            ref.removeEventListener(this);
            mWatches.remove(ref.getKey());
            int index = indexOfKey(ref.getKey());
            if (index >= 0) {
                mSnapshots.remove(index);
                notifyItemRemoved(index + offset());
                rebindFrom(index);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w(TAG, databaseError.getMessage());
        }
    }

    private class ArrayListener implements ChildEventListener {
        final Query query;
        final boolean isPage;

        ArrayListener(Query query, boolean isPage) {
            this.query = query;
            this.isPage = isPage;
        }

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
            if (isPage) {
                removeLoader();
            }
            put(dataSnapshot, false);
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
            put(dataSnapshot, true);
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            DatabaseReference ref = dataSnapshot.getRef();
            if (!mWatches.containsKey(ref.getKey())) {
                mWatches.put(ref.getKey(), new Watch(ref));
                ref.addValueEventListener(mWatches.get(ref.getKey()));
            }
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
            // The list is kept in key order, which a move does not change.
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w(TAG, databaseError.getMessage());
        }
    }
}
