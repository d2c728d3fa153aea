package unnamed;

/**
 * One downloaded item entry (see ItemsHolder).
 */
public interface ItemEntry {
}
