/*
 * Consumes a FontResult with an action chosen by kind. Kind 0 hands the result to one
 * TypefaceResultHandler, substituting FontResult(-3) for null. Any other kind treats target as a
 * cache key. Under FontLoader.lock it takes and removes the callbacks pending for that key, then
 * passes the same result to each of them.
 */
package fontloader;

import java.util.ArrayList;

import callback.ValueConsumer;
import collection.SimpleMap;
import request.TypefaceResultHandler;

public final class FontResultDispatcher implements ValueConsumer {
    public final int kind;
    public final Object target;

    public FontResultDispatcher(int res, Object obj) {
        kind = res;
        target = obj;
    }

    @Override
    public final void accept(Object object) {
            switch (kind) {
                case 0:
                    FontResult fontResult = (FontResult) object;
                    if (fontResult == null) {
                        fontResult = new FontResult(-3);
                    }
                    ((TypefaceResultHandler) target).onTypefaceResult(fontResult);
                    return;
                default:
                    // Unlike kind 0, a null result here is passed on as null.
                    FontResult fontResult_other = (FontResult) object;
                    Object obj = FontLoader.lock;
                    ArrayList arrayList;
                    synchronized (obj) {
                        SimpleMap pending = FontLoader.pendingRequests;
                        arrayList = (ArrayList) pending.getOrDefault((String) target, null);
                        // No pending list for the key means nothing is called; removing the entry
                        // inside the lock lets only one delivery per key reach the callbacks.
                        if (arrayList == null) {
                            return;
                        }
                        pending.remove((String) target);
                    }
                    // Callbacks run outside the lock
                    for (int i = 0; i < arrayList.size(); i++) {
                        ((ValueConsumer) arrayList.get(i)).accept(fontResult_other);
                    }
            }
            return;
    }
}
