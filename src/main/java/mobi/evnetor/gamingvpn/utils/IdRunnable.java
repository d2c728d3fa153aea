/*
 * Base for Runnable tasks whose equality and hash code come only from a non-negative id set at
 * construction, so two different tasks with the same id count as equal in hash-based collections.
 */
package mobi.evnetor.gamingvpn.utils;

public abstract class IdRunnable implements Runnable {

    private final int id;

    public IdRunnable(int id) {
        if (id < 0) throw new IllegalArgumentException("Passed ID must be equal or bigger than 0.");
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IdRunnable)) return false;

        IdRunnable that = (IdRunnable) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
