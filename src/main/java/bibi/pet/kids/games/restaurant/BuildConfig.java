package bibi.pet.kids.games.restaurant;

/**
 * Build constants that Android's build tools would generate; this Maven build keeps them by hand.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
