/*
 * A fixed-capacity stack of reusable objects: release pushes onto an Object[] of maxSize slots,
 * and acquire pops the most recent one. size counts the filled slots from index 0. Nothing here
 * locks; SynchronizedObjectPool adds that.
 */
package app.pool;

import com.google.android.play.core.assetpacks.y0_2;
import com.google.android.play.core.assetpacks.z0_2;

public class ObjectPool implements Pool, y0_2 {

    // Holds the pool's Object[]; zza() reads it as a z0_2 instead
    public final Object items;
    public int size;

    public ObjectPool(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }

        items = new Object[maxSize];
    }

    /**
     * Returns null when the pool is empty, and clears the popped slot so the pool stops
     * referencing the object. Example: with maxSize 2, releasing a then b means acquire returns b.
     */
    @Override
    public Object acquire() {
        if (size > 0) {
            int lastIndex = size - 1;
            Object item = ((Object[]) items)[lastIndex];
            ((Object[]) items)[lastIndex] = null;
            size--;
            return item;
        }

        return null;
    }

    /**
     * The duplicate check compares by identity, so an equal but distinct object is accepted. When
     * all slots are full it returns false and does not store the instance.
     */
    @Override
    public boolean release(Object instance) {
        if (isInPool(instance)) {
            throw new IllegalStateException("Already in the pool!");
        }

        if (size < ((Object[]) items).length) {
            ((Object[]) items)[size] = instance;
            size++;
            return true;
        }

        return false;
    }

    private boolean isInPool(Object instance) {
        boolean r = false;
        for (int i = 0; i < size; i++) {
            if (((Object[]) items)[i] == instance) {
                r = true;
                break;
            }
        }
        return r;
    }

    @Override
    public final Object zza() {
        ((z0_2) this.items).b(this.size).c.d = 5;
        return null;
    }
}
