package media.container;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.util.AtomData;

/**
 * Base of a tree of parsed atoms, each identified by a 32-bit type code.
 */
abstract class Atom {

    public final int type;

    /**
     * @param type A value for {@link #type}.
     */
    public Atom(int type) {
        this.type = type;
    }

    /**
     * Converts a {@code type} constant into a four character string, where each character
     * is an ASCII character.
     *
     * @param type An integer type constant.
     * @return The type in{@link String} form.
     */
    public static String typeToString(int type) {
        // Each byte, from high to low, becomes one character. Bytes above 0x7F map to Latin-1
        // characters. Example: 0x61626364 gives "abcd".
        return "" + (char) ((type >> 24) & 0xFF) + (char) ((type >> 16) & 0xFF) + (char) ((type >> 8) & 0xFF)
                + (char) (type & 0xFF);
    }

    /**
     * Returns the lower 24 bits of the first word of an atom.
     *
     * @param atom The first word of an atom.
     * @return The lower 24 bits of the word.
     */
    public static int getDataSize(int atom) {
        // Drops the top byte. Example: 0x01ABCDEF gives 0xABCDEF.
        return atom & 0x00FFFFFF;
    }
    /**
     * Returns the top 8 bits of the first word of an atom.
     *
     * @param atom The first word of an atom.
     * @return The top 8 bits of the word.
     */
    public static int getVersion(int atom) {
        // The mask after the arithmetic shift removes sign extension, so the result stays in
        // 0..255. Example: 0xFF000000 gives 255, not -1.
        return (atom >> 24) & 0xFF;
    }

    @NonNull
    @Override
    public String toString() {
        return typeToString(type);
    }

    static final class ContainerAtom extends Atom {

        public final long duration;
        public final List<LeafAtom> leaves;
        public final List<ContainerAtom> containers;

        public ContainerAtom(int type, long duration) {
            super(type);
            this.duration = duration;
            leaves = new ArrayList<>();
            containers = new ArrayList<>();
        }

        /**
         * Children keep insertion order, and several children of the same type are allowed.
         */
        public void addContainer(@NonNull ContainerAtom container) {
            containers.add(container);
        }

        public void addLeaf(@NonNull LeafAtom leaf) {
            leaves.add(leaf);
        }

        /**
         * Returns the first child of the given type in insertion order, or null if there is none.
         */
        @Nullable
        public ContainerAtom getContainer(int type) {
            for (int i = 0, size = containers.size(); i < size; i++) {
                ContainerAtom container = containers.get(i);
                if (container.type == type) {
                    return container;
                }
            }

            return null;
        }

        @Nullable
        public LeafAtom getLeaf(int type) {
            for (int i = 0, size = leaves.size(); i < size; i++) {
                LeafAtom leaf = leaves.get(i);
                if (leaf.type == type) {
                    return leaf;
                }
            }

            return null;
        }

        @NonNull
        @Override
        public String toString() {
            return typeToString(type) + " leaves: "
                    + Arrays.toString(leaves.toArray()) + " containers: "
                    + Arrays.toString(containers.toArray());
        }
    }

    static final class LeafAtom extends Atom {
        public final AtomData data;
        public LeafAtom(int type, @NonNull AtomData data) {
            super(type);
            this.data = data;
        }
    }
}
