package sections;

/**
 * Converts between a home-screen section number and the type value stored in
 * Principal.selectedSection. The type value of home section n (1-12) is n itself.
 */
public final class SectionType {

    private SectionType() {
    }

    public static int fromIndex(int section) {
        return section;
    }

    public static int toIndex(int type) {
        return type;
    }
}
