/*
 * Consumer applied to each key/value entry. It writes the value into owner.extras according to a
 * per-key mark kept in the static ExtraHolder.dirtyStates, which maps each owner's storeKey to a
 * map from key to Integer mark. A mark of 0, or no mark, means write. A mark of 1 means write,
 * then clear the mark or raise it to 2 depending on pendingChanges. Any other mark, such as 2,
 * leaves extras untouched.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class PreferenceChangeListener
    implements GlobalState.EntryConsumer {
        public final ExtraHolder owner;
        public final HashMap pendingChanges;

        public PreferenceChangeListener(ExtraHolder extraHolder, HashMap map) {
            this.owner = extraHolder;
            this.pendingChanges = map;
        }

        @Override
        public final void accept(Object key, Object value) {
            int oldState;
            String preferenceKey = (String) key;

            String instanceKey = this.owner.storeKey;

            Map states = ExtraHolder.dirtyStates;
            // A storeKey with no entry in dirtyStates counts as mark 0, and nothing is created for
            // it.
            if (!states.containsKey(instanceKey)) {
                oldState = 0;
            } else {
                Object state = states.get(instanceKey);
                // A storeKey mapped to null is given an empty map before the lookup, so the key
                // then reads as mark 0.
                if (state == null) {
                    state = new HashMap<>(0);
                    states.put(instanceKey, state);
                }

                Integer stored = (Integer) ((Map) state).get(preferenceKey);

                oldState = stored != null ? stored : 0;
            }

            if (oldState == 0) {
                this.owner.extras.put(
                        preferenceKey,
                        value
                );
                return;
            }

            if (oldState == 1) {
                this.owner.extras.put(preferenceKey, value);

                Object pendingState = pendingChanges.get(preferenceKey);
                // A key missing from pendingChanges counts as 0, and 0 removes the mark. For
                // example, mark 1 with no pending change leaves the new value in extras and no
                // mark behind.
                if (((Integer) (pendingState != null ? pendingState : 0)).intValue() == 0) {
                    Object map = states.get(instanceKey);
                    if (map == null) {
                        map = new HashMap<>(0);
                        states.put(instanceKey, map);
                    }
                    ((Map) map).remove(preferenceKey);
                    return;
                }

                Object map2 = states.get(instanceKey);
                if (map2 == null) {
                    map2 = new HashMap<>(0);
                    states.put(
                            instanceKey,
                            map2
                    );
                }
                ((Map) map2).put(preferenceKey, 2);
            }
        }
    }
