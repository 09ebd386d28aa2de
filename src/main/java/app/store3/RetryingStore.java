/*
 * Gives each store operation two attempts against a replaceable delegate. After a thrown attempt
 * the failure is logged, first as a warning and then as an error, with the key and attempt index.
 * The subclass's reset then rebuilds the delegate before the loop continues. After two failures
 * get returns null, put and putAll return false, and remove and clear return quietly. All
 * operations share this instance's lock, so reset never runs beside another call.
 */
package app.store3;

import app.bridge.StringDecoder;

import com.helpshift.util.Logger;

import java.io.Serializable;
import java.util.Map;

/**
 * Every exception results in a reset of the delegate and the operation is re-tried.
 *
 * Each operation is re-tried only once and will fail silently if
 * the second attempt fails with an exception.
 */
public abstract class RetryingStore implements KeyValueStore {

    /**
     * Public and non-final so a subclass's reset can replace it; it must be set before the first
     * operation.
     */
    public KeyValueStore delegate;

    /**
     * Called after every failed attempt, including the second, so the next operation starts with a
     * fresh delegate.
     */
    public abstract void reset();

    @Override
    public synchronized Object get(String key) {

        int i = 0;
        // i counts attempts: 0 is the first, 1 the retry; the loop ends when i reaches 2.
        do {
            try {
                return delegate.get(key);
            } catch (Exception e) {
                if(i == 0) {
                    Logger.warn(StringDecoder.decode(2948), StringDecoder.decode(2949) + key + StringDecoder.decode(2950) + i, e);
                } else {
                    Logger.error(StringDecoder.decode(2951), StringDecoder.decode(2952) + key + StringDecoder.decode(2953) + i, e);
                }
                // Reset comes before the retry so the second attempt uses the new delegate.
                reset();
            }
            i ++;
        } while (i <= 1);

        return null;
    }

    @Override
    public synchronized void remove(String key) {

        int i = 0;
        do {
            try {
                delegate.remove(key);
                return;
            } catch (Exception e) {
                if(i == 0) {
                    Logger.warn(StringDecoder.decode(2954), StringDecoder.decode(2955) + key + StringDecoder.decode(2956) + i, e);
                } else {
                    Logger.error(StringDecoder.decode(2957), StringDecoder.decode(2958) + key + StringDecoder.decode(2959) + i, e);
                }
                reset();
            }
            i ++;
        } while (i <= 1);
    }

    @Override
    public synchronized boolean put(String key, Serializable value) {

        int i = 0;
        do {
            try {
                return delegate.put(key, value);
            } catch (Exception e) {
                if(i == 0) {
                    Logger.warn(StringDecoder.decode(2960), StringDecoder.decode(2961) + key + StringDecoder.decode(2962) + i, e);
                } else {
                    Logger.error(StringDecoder.decode(2963), StringDecoder.decode(2964) + key + StringDecoder.decode(2965) + i, e);
                }
                reset();
            }
            i ++;
        } while (i <= 1);

        // Returned only when both attempts threw; a false from the delegate itself is returned at
        // once, with no retry.
        return false;
    }

    @Override
    public synchronized void clear() {

        int i = 0;
        do {
            try {
                delegate.clear();
                return;
            } catch (Exception e) {
                if(i == 0) {
                    Logger.warn(StringDecoder.decode(2966), StringDecoder.decode(2967) + i, e);
                } else {
                    Logger.error(StringDecoder.decode(2968), StringDecoder.decode(2969) + i, e);
                }
                reset();
            }
            i ++;
        } while (i <= 1);
    }

    @Override
    public synchronized boolean putAll(Map<String, Serializable> keyValues) {

        int i = 0;
        do {
            try {
                return delegate.putAll(keyValues);
            } catch (Exception e) {
                if(i == 0) {
                    Logger.warn(StringDecoder.decode(2970), StringDecoder.decode(2971) + i, e);
                } else {
                    Logger.error(StringDecoder.decode(2972), StringDecoder.decode(2973) + i, e);
                }
                reset();
            }
            i ++;
        } while (i <= 1);

        return false;
    }

}
